package com.zenbefen.android.factory.util.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、录像后交给发布：给出相机的 intent（由界面 startActivityForResult），再从结果里取出文件
 */
public class UploadActionUtil {
    public static final int REQUEST_TAKE_PICTURE = 0x51;
    public static final int REQUEST_TAKE_VIDEO = 0x52;
    private final Context mContext;
    private String photoPath;

    /** maxSize: the most pictures one publication takes (one camera shot at a time here). */
    public UploadActionUtil(Context context, int maxSize) {
        mContext = context;
    }

    /** The camera for a picture, written to a cache file; imageUpload is the module's own capture screen, which the app has not. */
    public void onUploadImageAction(OnUploadActionListener listener, ImageUploadListener imageUpload, boolean fromSelect, String sign) {
        File file = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
        photoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        listener.onUploadAction(null, intent, REQUEST_TAKE_PICTURE, false);
    }

    public void onUploadVideoAction(OnUploadActionListener listener, VideoUploadListener videoUpload) {
        listener.onUploadAction(null, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_TAKE_VIDEO, false);
    }

    /**
     * The captured file of a camera result: its path (for a picture the file the camera wrote, as it
     * may hand back no data), with the thumbnail the camera hands back.
     */
    public void onUploadResult(int requestCode, int resultCode, Intent data, OnSaveResultListener listener) {
        if (data == null && requestCode != REQUEST_TAKE_PICTURE || resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap thumb = data != null && data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        String path = requestCode == REQUEST_TAKE_PICTURE ? photoPath : path(data.getData());
        if (requestCode == REQUEST_TAKE_PICTURE) {
            listener.onSaveImageResult(path, thumb, false);
        } else if (requestCode == REQUEST_TAKE_VIDEO) {
            listener.onSaveVideoResult(path, thumb, true);
        }
    }

    private String path(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : uri.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public interface OnUploadActionListener {
        void onUploadAction(String imgUrl, Intent intent, int requestCode, Boolean updateUI);
    }

    public interface ImageUploadListener {
        void imageUpload();
    }

    public interface VideoUploadListener {
        void videoUpload();
    }

    public interface OnSaveResultListener {
        void onSaveVideoResult(String filepath, Bitmap bitmap, Boolean isCamera);

        void onSaveRecordResult(String filepath, Bitmap bitmap);

        void onSaveImageResult(String filepath, Bitmap bitmap, Boolean isFromSelect);
    }
}
