/*
 * Drives the pre-broadcast publish panel: it wires the close button, title field, share-platform
 * icons, two option checkboxes and the start button inside a given root view. Pressing start
 * either goes straight to starting the live stream, or, when a share icon is selected and the
 * share SDK has a callback registered, first asks the server for a room id, launches a share with
 * that room's URL, and starts the stream once the share finishes. The chosen title, room id, image
 * flag and screen mode are handed to an OnPublishListener, and the panel then hides itself.
 * Selection state lives only in the share icons' selected flags, so every share decision reads the
 * views directly.
 */
package com.sytetec.livelib.ui.activity.helper.publish;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenbefen.base.constants.AppConfigConstants;
import cn.zenbefen.base.ui.progress.ProgressHold;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.zbsq.live.R;
import com.sytetec.livelib.bean.LiveBean;
import com.sytetec.livelib.engine.LiveRestEngine;
import com.sytetec.livelib.popupwindow.LiveSharePopupWindow;
import com.sytetec.livelib.rest.LiveRest;
import com.sytetec.livelib.ui.activity.helper.live.LivePreviewHelper;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.config.ConfigTheme;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.init.ConfigInit;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.sdk.bean.XXShareParams;
import com.lorvotra.core.sdk.callback.XXShareResultCallback;
import com.lorvotra.core.sdk.exception.XXErrorCode;
import com.lorvotra.core.sdk.manager.XXSDKShareManager;
import com.lorvotra.core.utils.XXShareUtils;

import java.util.List;

/**
 * Acts as the single click listener for every interactive view in the panel and tells views apart
 * by comparing ids in onClick.
 */
public class PublishHelper implements View.OnClickListener {

    /**
     * Implemented by the hosting screen, which actually begins streaming with the values gathered
     * here.
     */
    public interface OnPublishListener {
        //开始直播回调
        void onStartLive(String title, String id, boolean isImage, String direction);
    }

    private static final int TAG_SHARE_FAIL = 15662865;
    private static final int TAG_SHARE_SUCCESS = 15662864;
    protected static final String TITLE_DEFAULT = "的直播";


    protected Activity mContext;

    protected View view_root;
    protected View iv_publish_close;

    protected EditText et_publish_title;

    protected ImageView iv_share_qzone;
    protected ImageView iv_share_weixin_pyq;
    protected ImageView iv_share_weixin;
    protected ImageView iv_share_qq;
    protected ImageView iv_share_weibo;
    protected Button btn_publish_start;


    protected Bitmap logo;
    protected String title = "直播";
    protected String wechatMomentsTitle = "直播——新媒体，秀出来\n音频、视频、直播...一站式社群解决方案！";
    protected String text = "直播——新媒体，秀出来\n音频、视频、直播...一站式社群解决方案！";
    protected String url = "http://n.maka.im/k/2HZ0VUH3";
    protected String weiboText = "我刚下载了直播~ 还有好多明星都在直播，你也试试看吧！#直播#这里下载>>\u00a0http://n.maka.im/k/2HZ0VUH3";
    private boolean isImage = false;
    private boolean isScreen = false;
    /**
     * Becomes "landscape" when the screen checkbox is ticked and "vertical" otherwise; it is
     * passed unchanged as the direction argument of onStartLive.
     */
    private String screen_mode="vertical";

    private LivePreviewHelper mLivePreviewHelper;

    private LiveRestEngine liveRestEngine;
    private LiveSharePopupWindow mLiveSharePopupWindow;
    /**
     * Set only after a successful room-creation request, so it stays null on the direct-start path
     * and startLive then passes an empty room id.
     */
    private LiveBean mLiveBean;
    private OnPublishListener mOnPublishListener;
    private CheckBox xx_live_isImage;
    private CheckBox xx_live_isScreen;

    /**
     * The sub-steps of init read fields assigned here, so the root view, activity and preview
     * helper must be stored before init runs.
     */
    public PublishHelper(final Activity context, View view_root, LivePreviewHelper livePreviewHelper) {
        this.mContext = context;
        this.view_root = view_root;
        this.mLivePreviewHelper = livePreviewHelper;
        this.liveRestEngine = new LiveRest();
        init();
    }

