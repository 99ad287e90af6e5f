/*
 * Lets a host create or edit a live-broadcast notice with a title, a scheduled time, a
 * description, a cover image and a cover video. onCreate builds a full-screen form. initData then
 * either fills it from a notice passed in the bundle under "notice_details", or uses the user's
 * avatar as the background. A cover image goes through camera or gallery, then crop, then upload
 * through the Qiniu storage manager. A video comes from camera capture or the media selector and
 * is uploaded the same way. The returned URLs are kept in coverImagePath and coverVideoPath.
 * Release sends them with the form fields to editLiveNotice when the notice has an id other than
 * "0", and otherwise to publishLiveNotice.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXLiveNoticeBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.compqiniustorages.interfaces.QiNiuUploadListener;
import com.zenbefen.xxqiniusdklibrary.rs.UploadTaskExecutor;
import com.zenbefen.android.factory.dialog.XXCloseLiveDialog;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.modxingxiuhoststyle1new.R;
import com.zenbefen.android.factory.popupwindow.SelectPicturePopupWindow;
import com.zenbefen.android.factory.popupwindow.SelectVideoPopupWindow;
import com.zenbefen.android.factory.progress.ProgressHold;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.library.MediaSelectorUtil;
import com.zenbefen.android.library.UCropUtil;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.ThreadPoolUtil;
import com.zenbefen.android.util.rom.PermissionUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * The activity itself is the click listener for the form and the selection listener for both popup
 * windows, so every user action comes back to onClick, OnSelected or OnVideoSelected.
 */
