/*
 * Supplies the permission arrays for camera features, either camera with storage or camera with
 * microphone, and a callback type for granted or denied results.
 */
package com.zenbefen.android.util.rom;

import android.Manifest;

/**
 * 运行时权限：各功能需要的权限组和申请结果的回调
 */
public class PermissionUtil {
    public interface IPermissionCallBack {
        void permissionsGranted();

        void permissionsDenied();
    }

    public static String[] getCameraPermission() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static String[] getCameraAudioPermission() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }
}
