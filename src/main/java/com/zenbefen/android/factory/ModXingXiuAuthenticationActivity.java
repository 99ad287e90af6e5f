/*
 * Collects an anchor authentication form: name, phone, ID number, reason and two photos. Tapping a
 * photo slot remembers which slot was tapped and opens a popup for camera, gallery or cancel. The
 * picked image goes through cropping, and the cropped bitmap fills the remembered slot. Submit
 * checks the fields, shows a loading dialog and uploads photo 1 then photo 2 one after the other.
 * Only then does it post the form with both returned URLs. The response status picks the step code
 * for the result screen, which this activity opens before finishing. Several fields hold this
 * state across the callbacks: the slot flag, the crop URIs, the upload URLs and the form strings
 * captured at submit.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXLiveRightBean;
import com.zenbefen.android.factory.compqiniustorages.interfaces.QiNiuUploadListener;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.popupwindow.SelectPicturePopupWindow;
import com.zenbefen.android.factory.progress.ProgressHold;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.MediaSelectorUtil;
import com.zenbefen.android.library.UCropUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.yalantis.ucrop.UCrop;

/**
 * 主播认证
 */
public class ModXingXiuAuthenticationActivity extends BaseSimpleActivity implements View.OnClickListener, SelectPicturePopupWindow.OnSelectedListener {
    private EditText mXxAuthorityName;
    private EditText mXxAuthorityPhone;
    private EditText mXxuthorityCertId;
    private ImageView mXxAuthorityPhoto1;
    private ImageView mXxAuthorityPhoto2;
    private EditText mXxAuthorityeason;
    private Button mXxAuthoritySubmit;

    private LinearLayout mRootView;
    private MediaSelectorUtil mImagePicker;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;

    /**
     * Filled by upload callbacks: photo1Url when the first upload finishes, photo2Url when the
     * second does. uploadInformation reads both.
     */
    private String photo1Url;
    private String photo2Url;

    /**
     * Captured from the inputs on submit and read later by uploadInformation, after both uploads
     * finish.
     */
    private String name;
    private String phone;
    private String idNum;
    private String reason;

