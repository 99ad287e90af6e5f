/*
 * Lets the broadcaster set a cover image on the live preview screen. Two buttons start either the
 * camera or the gallery picker, asking for storage permission first on newer platforms, and the
 * host activity must forward onActivityResult and onRequestPermissionsResult here. Each picture
 * then goes through a square crop screen, and the cropped file is uploaded through QiniuManager.
 * An ImageView in the preview container shows the uploaded picture, and the engine's camera
 * preview is paused before the camera opens and recovered after the crop ends. Shared state is
 * mTempPhotoPath and mDestinationUri, set on each button click, plus coverImagePath, which
 * getCover returns or replaces with the user's avatar.
 */
package com.sytetec.livelib.ui.activity.helper.live;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.helper.BaseHelper;
import cn.zenbefen.base.ui.cropImage.CropImageActivity;
import cn.zenbefen.base.ui.cropImage.UCrop;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.cn.engine.live.XXLiveEngine;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.manager.QiniuManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.manager.XXFileManager;

import java.io.File;
import java.io.IOException;

/**
 * 说明：设置直播主页封面图片
 */
public class LivePreviewHelper extends BaseHelper implements View.OnClickListener {
    private static final String TAG = "LivePreviewHelper";

    private ViewGroup view_preview;
    private Button btn_publish_take;
    private Button btn_publish_select_photo;
    private ImageView iv_publish_previewView;//上传图片时图片预览界面

    private Context mContext;
    private Activity mActivity;

    /**
     * Request codes matched in onActivityResult; RESULT_CUT_IMAGE is sent only by the cut-image
     * intents started in resultTakePhoto and resultChooseImage.
     */
    private static final int RESULT_TAKE_PHOTO = 1001;
    private static final int RESULT_CHOOSE_IMAGE = 1002;
    private static final int RESULT_CUT_IMAGE = 1003;
    /**
     * Holds a temp file name, a local URI string or, after onFinish, the upload's imgDesc;
     * getCover keeps it only when it starts with "http".
     */
    private String coverImagePath;

    private XXLiveEngine mXXLiveEngine;
    /**
     * Sent with the permission requests and matched in onRequestPermissionsResult, which retries
     * pickFromGallery or takePhoto on a grant.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    private AlertDialog mAlertDialog;
    /**
     * The camera writes its photo to this path, and deleteTempPhotoFile builds a File from it, so
     * it must be set before either runs.
     */
    private String mTempPhotoPath;
    /**
     * Fixed crop output file "cropImage.jpeg" in the temp folder, so every new crop overwrites the
     * previous one.
     */
    private Uri mDestinationUri;

    /**
     * vg is the container that receives both the cover ImageView and the engine's preview view;
     * contentView becomes the inherited root_view, whose Context builds the cover view.
     */
    public LivePreviewHelper(Context context, Activity activity, ViewGroup vg, View contentView) {
        this.mContext = context;
        this.root_view = contentView;
        this.view_preview = vg;
        this.mActivity = activity;
    }


    @Override
    protected void initFirst() {

    }

    @Override
    protected void initView() {
        //添加封面
        addCover();

        btn_publish_select_photo = (Button) findViewById(R.id.btn_publish_select_photo);
        btn_publish_take = (Button) findViewById(R.id.btn_publish_take);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The buttons are looked up in initView, so initView has to run before initListener or
        // these calls hit null fields.
        btn_publish_select_photo.setOnClickListener(this);
        btn_publish_take.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }

