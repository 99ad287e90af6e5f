/*
 * Collects a name, phone number, ID number, reason and two cropped photos, then submits them for
 * verification. Tapping a photo slot sets isOne and that slot's camera temp path and crop
 * destination, then opens the picker popup. The popup leads to the camera or the gallery, asking
 * for storage permission first where needed. onActivityResult sends the picked image to a square
 * crop, and the crop result is shown in the slot and stored as photo1Uri or photo2Uri. Submit
 * checks the fields, uploads the first photo and then the second, and sends the form only once
 * both URLs are back. isOne must be set before a pick starts, because every later callback reads
 * it to choose the slot.
 */
package cn.zenbefen.user.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.cropImage.CropImageActivity;
import cn.zenbefen.base.ui.cropImage.UCrop;
import cn.zenbefen.base.ui.popupwindow.SelectPicturePopupWindow;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.format.FormatUtil;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.usermanager.R;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.manager.ActivityManager;
import com.lorvotra.core.manager.QiniuManager;
import com.lorvotra.core.manager.XXFileManager;
import com.lorvotra.core.rest.UserRest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:认证界面
 */

public class XXUserAuthorityActivity extends BaseActivity implements View.OnClickListener,
        SelectPicturePopupWindow.OnSelectedListener {
    private static final String TAG = "XXUserAuthorityActivity";
    /**
     * Permission request codes; onRequestPermissionsResult matches them to rerun pickFromGallery
     * (read) or takePhoto (write) once access is granted.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    /**
     * Codes passed to startActivityForResult and matched in onActivityResult; crop results come
     * back under UCrop.REQUEST_CROP instead.
     */
    private static final int RESULT_TAKE_PHOTO = 1001;
    private static final int RESULT_CHOOSE_IMAGE = 1002;
    private static final int RESULT_CUT_IMAGE = 1003;
    private EditText xxAuthorityName;
    private EditText xxAuthorityPhone;
    private EditText xxAuthorityId;
    private ImageView xxAuthorityPhoto1;
    private ImageView xxAuthorityPhoto2;
    private EditText xxAuthorityReason;
    private Button xxAuthoritySubmit;

    /**
     * Cropped image URIs; each stays null until a crop for that slot loads, and submit is refused
     * while either is null.
     */
    private Uri photo1Uri,photo2Uri;
    /**
     * Remote URLs filled in by the upload callbacks; photo1Url is set before the second upload
     * begins, and both are read by uploadInformation.
     */
    private String photo1Url,photo2Url;
    /**
     * True while the first slot is the target; takePhoto, onActivityResult, handleCropResult and
     * deleteTempPhotoFile all branch on it.
     */
    private boolean isOne=true;
    private String imgName;
    /**
     * Held as fields because submit reads them but uploadInformation only runs later, from the
     * upload callback.
     */
    private String name,phone,idCard,reason;
    /**
     * Holds the last dialog built by showAlertDialog.
     */
    private AlertDialog mAlertDialog;
    private InputMethodManager imm;

    private UserRestEngine userRestEngine;

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.xx_activity_authority;
    }

    @Override
    protected void initView() {
        xxAuthorityName = (EditText) findViewById(R.id.xx_authority_name);
        xxAuthorityPhone = (EditText) findViewById(R.id.xx_authority_phone);
        xxAuthorityId = (EditText) findViewById(R.id.xx_authority_id);
        xxAuthorityPhoto1 = (ImageView) findViewById(R.id.xx_authority_photo1);
        xxAuthorityPhoto2 = (ImageView) findViewById(R.id.xx_authority_photo2);
        xxAuthorityReason = (EditText) findViewById(R.id.xx_authority_reason);
        xxAuthoritySubmit = (Button) findViewById(R.id.xx_authority_submit);
        userRestEngine=new UserRest();
        imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData() {
        setToolbarBackEnabled(true);
        setToolbarTitle(getString(R.string.xx_authority_title));
    }

    @Override
    protected void initListener() {
        xxAuthorityPhoto1.setOnClickListener(this);
        xxAuthorityPhoto2.setOnClickListener(this);
        xxAuthoritySubmit.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // The popup reports the tapped row back to OnSelected, and every photo-slot click shows
        // this same instance.
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
        mSelectPicturePopupWindow.setOnSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.xx_authority_submit) {
            // Hides the keyboard before reading the inputs, so the toast and loading dialog are
            // not covered.
            imm.hideSoftInputFromWindow(getWindow()
                    .getDecorView().getWindowToken(), 0);
            name = xxAuthorityName.getText().toString();
            phone = xxAuthorityPhone.getText().toString();
            idCard = xxAuthorityId.getText().toString();
            reason = xxAuthorityReason.getText().toString();

            // Completeness is checked first: any empty text or a slot without a cropped photo
            // gives the "complete the information" message. The phone format is checked only on a
            // complete form; for example, every field filled but a phone that
            // FormatUtil.isMobileNO rejects gives the phone error instead.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils
                    .isEmpty(idCard) || TextUtils.isEmpty(reason) || photo1Uri == null ||
                    photo2Uri == null) {
                CustomToast.makeText(getString(R.string.xx_authority_information_complete),
                        Toast.LENGTH_LONG).show();
            } else if (!FormatUtil.isMobileNO(phone)) {
                CustomToast.makeText(getString(R.string.xx_authority_upload_error_phone),
                        Toast.LENGTH_LONG).show();
            } else {
                // The loading dialog stays up across both uploads and the submission; only the
                // upload or submission callbacks hide it.
                ProgressHold.showLoading(this, getString(R.string.xx_authority_upload));
                uploadImg(photo1Uri,photo2Uri);
            }

        } else if (viewId == R.id.xx_authority_photo1) {
            imm.hideSoftInputFromWindow(getWindow()
                    .getDecorView().getWindowToken(), 0);
            // isOne is set before the popup opens so that the camera, gallery and crop results all
            // land in slot one.
            isOne=true;
            // Fixed file names per slot mean that picking again for the same slot overwrites the
            // earlier crop output and camera file.
            mDestinationUriOne = Uri.fromFile(new File(XXFileManager.get()
                    .getTempFolder(), "cropImageOne.jpeg"));
            mTempPhotoPathOne = Environment
                    .getExternalStorageDirectory() + File.separator + "photoOne.jpeg";
            mSelectPicturePopupWindow.showPopupWindow(this);

        } else if (viewId == R.id.xx_authority_photo2) {
            imm.hideSoftInputFromWindow(getWindow()
                    .getDecorView().getWindowToken(), 0);
            // Same setup as slot one, with slot-two file names; isOne is cleared before the popup
            // shows, which is the point the later callbacks depend on.
            mDestinationUriTwo = Uri.fromFile(new File(XXFileManager.get().getTempFolder(), "cropImageTwo.jpeg"));
            mTempPhotoPathTwo = Environment.getExternalStorageDirectory() + File.separator + "photoTwo.jpeg";
            isOne=false;
            mSelectPicturePopupWindow.showPopupWindow(this);

        }
    }

    /**
     * Shows a list dialog built from R.array.image_choose. Row 0 points the camera output at a new
     * timestamped .itmp file in the temp folder and starts RESULT_TAKE_PHOTO through
     * ActivityManager. Row 1 opens an image chooser under RESULT_CHOOSE_IMAGE.
     */
    private void openChooseImage() {
        final String[] image_choose = getResources().getStringArray(R.array.image_choose);
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this)
                .setTitle("上传身份证照")
                .setItems(image_choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                imgName = String.valueOf(System
                                        .currentTimeMillis()) + ".itmp";
                                File file = new File(XXFileManager.get()
                                        .getTempFolder(),
                                        imgName);
                                Uri imageUri = Uri.fromFile(file);
                                Intent intent = ImageUtil
                                        .getTakePhotoIntent();
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        imageUri);
                                ActivityManager.get().startActivityForResult(XXUserAuthorityActivity
                                        .this, intent, RESULT_TAKE_PHOTO);
                                break;
                            case 1:
                                ActivityManager.get()
                                        .startActivityForResult(XXUserAuthorityActivity.this,
                                                ImageUtil.getImageChooserIntent
                                                        ("选择图库工具"), RESULT_CHOOSE_IMAGE);
                            default:
                                break;
                        }

                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        setDialogDividerColor(dialog);
    }


    /**
     * Uploads the photos as a chain. The first call passes both URIs, and its onFinish stores
     * photo1Url and calls uploadImg(secondUri, null). Each call builds its own listener that
     * captures its own secondUri, so a null secondUri marks the last step. For example,
     * uploadImg(a, b) gives onFinish(u1), then photo1Url is u1 and uploadImg(b, null) runs; its
     * onFinish(u2) sets photo2Url to u2 and then submits.
     */
    private void uploadImg(Uri firstUri, final Uri secondUri) {
        QiniuManager.get(this).uploadImg(4, firstUri, new UploadListener() {
            @Override
            public void onProgress(long uploaded, long size) {

            }

            @Override
            public void onStart(UploadTaskExecutor uploadTaskExecutor, String filePath) {

            }

            @Override
            public void onFinish(String url) {
                // A non-null secondUri means this listener belongs to the first upload.
                if (secondUri != null) {
                    photo1Url = url;
                    uploadImg(secondUri, null);
                } else {
                    photo2Url = url;
                    // Both URLs must be non-empty; otherwise this listener's own onError hides the
                    // loading dialog and reports the failure.
                    if (!TextUtils.isEmpty(photo1Url) && !TextUtils.isEmpty(photo2Url)) {
                        try {
                            uploadInformation();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // JSON failures go through the same onError so the loading dialog does
                            // not stay on screen.
                            onError(0, "设置json数据异常");
                        }
                    } else {
                        onError(0, "上传图片返回地址错误");
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Any upload failure ends the chain with no submission. photo1Uri and photo2Uri
                // are kept, so pressing submit again re-uploads both photos from the start.
                ProgressHold.hideLoading();
                DeBugLog.e(TAG, "uploadImg_onError:code:" + code + "  msg:" + msg + "\nmyClass:" +
                        "" +
                        getClass().getSimpleName());
                CustomToast.makeText(XXUserAuthorityActivity.this, getString(R.string
                        .xx_authority_upload_error), Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * Builds the photo list as [{"url": photo1Url}, {"url": photo2Url}] and sends it with the
     * name, phone, ID and reason captured at submit time. It runs from the upload callback once
     * both URLs exist.
     */
    public void uploadInformation() throws JSONException {
        JSONObject photo1Json=new JSONObject();
        photo1Json.put("url",photo1Url);
        JSONArray jsonArray=new JSONArray();
        jsonArray.put(photo1Json);
        JSONObject photo2Json=new JSONObject();
        photo2Json.put("url",photo2Url);
        jsonArray.put(photo2Json);
        // The request goes out only when the array holds exactly two entries, one per photo; the
        // else branch hides the loading dialog and reports an error.
        if (jsonArray != null && jsonArray.length() ==2 ) {
            userRestEngine.authority(name, phone, idCard, jsonArray, reason, new
                    ObjectRCB<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            ProgressHold.hideLoading();
                            // On success it opens the success screen through the controller, using
                            // the given component and activity keys, and then closes this form.
                            XingXiuController.gotoItemComonentClass(XXUserAuthorityActivity.this,
                                    "component_activity",
                                    "activity_authority_success");
                            XXUserAuthorityActivity.this.finish();
                            // Deletes the camera temp files for both slots after the form closes.
                            clearTempPhotoFile();
                        }

                        @Override
                        public void onError(NetCode netCode) {
                            ProgressHold.hideLoading();
                            DeBugLog.d(TAG, "onError() called with: code = [" + netCode + "]");
                            CustomToast.makeText(XXUserAuthorityActivity.this,
                                    getString(R.string.xx_authority_upload_error),
                                    Toast.LENGTH_LONG).show();
                            // On a server error the inputs and cropped photos are kept, so the
                            // user can press submit again.
                            clearTempPhotoFile();
                        }
                    }
            );
        } else {
            ProgressHold.hideLoading();
            DeBugLog.d(TAG, "uploadInformation() called with: jsonarray数组异常");
            CustomToast.makeText(this, getString(R.string.xx_authority_upload_error), Toast
                    .LENGTH_LONG).show();
            clearTempPhotoFile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, then this screen acts only on its own request
        // codes.
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored, so any previously chosen photo stays in place; a failed crop
        // is reported.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera wrote to the slot's temp path, because takePhoto set it as
                // EXTRA_OUTPUT; the crop reads that file and writes to the slot's destination.
                case RESULT_TAKE_PHOTO:
                    if (isOne) {
                        File temp = new File(mTempPhotoPathOne);
                        startCropActivity(Uri.fromFile(temp), mDestinationUriOne);
                    } else {
                        File temp = new File(mTempPhotoPathTwo);
                        startCropActivity(Uri.fromFile(temp), mDestinationUriTwo);
                    }

                    break;
                // The gallery returns the chosen image as the result intent's data URI, which is
                // passed straight to the crop.
                case RESULT_CHOOSE_IMAGE:
                    if (isOne) {
                        startCropActivity(data.getData(), mDestinationUriOne);
                    } else {
                        startCropActivity(data.getData(), mDestinationUriTwo);
                    }

                    break;
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                default:
                    break;
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Configures the crop with a 1:1 aspect ratio, a 1024 by 1024 maximum size and
     * CropImageActivity as the target. Its outcome comes back to onActivityResult under
     * UCrop.REQUEST_CROP.
     */
    public void startCropActivity(Uri uri, Uri mDestinationUri) {
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1024, 1024)
                .withTargetActivity(CropImageActivity.class)
                .start(this);
    }

    private void handleCropResult(Intent result) {
        // The camera file for the current slot is no longer needed once the crop has finished, so
        // it is removed first.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Bitmap bitmap = null;
            try {
                // A missing or unreadable crop output leaves bitmap null, which leads to the retry
                // toast below.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The slot's URI and preview change only when the bitmap loads, so a failed load keeps
            // the slot's earlier photo.
            if (bitmap != null) {
                if (isOne) {
                    photo1Uri = resultUri;
                    xxAuthorityPhoto1.setImageBitmap(bitmap);
                } else {
                    photo2Uri = resultUri;
                    xxAuthorityPhoto2.setImageBitmap(bitmap);
                }
            } else {
                CustomToast.makeText(this, "选择图片失败,请重试", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the current slot's camera file, then shows the crop error's message, or a generic
     * message when no error is attached.
     */
    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes only the current slot's camera file. The slot's path must already be set by its
     * photo click, because new File(null) throws NullPointerException.
     */
    private void deleteTempPhotoFile() {
        if(isOne){
            File tempFile = new File(mTempPhotoPathOne);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        } else {
            File tempFile = new File(mTempPhotoPathTwo);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }
    }
    /**
     * Deletes both slots' camera files; the null checks skip a slot whose path was never set.
     */
    private void clearTempPhotoFile() {
        // 清理存放拍照和裁剪的临时文件
        if (mTempPhotoPathOne != null) {
            File tempFile = new File(mTempPhotoPathOne);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }
        if (mTempPhotoPathTwo != null) {
            File tempFile = new File(mTempPhotoPathTwo);
            if (tempFile.exists() && tempFile.isFile()) {
                tempFile.delete();
            }
        }
    }


    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    private Uri mDestinationUriOne,mDestinationUriTwo;
    private String mTempPhotoPathOne,mTempPhotoPathTwo;

    /**
     * Row 0 takes a photo, row 1 picks from the gallery and row 2 only closes the popup; other
     * positions do nothing. For the first two rows the popup closes only once the permission is
     * held.
     */
    @Override
    public void OnSelected(View view, int position) {
        switch (position) {
            case 0:
                takePhoto();
                break;
            case 1:
                pickFromGallery();
                break;
            case 2:
                mSelectPicturePopupWindow.dismissPopupWindow();
                break;
        }
    }

    /**
     * Only the first result is checked, because each request asks for a single permission. A
     * denial does nothing and leaves the popup open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
            break;
            case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 拍照获取图片
     */
    private void takePhoto() {

        // On API 16 and above, write access to storage is checked before the camera is pointed at
        // the external-storage temp file; older versions launch the camera directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                    .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Nothing launches yet. If access is granted, onRequestPermissionsResult calls
                // takePhoto again.
                requestPermission(Manifest
                                .permission.WRITE_EXTERNAL_STORAGE, getString(R.string
                                .permission_write_storage_rationale),
                        REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
            } else {
                mSelectPicturePopupWindow.dismissPopupWindow();
                Intent takeIntent = new Intent(MediaStore
                        .ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT is the same slot path that onActivityResult later opens to start
                // the crop.
                if (isOne) {
                    takeIntent.putExtra(MediaStore
                            .EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPathOne)));
                } else {
                    takeIntent.putExtra(MediaStore
                            .EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPathTwo)));
                }
                startActivityForResult(takeIntent, RESULT_TAKE_PHOTO);
            }
        } else{
            mSelectPicturePopupWindow.dismissPopupWindow();

            Intent takeIntent = new Intent(MediaStore
                    .ACTION_IMAGE_CAPTURE);
            if (isOne) {
                takeIntent.putExtra(MediaStore
                        .EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPathOne)));
            } else {
                takeIntent.putExtra(MediaStore
                        .EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPathTwo)));
            }
            startActivityForResult(takeIntent, RESULT_TAKE_PHOTO);

        }

    }

    /**
     * 从相册获取图片
     */
    private void pickFromGallery() {
        // Check for the external storage permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Read access is checked before the gallery opens; if access is granted,
            // onRequestPermissionsResult calls this method again.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission
                                .READ_EXTERNAL_STORAGE, getString(R.string
                                .permission_read_storage_rationale),
                        REQUEST_STORAGE_READ_ACCESS_PERMISSION);
            } else {
                mSelectPicturePopupWindow.dismissPopupWindow();

                // Launch picker to choose photo
                Intent intent = new Intent(Intent.ACTION_PICK,null);
                // ACTION_PICK on the external images collection limits the choice to images, and
                // the picked URI is returned in the result data.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, RESULT_CHOOSE_IMAGE);
            }
        } else{
            mSelectPicturePopupWindow.dismissPopupWindow();

            Intent intent = new Intent(Intent.ACTION_PICK,null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, RESULT_CHOOSE_IMAGE);

        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void requestPermission(final String permission, String rationale, final int
            requestCode) {
        // When the system says a rationale is due, an explanation dialog comes first and only its
        // OK button sends the request; Cancel sends nothing. Otherwise the request goes out at
        // once, and the answer arrives in onRequestPermissionsResult.
        if (shouldShowRequestPermissionRationale(permission)) {
            showAlertDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string
                            .label_cancel));
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }


    /**
     * Builds and shows a support AlertDialog and keeps it in mAlertDialog. A null listener leaves
     * that button dismissing the dialog and doing nothing else.
     */
    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        mAlertDialog = builder.show();
    }

}
