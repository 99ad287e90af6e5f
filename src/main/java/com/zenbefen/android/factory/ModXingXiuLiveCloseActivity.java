/*
 * Full-screen page shown after a live session closes, showing the host's avatar, name, sex icon
 * and elapsed time, with actions to close, open the host's home page, or follow and unfollow. It
 * reads an XXContentBean from the bundle key "colse_content" and finishes at once when that bean
 * is missing. Follow state is kept as the string "true" or "false" in that bean: initFollowStatus
 * draws the follow button from it, and onClickFollow calls the follow or unfollow API and changes
 * the state only when the listener reports success. onCreate runs initView before initData, and
 * initData before initListener.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;

public class ModXingXiuLiveCloseActivity extends BaseSimpleActivity implements View.OnClickListener {

    private TextView mIv_finish_title;
    private ImageView mIv_finish_close;
    private RoundImageView mIv_anchor;
    private TextView mTv_anchor_name;
    private ImageView mAnchor_sex;
    private TextView mTv_anchor_ago_time;
    private TextView mTv_anchor_home;
    private TextView mTv_anchor_follow;
    private RelativeLayout mRlWholeClose;

    /**
     * Side length in pixels, 13.7% of Variable.WIDTH, truncated by the int cast; for example a
     * width of 1080 gives 147.96, stored as 147.
     */
    private int anchorIconSize;//主播头像尺寸

    private XXContentBean mContentLiveBean;
    private XXUserBean mHostUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_xx_live_close_activity);
        getWindow().setBackgroundDrawable(null);
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        // tintManager may be null, and the status bar is made transparent only when it exists.
        if (tintManager != null) {
            tintManager.setStatusBarTintColor(mContext.getResources().getColor(R.color.transparent));
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initData writes into the views that initView looks up, so this order must hold.
        initView();
        initData();
        initListener();
    }

    protected void initView() {
        mIv_finish_title = (TextView) findViewById(R.id.iv_finish_title);
        mIv_finish_close = (ImageView) findViewById(R.id.iv_finish_close);
        mIv_anchor = (RoundImageView) findViewById(R.id.iv_anchor);
        mTv_anchor_name = (TextView) findViewById(R.id.tv_anchor_name);
        mAnchor_sex = (ImageView) findViewById(R.id.anchor_sex);
        mTv_anchor_ago_time = (TextView) findViewById(R.id.tv_anchor_ago_time);
        mTv_anchor_home = (TextView) findViewById(R.id.tv_anchor_home);
        mTv_anchor_follow = (TextView) findViewById(R.id.tv_anchor_follow);
        mRlWholeClose = (RelativeLayout) findViewById(R.id.rl_whole_close);
        anchorIconSize = (int) (Variable.WIDTH * 0.137);
    }

    protected void initData() {
        // The key must match the sender's spelling exactly. After finish() and return, onCreate
        // still goes on to call initListener.
        mContentLiveBean= (XXContentBean) bundle.getSerializable("colse_content");
        if(mContentLiveBean==null){
            finish();
            return;
        }
        // The follow button is drawn from the bean's flag before any user fields are read.
        initFollowStatus();

        // getUser() must not return null, because its avatar, name and sex are read below without
        // a check.
        mHostUserBean = mContentLiveBean.getUser();

        String avatar = mHostUserBean.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            // When the avatar is empty, no image is loaded and the view keeps whatever the layout
            // gives it.
            ImageLoaderUtil.loadingImg(mContext, avatar, mIv_anchor,
                    R.mipmap.xx_host_icon_anchor_40, anchorIconSize, anchorIconSize);
        }

        if (!TextUtils.isEmpty(mHostUserBean.getNick_name())) {
            mTv_anchor_name.setText(mHostUserBean.getNick_name());
        } else {
            mTv_anchor_name.setText("");
        }

        if (!TextUtils.isEmpty(mContentLiveBean.getCreate_time())) {
            // The create time is converted by XXUtil.fromISOTimeOne and placed into the
            // live_text_ago_time string.
            String times = XXUtil.fromISOTimeOne(mContentLiveBean.getCreate_time());
            mTv_anchor_ago_time.setText(mContext.getString(R.string.live_text_ago_time, times));
        } else {
            mTv_anchor_ago_time.setText("");
        }

        int sex = mHostUserBean.getSex();
        // Sex code 1 and code 2 each pick their own icon, and any other value hides the icon.
        if (sex == 1) {
            mAnchor_sex.setVisibility(View.VISIBLE);
            mAnchor_sex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_livelist_man));
        } else if (sex == 2) {
            mAnchor_sex.setVisibility(View.VISIBLE);
            mAnchor_sex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_livelist_woman));
        } else {
            mAnchor_sex.setVisibility(View.GONE);
        }
    }

    /**
     * Flips the follow flag locally without a network call: any value other than "true", null
     * included, becomes "true".
     */
    public void autoUpdateFollowStatus() {
        if(TextUtils.equals("true",mContentLiveBean.getIs_following())){
            mContentLiveBean.setIs_following("false");
        }else{
            mContentLiveBean.setIs_following("true");
        }
        initFollowStatus();
    }

    public void initFollowStatus(){
        // Only the exact string "true" counts as followed, so null or any other value draws the
        // follow style.
        if (TextUtils.equals("true",mContentLiveBean.getIs_following())) {
            mTv_anchor_follow.setText(R.string.live_btn_followed);
            mTv_anchor_follow.setTextColor(mContext.getResources().getColor(R.color.live_gray_follow));
            mTv_anchor_follow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_live_shape_livefinish_viewer_tv_returnmain));
        } else {
            mTv_anchor_follow.setText(R.string.live_btn_follow_text);
            mTv_anchor_follow.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
            mTv_anchor_follow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_live_header_follow));
        }
    }

    protected void initListener() {
        mIv_finish_close.setOnClickListener(this);
        mRlWholeClose.setOnClickListener(this);
        mTv_anchor_home.setOnClickListener(this);
        mTv_anchor_follow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The close icon and the whole background layout both dismiss the page.
        if (viewId == R.id.iv_finish_close || viewId == R.id.rl_whole_close) {
            finish();
        } else if (viewId == R.id.tv_anchor_home) {//主播主页
            Bundle bundle = new Bundle();
            bundle.putSerializable("userinfo", mHostUserBean);
            // Passes the host bean under "userinfo" to the screen opened as
            // "ModXingXiuAnchorHome", then closes this page.
            Go2Util.startDetailActivity(mContext, sign,"ModXingXiuAnchorHome",null,bundle);
            finish();
        } else if (viewId == R.id.tv_anchor_follow) {
            onClickFollow();
        }
    }

    private void onClickFollow() {
        // The host id is sent as a string, and the flag and button change only inside the success
        // callback, so a failed call leaves the button as it was.
        if (TextUtils.equals("true",mContentLiveBean.getIs_following())) {//已经关注，点击取消关注
            XXApiUtil.getInstance(mContext).unFollow(String.valueOf(mContentLiveBean.getUser().getId()), new AttentionListener() {
                @Override
                public void next(boolean isResult) {
                    if (isResult) {//取消当前关注主播成功
                       mContentLiveBean.setIs_following("false");
                       initFollowStatus();
                    }
                }
            });
        } else {//点击关注
            // Mirrors the unfollow branch: the flag becomes "true" and the button is redrawn only
            // when the call reports success.
            XXApiUtil.getInstance(mContext).follow(String.valueOf(mContentLiveBean.getUser().getId()), new AttentionListener() {
                @Override
                public void next(boolean isResult) {
                    if (isResult) {//关注当前主播成功
                        mContentLiveBean.setIs_following("true");
                        initFollowStatus();
                    }
                }
            });
        }
    }
}
