/*
 * Shows one announced upcoming live broadcast as a list card. The constructor inflates and binds
 * the views, loads the localized button texts, and attaches listeners, in that order. setData then
 * fills the card from an XXNoticesBean. Tapping the cover opens the notice detail screen. The
 * reserve and follow buttons each pass a login check, then call the server. On success they update
 * the captured bean and repaint only if the card still shows that bean. Reservation and follow
 * state are held on the bean as booleans, and initReserveStatus and initFollowStatus repaint the
 * two buttons from them.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXNoticesBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.ReverserCallbackListener;
import com.zenbefen.android.factory.modxingxiustyle2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.ResourceUtils;

import java.util.HashMap;

public class XXPreviewItemView extends LinearLayout {


    private TextView mTv_time;
    private TextView mTv_bespeakNum;
    private TextView mTv_follow;
    private TextView mTv_bespeakLiving;
    private TextView mTv_title;
    private TextView mTv_name;
    private ImageView mIv_sex;
    protected Context mContext;
    protected View itemView;
    /**
     * The notice currently bound. Every listener reads it, so setData must run with a notice
     * before any tap is handled.
     */
    private XXNoticesBean noticesBean;
    private String userId;

    /**
     * The fields from here through mLl_num are assigned or found but not read elsewhere in this
     * class.
     */
    private int page_number = 1;
    private ImageView mIv_image;
    private ImageView mIv_avatar;
    private TextView mTv_record_duration;
    private LinearLayout mLl_num;
    /**
     * These strings are read from resources once in initData, so later repaints reuse them without
     * further lookups.
     */
    private String bespeakNum;
    private String bespeakOn;
    private String bespeakOff;
    private String bespeakError;
    private String cancelSespeakError;
    /**
     * True when the notice's host id matches the signed-in user id. It hides the follow and
     * reserve buttons and makes both init methods skip their work.
     */
    private boolean isMine = false;
    private static final String TYPE = "live";

    private String followOn;
    private String followOff;

    public XXPreviewItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initData();
        initListener();
    }

    protected void initView() {
        itemView = LayoutInflater.from(mContext).inflate(R.layout.mod_xx_live_preview_item_layout, null);
        addView(itemView);
        mIv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        mLl_num = (LinearLayout) itemView.findViewById(R.id.ll_num);
        mTv_record_duration = (TextView) itemView.findViewById(R.id.tv_record_duration);
        mIv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        mTv_follow = (TextView) itemView.findViewById(R.id.tv_follow);
        mTv_title = (TextView) itemView.findViewById(R.id.tv_title);
        mTv_name = (TextView) itemView.findViewById(R.id.tv_name);
        mIv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
        mTv_time = (TextView) itemView.findViewById(R.id.tv_time);
        mTv_bespeakLiving = (TextView) itemView.findViewById(R.id.tv_bespeakLiving);
        mTv_bespeakNum = (TextView) itemView.findViewById(R.id.tv_bespeakNum);

        // The cast requires iv_image to be inside a RelativeLayout. The cover is made square at
        // Variable.WIDTH, matching the size given to the image loader.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIv_image.getLayoutParams();
        params.width = Variable.WIDTH;
        params.height = Variable.WIDTH;
        mIv_image.setLayoutParams(params);
    }

    protected void initData() {
        // bespeakOn is the label for a notice that is already reserved, and bespeakOff is the
        // label for one that is not, as initReserveStatus shows.
        bespeakOn = ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_bt_on);
        bespeakOff = ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_bt_off);
        bespeakNum = ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_num);
        bespeakError = ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_error_reserve);
        cancelSespeakError = ResourceUtils.getString(mContext, R.string.xx_live_living_bespeak_error_cancel_reserve);

        // followOn is the label used while not following, and followOff the label used while
        // following.
        followOn = ResourceUtils.getString(mContext, R.string.core_action_follow);
        followOff = ResourceUtils.getString(mContext, R.string.live_btn_followed);

    }

    protected void initListener() {
        mIv_image.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                // The detail screen receives the notice id, with notice_host set to false.
                bundle.putString("notice_id", noticesBean.getId());
                bundle.putBoolean("notice_host", false);
                Go2Util.startDetailActivity(mContext, "xxlive", "ModXingXiuNoticeDetails", null, bundle);
            }
        });
        mTv_bespeakLiving.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String resultInfo) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("notice", noticesBean.getId());
                        // The bean is captured before the asynchronous calls, so their results are
                        // applied to the notice that was tapped, even if the card is rebound in
                        // the meantime.
                        final XXNoticesBean bean = noticesBean;
                        if (noticesBean.isReserver()) {
                            XXApiUtil.getInstance(mContext).cancelliveReserver(noticesBean.getId(), new ReverserCallbackListener() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        // The count is kept from going below zero. A count of 5
                                        // becomes 4, and a count of 0 stays 0.
                                        if (bean.getReservation() - 1 >= 0) {
                                            bean.setReservation(bean.getReservation() - 1);
                                        } else {
                                            bean.setReservation(0);
                                        }
                                        // The count and the flag change only when the server
                                        // reports success. The views refresh only if this card
                                        // still shows the clicked notice.
                                        bean.setReserver(!bean.isReserver());
                                        if (bean == noticesBean) {
                                            mTv_bespeakNum.setText(mContext.getString(R.string.xx_live_living_bespeak_num, String.valueOf(bean.getReservation())));
                                            initReserveStatus();
                                        }
                                    }
                                }
                            });
                        } else {
                            XXApiUtil.getInstance(mContext).liveReserver(noticesBean.getId(), new ReverserCallbackListener() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        // After a successful reservation the count goes up by one
                                        // and the flag flips. For example, 3 not reserved becomes
                                        // 4 reserved.
                                        bean.setReservation(bean.getReservation() + 1);
                                        bean.setReserver(!bean.isReserver());
                                        if (bean == noticesBean) {
                                            mTv_bespeakNum.setText(mContext.getString(R.string.xx_live_living_bespeak_num, String.valueOf(bean.getReservation())));
                                            initReserveStatus();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String resultInfo) {

                    }
                });

            }
        });
        mTv_follow.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String resultInfo) {
                        final XXNoticesBean bean = noticesBean;
                        // The current boolean flag chooses the request: following sends unfollow,
                        // and not following sends follow.
                        if (bean.is_following()) {
                            XXApiUtil.getInstance(mContext).unFollow(String.valueOf(bean.getUser().getId()), new AttentionListener() {
                                @Override
                                public void next(boolean bResult) {
                                    if (bResult) {
                                        // On success, if this card still shows the bean,
                                        // autoUpdateFollowStatus flips the flag and repaints.
                                        // Otherwise only the detached bean's flag is set to the
                                        // new state.
                                        if (bean == noticesBean) {
                                            autoUpdateFollowStatus();
                                        } else {
                                            bean.setIs_following(false);
                                        }
                                    }
                                }
                            });
                        } else {
                            XXApiUtil.getInstance(mContext).follow(String.valueOf(bean.getUser().getId()), new AttentionListener() {
                                @Override
                                public void next(boolean bResult) {
                                    if (bResult) {
                                        if (bean == noticesBean) {
                                            autoUpdateFollowStatus();
                                        } else {
                                            bean.setIs_following(true);
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String resultInfo) {

                    }
                });
            }
        });
    }

    /**
     * An argument that is not an XXNoticesBean, including null, leaves noticesBean unchanged. In
     * that case the card repaints the notice it already held, or does nothing if none was ever
     * set.
     */
    public void setData(Object bean) {
        if (bean instanceof XXNoticesBean) {
            noticesBean = (XXNoticesBean) bean;
        }
        if (noticesBean != null) {

            String title = noticesBean.getTitle();
            // getUser() is dereferenced directly here and below, so the notice must carry a user.
            String name = noticesBean.getUser().getNick_name();
            makeSureNotNullAndPutDataToTextView(title, mTv_title);
            makeSureNotNullAndPutDataToTextView(name, mTv_name);


            // The notice time is reformatted by XXUtil before display, and an empty result clears
            // the text view.
            String time = XXUtil.fromISOTimeOne(noticesBean.getTime());
            makeSureNotNullAndPutDataToTextView(time, mTv_time);

            int size = Util.dip2px(40.0f);
            // The avatar is requested at 40dp converted to pixels, without an empty check. The
            // xx_host_icon_anchor_40 resource is passed along as the fallback image.
            ImageLoaderUtil.loadingImg(mContext, noticesBean.getUser().getAvatar(), mIv_avatar, R.mipmap.xx_host_icon_anchor_40,
                    size, size);

            // A negative reservation count is shown as 0. For example, -2 displays as 0.
            mTv_bespeakNum.setText(mContext.getString(R.string.xx_live_living_bespeak_num,
                    String.valueOf(noticesBean.getReservation() >= 0 ? noticesBean.getReservation() : 0)));

            userId = Variable.MOD_XX_USER_ID;
            // The numeric host id is compared as text with the stored user id, so id 7 matches
            // only "7".
            if (String.valueOf(noticesBean.getUser().getId()).equals(userId)) {
                isMine = true;
                mTv_follow.setVisibility(GONE);
                mTv_bespeakLiving.setVisibility(GONE);
            } else {
                isMine = false;
                mTv_follow.setVisibility(VISIBLE);
                mTv_bespeakLiving.setVisibility(VISIBLE);
            }
            // Both repaints must follow the isMine assignment, since each one skips its button for
            // the user's own notice.
            initReserveStatus();
            initFollowStatus();

            String url = noticesBean.getCover();

            // The previous cover is cleared and the expected url is stored under tag_image_loader
            // before the new load starts.
            mIv_image.setImageBitmap(null);
            mIv_image.setTag(R.id.tag_image_loader, url);

            ImageLoaderUtil.loadingImg(mContext, noticesBean.getCover(), mIv_image, R.mipmap.xx_host_icon_anchor_375, Variable.WIDTH,
                    Variable.WIDTH);
        }


    }

    /**
     * Shows the string, or clears the view when the string is null or empty, so a rebound card
     * never keeps the previous notice's text.
     */
    public void makeSureNotNullAndPutDataToTextView(String object, TextView tv) {
        if (!TextUtils.isEmpty(object)) {
            tv.setText(object);
        } else {
            tv.setText("");
        }
    }


    /**
     * Flips the bound notice's reservation flag and repaints the reserve button. The count is not
     * changed.
     */
    public void autoUpdateReserveStatus() {
        noticesBean.setReserver(!noticesBean.isReserver());
        initReserveStatus();
    }

    /**
     * Flips the bound notice's follow flag and repaints the follow button. This relies on the flag
     * being unchanged since the request was sent.
     */
    public void autoUpdateFollowStatus() {
        noticesBean.setIs_following(!noticesBean.is_following());
        initFollowStatus();
    }

    /**
     * Only the label and text colour change here: grey 909499 when reserved and dark 1d1d1d when
     * not. The background is left as is.
     */
    public void initReserveStatus() {
        if (!isMine) {
            if (noticesBean.isReserver()) {
                mTv_bespeakLiving.setText(bespeakOn);
                mTv_bespeakLiving.setTextColor(mContext.getResources().getColor(R.color.color_gray_909499));
            } else {
                mTv_bespeakLiving.setText(bespeakOff);
                mTv_bespeakLiving.setTextColor(mContext.getResources().getColor(R.color.color_gray_1d1d1d));
            }
        }
    }

    /**
     * Unlike the reserve button, the background drawable also switches between the followed and
     * unfollowed shapes.
     */
    public void initFollowStatus() {
        if (!isMine) {
            if (noticesBean.is_following()) {
                mTv_follow.setText(followOff);
                mTv_follow.setTextColor(mContext.getResources().getColor(R.color.color_gray_909499));
                mTv_follow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_followinged_bg));
            } else {
                mTv_follow.setText(followOn);
                mTv_follow.setTextColor(mContext.getResources().getColor(R.color.color_gray_1d1d1d));
                mTv_follow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_unfollowing_bg));
            }
        }
    }

}
