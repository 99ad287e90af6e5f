/*
 * Binds a list of followed anchors, showing each one's avatar, name, sex icon, live badge and a
 * follow toggle. Tapping the toggle first goes through XXUtil.loginAction. Once that reports
 * success, the adapter calls unfollow or follow on XXApiUtil, depending on the bean's current
 * flag. A successful server reply flips the flag on the bean through autoUpdateFollowStatus, which
 * then redraws the toggle through initFollowStatus, so the bean holds the follow state for the
 * row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.ResourceUtils;

public class ModXingXiuFollowingsAnchorAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {

    private Context mContext;
    private String sign;
    private boolean isFollows;
    private int width;

    public ModXingXiuFollowingsAnchorAdapter(Context mContext, String sign) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean customItem) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mod_xx_my_followings_anchor_item,
                null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RVBaseViewHolder rvBaseViewHolder, int position, boolean customItem) {
        super.onBindViewHolder(rvBaseViewHolder, position, customItem);
        // Binding is skipped when the list is null or the position is past its end.
        if (null != items && items.size() > position) {
            final XXUserBean userBean = (XXUserBean) items.get(position);
            rvBaseViewHolder.setImageView(R.id.iv_host_icon, userBean.getAvatar() != null ? userBean.getAvatar() : "",
                    width, width, R.mipmap.xx_icon_anchor_40);
            rvBaseViewHolder.setTextView(R.id.tv_host_name, userBean.getNick_name());
            if (userBean.getSex() == 1) {
                rvBaseViewHolder.setVisibiity(R.id.iv_host_sex, true);
                rvBaseViewHolder.setImageResource(R.id.iv_host_sex, R.mipmap.icon_livelist_man);
            } else if (userBean.getSex() == 2) {
                rvBaseViewHolder.setVisibiity(R.id.iv_host_sex, true);
                rvBaseViewHolder.setImageResource(R.id.iv_host_sex, R.mipmap.icon_livelist_woman);
            } else {
                rvBaseViewHolder.setVisibiity(R.id.iv_host_sex, false);
            }
            // A live status of 0 shows the living badge, and every other value hides it.
            if (userBean.getLive_status() == 0) {
                rvBaseViewHolder.setVisibiity(R.id.ll_is_living, true);
            } else {
                rvBaseViewHolder.setVisibiity(R.id.ll_is_living, false);
            }
            // The toggle is redrawn on every bind so a recycled row shows this bean's state, not
            // the previous one's.
            initFollowStatus(rvBaseViewHolder, userBean);
            rvBaseViewHolder.setOnClickListener(R.id.ll_is_following, new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View view) {
                    // The current context's class name is handed to the login step along with a
                    // callback. Follow and unfollow run only from that callback's success branch.
                    XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // The request is chosen from the flag as it stands when login
                            // succeeds, and the user id is sent as a string.
                            if (userBean.isFollowing()) {
                                XXApiUtil.getInstance(mContext).unFollow(String.valueOf(userBean.getId()), new AttentionListener() {

                                    @Override
                                    public void next(boolean success) {
                                        if (success) {
                                            // The flag is flipped only after the server reports
                                            // success, so a failed request leaves the toggle
                                            // unchanged.
                                            autoUpdateFollowStatus(rvBaseViewHolder, userBean);
                                        }
                                    }
                                });
                            } else {
                                XXApiUtil.getInstance(mContext).follow(String.valueOf(userBean.getId()), new AttentionListener() {
                                    @Override
                                    public void next(boolean success) {
                                        if (success) {
                                            autoUpdateFollowStatus(rvBaseViewHolder, userBean);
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
            });

        }
    }

    /**
     * Inverts the bean's following flag and redraws the toggle. In this file it runs only from the
     * success callbacks of follow and unfollow.
     */
    public void autoUpdateFollowStatus(RVBaseViewHolder rvBaseViewHolder, XXUserBean userBean) {
        userBean.setFollowing(!userBean.isFollowing());
        initFollowStatus(rvBaseViewHolder, userBean);
    }

    /**
     * Sets the toggle text, text color and icon from the bean's following flag. The followed
     * resources are used when the flag is true and the follow resources when it is false, and
     * isFollows mirrors the last state drawn.
     */
    public void initFollowStatus(RVBaseViewHolder rvBaseViewHolder, XXUserBean userBean) {
        if (userBean.isFollowing()) {
            isFollows = true;
            rvBaseViewHolder.setTextView(R.id.tv_follow, ResourceUtils.getString(mContext, R.string.live_btn_followed));
            rvBaseViewHolder.setTexColor(R.id.tv_follow, mContext.getResources().getColor(R.color.live_gray_follow));
            rvBaseViewHolder.setImageResource(R.id.iv_follow, R.mipmap.icon_livelist_following);
        } else {
            isFollows = false;
            rvBaseViewHolder.setTextView(R.id.tv_follow, ResourceUtils.getString(mContext, R.string.core_action_follow));
            rvBaseViewHolder.setTexColor(R.id.tv_follow, mContext.getResources().getColor(R.color.live_color_ffdd00));
            rvBaseViewHolder.setImageResource(R.id.iv_follow, R.mipmap.ic_livelist_follow);
        }
    }

}
