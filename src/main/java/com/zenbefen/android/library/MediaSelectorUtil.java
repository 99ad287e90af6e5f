/*
 * Starts the system gallery picker, the video picker or the camera from one Activity, then UCrop,
 * with each result arriving in that activity's onActivityResult under the request codes below. The
 * camera path needs takePhotoWithSyetemCamera and then handleTakeResultToCrop on the same
 * instance, because only that instance holds the output Uri. Picker results go to
 * handlePickResultToCrop for cropping, or to getResult for a file path. Each crop writes a new
 * timestamped file in the app cache.
 */
package com.zenbefen.android.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.yalantis.ucrop.UCrop;
import com.zenbefen.android.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图、拍照、选视频，再裁剪：结果回到界面的 onActivityResult（拍照 76，相册 77，视频 78，裁剪 UCrop 的 69）
 */
public class MediaSelectorUtil {
    public static final int REQUEST_TAKE_PHOTO = 76;
    public static final int REQUEST_PICK_PHOTO = 77;
    public static final int REQUEST_PICK_VIDEO = 78;

    private final Activity activity;
    /**
     * Set only by the camera call and null until then, in which case handleTakeResultToCrop does
     * nothing.
     */
    private Uri takenPhoto;

    private MediaSelectorUtil(Activity activity) {
        this.activity = activity;
    }

    public static class Builder {
        private Activity activity;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * with must come before build. Otherwise the activity is null and every start method fails
         * when it calls into it.
         */
        public MediaSelectorUtil build() {
            return new MediaSelectorUtil(activity);
        }
    }

    public void pickOnePhtot() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
    }

    public void pickOneVideo() {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_VIDEO);
    }

    public void takePhotoWithSyetemCamera(Context context) {
        // Uses the external cache when there is one and falls back to the internal cache; the
        // millisecond stamp gives each shot its own file name.
        File file = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
        takenPhoto = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, takenPhoto);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void handleTakeResultToCrop(int[] aspect, int[] maxSize) {
        if (takenPhoto != null) {
            crop(takenPhoto, aspect, maxSize);
        }
    }

    public void handlePickResultToCrop(Intent data, int[] aspect, int[] maxSize) {
        if (data != null && data.getData() != null) {
            crop(data.getData(), aspect, maxSize);
        }
    }

    private void crop(Uri source, int[] aspect, int[] maxSize) {
        Uri out = Uri.fromFile(new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
        // aspect and maxSize each need at least two entries, x first. For example, {1,1} with
        // {800,800} gives a square crop of at most 800 pixels a side.
        UCrop.of(source, out).withAspectRatio(aspect[0], aspect[1]).withMaxResultSize(maxSize[0], maxSize[1]).start(activity);
    }

    /** The picked media of a picker's result: a gallery's content Uri as the file its media store row names. */
    public static List<MediaEntity> getResult(Intent data) {
        // Stays empty when data or its Uri is null; otherwise it gets exactly one entry.
        List<MediaEntity> list = new ArrayList<>();
        if (data != null && data.getData() != null) {
            String path = data.getData().getPath();
            // A content Uri's path is not a file path, so the DATA column of its media store row
            // is read instead. If the query returns no row, the Uri's own path is kept.
            if ("content".equals(data.getData().getScheme())) {
                Cursor cursor = BaseApplication.getInstance().getContentResolver().query(data.getData(), new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    cursor.close();
                }
            }
            list.add(new MediaEntity(path));
        }
        return list;
    }
}