    /**
     * The order matters: initData and initListener dereference the views that initView looks up,
     * and they would throw a NullPointerException if run first.
     */
    public void init() {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        iv_publish_close = view_root.findViewById(R.id.iv_publish_close);
        iv_publish_close.setVisibility(View.VISIBLE);//直播关闭按钮显示

        et_publish_title = (EditText) view_root.findViewById(R.id.et_publish_title);


        iv_share_qzone = (ImageView) view_root.findViewById(R.id.iv_share_qzone);
        iv_share_weixin_pyq = (ImageView) view_root.findViewById(R.id.iv_share_weixin_pyq);
        iv_share_weixin = (ImageView) view_root.findViewById(R.id.iv_share_weixin);
        iv_share_qq = (ImageView) view_root.findViewById(R.id.iv_share_qq);
        iv_share_weibo = (ImageView) view_root.findViewById(R.id.iv_share_weibo);
        //根据配置的分享列表，控制某个平台是否显示
        List<String> mList = AppConfigConstants.getShareList();
        for(int i=0 ; i<mList.size(); i++){
            if(mList.get(i).equals("weiXinFriend")){
                iv_share_weixin.setVisibility(View.VISIBLE);
            }else if(mList.get(i).equals("weiXinTimeline")){
                iv_share_weixin_pyq.setVisibility(View.VISIBLE);
            }else if(mList.get(i).equals("qqZone")){
                iv_share_qzone.setVisibility(View.VISIBLE);
            }else if(mList.get(i).equals("qq")){
                iv_share_qq.setVisibility(View.VISIBLE);
            }else if(mList.get(i).equals("sina")){
                iv_share_weibo.setVisibility(View.VISIBLE);
            }
        }

        btn_publish_start = (Button) view_root.findViewById(R.id.btn_publish_start);
        xx_live_isImage = (CheckBox) view_root.findViewById(R.id.xx_live_isImage);
        xx_live_isScreen = (CheckBox) view_root.findViewById(R.id.xx_live_isScreen);

        setShareIsShow();
        initThemeWidget();
        mLiveSharePopupWindow = new LiveSharePopupWindow(mContext);
    }

