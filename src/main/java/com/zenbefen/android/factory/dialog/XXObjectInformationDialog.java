/*
 * Shows a profile card for another user in a live room: avatar, name, sign, sex icon, two counters
 * and, for a host who is not the current user, follow and homepage buttons. initFirst fixes the
 * window width, initView binds the views, and initListener sends every tap through one lazy click
 * listener. Callers set infoIsHost and the callback listener, then setData stores the bean and
 * fills the views. The follow button runs a login check, then calls follow or unfollow according
 * to the bean's flag; on success it flips that flag, tells the listener and repaints the button.
 */
package com.zenbefen.android.factory.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.listeners.XXOnLazyClickListener;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

/**
 * description: 直播间对方信息dialog
 */
public class XXObjectInformationDialog extends ModXXBaseDialog {
    private Context mContext;
    private TextView mTv_userId;
    //是否是主播信息
    private boolean infoIsHost = false;

    /**
     * This is the bean being shown. initData, the follow flow and every callback read it, and
     * autoUpdateFollowStatus changes its following flag in place.
     */
    private XXUserBean mUserBean;
    private TextView tv_name;

    private TextView mTv_sign;
    private ImageView iv_sex;
    private TextView tv_income_sign;
    private TextView mTv_income;
    private TextView tv_fans_sign;
    private TextView mTv_fansCount;
    private Button btn_object_homepage;
    private Button btn_object_follow;
    //举报
    private TextView mTv_report;
    private View mHostBtnLine;
    private OnObjectInfoDialogListener mOnObjectInfoDialogListener;
    private RoundImageView iv_icon;

    /**
     * Set this before setData, because initData reads the flag to choose counters, labels and
     * button visibility; a later change has no effect until setData runs again.
     */
    public void setInfoIsHost(boolean infoIsHost) {
        this.infoIsHost = infoIsHost;
    }

    private ImageView iv_close;

    public void setOnObjectInfoDialogListener(OnObjectInfoDialogListener mOnObjectInfoDialogListener) {
        this.mOnObjectInfoDialogListener = mOnObjectInfoDialogListener;
    }

    public XXObjectInformationDialog(Context context) {
        // Always uses this style. The context is kept because resources, toasts and the API helper
        // are all reached through it.
        super(context, R.style.XXUserObjectInformationActivityDialog);
        mContext = context;
    }

