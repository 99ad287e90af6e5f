/*
 * Shows user cards in a RecyclerView built on BaseSimpleRecycleAdapter. Each card has a square
 * avatar, name, follower count, gender icon, live indicator and a follow button. Every row has the
 * same view type and is bound by FollowViewHolder.setUserBean, which stores the bean that the
 * click handlers read later. Tapping the card opens the ModXingXiuAnchorHome page for that user.
 * Tapping the button first runs a login check, then a follow or unfollow call that updates both
 * the button and the bean. The sign string given to the constructor is passed on to navigation.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modxingxiustyle2.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;
import com.zenbefen.android.util.ResourceUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class OrderHostAdaper extends BaseSimpleRecycleAdapter {
    /**
     * This is the only type getAdapterItemViewType returns, so every position is bound as a user
     * card.
     */
    public final int VIEWTYPE_NORMAL = 112;
    private String sign;

    public OrderHostAdaper(Context mContext, String sign) {
        super(mContext);
        this.sign = sign;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // viewType and isItem are ignored, so every row inflates the same card layout, and no
        // parent is given to the inflater.
        return new FollowViewHolder(View.inflate(parent.getContext(), R.layout.mod_xx_core_item_order_host, null));
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Wraps the given view in a holder that binds no data, since onBindViewHolder fills only
        // FollowViewHolder rows.
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, boolean isItem) {
        int type = getAdapterItemViewType(position);
        if (type == VIEWTYPE_NORMAL) {
            // The cast relies on items holding only XXUserBean entries, and the instanceof check
            // skips holders of any other kind.
            XXUserBean userBean = (XXUserBean) items.get(position);
            if (viewHolder instanceof FollowViewHolder) {
                ((FollowViewHolder) viewHolder).setUserBean(userBean);
            }
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return VIEWTYPE_NORMAL;
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one card's views and the bean currently bound to it. The click listeners are set once
     * in the constructor and read userBean only when clicked, so they act on whichever user was
     * bound last.
     */
    private class FollowViewHolder extends RVBaseViewHolder {
        private RoundedImageView iv_follow_avatar;
        private TextView btn_follow_follow;
        private TextView tv_follow_name;
        private TextView rl_follow_attention_num;
        private ImageView rl_follow_gender;
        private LinearLayout rl_follow_living;

        private RelativeLayout.LayoutParams params;
        private XXUserBean userBean;

        public FollowViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            initListener();
        }

        protected void initView(View view) {
            iv_follow_avatar = (RoundedImageView) view.findViewById(R.id.iv_follow_avatar);
            btn_follow_follow = (TextView) view.findViewById(R.id.btn_follow_follow);
            tv_follow_name = (TextView) view.findViewById(R.id.tv_follow_name);
            rl_follow_attention_num = (TextView) view.findViewById(R.id.rl_follow_attention_num);
            rl_follow_gender = (ImageView) view.findViewById(R.id.rl_follow_gender);
            rl_follow_living = (LinearLayout) view.findViewById(R.id.rl_follow_living);
            // The avatar is made square at half of Variable.WIDTH less 10; for example 1080 gives
            // (1080 - 10) / 2 = 535 on each side. params is kept so setAvatar requests an image of
            // the same size.
            params = (RelativeLayout.LayoutParams) iv_follow_avatar.getLayoutParams();
            params.width = (Variable.WIDTH - 10) / 2;
            params.height = params.width;
            iv_follow_avatar.setLayoutParams(params);
        }

        protected void initListener() {
            btn_follow_follow.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // The follow action runs only after XXUtil.loginAction reports success, and
                    // onError leaves the button untouched.
                    XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            final String userId = String.valueOf(userBean.getId());
                            // The bean is captured before the network call because the holder may
                            // be rebound to another user before the reply arrives. The bean ==
                            // userBean checks below change the visible button and count only if
                            // this row still shows that user, while the captured bean is updated
                            // either way.
                            final XXUserBean bean = userBean;
                            // The button's selected state mirrors the follow state set by
                            // updateButtonStatus and by these callbacks, so a selected button
                            // means this tap is an unfollow.
                            if (btn_follow_follow.isSelected()) {
                                XXApiUtil.getInstance(mContext).unFollow(userId, new AttentionListener() {
                                    @Override
                                    public void next(boolean success) {
                                        if (success) {
                                            if (bean == userBean) {
                                                btn_follow_follow.setText(ResourceUtils.getString(mContext, R.string.core_action_follow));
                                                btn_follow_follow.setTextColor(mContext.getResources().getColor(R.color.color_gray_1d1d1d));
                                                btn_follow_follow.setBackgroundResource(R.drawable.xx_unfollowing_bg);
                                                btn_follow_follow.setSelected(false);
                                            }
                                            bean.setFollowing(false);
                                            // The follower count is clamped at zero, so a count of
                                            // 0 stays 0 after an unfollow instead of becoming -1.
                                            if (bean.getFollowers() - 1 >= 0) {
                                                bean.setFollowers(bean.getFollowers() - 1);
                                            } else {
                                                bean.setFollowers(0);
                                            }
                                            if (bean == userBean) {
                                                rl_follow_attention_num.setText(String.valueOf(bean.getFollowers()));
                                            }
                                        }
                                    }
                                });
                            } else {
                                XXApiUtil.getInstance(mContext).follow(userId, new AttentionListener() {
                                    @Override
                                    public void next(boolean success) {
                                        if (success) {
                                            if (bean == userBean) {
                                                btn_follow_follow.setText(ResourceUtils.getString(mContext, R.string.core_action_followed));
                                                btn_follow_follow.setTextColor(mContext.getResources().getColor(R.color.color_gray_909499));
                                                btn_follow_follow.setBackgroundResource(R.drawable.xx_followinged_bg);
                                                btn_follow_follow.setSelected(true);
                                            }
                                            // The flag and the count are changed in the bean too,
                                            // so a later rebind shows the updated state and number.
                                            bean.setFollowing(true);
                                            bean.setFollowers(bean.getFollowers() + 1);
                                            if (bean == userBean) {
                                                rl_follow_attention_num.setText(String.valueOf(bean.getFollowers()));
                                            }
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

            // Tapping anywhere on the card opens the ModXingXiuAnchorHome detail page with the
            // whole bean in the bundle under "userinfo", which requires XXUserBean to be
            // Serializable.
            itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    //跳转到主播主页
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userinfo", userBean);
                    Go2Util.startDetailActivity(mContext, sign, "ModXingXiuAnchorHome", null, bundle);
                }
            });
        }

        public void setUserBean(XXUserBean userBean) {
            // userBean must be assigned first, because setAvatar, updateButtonStatus and both
            // click listeners read this field.
            this.userBean = userBean;

            // The follow button is hidden when Variable.MOD_XX_USER_ID is empty and when it equals
            // this user's id. Otherwise it is shown.
            if (Util.isEmpty(Variable.MOD_XX_USER_ID)) {
                setViewVisibility(btn_follow_follow, View.GONE);
            } else if (String.valueOf(userBean.getId()).equals(Variable.MOD_XX_USER_ID)) {
                setViewVisibility(btn_follow_follow, View.GONE);
            } else {
                setViewVisibility(btn_follow_follow, View.VISIBLE);
            }

            // String.valueOf turns a null nick name into the text "null" rather than throwing.
            tv_follow_name.setText(String.valueOf(userBean.getNick_name()));

            // A live_status of 0 shows the live indicator, and any other value hides it.
            if (userBean.getLive_status() == 0) {
                setViewVisibility(rl_follow_living, View.VISIBLE);
            } else {
                setViewVisibility(rl_follow_living, View.GONE);
            }


            setAvatar();

            updateButtonStatus();

            // Sex 0 hides the gender icon, 1 shows the man icon, and any other value shows the
            // woman icon.
            if (userBean.getSex() == 0) {
                setViewVisibility(rl_follow_gender, View.GONE);
            } else {
                setViewVisibility(rl_follow_gender, View.VISIBLE);
                if (1 == userBean.getSex()) {//男
                    rl_follow_gender.setImageResource(R.mipmap.icon_livelist_man);
                } else {//女
                    rl_follow_gender.setImageResource(R.mipmap.icon_livelist_woman);
                }
            }
            // The follower count is written on every bind so a recycled card never keeps the
            // previous user's number. The follow callbacks keep it current between binds.
            rl_follow_attention_num.setText("" + userBean.getFollowers());
        }

        //避免不必要的ui操作
        private void setViewVisibility(View view, int visibility) {
            // A null view is ignored, so callers can pass a view that findViewById did not find.
            if (view != null) {
                if (view.getVisibility() != visibility) {
                    view.setVisibility(visibility);
                }
            }
        }

        /**
         * Runs on every bind, so a recycled button always reflects this bean's isFollowing flag. A
         * null bean gets the not-following look.
         */
        private void updateButtonStatus() {
            if (userBean != null && userBean.isFollowing()) {
                btn_follow_follow.setText(ResourceUtils.getString(mContext, R.string.core_action_followed));
                btn_follow_follow.setTextColor(mContext.getResources().getColor(R.color.color_gray_909499));
                btn_follow_follow.setSelected(true);
                btn_follow_follow.setBackgroundResource(R.drawable.xx_followinged_bg);
            } else {
                btn_follow_follow.setText(ResourceUtils.getString(mContext, R.string.core_action_follow));
                btn_follow_follow.setTextColor(mContext.getResources().getColor(R.color.color_gray_1d1d1d));
                btn_follow_follow.setSelected(false);
                btn_follow_follow.setBackgroundResource(R.drawable.xx_unfollowing_bg);
            }
        }

        private void setAvatar() {
            String avatar = userBean.getAvatar();
            // A null or empty avatar becomes an empty string, with xx_icon_anchor_3750 given as
            // the default image. Width and height come from the square size set in initView.
            ImageLoaderUtil.loadingImg(mContext, !TextUtils.isEmpty(avatar) ? avatar : "", iv_follow_avatar, R.mipmap.xx_icon_anchor_3750, params.width, params.height);
        }
    }
}
