/*
 * Lets the signed-in user change their profile picture here and opens a shared single-field editor
 * screen for the nickname and the signature. Avatar changes flow from a picture popup to the
 * camera or the gallery, asking for storage permission first when it is not yet granted. The image
 * is then cropped square, shown as a round preview, uploaded, and sent in a profile update that
 * carries only the new avatar URL. Values changed on the editor screen come back over EventBus,
 * which this activity joins in onCreate and leaves in onDestroy, so the cached nickName and sign
 * stay in step with what the editor saved.
 */
package cn.zenbefen.user.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.bean.EventBean;
import cn.zenbefen.base.ui.activity.BaseActivity;
import cn.zenbefen.base.ui.cropImage.CropImageActivity;
import cn.zenbefen.base.ui.cropImage.UCrop;
import cn.zenbefen.base.ui.popupwindow.SelectPicturePopupWindow;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.usermanager.R;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.listener.UploadListener;
import com.lorvotra.core.manager.QiniuManager;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.manager.XXFileManager;
import com.lorvotra.core.rest.UserRest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listeners itself, so the three row clicks and the popup's choice all arrive at
 * methods on this activity.
 */
public class XXUserEditActivity extends BaseActivity implements View.OnClickListener, SelectPicturePopupWindow.OnSelectedListener {
    //首页头像   昵称   个性签名   主播号
    private final static String TAG = "XXUserEditActivity";
    /**
     * Rows are the clickable containers, but initListener hooks up only the header, nickname and
     * signature rows; the zhubo row only displays the number.
     */
    private LinearLayout viewUserEditHeader, viewUserEditNickname, viewUserEditZhubo, viewUserEditSgin;
    private TextView tvUserEditNickname, tvUserEditZhubo;
    private ImageView imgUserEditHeader;
    private UserRestEngine userRestEngine;
    /**
     * nickName and sign are the values handed to the editor screen; they start from the launch
     * intent and are replaced by EventBus updates.
     */
    private String nickName = "";
    /**
     * Set from the upload's returned URL and sent as the "avatar" field by uploadInformation.
     */
    private String photoUrl;
    private String sign = "";