    private void initData() {
        // The plain tag holds the platform key that getSelectPlatform returns and that is sent as
        // the share platform.
        iv_share_weixin.setTag("weixin_session");
        iv_share_weixin_pyq.setTag("weixin_timeline");
        iv_share_qzone.setTag("qzone");
        iv_share_qq.setTag("qq");
        iv_share_weibo.setTag("weibo");

        // Keyed tags hold the popup text for each icon: the ok text is shown when the icon becomes
        // selected, and the cancel text when it is deselected.
        iv_share_weixin.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_weixin_session_start));
        iv_share_weixin_pyq.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_weixin_timeline_start));
        iv_share_qzone.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_qzone_start));
        iv_share_qq.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_qq_start));
        iv_share_weibo.setTag(R.id.xx_live_publish_share_ok, mContext.getString(R.string.live_share_weibo_start));

        iv_share_weixin.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_weixin_session_stop));
        iv_share_weixin_pyq.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_weixin_timeline_stop));
        iv_share_qzone.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_qzone_stop));
        iv_share_qq.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_qq_stop));
        iv_share_weibo.setTag(R.id.xx_live_publish_share_cancel, mContext.getString(R.string.live_share_weibo_stop));

    }

    private void initListener() {
        iv_publish_close.setOnClickListener(this);
        iv_share_qzone.setOnClickListener(this);
        iv_share_weixin_pyq.setOnClickListener(this);
        iv_share_weixin.setOnClickListener(this);
        iv_share_qq.setOnClickListener(this);
        iv_share_weibo.setOnClickListener(this);
        btn_publish_start.setOnClickListener(this);
        xx_live_isImage.setOnClickListener(this);
        xx_live_isScreen.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The final else branch handles the five share icons, because they are the only other
        // views registered with this listener.
        if (v.getId() == iv_publish_close.getId()) {
            if (!mContext.isFinishing()) {
                mContext.finish();
            }
        } else if (v.getId() == btn_publish_start.getId()) {
            Log.e("isShare:========>",""+isShare());
            // Sharing happens only if some icon is currently selected; otherwise the stream starts
            // immediately without a room id.
            if (isShare()) {
                share();
            } else {
                startLive();
            }
        } else if (v.getId() == xx_live_isImage.getId()) {
            if (xx_live_isImage.isChecked()) {
                isImage = true;
            } else {
                isImage = false;
            }
        } else if (v.getId() == xx_live_isScreen.getId()) {
            if (xx_live_isScreen.isChecked()) {
                isScreen = true;
            } else {
                isScreen = false;
            }
            screen_mode = isScreen ? "landscape" : "vertical";
        } else {
            //分享平台，点击操作
            boolean isSelected = v.isSelected();
            resetShareState();
            v.setSelected(!isSelected);
            if (isSelected) {//取消分享
                showSharePopup(v, R.id.xx_live_publish_share_cancel);
            } else {//确认分享
                showSharePopup(v, R.id.xx_live_publish_share_ok);
            }
        }
    }

    private void setShareIsShow() {

    }


    /**
     * Clears any selected platform when the screen comes back, for example after returning from a
     * share, so a later start press does not share again.
     */
    public void onResume() {
        if (isShare()) {
            resetShareState();
        }
    }

    public void onDestroy() {

    }

    /**
     * Only hides the panel; the activity keeps running so the live screen behind it stays usable.
     */
    protected void close() {
        view_root.setVisibility(View.GONE);
    }

    protected void resetShareState() {
        resetShareState(iv_share_qq);
        resetShareState(iv_share_qzone);
        resetShareState(iv_share_weibo);
        resetShareState(iv_share_weixin);
        resetShareState(iv_share_weixin_pyq);
    }

    private void resetShareState(View view) {
        if (view.isSelected()) {
            view.setSelected(false);
        }
    }

    private void showSharePopup(View view, int tagKey) {
        mLiveSharePopupWindow.setShareContent((String) view.getTag(tagKey));
        mLiveSharePopupWindow.showAsDropDown(view);
    }

    /**
     * 判断是否select
     */
    public boolean isShare() {
        return !TextUtils.isEmpty(getSelectPlatform());
    }

    /**
     * Checks the icons in a fixed order (qq, qzone, weibo, session, timeline) and returns the
     * first selected one's trimmed tag, or an empty string if none is selected. Since onClick
     * allows only one selection, the order matters only when something else selects icons.
     */
    public String getSelectPlatform() {
        return
                iv_share_qq.isSelected() ? iv_share_qq.getTag().toString().trim() :
                        iv_share_qzone.isSelected() ? iv_share_qzone.getTag().toString().trim() :
                                iv_share_weibo.isSelected() ? iv_share_weibo.getTag().toString().trim() :
                                        iv_share_weixin.isSelected() ? iv_share_weixin.getTag().toString().trim() :
                                                iv_share_weixin_pyq.isSelected() ? iv_share_weixin_pyq.getTag().toString().trim() :
                                                        "";
    }

    /**
     * When no share callback is registered with the SDK manager, no share can be carried out, so
     * the stream starts at once instead of creating a room.
     */
    public void share() {
        if(XXSDKShareManager.getInstance().getShareCallback() == null) {
            startLive();
            return;
        }
        //直接创建房间得到房间号
        getRoomNum();
    }

    /**
     * 创建房间得到房间号
     */
    private void getRoomNum() {
        // The room id has to exist before sharing because the share URL is built from it.
        ProgressHold.showLoading(mContext, R.string.live_share_init);
        liveRestEngine.createRoomId(new ObjectRCB<LiveBean>() {

            @Override
            public void onSuccess(LiveBean liveBean) {
                // Callbacks that arrive after the activity has started finishing are dropped, so
                // no UI is touched on a closing screen.
                if (mContext instanceof Activity && mContext.isFinishing()) {
                    return;
                }
                ProgressHold.hideLoading();
                // A null response or a room id of zero or less is routed through onError with code
                // -5, so the user sees the same error toast as for a network failure.
                if (liveBean == null || liveBean.getRoom_id() <= 0) {
                    onError(new NetCode(-5, "room id is null!"));
                    return;
                }
                mLiveBean = liveBean;
                //发起分享并跳转
                shapeCallback();
            }

            @Override
            public void onError(NetCode netCode) {
                if (mContext instanceof Activity && mContext.isFinishing()) {
                    return;
                }
                ProgressHold.hideLoading();
                CustomToast.makeText(mContext.getString(R.string.live_tips_get_share_data_error), Toast.LENGTH_SHORT).show();
                DeBugLog.e(netCode.toString());
            }
        });
    }

    /**
     * Builds the share parameters from the cover, title, a room URL and content text that includes
     * that same URL, then starts the SDK share. getUrl reads mLiveBean, so this must run only
     * after getRoomNum has stored it.
     */
    private void shapeCallback() {
        //XXShare总的shareParams
        XXShareParams mXXShareParams = new XXShareParams();
        mXXShareParams.setImage_url(getCover());
        mXXShareParams.setTitle(getTitle());
        String shareUrl = getUrl();
        mXXShareParams.setUrl(shareUrl);
        mXXShareParams.setContent(getContent(shareUrl));
        String selectPlatform = getSelectPlatform();
        mXXShareParams.setPlatform(selectPlatform);
        XXSDKShareManager.getInstance().startXXSDKShare(mContext, mXXShareParams, new XXShareResultCallback() {
            // Cancel, success and error all lead to startLive, so a failed or abandoned share
            // never blocks the broadcast.
            @Override
            public void onCancel() {
                startLive();
            }

            @Override
            public void onSuccess(Object o) {
                startLive();
            }

            @Override
            public void onError(XXErrorCode errorCode) {
                startLive();
            }
        });
    }

    /**
     * 获取分享文本内容
     *
     * @param shareUrl 已经创建好的房间分享url
     */
    private String getContent(String shareUrl) {
        // Fills the live_share_content format string with the current user's nickname and the room
        // URL, in that order.
        UserBean userBean = UserManager.get().getUserBean();
        return mContext.getString(R.string.live_share_content, userBean.getNick_name(), shareUrl);
    }

    /**
     * 获取logo
     */
    public Bitmap getLogo() {
        // Decodes the logo resource on first use and returns the cached bitmap afterwards.
        if (logo == null) {
            logo = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.xx_core_logo_live);
        }
        return logo;
    }


    public void setOnPublishListener(OnPublishListener mOnPublishListener) {
        this.mOnPublishListener = mOnPublishListener;
    }

    /**
     * Without a listener nothing starts, but the panel is still hidden by close.
     */
    public void startLive() {
        String title = getTitle();
        if (mOnPublishListener != null) {
            // The room id is the server value as text when a room was created, and an empty string
            // on the direct-start path.
            mOnPublishListener.onStartLive(title, mLiveBean != null ? String.valueOf(mLiveBean.getRoom_id()) : "", !isImage , screen_mode);
        }
        close();
    }

    @NonNull
    private String getTitle() {
        // An empty title field falls back to the user's nickname followed by TITLE_DEFAULT; for a
        // nickname "Ann" the title becomes "Ann" + TITLE_DEFAULT.
        String title = et_publish_title.getText().toString();
        if (TextUtils.isEmpty(title)) {
            title = UserManager.get().getUserBean().getNick_name() + TITLE_DEFAULT;
        }
        return title;
    }

    private String getCover() {
        // The cover chosen in the preview helper is used first; if there is no helper or it
        // returns an empty value, the user's profile cover is used.
        String cover = null;
        if (mLivePreviewHelper != null) {
            cover = mLivePreviewHelper.getCover();
        }
        if (TextUtils.isEmpty(cover)) {
            cover = UserManager.get().getUserBean().getCover();
        }
        return cover;
    }

    private String getUrl() {
        // Depends on mLiveBean being non-null, which holds only after a successful createRoomId
        // callback.
        return XXShareUtils.getLiveShareUrl(mLiveBean.getRoom_id());
    }

    /**
     * 控件的颜色变换
     */
    public void initThemeWidget() {
        // Applies the configured theme's text color list and background drawable to the start
        // button; it is called from initView after the button is looked up.
        ConfigTheme theme = ConfigInit.getmConfigTheme();
        btn_publish_start.setTextColor(theme.getStartLiveButtonColorList());
        btn_publish_start.setBackgroundDrawable(theme.getStartLiveButtonDrawable());
    }
}