public class ModXingXiuHostStyle1ReleaseNoticeActivity extends BaseSimpleActivity implements View.OnClickListener,
        SelectPicturePopupWindow.OnSelectedListener, SelectVideoPopupWindow.OnVideoSelectedListener {

    private RelativeLayout mRoot_view;
    private ImageView mIv_notice_bg;
    private ImageButton mIv_notice_close;
    private LinearLayout mRl_notice_edit, mLl_info;
    private EditText mEdit_notice_title, mEdit_notice_intro;
    private TextView mEdit_notice_time;
    private RelativeLayout mRl_img_video, mRl_img_info;
    private ImageView mIv_notice_img;
    private MediaSelectorUtil mImagePicker;
    private RelativeLayout mRl_video_info;
    private RelativeLayout mRl_notice_take_send_video;
    private ImageView mIv_notice_video;
    private Button mBtn_notice_take_video, mBtn_notice_send_video, mBtn_release_notice;
    /**
     * URL of the full-screen background image: the existing notice's cover, or the user's avatar
     * when there is no notice.
     */
    private String notiveBg;
    private ProgressBar mVideoLoading;
    /**
     * Request code passed to startActivityForResult for system video capture and matched again in
     * onActivityResult.
     */
    private static final int RESULT_TAKE_VIDEO = 1003;
    private static final int RESULT_CHOOSE_VIDEO = 1004;
    /**
     * Local file path of the chosen or captured video; uploadVedioCover hands it to uploadVideo
     * together with the content Uri.
     */
    private String videoUrl;
    /**
     * MediaStore _ID read from the capture result; it is parsed as a long to look up the video's
     * thumbnail.
     */
    private String videoFileId;
    private SelectPicturePopupWindow mSelectPicturePopupWindow;
    private static SimpleDateFormat mFileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
    private SelectVideoPopupWindow mSelectVideoPopupWindow;
    /**
     * Time picker, built lazily on the first tap of the time field and then reused.
     */
    private DatePickDialog dialog;
    private XXNoticesBean mNoticesBean;
    private XXCloseLiveDialog mCloseDialog;
    /**
     * Either the cover that came with an existing notice or the URL returned by a finished upload;
     * checkContent and getImgCover both read it.
     */
    private String coverImagePath;
    private String coverVideoPath;
    private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /**
     * Handle of the background thumbnail task, released before a new task starts and again in
     * onDestroy.
     */
    private Future<String> future;
    /**
     * Time string sent to the server; while it is empty, release only shows a toast and sends
     * nothing.
     */
    private String timeUpLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen awake while the form is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.mod_xx_live_release_notice_activity);
        getWindow().setBackgroundDrawable(null);
        // The base class's action bar is both flagged hidden and set GONE, so only this layout's
        // own close button remains.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // initView must run first because initData writes into the views. initListener runs last,
        // so setting the prefilled title in initData does not pass through the title watcher and
        // its length limit.
        initView();
        initData();
        initOther();
        initListener();
    }

    protected void initView() {
        mRoot_view = findViewById(R.id.xx_live_release_notice_activity);
        mIv_notice_bg = findViewById(R.id.iv_notice_bg);
        mIv_notice_close = findViewById(R.id.iv_notice_close);
        mRl_notice_edit = findViewById(R.id.rl_notice_edit);
        mLl_info = findViewById(R.id.ll_info);
        mEdit_notice_title = findViewById(R.id.edit_notice_title);
        mEdit_notice_time = findViewById(R.id.edit_notice_time);
        mEdit_notice_intro = findViewById(R.id.edit_notice_intro);
        mRl_img_video = findViewById(R.id.rl_img_video);
        mRl_img_info = findViewById(R.id.rl_img_info);
        mVideoLoading = findViewById(R.id.pros_loading_video);
        mIv_notice_img = findViewById(R.id.iv_notice_img);
        mRl_video_info = findViewById(R.id.rl_video_info);
        mRl_notice_take_send_video = findViewById(R.id.rl_notice_take_send_video);
        mIv_notice_video = findViewById(R.id.iv_notice_video);
        mBtn_notice_take_video = findViewById(R.id.btn_notice_take_video);
        mBtn_notice_send_video = findViewById(R.id.btn_notice_send_video);
        mBtn_release_notice = findViewById(R.id.btn_release_notice);
        // Release stays disabled until the title has at least two characters. The video preview
        // panel stays hidden until a video exists.
        mBtn_release_notice.setEnabled(false);
        mRl_video_info.setVisibility(View.GONE);
    }

    protected void initData() {
        mImagePicker = new MediaSelectorUtil.Builder()
                .with(mActivity)
                .build();
        // getSerializable returns null when the key is absent, and that null is what marks the
        // screen as creating a new notice.
        mNoticesBean = (XXNoticesBean) bundle.getSerializable("notice_details");
        if (mNoticesBean != null) {
            // The title length is read straight away, so a notice passed in must carry a non-null
            // title.
            if (mNoticesBean.getTitle().length() >= 2) {
                mBtn_release_notice.setEnabled(true);
            } else {
                mBtn_release_notice.setEnabled(false);
            }
            notiveBg = mNoticesBean.getCover();
            mEdit_notice_title.setText(mNoticesBean.getTitle());
            // The display text is converted from the server's ISO time, but timeUpLoad keeps the
            // raw server value. An unchanged time is therefore sent back exactly as it was
            // received.
            String times = DataConvertUtil.fromISOTimeOne(mNoticesBean.getTime());
            mEdit_notice_time.setText(times);
            timeUpLoad = mNoticesBean.getTime();
            coverImagePath = mNoticesBean.getCover();
            coverVideoPath = mNoticesBean.getCover_video();
            mEdit_notice_intro.setText(!Util.isEmpty(mNoticesBean.getDescription()) ? mNoticesBean.getDescription() : "");
            if (!Util.isEmpty(mNoticesBean.getCover())) {
                ImageLoaderUtil.loadingImg(mContext, mNoticesBean.getCover(),
                        mIv_notice_img, R.mipmap.xx_host_icon_anchor_375, Util.dip2px(100), Util.dip2px(100));
            }
            if (!Util.isEmpty(mNoticesBean.getCover_video())) {
                // An existing cover video swaps the take/send buttons for the preview panel and
                // shows a spinner until the thumbnail is ready.
                mRl_video_info.setVisibility(View.VISIBLE);
                mRl_notice_take_send_video.setVisibility(View.GONE);
                mVideoLoading.setVisibility(View.VISIBLE);
                getThumbnailAtNewThread();
            }
        } else {
            notiveBg = Variable.MOD_XX_USER_AVATAR;
        }
        // The background is requested at full screen size, whichever source notiveBg came from.
        ImageLoaderUtil.loadingImg(mContext, notiveBg, mIv_notice_bg, R.mipmap.xx_host_icon_anchor_375, Variable.WIDTH, Variable.HEIGHT);
    }

    /**
     * Cancels any pending thumbnail task, then builds the video thumbnail on a cached pool thread.
     * The bitmap is posted to the UI thread only when creation succeeds; if it returns null, the
     * spinner stays visible.
     */
    private void getThumbnailAtNewThread() {
        ThreadPoolUtil.releaseThreadPool(future);
        future = ThreadPoolUtil.executeCachedThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap thumbnailBitmap = XXUtil.createVideoThumbnail(mNoticesBean.getCover_video(),
                        Util.dip2px(100), Util.dip2px(100));
                if (thumbnailBitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mVideoLoading.setVisibility(View.GONE);
                            mIv_notice_video.setImageBitmap(thumbnailBitmap);
                        }
                    });
                }
            }
        });
    }

    private void initTimePick() {
        // Configures a year-month-day-hour-minute picker that starts at the current moment and is
        // limited to 5 years either way.
        dialog = new DatePickDialog(mContext);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle(ResourceUtils.getString(R.string.time_picker_title));
        //设置类型
        dialog.setType(DateType.TYPE_YMDHM);
        //设置开始时间
        dialog.setStartDate(new Date());
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // A time in the past is rejected: the toast appears, the picker is discarded, and
                // performClick reopens a freshly built picker because onClick sees dialog as null.
                if (date.before(new Date())) {
                    showToast(ResourceUtils.getString(R.string.old_time_unable));
                    dialog = null;
                    mEdit_notice_time.performClick();
                } else {
                    // The same instant is formatted twice: with dots for the visible field and
                    // with dashes in "yyyy-MM-dd HH:mm" form for the upload.
                    String time = DataConvertUtil.timestampToString(date.getTime(), "yyyy.MM.dd HH:mm");
                    timeUpLoad = DataConvertUtil.timestampToString(date.getTime(), "yyyy-MM-dd HH:mm");
                    mEdit_notice_time.setText(time);
                }
            }
        });
    }

    protected void initListener() {
        mIv_notice_close.setOnClickListener(this);
        mEdit_notice_time.setOnClickListener(this);
        mRl_img_info.setOnClickListener(this);
        mRl_video_info.setOnClickListener(this);
        mBtn_notice_take_video.setOnClickListener(this);
        mBtn_notice_send_video.setOnClickListener(this);
        mBtn_release_notice.setOnClickListener(this);
        // Watches the title field to cap its length and to keep the release button in step with
        // the two-character minimum.
        mEdit_notice_title.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read after the edit, so for plain typing start and end both sit
                // just after the newly entered character.
                editStart = mEdit_notice_title.getSelectionStart();
                editEnd = mEdit_notice_title.getSelectionEnd();
                // Both the length limit and the two-character rule look at the edited text s.
                // When it has more than 10 characters, the span from one before the cursor to the
                // selection end is removed and the cursor is set back to editStart.
                if (s.length() > 10 && editStart > 0) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // setText replaces the field's content, so the watcher runs again on the
                    // shortened text before the selection is restored.
                    mEdit_notice_title.setText(s);
                    mEdit_notice_title.setSelection(tempSelection);
                    showToast(ResourceUtils.getString(R.string.hint_title_too_long));
                }
                // The release button follows the current length. A title with 2 or more
                // characters enables it; 0 or 1 disables it. This is the same
                // two-character rule used in initData.
                if (s.length() >= 2) {
                    mBtn_release_notice.setEnabled(true);
                } else {
                    mBtn_release_notice.setEnabled(false);
                }
            }
        });
    }

    private CharSequence temp;
    /**
     * Caret positions captured in afterTextChanged and used to pick the span to delete.
     */
    private int editStart, editEnd;

    /**
     * Both popups are built once and report back to this activity through OnSelected and
     * OnVideoSelected.
     */
    protected void initOther() {
        mSelectPicturePopupWindow = new SelectPicturePopupWindow(this);
        mSelectPicturePopupWindow.setOnSelectedListener(this);
        mSelectVideoPopupWindow = new SelectVideoPopupWindow(this);
        mSelectVideoPopupWindow.setOnSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each clickable view is told apart by its id and routed to one action.
        int id = v.getId();
        if (id == R.id.iv_notice_close) {
            // Closing with any content filled in asks for confirmation through the close dialog; a
            // completely empty form finishes at once.
            if (checkContent()) {
                XXCloseLiveDialog dialog = getCloseDialog();
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                finish();
            }
        } else if (id == R.id.edit_notice_time) {
            // The picker is created on the first tap only; later taps show the same instance with
            // its last settings.
            if (dialog == null) {
                initTimePick();
            }
            dialog.show();
        } else if (id == R.id.rl_img_info) {
            // Both popups are anchored to the root layout.
            mSelectPicturePopupWindow.showPopupWindow(this, mRoot_view);
        } else if (id == R.id.rl_video_info) {
            mSelectVideoPopupWindow.showPopupWindow(this, mRoot_view);
        } else if (id == R.id.btn_notice_take_video) {
            takeVideoWithCamera();
        } else if (id == R.id.btn_notice_send_video) {
            pickVideoFromGallery();
        } else if (id == R.id.btn_release_notice) {
            upLoadNoticeInfo();
        }
    }

    /**
     * Returns true if any one of the title, time text, description, cover image path or cover
     * video path is non-empty.
     */
    private boolean checkContent() {
        return !Util.isEmpty(mEdit_notice_title.getText().toString())
                || !Util.isEmpty(mEdit_notice_time.getText().toString())
                || !Util.isEmpty(mEdit_notice_intro.getText().toString())
                || !Util.isEmpty(coverImagePath)
                || !Util.isEmpty(coverVideoPath);
    }

    private void upLoadNoticeInfo() {
        // The time is the only field checked here; the title's minimum is enforced through the
        // button's enabled state.
        if (Util.isEmpty(timeUpLoad)) {
            showToast(ResourceUtils.getString(R.string.notice_time_empty));
        } else {
            // Each getter substitutes a fallback for missing input, so every one of the five
            // parameters is always sent.
            String imgCover = getImgCover();
            String videoCover = getVideoCover();
            String notice_title = getNoticeTitle();
            String notice_intro = getNoticeDesp();
            // An existing notice with a real id is edited in place; no bean, or an id of "0",
            // publishes a new notice instead.
            if (mNoticesBean != null && !TextUtils.equals("0", mNoticesBean.getId())) {
                HashMap<String, Object> parameter = new HashMap<String, Object>();
                parameter.put("cover", imgCover);
                parameter.put("cover_video", videoCover);
                parameter.put("title", notice_title);
                parameter.put("description", notice_intro);
                parameter.put("time", timeUpLoad);
                XXApiUtil.getInstance(mContext).editLiveNotice(mNoticesBean.getId(), parameter, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // On success the notice id goes back to the caller as RESULT_OK and the
                        // screen closes. An empty or unparseable response leaves the screen open
                        // without a message.
                        if (!TextUtils.isEmpty(response)) {
                            XXLiveNoticeBean noticesBean = JsonUtil.getJsonBean(response, XXLiveNoticeBean.class);
                            if (noticesBean != null) {
                                Intent intent = new Intent();
                                intent.putExtra("notice_id", String.valueOf(noticesBean.getId()));
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        showToast(ResourceUtils.getString(R.string.notice_mod_error));
                    }
                });
            } else {
                HashMap<String, Object> parameter = new HashMap<String, Object>();
                parameter.put("cover", imgCover);
                parameter.put("cover_video", videoCover);
                parameter.put("title", notice_title);
                parameter.put("description", notice_intro);
                parameter.put("time", timeUpLoad);
                XXApiUtil.getInstance(mContext).publishLiveNotice(parameter, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (!Util.isEmpty(response)) {
                            XXLiveNoticeBean livenoticebean = JsonUtil
                                    .getJsonBean(response, XXLiveNoticeBean.class);
                            // A parsed id of 0 counts as no result. Otherwise the notice detail
                            // screen opens with notice_host set to true, and this screen closes.
                            if (livenoticebean != null && livenoticebean.getId() != 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString("notice_id", String.valueOf(livenoticebean.getId()));
                                bundle.putBoolean("notice_host", true);
                                Go2Util.startDetailActivity(mContext, sign, "ModXingXiuNoticeDetails", null, bundle);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(String s) {
                        showToast(ResourceUtils.getString(R.string.pub_notice_error));
                    }
                });
            }
        }
    }

    /**
     * Any value that does not start with "http", such as an empty path, is replaced by the avatar
     * URL. The replacement is also stored back into coverImagePath.
     */
    public String getImgCover() {
        if (TextUtils.isEmpty(coverImagePath) || !coverImagePath.startsWith("http")) {
            coverImagePath = Variable.MOD_XX_USER_AVATAR;
        }
        return coverImagePath;
    }

    /**
     * Only an uploaded http URL is passed through; otherwise the literal text "null" is sent as
     * cover_video.
     */
    public String getVideoCover() {
        if (!TextUtils.isEmpty(coverVideoPath) && coverVideoPath.startsWith("http")) {
            return coverVideoPath;
        }
        return "null";
    }

    /**
     * An empty title falls back to the user's name followed by a string resource.
     */
    public String getNoticeTitle() {
        String title = mEdit_notice_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = Variable.MOD_XX_USER_NAME + ResourceUtils.getString(R.string.str_live_end);
        }
        return title;
    }

    /**
     * An empty description is sent as the literal text "null".
     */
    public String getNoticeDesp() {
        String desp = mEdit_notice_intro.getText().toString();
        if (TextUtils.isEmpty(desp)) {
            desp = "null";
        }
        return desp;
    }

    /**
     * Cancel only dismisses the popup here; takePhoto and pickFromGallery dismiss it themselves
     * before acting.
     */
    @Override
    public void OnSelected(View v, int position) {
        switch (position) {
            case 0://拍照
                takePhoto();
                break;
            case 1://从相册选取
                pickFromGallery();
                break;
            case 2://取消
                mSelectPicturePopupWindow.dismissPopupWindow();
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        if (mSelectPicturePopupWindow != null && mSelectPicturePopupWindow.isShowing()) {
            mSelectPicturePopupWindow.dismissPopupWindow();
        }
        // Asks for camera permission with request code 0. If it is denied nothing happens; if it
        // is granted, the photo comes back to onActivityResult as REQUEST_TAKE_PHOTO.
        requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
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
        if (mSelectPicturePopupWindow != null && mSelectPicturePopupWindow.isShowing()) {
            mSelectPicturePopupWindow.dismissPopupWindow();
        }
        // The chosen image comes back to onActivityResult as REQUEST_PICK_PHOTO.
        mImagePicker.pickOnePhtot();
    }

    @Override
    public void OnVideoSelected(View v, int position) {
        // Unlike the picture popup, this handler dismisses the video popup itself before starting
        // capture or picking.
        switch (position) {
            case 0://拍视频
                mSelectVideoPopupWindow.dismissPopupWindow();
                takeVideoWithCamera();
                break;
            case 1://从相册选取
                mSelectVideoPopupWindow.dismissPopupWindow();
                pickVideoFromGallery();
                break;
            case 2://取消
                mSelectVideoPopupWindow.dismissPopupWindow();
                break;
            default:
                break;
        }
    }

    private void pickVideoFromGallery() {
        // The picker is rebuilt if it is missing, because this path is also reached straight from
        // the send-video button.
        if (mImagePicker == null) {
            mImagePicker = new MediaSelectorUtil.Builder()
                    .with(mActivity)
                    .build();
        }
        mImagePicker.pickOneVideo();
    }

    private void takeVideoWithCamera() {
        // Asks for camera and audio permission with request code 18, then starts the system video
        // capture. The catch shows a toast when no app can handle the capture intent.
        requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    startActivityForResult(intent, RESULT_TAKE_VIDEO);
                } catch (Exception e) {
                    showToast(ResourceUtils.getString(R.string.no_capture_cap));
                }
            }

            @Override
            public void permissionsDenied() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results and the crop's error are handled. Cancelled pickers, camera and
        // crop screens leave the current state untouched.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        // Photos from the camera and the gallery are both sent to crop at a 1:1 aspect with at
        // most 1024 by 1024 pixels. The crop comes back here as UCrop.REQUEST_CROP and only then
        // goes to upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case MediaSelectorUtil.REQUEST_TAKE_PHOTO://拍照
                    mImagePicker.handleTakeResultToCrop(new int[]{1, 1}, new int[]{1024, 1024});
                    break;
                case MediaSelectorUtil.REQUEST_PICK_PHOTO://相册
                    mImagePicker.handlePickResultToCrop(data, new int[]{1, 1}, new int[]{1024, 1024});
                    break;
                case MediaSelectorUtil.REQUEST_PICK_VIDEO://相册
                    handleChooseVideoResult(data);
                    break;
                case UCrop.REQUEST_CROP://裁剪图片返回结果
                    handleCropResult(data);
                    break;
                case RESULT_TAKE_VIDEO:
                    // The content resolver is needed to query the captured video's MediaStore row.
                    ContentResolver cr = mContext.getContentResolver();
                    handleVideoResult(data, cr);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null result is ignored. A result without a cropped Uri shows the crop error toast.
     */
    private void handleCropResult(Intent result) {
        if (result != null) {
            final Uri uri = UCropUtil.getUCropResult(result);
            if (uri != null) {
                uploadCover(uri);
            } else {
                showToast(ResourceUtils.getString(R.string.crop_error));
            }
        }
    }

    /**
     * Shows UCrop's own error message when one is present, and a generic crop error otherwise.
     */
    private void handleCropError(Intent result) {
        if (result != null) {
            final Throwable cropError = UCrop.getError(result);
            if (cropError != null) {
                showToast(cropError.getMessage());
            } else {
                showToast(ResourceUtils.getString(R.string.crop_error));
            }
        }
    }

    /**
     * Only the first selected entry is used. A missing file returns without a message. A MINI_KIND
     * thumbnail is made from the path, and it may be null, which uploadVedioCover then handles.
     */
    private void handleChooseVideoResult(Intent data) {
        if (data == null) {
            showToast(ResourceUtils.getString(R.string.video_res_incorrect));
        } else {
            List<MediaEntity> resultVideo = MediaSelectorUtil.getResult(data);
            if (resultVideo == null || resultVideo.size() == 0) {
                showToast(ResourceUtils.getString(R.string.video_res_incorrect));
                return;
            }
            videoUrl = resultVideo.get(0).getFinalPath();
            File file = new File(videoUrl);
            if (file == null || !file.exists()) {
                return;
            }
            Bitmap bitmap;
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                Uri uri = Uri.fromFile(file);
                uploadVedioCover(uri, bitmap);
            } catch (Exception e) {
                showToast(ResourceUtils.getString(R.string.video_res_incorrect));
            }
        }
    }

    private void handleVideoResult(Intent data, ContentResolver cr) {
        if (data != null) {
            if (data.getData() != null) {
                // Both the row id and the file path are read from the Uri the camera returned.
                String[] filePath = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                Cursor cursor = cr.query(data.getData(), filePath, null, null, null);
                if (cursor == null) {
                    showToast(ResourceUtils.getString(R.string.video_res_error));
                    return;
                }
                // The cursor is closed in the finally block even when moveToFirst fails and the
                // method returns early.
                try {
                    if (!cursor.moveToFirst()) {
                        showToast(ResourceUtils.getString(R.string.video_res_error));
                        return;
                    }
                    videoFileId = cursor.getString(cursor.getColumnIndex(filePath[0]));
                    videoUrl = cursor.getString(cursor.getColumnIndex(filePath[1]));
                } finally {
                    cursor.close();
                }
                // The id string is turned into a long for MediaStore's thumbnail lookup. The
                // returned bitmap may be null, and uploadVedioCover then falls back to the
                // take/send buttons.
                long videoId = Long.parseLong(videoFileId);
                Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
                Uri resultUri = data.getData();
                if (resultUri != null) {
                    uploadVedioCover(resultUri, bitmap);
                }
            } else {
                showToast(ResourceUtils.getString(R.string.video_res_error));
            }
        }
    }

    /**
     * Shows a modal loading view, then uploads the cropped image. When the upload finishes, the
     * remote URL is kept as the cover and the local Uri is decoded for the preview.
     */
    private void uploadCover(final Uri uri) {
        ProgressHold.showLoading((Activity) mContext, ResourceUtils.getString(mContext, R.string.xx_live_tips_publish_set_cover));
        XXUtil.getQiniuStorageManager(mContext).uploadImg(mContext, 4, uri, new QiNiuUploadListener() {
            @Override
            public void onStart(UploadTaskExecutor task, String url) {

            }

            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onFinish(String url) {
                coverImagePath = url;
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If decoding failed, bitmap is still null and the preview image is cleared,
                // although the cover URL has already been stored.
                mIv_notice_img.setImageBitmap(bitmap);
                ProgressHold.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                // Both the finish and the error paths hide the loading view, so it never stays up
                // after a callback.
                ProgressHold.hideLoading();
                String errorStr = ResourceUtils.getString(mContext, R.string.xx_live_tips_publish_set_cover_error);
                showToast(errorStr);
            }
        });
    }

    /**
     * Uploads the video from its local path and content Uri. When the upload finishes, the remote
     * URL is stored, and the layout swaps to the preview only when a thumbnail exists.
     */
    private void uploadVedioCover(Uri resultUri, final Bitmap bitmap) {
        ProgressHold.showLoading((Activity) mContext, ResourceUtils.getString(mContext, R.string.xx_notice_video_set_cover));
        XXUtil.getQiniuStorageManager(mContext).uploadVideo(mContext, videoUrl, resultUri, new QiNiuUploadListener() {
            @Override
            public void onStart(UploadTaskExecutor task, String url) {

            }

            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onFinish(String url) {
                coverVideoPath = url;
                if (bitmap != null) {
                    mRl_video_info.setVisibility(View.VISIBLE);
                    mRl_notice_take_send_video.setVisibility(View.GONE);
                    mIv_notice_video.setImageBitmap(bitmap);
                } else {
                    // Without a thumbnail the take/send buttons come back, even though
                    // coverVideoPath already holds the uploaded URL.
                    mRl_video_info.setVisibility(View.GONE);
                    mRl_notice_take_send_video.setVisibility(View.VISIBLE);
                }
                ProgressHold.hideLoading();
            }

            @Override
            public void onError(int code, String message) {
                ProgressHold.hideLoading();
                String errorStr = ResourceUtils.getString(mContext, R.string.xx_notice_video_set_cover_error);
                showToast(errorStr);
            }
        });
    }

    /**
     * Builds a new dialog on every call and replaces mCloseDialog. Its text and buttons are wired
     * in onShow, where confirming finishes the activity and cancelling runs no extra code here.
     */
    private XXCloseLiveDialog getCloseDialog() {
        mCloseDialog = new XXCloseLiveDialog(this, R.style.ObjectInformationActivityDialog);
        mCloseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                String message = ResourceUtils.getString(mContext, R.string.xx_notice_dialog_exit);
                String tvcancel = ResourceUtils.getString(mContext, R.string.xx_live_dialog_cancel);
                String tvsubmit = ResourceUtils.getString(mContext, R.string.xx_live_dialog_submit);
                mCloseDialog.initCloseDialog(message, tvcancel, tvsubmit, new XXCloseLiveDialog.DialogEventClickListener() {
                    @Override
                    public void onSubmit() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
        return mCloseDialog;
    }

    @Override
    protected void onDestroy() {
        // The thumbnail task is released before the activity is torn down, so it is not left
        // running against this screen.
        ThreadPoolUtil.releaseThreadPool(future);
        super.onDestroy();
    }
}
