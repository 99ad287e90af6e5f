/*
 * Builds the header bar of a live-room screen that shows either a recorded replay (from an
 * XXContentBean) or an upcoming-broadcast notice (from an XXNoticesBean). The replay bean is
 * checked first, so when both beans are given the notice bean is ignored. initView picks the
 * badge, labels and visible widgets for that mode and records the anchor's user id. initData then
 * fetches that user's profile to fill in the name, avatar and earnings. Taps on the header either
 * go to the attached XXTopInformationListener or, after a login check, to XXApiUtil calls whose
 * success callbacks update the on-screen counters and button states.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.listeners.ReverserCallbackListener;
import com.zenbefen.android.factory.listeners.XXTopInformationListener;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.ResourceUtils;

public class ModXingXiuLiveRecordTopView extends ModXingXiuBaseView {
    private TextView tv_notice_person_num, tv_notice_start_live;
    private LinearLayout ll_notice_info;
    public TextView tv_anchor_follow;
    public View paly_tag;
    protected ImageView iv_live_close;
    public TextView tv_anchor_person_num;
    public TextView tv_anchor_name;
    protected RoundImageView iv_anchor_avatar;
    public TextView tv_live_type;
    public TextView tv_live_earnings;
    /**
     * True when the signed-in user is the notice's own anchor; it is only set in the non-host
     * notice branch and, while true, makes initReserveStatus leave the reserve button alone.
     */
    private boolean isMine;
    /**
     * Passed through unchanged to checkPermissionAndPublish when the host starts the announced
     * broadcast.
     */
    private String sign;
    /**
     * Chooses between the host's "start broadcast" button and a viewer's reserve toggle on the
     * same tv_notice_start_live view.
     */
    private boolean noticeHost;
    /**
     * Anchor id taken from whichever bean is present; it is used for the profile fetch, the avatar
     * tap and follow requests.
     */
    private String mUserId;
    private XXContentBean mXXRecordBean;
    private XXNoticesBean mXXnoticesBean;
    public TextView live_view_times;
    /**
     * Receives close and profile-dialog requests; it may be null, and every use checks for that.
     */
    private XXTopInformationListener listener;

    public ModXingXiuLiveRecordTopView(Context context, String sign, boolean noticeHost, XXContentBean recordBean,
                                       XXNoticesBean noticesBean) {
        // initView and initData read the beans, sign and noticeHost, so these fields must be
        // assigned before init() runs.
        super(context);
        this.sign = sign;
        this.noticeHost = noticeHost;
        this.mXXRecordBean = recordBean;
        this.mXXnoticesBean = noticesBean;
        this.init();
    }

    /**
     * These layout constructors leave sign, noticeHost and both beans at their defaults.
     */
    public ModXingXiuLiveRecordTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuLiveRecordTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_record_top_view_layout;
    }

    @Override
    protected void initView() {
        this.iv_anchor_avatar = (RoundImageView) root_view.findViewById(R.id.iv_anchor_avatar);
        this.tv_anchor_name = (TextView) root_view.findViewById(R.id.tv_anchor_name);
        this.tv_anchor_follow = (TextView) root_view.findViewById(R.id.tv_anchor_follow);
        this.paly_tag = root_view.findViewById(R.id.paly_tag);
        this.tv_live_type = (TextView) root_view.findViewById(R.id.tv_live_type);
        this.tv_live_type.setVisibility(View.VISIBLE);
        this.tv_live_earnings = (TextView) root_view.findViewById(R.id.tv_live_earnings);
        this.tv_anchor_person_num = (TextView) root_view.findViewById(R.id.tv_live_person_num);
        this.iv_live_close = (ImageView) root_view.findViewById(R.id.xx_live_iv_view_close);
        this.ll_notice_info = (LinearLayout) root_view.findViewById(R.id.ll_notice_info);
        this.tv_notice_person_num = (TextView) root_view.findViewById(R.id.tv_notice_person_num);
        this.tv_notice_start_live = (TextView) root_view.findViewById(R.id.tv_notice_start_live);

        // Replay mode: shows the review badge, the earnings line and the audience count, and hides
        // the notice-only row.
        if (mXXRecordBean != null) {
            mUserId = String.valueOf(mXXRecordBean.getUser().getId());

            paly_tag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_review_oavl_gray));
            tv_live_type.setText(R.string.core_text_notice_rewatch);

            tv_live_earnings.setVisibility(View.VISIBLE);
            ll_notice_info.setVisibility(View.GONE);

            tv_anchor_person_num.setText(mContext.getString(R.string.live_title_person_num, String.valueOf(mXXRecordBean.getAudience_num())));

        } else if (mXXnoticesBean != null) {
            mUserId = String.valueOf(mXXnoticesBean.getUser().getId());

            paly_tag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_preview_oavl_gray));
            tv_live_type.setText(R.string.core_text_notice_prelook);

            tv_live_earnings.setVisibility(View.GONE);
            ll_notice_info.setVisibility(View.VISIBLE);

            tv_anchor_person_num.setText(mContext.getString(R.string.live_title_person_num, String.valueOf(mXXnoticesBean.getReservation())));
            // A negative reservation count is shown as zero here, for example -3 is displayed as
            // "0", while the header count above uses the raw value.
            tv_notice_person_num.setText(mContext.getString(R.string.core_text_notice_details_person_book_num, String
                    .valueOf(mXXnoticesBean.getReservation() >= 0 ? mXXnoticesBean.getReservation() : 0)));

            // For the host, the follow button is hidden and the shared button becomes a
            // start-broadcast action with the normal background.
            if (noticeHost) {
                tv_anchor_follow.setVisibility(View.GONE);
                tv_notice_start_live.setVisibility(View.VISIBLE);
                tv_notice_start_live.setText(R.string.core_text_notice_details_begin);
                tv_notice_start_live.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_core_corners_2_bg));

            } else {
                /**预告主播*/
                if (mXXnoticesBean.getUser() != null && String.valueOf(mXXnoticesBean.getUser().getId()).equals(Variable.MOD_XX_USER_ID)) {
                    isMine = true;
                    tv_notice_start_live.setVisibility(View.GONE);
                    tv_anchor_follow.setVisibility(View.GONE);
                } else {
                    isMine = false;
                    tv_notice_start_live.setVisibility(View.VISIBLE);
                    tv_anchor_follow.setVisibility(View.VISIBLE);
                }
                //预定初始化显示状态
                initReserveStatus();
            }
        }
    }

    @Override
    protected void initData() {
        // true means the fetched profile fills the header instead of opening the info dialog.
        watchUserData(mUserId, true);

    }

    @Override
    protected void initListener() {
        tv_notice_start_live.setOnClickListener(this);
        iv_live_close.setOnClickListener(this);
        tv_anchor_follow.setOnClickListener(this);
        iv_anchor_avatar.setOnClickListener(this);
    }

    @Override
    protected void initOther() {

    }


    @Override
    public void onClick(View v) {
        // Clicks are told apart by the identity of the view that was tapped; a tap on any other
        // view does nothing.
        if (v == iv_live_close) {
            if (listener != null) {
                listener.closeVideo();
            }

        } else if (v == tv_anchor_follow) {
            goFollow();

        } else if (v == iv_anchor_avatar) {
            watchUserData(mUserId, false);

        } else if (v == tv_notice_start_live) {
            onNoticeClick();
        }
    }

    private void onNoticeClick() {
        // Every notice action needs a logged-in user; a login failure only shows the error text as
        // a toast.
        XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (noticeHost) {
                    //发布视频
                    XXApiUtil.getInstance(mContext).checkPermissionAndPublish(sign, mXXnoticesBean);
                    //关闭直播间
                    mActivity.finish();
                } else {
                    /**取消预定*/
                    if (mXXnoticesBean.isReserver()) {
                        XXApiUtil.getInstance(mContext).cancelliveReserver(mXXnoticesBean.getId(), new ReverserCallbackListener() {

                            @Override
                            public void onResult(boolean isOnSuccess) {
                                if (isOnSuccess) {
                                    // The count is lowered by one but never below zero, for
                                    // example 1 becomes 0 and 0 stays 0.
                                    if (mXXnoticesBean.getReservation() - 1 >= 0) {
                                        mXXnoticesBean.setReservation(mXXnoticesBean.getReservation() - 1);
                                    } else {
                                        mXXnoticesBean.setReservation(0);
                                    }
                                    // The flag is only flipped after the server reports success,
                                    // so a failed request leaves both the count and the button
                                    // unchanged.
                                    tv_notice_person_num.setText(mContext.getString(R.string.xx_live_living_bespeak_num, String.valueOf(mXXnoticesBean.getReservation())));
                                    autoUpdateReserveStatus();
                                }
                            }
                        });
                    } else {
                        XXApiUtil.getInstance(mContext).liveReserver(mXXnoticesBean.getId(), new ReverserCallbackListener() {
                            @Override
                            public void onResult(boolean isOnSuccess) {
                                if (isOnSuccess) {
                                    // The count goes up by one with no upper limit check.
                                    mXXnoticesBean.setReservation(mXXnoticesBean.getReservation() + 1);
                                    tv_notice_person_num.setText(mContext.getString(R.string.xx_live_living_bespeak_num, String.valueOf(mXXnoticesBean.getReservation())));
                                    autoUpdateReserveStatus();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String s) {
                CustomToast.showToast(mContext, s);
            }
        });
    }


    /**
     * 切换预定状态并刷新显示
     */

    public void autoUpdateReserveStatus() {
        mXXnoticesBean.setReserver(!mXXnoticesBean.isReserver());
        initReserveStatus();
    }

    /**
     * 初始化预定状态显示
     */
    public void initReserveStatus() {

        if (!isMine) {
            if (mXXnoticesBean.isReserver()) {
                tv_notice_start_live.setText(ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_bt_on));
                tv_notice_start_live.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_core_corners_2_un_bg));
            } else {
                tv_notice_start_live.setText(ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_bt_off));
                tv_notice_start_live.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_core_corners_2_bg));
            }

        }
    }

    private void goFollow() {
        // A follow needs a logged-in user; a login error is ignored without feedback.
        XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                XXApiUtil.getInstance(mContext).follow(mUserId, new AttentionListener() {

                    @Override
                    public void next(boolean isSuccess) {
                        if (isSuccess) {
                            // Only a successful follow hides the button, and there is no path here
                            // that shows it again.
                            tv_anchor_follow.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    /**
     * Set this before the user taps close or the avatar, or those taps are dropped.
     */
    public void setRecordTopViewListener(XXTopInformationListener mListener) {
        this.listener = mListener;
    }

    /**
     * Loads the profile of the given user; isInitHostInfo chooses between filling the header
     * (true) and handing the profile to the listener's dialog (false). Responses that fail
     * ValidateHelper and request errors are dropped silently.
     */
    public void watchUserData(String userId, final boolean isInitHostInfo) {
        XXApiUtil.getInstance(mContext).getWatcherData(userId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String json) {
                if (ValidateHelper.isValidData(mActivity, json, false)) {
                    XXUserBean mXXUserBean = JsonUtil.getJsonBean(json, XXUserBean.class);
                    if (isInitHostInfo) {
                        setUserData(mXXUserBean);
                    } else {
                        if (listener != null) {
                            listener.showObjectInfoDialog(true, mXXUserBean);
                        }
                    }
                }
            }

            @Override
            public void onError(String exception) {
            }
        });
    }

    /**
     * Fills the name, a 32dp avatar with a placeholder icon, and the earnings line built from the
     * currency name and the received coin count.
     */
    private void setUserData(XXUserBean mXXUserBean) {
        /**设置主播信息*/
        tv_anchor_name.setText(mXXUserBean.getNick_name());
        ImageLoaderUtil.loadingImg(mContext, mXXUserBean.getAvatar(), iv_anchor_avatar, R.mipmap.xx_host_icon_anchor_40, Util.dip2px(32.0F), Util.dip2px(32.0F));

        /**设置收益信息*/
        tv_live_earnings.setText(mContext.getString(R.string.live_title_earnings_new, Variable.MOD_XX_CURRENCY_NAME, String.valueOf(mXXUserBean.getReceive_coin())));

        /**设置关注信息*/
        //未登录情况下显示关注按钮
        if (Util.isEmpty(Variable.MOD_XX_USER_ID)) {
            tv_anchor_follow.setVisibility(View.VISIBLE);
        } else {
            // The button is hidden if the user already follows this anchor or if the anchor is the
            // signed-in user; the stored id is parsed to an int for the second comparison.
            if (mXXUserBean != null && (mXXUserBean.isFollowing() || (mXXUserBean.getId() == Integer.parseInt("" + Variable.MOD_XX_USER_ID)))) {
                tv_anchor_follow.setVisibility(View.GONE);
            } else {
                tv_anchor_follow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes the count as ready-made text and puts it into the person-count template, overwriting
     * the value set in initView.
     */
    public void setAudienceCount(String audience_num) {
        tv_anchor_person_num.setText(mContext.getString(R.string.live_title_person_num, audience_num));
    }

    /**
     * Lets the screen keep the header in step with follow changes made elsewhere, such as from the
     * profile dialog.
     */
    public void updateFollowState(boolean isFollow) {
        if (isFollow) {
            tv_anchor_follow.setVisibility(View.GONE);
        } else {
            tv_anchor_follow.setVisibility(View.VISIBLE);
        }

    }

}
