/*
 * Runs the setup screen shown before a live broadcast, on a root view that the host passes in. At
 * construction it binds the title field, the two cover image views, and the share and orientation
 * controls. It also requests a room id and push URL in the background. A cover is picked from the
 * gallery or taken with the camera, sent to the crop screen, uploaded, and then shown in both
 * image views. Pressing start sends the title, room id, push URL and orientation to the registered
 * listener and hides the root view. The host must forward onActivityResult here. mContext must be
 * a BaseSimpleActivity for the camera path and a ModXingXiuLivePushActivity for a successful
 * upload, because both paths cast it.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.compqiniustorages.interfaces.QiNiuUploadListener;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.zenbefen.android.factory.engine.XXLiveEngine;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.progress.ProgressHold;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.MediaSelectorUtil;
import com.zenbefen.android.library.UCropUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.yalantis.ucrop.UCrop;

import org.json.JSONException;
import org.json.JSONObject;

public class ModXingXiuPublishHelper implements View.OnClickListener {
    /**
     * Selection bounds read in afterTextChanged; they mark the character to delete when the title
     * grows past the limit.
     */
    private int editStart;
    private int editEnd;
    /**
     * Text as it stood before the latest edit, recorded in beforeTextChanged.
     */
    private CharSequence temp;

    /**
     * Suffix that getTitle appends to the user name when the title field is empty.
     */
    private String title_default = "";
    protected String title = "";
    protected View view_root;
    protected RelativeLayout rl_live_publish;
    protected Button btn_publish_start;
    protected RelativeLayout rl_publish_photo_style1;
    protected RelativeLayout rl_publish_photo_style1_rl;

    protected EditText et_publish_title;
    private Button btn_publish_select_photo_style1;
    private Button btn_publish_take_style1;
    private LinearLayout xx_push_share_live_room;

    private ImageView iv_publish_photo_style1;
    private ImageView iv_publish_photo_style2;
    protected CheckBox xx_live_isScreen;
    protected View iv_publish_image_view_close;
    /**
     * Landscape flag; it starts from isHorPush, follows the checkbox after each click, and
     * startLive maps it to screen_mode.
     */
    private boolean isScreen = false;
    private String screen_mode = "vertical";

    protected Activity mContext;
    private Activity mActivity;
    private String sign;

    /**
     * Null until getRoomIdAndPush succeeds; share, giveUpRoom and startLive all read whatever
     * value is current, and startLive passes null if the request has not succeeded yet.
     */
    private String room_id, push_url;

    private MediaSelectorUtil mImagePicker;
    /**
     * Holds a notice URL, an upload response or, once getCover has rejected a value, the user
     * avatar.
     */
    private String coverImagePath;
    private XXNoticesBean mNoticesBean;
    /**
     * Decoded lazily by getLogo and then reused.
     */
    protected Bitmap logo;

    /**
     * Builds the image picker bound to the activity and runs init immediately, so view_root must
     * already contain every id that initView looks up.
     */
    public ModXingXiuPublishHelper(Activity context, String sign, View view_root, XXNoticesBean noticesBean, boolean isHorPush) {
        this.mContext = context;
        this.mActivity = context;
        this.sign = sign;
        this.view_root = view_root;
        this.mNoticesBean = noticesBean;
        this.isScreen = isHorPush;
        mImagePicker = new MediaSelectorUtil.Builder().with(mActivity).build();
        init();
    }

    /**
     * initView must come before initListener, which dereferences the fields initView assigns;
     * initData can go first because its fetch runs with isShow false, so its callback never
     * touches a view.
     */
    public void init() {
        initData();
        initView();
        initListener();
    }

    private void initData() {
        title_default = ResourceUtils.getString(R.string.publisher_title_default);
        title = ResourceUtils.getString(R.string.publisher_title);
        // Fetches the room early so that sharing and starting normally have room_id and push_url
        // ready.
        getRoomIdAndPush(false);
    }

    /**
     * Two cover views show the same image: style1 is a 100dp thumbnail that is visible, and style2
     * is a square preview Variable.WIDTH wide that stays GONE until the thumbnail is tapped.
     */
    private void initView() {
        rl_live_publish = view_root.findViewById(R.id.rl_live_publish);
        iv_publish_image_view_close = view_root.findViewById(R.id.iv_publish_image_view_close);
        iv_publish_image_view_close.setVisibility(View.VISIBLE);
        rl_publish_photo_style1 = view_root.findViewById(R.id.rl_publish_photo_style1);
        rl_publish_photo_style1_rl = view_root.findViewById(R.id.rl_publish_photo_style1_rl);
        iv_publish_photo_style2 = view_root.findViewById(R.id.iv_publish_photo_style2);
        XXUtil.setViewLength(iv_publish_photo_style2, Variable.WIDTH, Variable.WIDTH);  //模拟预览效果
        iv_publish_photo_style2.setVisibility(View.GONE);

        et_publish_title = view_root.findViewById(R.id.et_publish_title);
        iv_publish_photo_style1 = view_root.findViewById(R.id.iv_publish_photo_style1);
        btn_publish_select_photo_style1 = view_root.findViewById(R.id.btn_publish_select_photo_style1);
        btn_publish_take_style1 = view_root.findViewById(R.id.btn_publish_take_style1);
        iv_publish_photo_style1 = view_root.findViewById(R.id.iv_publish_photo_style1);
        iv_publish_photo_style2 = view_root.findViewById(R.id.iv_publish_photo_style2);
        xx_push_share_live_room = view_root.findViewById(R.id.xx_push_share_live_room);
        btn_publish_start = view_root.findViewById(R.id.btn_publish_start);
        xx_live_isScreen = view_root.findViewById(R.id.xx_live_isScreen);
        if (mNoticesBean != null) {        //从历史消息进来
            setCoverByUrl(mNoticesBean.getCover());
        } else {                    //默认显示发布人头像
            // The placeholder mipmap is shown if the avatar does not load.
            ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, iv_publish_photo_style1, R.mipmap.xx_host_icon_anchor_375, Util.dip2px(100), Util.dip2px(100));
            iv_publish_photo_style1.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, iv_publish_photo_style2, R.mipmap.xx_host_icon_anchor_375, Variable.WIDTH, Variable.WIDTH);
            iv_publish_photo_style2.setVisibility(View.GONE);
        }
    }

    /**
     * Every view-id click goes to onClick; start stays disabled until the title has text, except
     * when a notice prefills it.
     */
    private void initListener() {
        iv_publish_image_view_close.setOnClickListener(this);
        btn_publish_start.setOnClickListener(this);
        btn_publish_start.setEnabled(false);
        rl_publish_photo_style1_rl.setOnClickListener(this);
        btn_publish_select_photo_style1.setOnClickListener(this);
        btn_publish_take_style1.setOnClickListener(this);
        xx_live_isScreen.setOnClickListener(this);
        if (mNoticesBean != null) {
            // The title is set before the TextWatcher below is attached, so this fill does not
            // trigger it; that is why start is enabled explicitly here.
            et_publish_title.setText(mNoticesBean.getTitle());
            btn_publish_start.setEnabled(true);
        }
        et_publish_title.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Example: typing a 61st character at the end gives editStart = editEnd = 61, so
                // delete(60, 61) removes it and leaves 60 characters.
                editStart = et_publish_title.getSelectionStart();
                editEnd = et_publish_title.getSelectionEnd();
                // Once the edited text is over 60 characters, the character just before the
                // cursor is removed, the cursor is put where that character was (the delete runs
                // this watcher again, which moves editStart there), and a toast is shown.
                if (s.length() > 60 && editStart > 0) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_publish_title.setText(s);
                    et_publish_title.setSelection(tempSelection);
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.publisher_title_too_long), Toast.LENGTH_SHORT);
                }

                // Start is enabled only while the text holds at least one character.
                if (s.length() >= 1) {
                    btn_publish_start.setEnabled(true);
                } else {
                    btn_publish_start.setEnabled(false);
                }
            }
        });
        xx_push_share_live_room.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // If the room is already known, the share screen opens directly; otherwise the
                // room is fetched again with isShow true, so the share screen opens once the fetch
                // succeeds.
                if (!Util.isEmpty(room_id)) {
                    showShareWindow();
                } else {
                    getRoomIdAndPush(true);
                }
            }
        });
    }

    /**
     * Unlike startLive, sharing refuses an empty title instead of falling back to the default
     * title.
     */
    private void showShareWindow() {
        String title = et_publish_title.getText().toString();
        if (Util.isEmpty(title)) {
            CustomToast.showToast(mContext, ResourceUtils.getString(R.string.live_error_no_title));
        } else {
            Util.hideSoftInput(et_publish_title);
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            // Fills the share text with the user name as the first format argument and an empty
            // string as the second.
            bundle.putString("text", mContext.getString(R.string.live_share_content, Variable.MOD_XX_USER_NAME, ""));
            bundle.putString("url", XXUtil.getShareUrl(room_id, push_url));
            // getCover may overwrite coverImagePath with the avatar before it is sent.
            bundle.putString("imageUrl", getCover());
            Go2Util.goToXXShare(mContext, sign, bundle);
        }
    }

    /**
     * isShow separates the silent fetch at startup from a fetch triggered by a click: only a
     * click-triggered fetch opens the share screen on success or shows a toast on failure.
     */
    private void getRoomIdAndPush(final boolean isShow) {
        XXApiUtil.getInstance(mContext).getPushUrl(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // room_id and push_url are taken from the top-level keys of the response JSON.
                    room_id = JsonUtil.parseJsonBykey(jsonObject, "room_id");
                    push_url = JsonUtil.parseJsonBykey(jsonObject, "push_url");
                    if (isShow) {
                        showShareWindow();
                    }
                } catch (JSONException e) {
                    // If the response is not valid JSON, room_id and push_url keep their previous
                    // values and the share screen does not open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                if (isShow) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.xx_push_share_live_room_error));
                }
            }
        });
    }

    /**
     * Releases the fetched room; it does nothing if no room_id was obtained, and both outcomes of
     * the call are ignored.
     */
    public void giveUpRoom() {
        if (!Util.isEmpty(room_id)) {
            XXApiUtil.getInstance(mContext).giveUpRoom(room_id, new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch compares the id against the id of one bound view, so every view must have a
        // distinct id.
        int id = v.getId();
        if (id == btn_publish_select_photo_style1.getId()) {
            pickFromGallery();

        } else if (id == btn_publish_take_style1.getId()) {
            takePhoto();

        } else if (id == iv_publish_image_view_close.getId()) {
            // The close button acts like back: if the full preview is showing, it returns to the
            // thumbnail layout, otherwise it finishes the activity.
            if (iv_publish_photo_style2.getVisibility() == View.VISIBLE) {
                rl_live_publish.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                rl_publish_photo_style1.setVisibility(View.VISIBLE);
                xx_push_share_live_room.setVisibility(View.VISIBLE);
                iv_publish_photo_style2.setVisibility(View.GONE);
            } else {
                if (!mContext.isFinishing())
                    mContext.finish();
            }
        } else if (id == rl_publish_photo_style1_rl.getId()) {
            // Mirror of the close branch: a black background and the full preview replace the
            // thumbnail panel and share row.
            rl_live_publish.setBackgroundColor(mContext.getResources().getColor(R.color.black));
            rl_publish_photo_style1.setVisibility(View.GONE);
            xx_push_share_live_room.setVisibility(View.GONE);
            iv_publish_photo_style2.setVisibility(View.VISIBLE);

        } else if (id == btn_publish_start.getId()) {
            startLive();

        } else if (id == xx_live_isScreen.getId()) {
            // isScreen is re-read from the checkbox on every click, so it always matches the last
            // checked state.
            if (xx_live_isScreen.isChecked()) {
                isScreen = true;
            } else {
                isScreen = false;
            }
        }
    }

    /**
     * Only when the thumbnail is hidden, resizes the preview to a square Variable.WIDTH wide,
     * copying its current layout params.
     */
    private void addCover() {
        FrameLayout.LayoutParams lps = null;
        if (iv_publish_photo_style1.getVisibility() != View.VISIBLE) {

            if (iv_publish_photo_style2.getLayoutParams() != null) {
                lps = new FrameLayout.LayoutParams(iv_publish_photo_style2.getLayoutParams());
            }
            lps.width = Variable.WIDTH;
            lps.height = Variable.WIDTH;
            iv_publish_photo_style2.setLayoutParams(lps);
        }
    }

    /**
     * Detaches both cover views from their parents and nulls the fields; any later call that
     * touches them (setCoverByUrl, upload completion, or the preview toggle in onClick) needs
     * those views, so it must not come after this.
     */
    public void removeCover() {
        iv_publish_photo_style1.setVisibility(View.GONE);
        iv_publish_photo_style2.setVisibility(View.GONE);
        ViewGroup previewViewGroup1 = (ViewGroup) iv_publish_photo_style1.getParent();
        ViewGroup previewViewGroup2 = (ViewGroup) iv_publish_photo_style2.getParent();
        if (previewViewGroup1 != null) {
            previewViewGroup1.removeView(iv_publish_photo_style1);
        }
        if (previewViewGroup2 != null) {
            previewViewGroup2.removeView(iv_publish_photo_style2);
        }
        iv_publish_photo_style2 = null;
        iv_publish_photo_style1 = null;
    }

    private void takePhoto() {

        ((BaseSimpleActivity) mContext).requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                mImagePicker.takePhotoWithSyetemCamera(mContext);
            }

            @Override
            public void permissionsDenied() {
            }
        });

    }

    private void pickFromGallery() {
        mImagePicker.pickOnePhtot();
    }

    /**
     * A crop error is handled separately from RESULT_OK; a camera or gallery result is sent on to
     * cropping with a 1:1 aspect pair and a 1024 by 1024 size pair, and a finished crop starts the
     * upload.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP://裁剪完成
                    handleCropResult(data);
                    break;
                case MediaSelectorUtil.REQUEST_TAKE_PHOTO://调系统相机返回图片
                    mImagePicker.handleTakeResultToCrop(new int[]{1, 1}, new int[]{1024, 1024});
                    break;
                case MediaSelectorUtil.REQUEST_PICK_PHOTO://APP自己的图片选择返回图片
                    mImagePicker.handlePickResultToCrop(data, new int[]{1, 1}, new int[]{1024, 1024});
                    break;
            }
        }
    }

    /**
     * A null intent or a null crop Uri ends with a toast; otherwise the engine preview resumes
     * before the upload starts.
     */
    private void handleCropResult(Intent result) {
        if (result == null) {
            Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        final Uri resultUri = UCropUtil.getUCropResult(result);
        if (resultUri != null) {
            XXLiveEngine.resumePreview();
            uploadCover(resultUri);
        } else {
            Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resumes the preview only when an intent is present, and shows the uCrop error message if
     * there is one.
     */
    private void handleCropError(Intent result) {
        if (result == null) {
            Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        XXLiveEngine.resumePreview();
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(mActivity, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mActivity, "无法剪切选择图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a loading dialog until the upload finishes or fails; the second argument 4 is passed
     * through to uploadImg unchanged.
     */
    private void uploadCover(final Uri uri) {
        ProgressHold.showLoading(mActivity, ResourceUtils.getString(mContext, R.string.xx_live_tips_publish_set_cover));
        XXUtil.getQiniuStorageManager(mContext).uploadImg(mContext, 4, uri, new QiNiuUploadListener() {
            @Override
            public void onProgress(long total, long percent) {
            }

            @Override
            public void onFinish(String response) {
                // Stores the response as the cover; getCover later uses it only if it starts with
                // http.
                coverImagePath = response;
                Bitmap bitmap = null;
                try {
                    // The local Uri is decoded for display; if decoding throws, bitmap stays null
                    // and both views are set to null.
                    bitmap = MediaStore.Images.Media.getBitmap(mActivity.getContentResolver(),uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                iv_publish_photo_style1.setImageBitmap(bitmap);
                iv_publish_photo_style2.setImageBitmap(bitmap);
                ProgressHold.hideLoading();
                ((ModXingXiuLivePushActivity)mContext).initPushVideoView();
            }

            @Override
            public void onStart(UploadTaskExecutor task, String filePath) {
            }

            @Override
            public void onError(int statusCode, String error) {
                // The loading dialog is hidden and coverImagePath is left unchanged.
                ProgressHold.hideLoading();
                String errorStr = ResourceUtils.getString(mContext, R.string.xx_live_tips_publish_set_cover_error);
                CustomToast.showToast(mContext, errorStr, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Same loading as the default avatar in initView, but with the given URL, which also becomes
     * the cover path.
     */
    private void setCoverByUrl(String url) {
        ImageLoaderUtil.loadingImg(mContext, url, iv_publish_photo_style1, R.mipmap.xx_host_icon_anchor_375, Util.dip2px(100), Util.dip2px(100));
        iv_publish_photo_style1.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadingImg(mContext, url, iv_publish_photo_style2, R.mipmap.xx_host_icon_anchor_375, Variable.WIDTH, Variable.WIDTH);
        iv_publish_photo_style2.setVisibility(View.GONE);
        coverImagePath = url;
    }

    public String getCover() {
        if (Util.isEmpty(coverImagePath) || !coverImagePath.startsWith("http")) {
            coverImagePath = Variable.MOD_XX_USER_AVATAR;
        }
        return coverImagePath;
    }

    /**
     * Example: with isScreen true, the listener gets "landscape". With no listener set, nothing is
     * sent, but the view is still hidden.
     */
    public void startLive() {
        String title = getTitle();
        if (mOnPublishListener != null) {
            if (isScreen) {
                screen_mode = "landscape";
            } else {
                screen_mode = "vertical";
            }
            mOnPublishListener.onStartLive(title, room_id, push_url, screen_mode);
        }

        close();
    }

    /**
     * Only hides the root view; the activity keeps running.
     */
    protected void close() {
        view_root.setVisibility(View.GONE);
    }

    public Bitmap getLogo() {
        // Decoded once on first call and cached in logo.
        if (logo == null) {
            logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.xx_core_logo_live);
        }
        return logo;
    }

    @NonNull
    private String getTitle() {
        String title = et_publish_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = Variable.MOD_XX_USER_NAME + title_default;
        }
        return title;
    }

    /**
     * Receives the values chosen on this screen when start is pressed.
     */
    public interface OnPublishListener {
        void onStartLive(String title, String room_id, String push_url, String screen_mode);
    }

    private OnPublishListener mOnPublishListener;

    /**
     * Must be set before start is pressed, or startLive only hides the view.
     */
    public void setOnPublishListener(OnPublishListener onPublishListener) {
        mOnPublishListener = onPublishListener;
    }
}