    /**
     * Set only after a successful crop whose bitmap decoded. Submit refuses to run while either is
     * null.
     */
    private Uri photo1Uri;
    private Uri photo2Uri;
    /**
     * Records which slot was tapped last. The crop result is routed by this flag, so it must not
     * change between the tap and the result.
     */
    private boolean isOne = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_xx_authentication_activity);
        actionBar.setTitle(ResourceUtils.getString( R.string.title_host_authen));
        initView();
        initListener();
        initOther();
    }

    private void initView() {
        mRootView = (LinearLayout) findViewById(R.id.mod_authen_root);
        mXxAuthorityName = findViewById(R.id.xx_authority_name);
        mXxAuthorityPhone = findViewById(R.id.xx_authority_phone);
        mXxuthorityCertId = findViewById(R.id.xx_authority_id);
        mXxAuthorityPhoto1 = findViewById(R.id.xx_authority_photo1);
        mXxAuthorityPhoto2 = findViewById(R.id.xx_authority_photo2);
        mXxAuthorityeason = findViewById(R.id.xx_authority_reason);
        mXxAuthoritySubmit = findViewById(R.id.xx_authority_submit);
    }

    private void initListener() {
        mXxAuthorityPhoto1.setOnClickListener(this);
        mXxAuthorityPhoto2.setOnClickListener(this);
        mXxAuthoritySubmit.setOnClickListener(this);
    }

    private void initOther() {
        // The picker's camera, gallery and crop requests report back through onActivityResult
        // below, keyed by their request codes.
        mImagePicker = new MediaSelectorUtil.Builder().with(mActivity).build();
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
        mSelectPicturePopupWindow.setOnSelectedListener(this);
    }


    @Override
    public void left2Right() {

    }

    @Override
    public void right2Left() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.xx_authority_photo1) {
            isOne = true;
            mSelectPicturePopupWindow.showPopupWindow(this, mRootView);
        } else if (id == R.id.xx_authority_photo2) {
            isOne = false;
            mSelectPicturePopupWindow.showPopupWindow(this, mRootView);
        } else if (id == R.id.xx_authority_submit) {
            XXUtil.hideViewSoftkeyboard(this);
            name = mXxAuthorityName.getText().toString();
            phone = mXxAuthorityPhone.getText().toString();
            idNum = mXxuthorityCertId.getText().toString();
            reason = mXxAuthorityeason.getText().toString();
            // Every text field must be non-empty and both photos chosen before the phone format is
            // checked. A whitespace-only entry still counts as non-empty here.
            if (TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(phone)
                    || TextUtils.isEmpty(idNum)
                    || TextUtils.isEmpty(reason)
                    || photo1Uri == null
                    || photo2Uri == null
            ) {
                showToast(ResourceUtils.getString(R.string.xx_authority_information_complete));
            } else {
                if (!ValidateHelper.isMobileNO(phone)) {
                    showToast(ResourceUtils.getString(R.string.xx_authority_upload_error_phone));
                } else {
                    // The loading dialog opened here is hidden on each upload error and on both
                    // the success and the error of the final request.
                    ProgressHold.showLoading(this, ResourceUtils.getString(R.string.xx_authority_upload));
                    uploadImg(photo1Uri, photo2Uri);
                }
            }
        }
    }

    /**
     * Uploads run in sequence through recursion. The first call passes both URIs. When it
     * finishes, a non-null second URI marks it as the first upload, so its URL goes to photo1Url
     * and the method calls itself with the second URI and null. That second call's finish sees
     * null and stores photo2Url.
     */
    private void uploadImg(final Uri photo1Uri, final Uri photo2Uri) {
        XXUtil.getQiniuStorageManager(mContext).uploadImg(mContext, 4, photo1Uri, new QiNiuUploadListener() {
            @Override
            public void onStart(UploadTaskExecutor taskExecutor, String uri) {

            }

            @Override
            public void onProgress(long completedSize, long totalSize) {
            }

            @Override
            public void onFinish(String url) {
                if (photo2Uri != null) {
                    photo1Url = url;
                    uploadImg(photo2Uri, null);
                } else {
                    photo2Url = url;
                    // Both URLs must be non-empty before the form is sent. Otherwise the path goes
                    // to onError with code 0, which hides loading and shows the generic upload
                    // error; the message text passed is not shown.
                    if (!TextUtils.isEmpty(photo1Url) && !TextUtils.isEmpty(photo2Url)) {
                        uploadInformation();
                    } else {
                        onError(0, ResourceUtils.getString(R.string.img_upload_url_err));
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                ProgressHold.hideLoading();
                showToast(ResourceUtils.getString(R.string.xx_authority_upload_error));
            }
        });
    }

    /**
     * Builds the attachments as a JSON array of two {"url": ...} objects in order, photo 1 then
     * photo 2. It adds them to the form strings captured at submit and posts the request.
     */
    public void uploadInformation() {
        //构建请求参数
        JSONArray photoArray = new JSONArray();
        JSONObject jsonObj1 = new JSONObject();
        jsonObj1.put("url", photo1Url);
        JSONObject jsonObj2 = new JSONObject();
        jsonObj2.put("url", photo2Url);
        photoArray.add(jsonObj1);
        photoArray.add(jsonObj2);
        XXLiveRightBean rightReqBean = new XXLiveRightBean();
        rightReqBean.setRealname(name);
        rightReqBean.setPhone(phone);
        rightReqBean.setIdnum(idNum);
        rightReqBean.setReason(reason);
        rightReqBean.setAttachments(photoArray);
        XXApiUtil.getInstance(mContext).requestForLiveRight(rightReqBean, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                ProgressHold.hideLoading();
                //本接口返回结果中只有status为2时是拒绝状态
                JSONObject jsonObject = JSON.parseObject(response);
                // Status 2 maps to step 3 (refused) and any other status to step 2 (in progress),
                // matching the result screen's codes. No refusal reason is put in the bundle, so
                // that screen uses its default hint.
                int mStep = jsonObject.getIntValue("status") == 2 ? 3 : 2;

                Bundle bundle = new Bundle();
                bundle.putInt("authen_step", mStep);
                Go2Util.startDetailActivity(mContext, "xxlive", "ModXingXiuAuthenResult", null, bundle);
                // Finishing here removes the form, so going back from the result screen skips it.
                finish();
            }

            @Override
            public void onError(String response) {
                ProgressHold.hideLoading();
                showToast(ResourceUtils.getString(R.string.xx_authority_upload_error));
            }
        });


    }

    @Override
    public void OnSelected(View v, int position) {
        // Popup positions are 0 for camera, 1 for gallery and 2 for cancel; any other position is
        // ignored.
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


    private void takePhoto() {
        // The popup is closed before the camera opens, so it is not still showing when the user
        // returns.
        if (mSelectPicturePopupWindow != null && mSelectPicturePopupWindow.isShowing()) {
            mSelectPicturePopupWindow.dismissPopupWindow();
        }
        // The camera opens only after the permission is granted. A denial does nothing, and the
        // slot stays unchanged.
        requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        mImagePicker.takePhotoWithSyetemCamera(mContext);
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                }
        );

    }

    private void pickFromGallery() {
        if (mSelectPicturePopupWindow != null && mSelectPicturePopupWindow.isShowing()) {
            mSelectPicturePopupWindow.dismissPopupWindow();
        }
        mImagePicker.pickOnePhtot();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results both go to cropping with the same arguments. Only RESULT_OK
        // results are acted on, and the crop's error.
        switch (requestCode) {
            case MediaSelectorUtil.REQUEST_PICK_PHOTO://相册选图
                if (resultCode == RESULT_OK) {
                    mImagePicker.handlePickResultToCrop(data, new int[]{5, 3}, new int[]{1024, 1024});
                }
                break;
            case MediaSelectorUtil.REQUEST_TAKE_PHOTO://拍照
                if (resultCode == RESULT_OK) {
                    mImagePicker.handleTakeResultToCrop(new int[]{5, 3}, new int[]{1024, 1024});
                }
                break;
            case UCrop.REQUEST_CROP://裁剪结果
                if (resultCode == RESULT_OK) {
                    handleCropResult(data);
                } else if (resultCode == UCrop.RESULT_ERROR) {//裁剪出错
                    handleCropError(data);
                }
                break;
        }
    }

    private void handleCropResult(Intent result) {
        // A crop intent with no result URI leads to the crop-failure toast.
        Uri resultUri = UCropUtil.getUCropResult(result);
        if (null != resultUri) {
            Bitmap resultBitmap = null;
            try {
                // A decode exception leaves the bitmap null, which shows the selection-error toast
                // and leaves the slot and its URI untouched.
                resultBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resultBitmap != null) {
                // The URI is stored together with the preview, so a photo counts as chosen only
                // once it has been decoded and shown.
                if (isOne) {
                    this.photo1Uri = resultUri;
                    mXxAuthorityPhoto1.setImageBitmap(resultBitmap);
                } else {
                    this.photo2Uri = resultUri;
                    mXxAuthorityPhoto2.setImageBitmap(resultBitmap);
                }
            } else {
                showToast(ResourceUtils.getString(R.string.img_select_err));
            }
        } else {
            showToast(ResourceUtils.getString(R.string.img_crop_cnnt_err));
        }
    }

    private void handleCropError(Intent result) {
        // The crop library's own error message is shown when it has one; otherwise the generic
        // crop-failure text appears.
        final Throwable cropError = UCrop.getError(result);
        if (null != cropError) {
            showToast(cropError.getMessage());
        } else {
            showToast(ResourceUtils.getString(R.string.img_crop_cnnt_err));
        }
    }
}