    /**
     * Request codes for the camera and gallery activities; a finished crop comes back under
     * UCrop.REQUEST_CROP instead.
     */
    private static final int RESULT_TAKE_PHOTO = 1001;
    private static final int RESULT_CHOOSE_IMAGE = 1002;
    private static final int RESULT_CUT_IMAGE = 1003;
    /**
     * The camera writes to mTempPhotoPath and the cropper writes to mDestinationUri; both are
     * fixed names, so each new pick overwrites the previous file.
     */
    private String mTempPhotoPath;
    private Uri mDestinationUri;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    private AlertDialog mAlertDialog;
    /**
     * onRequestPermissionsResult uses these to retry the step that asked: read leads back to the
     * gallery, write leads back to the camera.
     */
    protected  static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected  static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        // Key 3 refreshes the label and the nickname and ignores an empty value. Key 4 stores the
        // signature. The next edit screen opens with either.
        switch (event.getKey()) {
            case 3: // 昵称已修改
                if (tvUserEditNickname != null && !TextUtils.isEmpty(event.getValue())) {
                    nickName = event.getValue();
                    tvUserEditNickname.setText(event.getValue());
                }
                break;
            case 4: // 个性签名已修改
                sign = event.getValue();
                break;
        }
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);//注册eventbus事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册
    }

    @Override
    protected int setContentView() {
        return R.layout.xx_activity_user_edit;
    }

    @Override
    protected void initView() {
        viewUserEditHeader = (LinearLayout) findViewById(R.id.view_user_edit_header);
        imgUserEditHeader = (ImageView) findViewById(R.id.img_user_edit_header);
        viewUserEditNickname = (LinearLayout) findViewById(R.id.view_user_edit_nickname);
        tvUserEditNickname = (TextView) findViewById(R.id.tv_user_edit_nickname);

        viewUserEditZhubo = (LinearLayout) findViewById(R.id.view_user_edit_zhubo);
        tvUserEditZhubo = (TextView) findViewById(R.id.tv_user_edit_zhubo);

        viewUserEditSgin = (LinearLayout) findViewById(R.id.view_user_edit_sgin);


        // Needs UserManager to hold a non-null user bean at this point; the zhubo row is shown
        // only when that user has live rights.
        if (UserManager.get().getUserBean().isLive_right()) {
            viewUserEditZhubo.setVisibility(View.VISIBLE);
        } else {
            viewUserEditZhubo.setVisibility(View.GONE);
        }

        // Used later by uploadInformation to send the avatar change.
        userRestEngine = new UserRest();
    }


    @Override
    protected void initData() {
        setToolbarBackEnabled(true);
        setToolbarTitle(R.string.xx_user_edit_title);
        Intent intent = getIntent();
        //初始化昵称
        if (intent.hasExtra("nick_name")) {
            nickName = intent.getStringExtra("nick_name");
            tvUserEditNickname.setText(nickName);

            String url = intent.getStringExtra("avatar");
            // 60 dp converted to pixels and used for both width and height, so the round avatar is
            // drawn square.
            int px = UIManager.dpToPx(60);
            ImageUtil.get(this).displayRoundImageViewByUrl(imgUserEditHeader, url, px, px);
            //个性签名
            sign = intent.getStringExtra("sign");
        }
        //主播号
        if (intent.hasExtra("zhubo_number")) {
            tvUserEditZhubo.setText(intent.getStringExtra("zhubo_number"));
        }
    }

    @Override
    protected void initListener() {
        viewUserEditHeader.setOnClickListener(this);
        viewUserEditNickname.setOnClickListener(this);
        viewUserEditSgin.setOnClickListener(this);
    }

    @Override
    protected void initOther() {
        // The crop output goes to the app temp folder, while the camera photo sits at the root of
        // external storage.
        mDestinationUri = Uri.fromFile(new File(XXFileManager.get().getTempFolder(), "cropImage.jpeg"));
        mTempPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
        mSelectPicturePopupWindow.setOnSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        int id = v.getId();
        if (id == R.id.view_user_edit_header) {
            // The user's choice comes back through OnSelected.
            mSelectPicturePopupWindow.showPopupWindow(XXUserEditActivity.this);
        } else if (id == R.id.view_user_edit_nickname) {
            bundle = new Bundle();
            bundle.putString("nick_name", nickName);
            // Both rows open the same screen, which picks nickname or signature mode from the key
            // the bundle carries, so each branch puts exactly one key.
            XingXiuController.gotoItemComonentClass(this, "component_activity", "activity_info_edit", bundle);
        } else if (id == R.id.view_user_edit_sgin) {
            bundle = new Bundle();
            bundle.putString("sign", sign);
            XingXiuController.gotoItemComonentClass(this, "component_activity", "activity_info_edit", bundle);
        }
    }

    private void uploadImg(Uri uri) {
        // The loading dialog stays up through both the upload and the profile update; it is hidden
        // in this listener's onError or in uploadInformation's callbacks.
        ProgressHold.showLoading(this, "上传头像中...");

        // 4: 头像上传类型
        QiniuManager.get(this).uploadImg(4, uri, new UploadListener() {
            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onFinish(String url) {
                photoUrl = url;
                // An empty URL or a JSON failure is routed to this listener's own onError, so the
                // dialog is hidden and the same failure toast appears.
                if (!TextUtils.isEmpty(photoUrl)) {
                    try {
                        uploadInformation();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onError(0, "设置json数据异常");
                    }
                } else {
                    onError(0, "上传图片返回地址错误");
                }
            }

            @Override
            public void onError(int code, String msg) {
                ProgressHold.hideLoading();
                DeBugLog.e(TAG, "uploadImg_onError:code:" + code + "  msg:" + msg + "\nmyClass:" + this.getClass().getSimpleName());
                CustomToast.makeText(XXUserEditActivity.this, getString(R.string.xx_authority_upload_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart(UploadTaskExecutor uploadTaskExecutor, String url) {

            }
        });
    }

    /***
     * 设置头像
     */
    public void uploadInformation() throws JSONException {
        // The request body carries only the avatar key.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("avatar", photoUrl);
        userRestEngine.updateProfile(jsonObject, new ObjectRCB<UserBean>() {
            @Override
            public void onSuccess(UserBean userBean) {
                ProgressHold.hideLoading();
                // Replaces the cached user with the server's copy; key 5 is posted for other
                // subscribers, and this activity's handler ignores it.
                UserManager.get().updateUser(userBean);
                // 5: 头像已修改
                EventBus.getDefault().post(new EventBean(5, ""));
                // The camera file is removed on success and on failure alike.
                deleteTempPhotoFile();
            }

            @Override
            public void onError(NetCode code) {
                ProgressHold.hideLoading();
                DeBugLog.d(TAG, "onError() called with: code = [" + code + "]");
                CustomToast.makeText(XXUserEditActivity.this, getString(R.string.xx_userinfo_set_fail, "头像"), Toast.LENGTH_SHORT).show();
                deleteTempPhotoFile();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled camera, gallery or crop results fall through with no action; a failed crop is
        // reported.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_TAKE_PHOTO:
                    // The camera was given EXTRA_OUTPUT, so the photo is read from mTempPhotoPath
                    // rather than from data.
                    File photoFile = new File(mTempPhotoPath);
                    Uri contentUri = Uri.fromFile(photoFile);
                    startCropActivity(contentUri);
                    break;
                case RESULT_CHOOSE_IMAGE:
                    // A gallery pick returns the chosen image's URI in data.
                    startCropActivity(data.getData());
                    break;
                case UCrop.REQUEST_CROP: // 剪切完成
                    handleCropResult(data);
                    break;
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) { // 剪切出错
            handleCropError(data);
        }
    }

    /**
     * Start cut activity
     *
     * @param uri resource Uri
     */
    public void startCropActivity(Uri uri) {
        // Crops to a 1:1 ratio and caps the output at 1024 by 1024 in mDestinationUri; the result
        // returns to onActivityResult under UCrop.REQUEST_CROP.
        UCrop.of(uri, mDestinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1024, 1024)
                .withTargetActivity(CropImageActivity.class)
                .start(XXUserEditActivity.this);
    }


    /**
     * Handle success cut
     *
     * @param result result data
     */
    private void handleCropResult(Intent result) {
        // Once the crop has produced its own output the camera file is no longer needed; after a
        // gallery pick there is no such file, so this does nothing.
        deleteTempPhotoFile();
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Bitmap bitmap = null;
            try {
                // Decoded only for the local preview; the upload reads resultUri directly, and a
                // read failure is only logged.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imgUserEditHeader.setImageBitmap(ImageUtil.cutRoundBitmap(bitmap));
            // The preview is set before the upload begins, so the new avatar shows while the
            // upload is still running.
            uploadImg(resultUri);

        } else {
            Toast.makeText(XXUserEditActivity.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除临时文件
     */
    private void deleteTempPhotoFile() {
        File tempFile = new File(mTempPhotoPath);
        // Removes only the camera photo; the crop output stays and is overwritten by the next
        // crop.
        if (tempFile.exists() && tempFile.isFile()) {
            tempFile.delete();
        }
    }

    /**
     * Handle cut error
     *
     * @param result result data
     */
    private void handleCropError(Intent result) {
        deleteTempPhotoFile();
        // Shows the cropper's own error message when it supplied one, otherwise a generic message.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(XXUserEditActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(XXUserEditActivity.this, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnSelected(View view, int index) {
        // Indexes follow the popup's order: 0 camera, 1 gallery, 2 cancel. takePhoto and
        // pickFromGallery close the popup only when they launch an intent, so it stays open while
        // permission is being asked.
        switch (index) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                // Each request asks for one permission, so only the first result is checked; on
                // denial nothing happens and the user can tap again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                }
                break;
            case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        //申请WRITE_EXTERNAL_STORAGE权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(XXUserEditActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                        .PERMISSION_GRANTED) {
            // The camera output is written to external storage, which needs this permission; once
            // it is granted, onRequestPermissionsResult calls takePhoto again.
            String writeExternalStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            String rationale = getString(R.string.permission_write_storage_rationale);
            requestPermission(writeExternalStorage, rationale, REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // The output file is fixed, so onActivityResult knows where the photo is without
            // reading the result intent.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPhotoPath)));
            startActivityForResult(getImageByCamera, RESULT_TAKE_PHOTO);
        }
    }

    /**
     * 从相册中选择图片
     */
    private void pickFromGallery() {

        //申请READ_EXTERNAL_STORAGE权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(XXUserEditActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                        .PERMISSION_GRANTED) {
            // Once this permission is granted, onRequestPermissionsResult calls pickFromGallery
            // again.
            String readExternalStorage = Manifest.permission.READ_EXTERNAL_STORAGE;
            String rationale = getString(R.string.permission_read_storage_rationale);
            requestPermission(readExternalStorage, rationale, REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            mSelectPicturePopupWindow.dismissPopupWindow();
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
            // ACTION_PICK on the external images collection with an image MIME type limits the
            // choice to pictures.
            photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(photoPickerIntent, RESULT_CHOOSE_IMAGE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void requestPermission(final String permission, String rationale, final int requestCode) {

        // When a rationale is due, the dialog comes first and only its positive button issues the
        // request; the cancel button has a null listener, so it just closes the dialog and no
        // request is made.
        if (shouldShowRequestPermissionRationale(permission)) {
            showAlertDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        // show() both builds and displays the dialog, and the returned dialog is kept in
        // mAlertDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        mAlertDialog = builder.show();
    }
}
