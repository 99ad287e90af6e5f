/*
 * Wraps the uCrop library builder so callers set source, destination, aspect ratio and size
 * through this class, and start launches the crop screen. The target activity defaults to
 * CropImageActivity and can be swapped; output and error are read back from the result intent.
 */
package cn.zenbefen.base.ui.cropImage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 图片剪切: uCrop's builder, opening its crop screen as the target activity.
 */
public class UCrop {
    /**
     * Reuses the library's codes so onActivityResult checks match the codes the library's crop
     * screen sets.
     */
    public static final int REQUEST_CROP = com.yalantis.ucrop.UCrop.REQUEST_CROP;
    public static final int RESULT_ERROR = com.yalantis.ucrop.UCrop.RESULT_ERROR;

    private final com.yalantis.ucrop.UCrop mUCrop;
    private Class<? extends Activity> mTargetActivity = CropImageActivity.class;

    private UCrop(Uri source, Uri destination) {
        mUCrop = com.yalantis.ucrop.UCrop.of(source, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        mUCrop.withAspectRatio(x, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        mUCrop.withMaxResultSize(width, height);
        return this;
    }

    public UCrop withTargetActivity(Class<? extends Activity> targetActivity) {
        mTargetActivity = targetActivity;
        return this;
    }

    /** Opens the crop screen; the result comes back under REQUEST_CROP. */
    public void start(Activity activity) {
        // Keeps the library's intent with all its extras and only redirects its component, so the
        // target activity must read the same extras, as a UCropActivity subclass does.
        Intent intent = mUCrop.getIntent(activity).setClass(activity, mTargetActivity);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return com.yalantis.ucrop.UCrop.getOutput(result);
    }

    public static Throwable getError(Intent result) {
        return com.yalantis.ucrop.UCrop.getError(result);
    }
}
