/*
 * Callback pair that reports the result of a permission request: granted, or denied or cancelled.
 */
package com.belratix.newssdk.permission;

import android.support.annotation.NonNull;

public interface PermissionListener {

    // 权限申请成功回调
    void permissionGranted(@NonNull String[] permissions);

    // 权限申请（失败或取消授权）回调
    void permissionDenied(@NonNull String[] permissions);

}