    /*添加封面图*/
    private void addCover() {
        iv_publish_previewView = new ImageView(root_view.getContext());
        if (iv_publish_previewView != null) {
            // A freshly created ImageView has no layout params yet, so the else branch sets the
            // height.
            ViewGroup.LayoutParams vlp = iv_publish_previewView.getLayoutParams();
            FrameLayout.LayoutParams lp = null;
            if (vlp != null) {
                lp = new FrameLayout.LayoutParams(iv_publish_previewView.getLayoutParams());
            } else {
                // Leaves 345 dp of the screen uncovered; if dpToPx gives 1035 px (3x density) on a
                // 1920 px tall screen, realH is 885 px.
                int realH = UIManager.getScreenHeight() - UIManager.dpToPx(345.0F);
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realH);
            }

            lp.gravity = Gravity.TOP;
            iv_publish_previewView.setLayoutParams(lp);
            iv_publish_previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view_preview.addView(iv_publish_previewView);
            // Stays hidden until an upload finishes and onFinish shows it with the new bitmap.
            iv_publish_previewView.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the cover view from whatever parent holds it and drops the reference; addCover is
     * the only place that creates another one.
     */
    public void removeCover() {
        if (iv_publish_previewView != null) {
            iv_publish_previewView.setVisibility(View.GONE);
            ViewGroup previewViewGroup = (ViewGroup) iv_publish_previewView.getParent();
            if (previewViewGroup != null) {
                previewViewGroup.removeView(iv_publish_previewView);
            }
            iv_publish_previewView = null;
        }
    }

    /*添加直播界面*/
    public void addLiveView(XXLiveEngine mXXLiveEngine) {
        // The engine is stored even if it yields no preview view, because takePhoto and the result
        // handlers pause and recover it through this field.
        this.mXXLiveEngine = mXXLiveEngine;
        View liveView = null;
        if (mXXLiveEngine != null) {
            liveView = mXXLiveEngine.getPreviewView();
        }
        if (liveView != null) {
            // A View can have only one parent and addView throws if it already has one, so the
            // engine's view is detached before being re-added here.
            if (liveView.getParent() != null) {
                ((ViewGroup) (liveView.getParent())).removeView(liveView);
            }
            ViewGroup.LayoutParams vlp = liveView.getLayoutParams();
            FrameLayout.LayoutParams lp = null;
            if (vlp != null) {
                lp = new FrameLayout.LayoutParams(liveView.getLayoutParams());
            } else {
                lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Keeps any size the view already had, or fills the container, but always centers it.
            lp.gravity = Gravity.CENTER;
            liveView.setLayoutParams(lp);
            view_preview.addView(liveView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btn_publish_select_photo.getId()) {//选择照片
            // Both branches reset the crop destination and the camera path, so that both are set
            // before any result or deleteTempPhotoFile needs them.
            mDestinationUri = Uri.fromFile(new File(XXFileManager.get().getTempFolder(), "cropImage.jpeg"));
            mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
            pickFromGallery();
        } else if (id == btn_publish_take.getId()) {//拍摄照片
            mDestinationUri = Uri.fromFile(new File(XXFileManager.get().getTempFolder(), "cropImage.jpeg"));
            mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
            takePhoto();
        }
    }

    private void takePhoto() {
        // Below API 16 the camera starts without a runtime check; otherwise a missing grant leads
        // to a permission request, and a later grant calls takePhoto again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        mContext.getString(R.string.permission_write_storage_rationale),
                        REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
            } else {
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full photo to mTempPhotoPath, which is
                // why the RESULT_TAKE_PHOTO branch reads that file and not the returned Intent.
                takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
                if (mXXLiveEngine != null) {
                    // Paused before the camera app takes over; the cancel, crop-error and
                    // crop-success paths recover it.
                    mXXLiveEngine.pausePreview();
                }
                ActivityManager.get().startActivityForResult(mActivity, takeIntent, RESULT_TAKE_PHOTO);
            }
        } else {
            Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
            if (mXXLiveEngine != null) {
                mXXLiveEngine.pausePreview();
            }
            ActivityManager.get().startActivityForResult(mActivity, takeIntent, RESULT_TAKE_PHOTO);
        }
    }


    private void pickFromGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        mContext.getString(R.string.permission_read_storage_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                // The gallery's result carries the picked image URI in data.getData(), which the
                // RESULT_CHOOSE_IMAGE branch hands to the cropper.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                mActivity.startActivityForResult(intent, RESULT_CHOOSE_IMAGE);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mActivity.startActivityForResult(intent, RESULT_CHOOSE_IMAGE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the platform reports that a rationale should be shown, the request waits for the
        // dialog's OK button; its cancel button has a null listener, so nothing is requested then.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
            showAlertDialog(mContext.getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
                        }
                    }, mContext.getString(R.string.label_ok), null, mContext.getString(R.string.label_cancel));
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
        }
    }

    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        // The shown dialog is kept in mAlertDialog.
        mAlertDialog = builder.show();
    }


    /**
     * Its result uses RESULT_CHOOSE_IMAGE, so it takes the same crop branch as the gallery pick;
     * mContext must be an Activity for the cast to succeed.
     */
    private void onClickSelectPhoto() {//跳转到选择图片界面
        ActivityManager.get().startActivityForResult(
                (Activity) mContext, ImageUtil.getImageChooserIntent(mContext.getString(R.string.xx_live_dialog_publish_select_photo)), RESULT_CHOOSE_IMAGE);
    }

    private void onClickTake() {//跳转到拍照界面
        // Names the file by the current milliseconds, for example "123.itmp", and keeps that name
        // in coverImagePath, where resultTakePhoto looks for it.
        coverImagePath = String.valueOf(System.currentTimeMillis()) + ".itmp";
        File file = new File(XXFileManager.get().getTempFolder(), coverImagePath);
        Uri imageUri = Uri.fromFile(file);

        Intent takePhotoIntent = ImageUtil.getTakePhotoIntent();
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //拍摄照片时停止视频
        if (mXXLiveEngine != null) {
            mXXLiveEngine.pausePreview();
        }
        // This result also arrives as RESULT_TAKE_PHOTO, whose branch in onActivityResult reads
        // mTempPhotoPath, not the file named here.
        ActivityManager.get().startActivityForResult((Activity) mContext, takePhotoIntent, RESULT_TAKE_PHOTO);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A crop error comes back as uCrop's error result; a cancelled camera or crop resumes the
        // preview, and other results than RESULT_OK are ignored.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        } else if (resultCode == Activity.RESULT_CANCELED
                && (requestCode == RESULT_TAKE_PHOTO || requestCode == UCrop.REQUEST_CROP)) {
            if (mXXLiveEngine != null) {
                mXXLiveEngine.recoveryPreview();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Both the camera and gallery results go to the cropper, and only the crop result,
            // coming back as UCrop.REQUEST_CROP, leads to an upload; a cancelled gallery pick
            // changes nothing since the preview was not paused for it.
            switch (requestCode) {
                case RESULT_TAKE_PHOTO:
                    final File file = new File(mTempPhotoPath);
                    startCropActivity(Uri.fromFile(file));
                    break;
                case RESULT_CHOOSE_IMAGE:
                    startCropActivity(data.getData());
                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
            }
        }
    }

    /**
     * The crop is locked to a 1:1 ratio with its result capped at 1024 by 1024, runs in
     * CropImageActivity, and writes to mDestinationUri, so onClick must have set that first.
     */
    public void startCropActivity(@NonNull Uri uri) {
        UCrop uCrop = UCrop.of(uri, mDestinationUri);

        uCrop.withAspectRatio(1, 1).withMaxResultSize(1024, 1024).withTargetActivity(CropImageActivity.class);

        uCrop.start(mActivity);
    }


    private void handleCropResult(@NonNull Intent result) {
        // The camera temp file is no longer needed once the crop exists, since the crop output
        // lives at mDestinationUri.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            if (mXXLiveEngine != null) {
                mXXLiveEngine.recoveryPreview();
            }
            uploadCover(resultUri);
        } else {
            Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    //删除照片临时文件
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * Mirrors the cancel path by recovering the preview, then removes the camera file and shows
     * the crop error's message, or a generic toast when the Intent carries none.
     */
    private void handleCropError(@NonNull Intent result) {
        if (mXXLiveEngine != null) {
            mXXLiveEngine.recoveryPreview();
        }
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(mActivity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Retries the original action only when the first result is a grant; a denial or an empty
     * result array, which the platform returns when the request is interrupted, does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
                break;
            case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
        }
    }

    /**
     * Relies on coverImagePath from onClickTake; it makes a rotated copy sized to the screen, then
     * starts a square cut that writes back over that same copy.
     */
    private void resultTakePhoto() {
        if (coverImagePath != null) {
            Uri imageUri = Uri.fromFile(new File(XXFileManager.get().getTempFolder(), coverImagePath));
            Uri rotatedUri = ImageUtil.get(mContext).getImageUriDegree(imageUri, new File(XXFileManager.get().getTempFolder()), cn.zenbefen.utils.manager.UIManager.get().getScreenWidth(), cn.zenbefen.utils.manager.UIManager.get().getScreenHeight());
            // The rotated URI is kept so resultCutImage can fall back to it when the cut result
            // carries no URI.
            coverImagePath = rotatedUri.toString();
            ActivityManager.get().startActivityForResult((Activity) mContext, ImageUtil.getCutImageIntent(rotatedUri, rotatedUri, cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth(), cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth()), RESULT_CUT_IMAGE);
        }
    }

    private void resultChooseImage(Intent data) {
        if (data != null) {
            Uri imgUri = data.getData();
            if (imgUri != null) {
                coverImagePath = imgUri.toString();

                try {
                    // Creates an empty "img…itmp" file in the temp folder as the cut output; if
                    // creation throws, only the stack trace is printed and no cut starts.
                    File temp = File.createTempFile("img", ".itmp", new File(XXFileManager.get().getTempFolder()));
                    Uri out = Uri.fromFile(temp);
                    coverImagePath = out.toString();

                    ActivityManager.get().startActivityForResult((Activity) mContext, ImageUtil.getCutImageIntent(imgUri, out, cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth(), cn.zenbefen.utils.manager.UIManager.get().getCutImageWidth()), RESULT_CUT_IMAGE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void resultCutImage(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            // The cut image URI is looked for in order: data.getData(), then the EXTRA_OUTPUT
            // extra, then the path stored in coverImagePath.
            if (uri == null && data.getExtras() != null && data.getExtras().get(MediaStore.EXTRA_OUTPUT) != null) {
                uri = Uri.parse(data.getExtras().get(MediaStore.EXTRA_OUTPUT).toString());
            }
            if (uri == null && coverImagePath != null) {
                uri = Uri.parse(coverImagePath);
            }

            if (uri != null) {
                if (mXXLiveEngine != null) {
                    mXXLiveEngine.recoveryPreview();
                }
                uploadCover(uri);
            }
        }
    }

    private void uploadCover(final Uri uri) {
        // The loading view shown here is hidden in both onFinish and onError.
        ProgressHold.showLoading((Activity) mContext, R.string.xx_live_tips_publish_set_cover);
        QiniuManager.get(mContext).uploadImg(4, uri, new UploadListener() {
            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onStart(UploadTaskExecutor task, String imgDesc) {

            }

            @Override
            public void onFinish(String imgDesc) {
                // From here coverImagePath holds the upload's description, which getCover returns
                // if it starts with "http".
                coverImagePath = imgDesc;

                Bitmap bitmap = null;
                try {
                    // The preview bitmap is decoded from the local URI, not from the uploaded
                    // copy; if decoding fails, bitmap stays null and the ImageView is cleared.
                    bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(), uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_publish_previewView.setImageBitmap(bitmap);
                iv_publish_previewView.setVisibility(View.VISIBLE);

                ProgressHold.hideLoading();

                // mTempPhotoPath was already deleted in handleCropResult, so this call finds
                // nothing when the upload came from a crop.
                deleteTempPhotoFile();
            }

            @Override
            public void onError(int type, String errorMsg) {
                ProgressHold.hideLoading();
                DeBugLog.e("TAG", "uploadImg_onError:code:" + type + "  msg:" + errorMsg + "\nmyClass:" + getClass().getSimpleName());
                String errorStr = mContext.getString(R.string.xx_live_tips_publish_set_cover_error);
                CustomToast.makeText(errorStr, Toast.LENGTH_SHORT).show();

                // On failure coverImagePath keeps its last value, so getCover falls back to the
                // avatar unless an earlier upload had set an "http" value.
                deleteTempPhotoFile();
            }
        });
    }

    public String getCover() {
        if (TextUtils.isEmpty(coverImagePath) || !coverImagePath.startsWith("http")) {
            coverImagePath = UserManager.get().getUserBean().getAvatar();
        }

        return coverImagePath;
    }
}
