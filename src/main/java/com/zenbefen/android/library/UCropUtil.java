package com.zenbefen.android.library;

import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * 裁剪结果
 */
public class UCropUtil {
    /** The cropped picture of a crop screen's result. */
    public static Uri getUCropResult(Intent result) {
        return UCrop.getOutput(result);
    }
}