    @Override
    protected void initFirst() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is fixed, at 290 dp converted to pixels; the other window attributes keep
        // their values.
        lp.width = Util.dip2px(290);
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_user_dialog_object_infomation;
    }

    @Override
    protected void initView() {
        iv_icon = (RoundImageView) findViewById(R.id.iv_icon);

        tv_name = (TextView) findViewById(R.id.tv_name);
        mTv_sign = (TextView) findViewById(R.id.tv_sign);
        mTv_report = (TextView) findViewById(R.id.tv_report);
        mTv_userId = (TextView) findViewById(R.id.tv_userId);

        mTv_income = (TextView) findViewById(R.id.tv_income);
        mTv_fansCount = (TextView) findViewById(R.id.tv_fans_count);
        mHostBtnLine = findViewById(R.id.host_btn_line);

        btn_object_follow = (Button) findViewById(R.id.btn_object_follow);
        btn_object_homepage = (Button) findViewById(R.id.btn_object_homepage);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        iv_close = (ImageView) findViewById(R.id.iv_close);

        tv_income_sign = (TextView) findViewById(R.id.tv_income_sign);
        tv_fans_sign = (TextView) findViewById(R.id.tv_fans_sign);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // One listener instance serves all four clickable views and tells them apart by identity
        // in onClickView.
        XXObjectLazyClickListener mXXObjectLazyClickListener = new XXObjectLazyClickListener();
        iv_close.setOnClickListener(mXXObjectLazyClickListener);
        btn_object_follow.setOnClickListener(mXXObjectLazyClickListener);
        btn_object_homepage.setOnClickListener(mXXObjectLazyClickListener);
        mTv_report.setOnClickListener(mXXObjectLazyClickListener);
        iv_close.setClickable(true);
    }

    @Override
    protected void initOther() {

    }

    public void setData(XXUserBean userBean) {
        // The bean is stored before the views are filled, because initData reads mUserBean rather
        // than its parameter.
        mUserBean = userBean;
        initData(userBean);
    }

    public void setRoomId(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {

        }
    }

    public XXUserBean getData() {
        return mUserBean;
    }


    public void initData(XXUserBean userBean) {
        // The views are reset first, so a null bean shows an empty name and sign and zero counters
        // instead of the previous user's data.
        tv_name.setText("");
        mTv_sign.setText("");
        mTv_userId.setText("ID: ");
        mTv_income.setText("0");
        mTv_fansCount.setText("0");
        if (userBean != null) {
            tv_name.setText(mUserBean.getNick_name());
            if (Util.isEmpty(mUserBean.getSign())) {
                mTv_sign.setText(ResourceUtils.getString(mContext, R.string.xx_me_default_sign));
            } else {
                mTv_sign.setText(mUserBean.getSign());
            }
            // The ID line is hidden whenever a bean is present, so its reset text only shows for a
            // null bean.
            mTv_userId.setVisibility(View.GONE);

            // 1: male, 2: female
            switch (userBean.getSex()) {
                // Any code other than 1 or 2 falls back to the same male icon as 1.
                case 1:
                    iv_sex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_livelist_man));
                    break;
                case 2:
                    iv_sex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_livelist_woman));
                    break;
                default:
                    iv_sex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_livelist_man));
                    break;
            }

            if (infoIsHost) {
                // A placeholder drawable is set first and is then replaced by the avatar, loaded
                // at 72 dp square with a default avatar resource.
                iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xx_host_icon_anchor_40));
                // For a host, the first counter shows coins received and the second shows
                // followers.
                mTv_income.setText(String.valueOf(mUserBean.getReceive_coin()));
                mTv_fansCount.setText(String.valueOf(mUserBean.getFollowers()));
                tv_income_sign.setText(ResourceUtils.getString(mContext, R.string.xx_user_anchor_income_title));
                tv_fans_sign.setText(ResourceUtils.getString(mContext, R.string.xx_user_anchor_followers_title));
                ImageLoaderUtil.loadingImg(mContext, mUserBean.getAvatar(),
                        iv_icon, R.mipmap.xx_user_icon_avatar_default, Util.dip2px(72), Util.dip2px(72));

            } else {
                iv_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.xx_core_icon_user_40));
                // For a viewer, the same two views show followings and coins given, so the label
                // resources change together with the values.
                mTv_income.setText(String.valueOf(mUserBean.getFollowings()));
                mTv_fansCount.setText(String.valueOf(mUserBean.getPresent_coin()));
                tv_income_sign.setText(ResourceUtils.getString(mContext, R.string.xx_user_information_follow));
                tv_fans_sign.setText(ResourceUtils.getString(mContext, R.string.xx_user_information_send));
                ImageLoaderUtil.loadingImg(mContext, mUserBean.getAvatar(),
                        iv_icon, R.mipmap.xx_user_icon_avatar_default, Util.dip2px(72), Util.dip2px(72));
            }

            // Ids are compared as strings. For example, a host with id 1001 while
            // Variable.MOD_XX_USER_ID is "1001" counts as the current user, so the follow and
            // homepage buttons stay hidden.
            if (infoIsHost && !Variable.MOD_XX_USER_ID.equals(String.valueOf(mUserBean.getId()))) {
                mHostBtnLine.setVisibility(View.VISIBLE);
                btn_object_follow.setVisibility(View.VISIBLE);
                btn_object_homepage.setVisibility(View.VISIBLE);
                // The follow button is painted from the bean's current flag only when it is shown.
                initFollowStatus();
            } else {
                mHostBtnLine.setVisibility(View.GONE);
                btn_object_follow.setVisibility(View.GONE);
                btn_object_homepage.setVisibility(View.GONE);
            }
        }
    }

    private class XXObjectLazyClickListener extends XXOnLazyClickListener {
        @Override
        public void onClickView(View view) {

            if (view == iv_close) {
                dismiss();
            } else if (view == mTv_report) {
                // The dialog closes before onReport is raised; the homepage tap below leaves it
                // open.
                dismiss();
                if (mOnObjectInfoDialogListener != null) {
                    mOnObjectInfoDialogListener.onReport(mUserBean);
                }
            } else if (view == btn_object_follow) {
                goFollow();
            } else if (view == btn_object_homepage) {
                if (mOnObjectInfoDialogListener != null) {
                    mOnObjectInfoDialogListener.onHomePageClick(mUserBean);
                }
            }
        }
    }

    private void goFollow() {
        // Follow and unfollow run only after the login check reports success; on an error nothing
        // happens.
        XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The request is chosen from the local flag: if already following, it unfollows,
                // otherwise it follows, both keyed by the id as a string.
                if (mUserBean.isFollowing()) {
                    XXApiUtil.getInstance(mContext).unFollow(String.valueOf(mUserBean.getId()), new AttentionListener() {
                        @Override
                        public void next(boolean success) {
                            // Only a successful response changes the flag and the button; a
                            // failure leaves both as they were.
                            if (success) {
                                CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_core_interaction_un_follow_success));
                                autoUpdateFollowStatus();
                            }
                        }
                    });
                } else {
                    XXApiUtil.getInstance(mContext).follow(String.valueOf(mUserBean.getId()), new AttentionListener() {
                        @Override
                        public void next(boolean success) {
                            if (success) {
                                CustomToast.showToast(mContext, ResourceUtils.getString(mContext, R.string.xx_core_interaction_follow_success));
                                autoUpdateFollowStatus();
                            }
                        }
                    });
                }

            }

            @Override
            public void onError(String s) {

            }
        });
    }

    public void autoUpdateFollowStatus() {
        // The flag is toggled rather than read back from the server, so this must run exactly once
        // per confirmed change; for example, false becomes true after a successful follow.
        if (mUserBean.isFollowing()) {
            mUserBean.setFollowing(false);
        } else {
            mUserBean.setFollowing(true);
        }
        // The listener hears the new state before the button is repainted.
        if (mOnObjectInfoDialogListener != null) {
            mOnObjectInfoDialogListener.onFollowResult(mUserBean.isFollowing());
        }
        initFollowStatus();
    }

    public void initFollowStatus() {
        // This needs a non-null mUserBean. The following state uses the live_gray_follow colour
        // and the other state uses live_color_ffdd00.
        if (mUserBean.isFollowing()) {
            btn_object_follow.setText(R.string.core_text_dis_following);
            btn_object_follow.setTextColor(mContext.getResources().getColor(R.color.live_gray_follow));
        } else {
            btn_object_follow.setText(R.string.core_text_un_following);
            btn_object_follow.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
        }
    }

    /**
     * Each call site checks for null, so a dialog without a listener still closes and follows
     * normally.
     */
    public interface OnObjectInfoDialogListener {
        /**
         * 举报的回调
         *
         * @param xxUserBean
         */
        void onReport(XXUserBean xxUserBean);

        /**
         * 点击个人主页的回调
         *
         * @param xxUserBean
         */
        void onHomePageClick(XXUserBean xxUserBean);

        /**
         * 关注状态回调
         */
        void onFollowResult(boolean isFollowed);
    }

}
