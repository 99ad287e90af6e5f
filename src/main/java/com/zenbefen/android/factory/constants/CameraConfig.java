/*
 * Shares picked picture paths and one video URL through static, process-wide fields that keep
 * their values until cleanContainer resets both.
 */
package com.zenbefen.android.factory.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄和上传的内容：选好的图片和录好的视频，交给发布编辑页
 */
public class CameraConfig {
    public static List<String> allPictures = new ArrayList<>();
    public static String video_url = "";

    public static void cleanContainer() {
        allPictures.clear();
        video_url = "";
    }
}
