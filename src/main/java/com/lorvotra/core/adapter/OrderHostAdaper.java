/*
 * Shows a RecyclerView list of users, each row with an avatar, a nickname, an optional grade and a
 * follow toggle. onBindViewHolder hands each UserBean to FollowViewHolder.setUserBean. That method
 * fills the texts, loads the avatar at the size initView computed, and sets the button from the
 * bean's following flag. A tap on the button plays a grow-then-shrink animation and calls
 * ActionRestEngine follow or unfollow. The button's selected state, text and check icon change
 * only when the shrink ends, and the bean's flag changes only when the request succeeds; a tap
 * elsewhere on the row opens that user through XingXiuController.
 */
package com.lorvotra.core.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenbefen.base.adapter.BaseRecyclerViewAdapter;
import cn.zenbefen.base.adapter.BaseViewHolder;
import cn.zenbefen.base.ui.toast.CustomToast;
import cn.zenbefen.utils.image.ImageUtil;
import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.ActionRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.UIManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.ActionRest;
import com.lorvotra.core.widget.imageview.XXRoundImageView;

import java.util.List;

import org.json.JSONObject;

public class OrderHostAdaper extends BaseRecyclerViewAdapter {
    private List<UserBean> mUserBeanList;
    private boolean isNoShowFollow;
    /**
     * Each of the two animation halves lasts this long, so a full follow or unfollow bounce takes
     * 200 ms.
     */
    private static final long FOLLOW_ANIMATOR_DURATION = 100L;
    /**
     * The button grows from FOLLOW_SCALE_FRONT to FOLLOW_SCALE_AFTER and then shrinks back, a 20%
     * bounce.
     */
    private static final float FOLLOW_SCALE_FRONT = 1.F;
    private static final float FOLLOW_SCALE_AFTER = 1.2F;
    private ActionRestEngine actionRestEngine;
    /**
     * Read in each holder's initView to choose a half-width avatar instead of a full-width one;
     * holders that already ran initView keep the size they computed.
     */
    private boolean isTwoRank;

    public OrderHostAdaper(Context mContext, List<UserBean> mUserBeanList) {
        super(mContext);
        this.mUserBeanList = mUserBeanList;
        actionRestEngine = new ActionRest();
    }

    public OrderHostAdaper(Context mContext, List<UserBean> mUserBeanList, boolean isNoShowFollow) {
        this(mContext, mUserBeanList);
        this.isNoShowFollow = isNoShowFollow;
        this.actionRestEngine = new ActionRest();
    }

    public void setTwoRank(boolean twoRank) {
        isTwoRank = twoRank;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = View.inflate(parent.getContext(), R.layout.xx_core_item_order_host, null);

        return new FollowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemCount reports the size of this same list, so each position handed in here is a
        // valid index as long as the list only changes together with a notify call.
        final UserBean userBean = mUserBeanList.get(position);
        if (holder instanceof FollowViewHolder) {
            ((FollowViewHolder) holder).setUserBean(userBean);
        }
    }

    @Override
    public int getItemCount() {
        return mUserBeanList.size();
    }

    private class FollowViewHolder extends BaseViewHolder implements View.OnClickListener {
        private XXRoundImageView iv_follow_avatar;
        private TextView tv_follow_name;
        private ImageView iv_follow_confirm;
        private RelativeLayout rl_follow_follow;
        private Button btn_follow_follow;
        private UserBean userBean;
        /**
         * The avatar's own layout params, resized in initView and reused by setAvatar as the width
         * and height at which the bitmap is requested.
         */
        private RelativeLayout.LayoutParams params;
        private LinearLayout ll_grade;
        private TextView tv_follow_grade;

        public FollowViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void initFirst() {

        }

        @Override
        protected void initView() {
            iv_follow_avatar = (XXRoundImageView) findViewById(R.id.iv_follow_avatar);
            iv_follow_confirm = (ImageView) findViewById(R.id.iv_follow_confirm);
            btn_follow_follow = (Button) findViewById(R.id.btn_follow_follow);
            tv_follow_name = (TextView) findViewById(R.id.tv_follow_name);
            rl_follow_follow = (RelativeLayout) findViewById(R.id.rl_follow_follow);
            ll_grade = (LinearLayout) findViewById(R.id.ll_grade);
            tv_follow_grade = (TextView) findViewById(R.id.tv_follow_grade);

            // Hidden until setUserBean finds a non-zero grade.
            ll_grade.setVisibility(View.GONE);

            // The avatar is square: in two-column mode each side is (screenWidth - 10) / 2, so a
            // 1080 px screen gives 535 px; otherwise both sides equal the screen width.
            params = (RelativeLayout.LayoutParams) iv_follow_avatar.getLayoutParams();
            if (isTwoRank) {
                params.width = (UIManager.getScreenWidth() - 10) / 2;
                params.height = params.width;
            } else {
                params.width = UIManager.getScreenWidth();
                params.height = UIManager.getScreenWidth();

            }
            iv_follow_avatar.setLayoutParams(params);
        }

        @Override
        protected void initData() {
            initAvatar();
        }

        /**
         * Shows the bundled default image; used before any bean is bound and whenever the bean has
         * no avatar URL.
         */
        private void initAvatar() {
            if (iv_follow_avatar != null) {
                iv_follow_avatar.setImageResource(R.mipmap.xx_core_anchor_avatar_default);
            }
        }

        @Override
        protected void initListener() {
            // The button and the whole row share this holder as listener, and onClick tells them
            // apart by view id.
            btn_follow_follow.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        protected void initOther() {

        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before the first setUserBean are ignored.
            if (userBean != null) {
                int vid = v.getId();
                if (vid == btn_follow_follow.getId()) {
                    String id = userBean.getId();
                    // isSelected mirrors the shown state, which is set at bind and otherwise only
                    // when the shrink animation ends; it decides whether this tap unfollows or
                    // follows.
                    if (btn_follow_follow.isSelected()) {
                        unFollow(id, btn_follow_follow, iv_follow_confirm);
                    } else {
                        follow(id, btn_follow_follow, iv_follow_confirm);
                    }
                } else if (vid == itemView.getId()) {
                    XingXiuController.goToAnchor(mContext, userBean);
                }
            }
        }


        public void setUserBean(@NonNull UserBean userBean) {

            // String.valueOf turns a null nickname into the text "null" instead of throwing.
            tv_follow_name.setText(String.valueOf(userBean.getNick_name()));

            // A grade of 0 counts as no grade and hides the grade row; any other value is shown as
            // its number.
            if (userBean.getGrade() != 0) {
                ll_grade.setVisibility(View.VISIBLE);
                tv_follow_grade.setText(String.valueOf(userBean.getGrade()));// 设置等级
            } else {
                ll_grade.setVisibility(View.GONE);
            }

            // The field is assigned before setAvatar and updateButtonStatus because both read it
            // instead of taking a parameter.
            this.userBean = userBean;
            setAvatar();
            updateButtonStatus();
        }

        private void updateButtonStatus() {
            // Followed rows show an empty button with the check icon and selected state; all other
            // rows show the follow label.
            if (userBean != null && userBean.isFollowing()) {
                btn_follow_follow.setText("");
                iv_follow_confirm.setVisibility(View.VISIBLE);
                btn_follow_follow.setSelected(true);
            } else {
                btn_follow_follow.setText(mContext.getString(R.string.core_action_follow));
                iv_follow_confirm.setVisibility(View.GONE);
                btn_follow_follow.setSelected(false);
            }
            // Compares with the logged-in user's id; TextUtils.equals treats two nulls as equal,
            // so the follow area is hidden on the user's own row and when both ids are null.
            String user_id = UserManager.get().getUserBean().getId();
            if (TextUtils.equals(user_id, userBean.getId())) {
                //是同一种用户
                rl_follow_follow.setVisibility(View.GONE);

            } else {
                rl_follow_follow.setVisibility(View.VISIBLE);
            }

        }

        private void setAvatar() {
            final String avatar = userBean.getAvatar();
            // The URL is put on the view as its tag, so a load that finishes after the holder was
            // rebound to another user fails the tag check in onResponse and is dropped.
            iv_follow_avatar.setTag(avatar);
            if (TextUtils.isEmpty(avatar)) {
                initAvatar();
            } else {
                ImageUtil.get(mContext).getImageBitmap(avatar, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // The cast requires mContext to be an Activity; results that arrive while
                        // it is finishing are dropped.
                        if (!((Activity) mContext).isFinishing()) {
                            if (TextUtils.equals(avatar, (CharSequence) iv_follow_avatar.getTag())) {
                                iv_follow_avatar.setImageBitmap(response.getBitmap());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!((Activity) mContext).isFinishing()) {
                            // On failure the default image is restored and the error is logged
                            // with the URL.
                            iv_follow_avatar.setImageResource(R.mipmap.xx_core_anchor_avatar_default);
                            DeBugLog.e("下载图片错误：" + error.getMessage() + "\turl:" + avatar + "\t本类:" + this.getClass().getSimpleName());
                        }
                    }
                }, params.width, params.height);
            }
        }


        /**
         * The update is optimistic: the animation flips the button to "followed" before the
         * request runs. On error it is flipped back. On success the row's bean is marked followed,
         * so a rebind shows the new state. Toasts are skipped while the Activity is finishing, and
         * a context that is not an Activity always gets them.
         */
        private void follow(String id, final View view, final View confirmView) {
            // The bean is captured now so the callback updates the user that was tapped, even if
            // this holder has since been rebound to another row.
            final UserBean bean = userBean;
            startAnimation(view, true, confirmView);
            actionRestEngine.follow(id, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    bean.setFollowing(true);
                    if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                        CustomToast.makeText(mContext, R.string.xx_core_interaction_follow_success, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(NetCode code) {
                    if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                        CustomToast.makeText(mContext, R.string.xx_core_interaction_follow_fail, Toast.LENGTH_SHORT).show();
                        startAnimation(view, false, confirmView);
                    }
                }
            });
        }

        private void unFollow(String id, final View view, final View confirmView) {
            final UserBean bean = userBean;
            // Same optimistic pattern as follow: the animation shows the button as unfollowed
            // right away, success clears the bean's flag, and error shows a toast and animates it
            // back to followed.
            startAnimation(view, false, confirmView);
            actionRestEngine.unfollow(id, new ObjectRCB<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    bean.setFollowing(false);
                    if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                        CustomToast.makeText(mContext, R.string.xx_core_interaction_un_follow_success, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(NetCode code) {
                    CustomToast.makeText(mContext, R.string.xx_core_interaction_un_follow_fail, Toast.LENGTH_SHORT).show();
                    startAnimation(view, true, confirmView);
                }
            });
        }

        private void startAnimation(final View view, final boolean isFollow, final View confirmView) {
            AnimatorSet animatorSet = new AnimatorSet();
            // In the first half both axes scale together from 1.0 to 1.2 over 100 ms; when it
            // ends, the shrink half starts with the same target state.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", FOLLOW_SCALE_FRONT, FOLLOW_SCALE_AFTER);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", FOLLOW_SCALE_FRONT, FOLLOW_SCALE_AFTER);
            animatorSet.setDuration(FOLLOW_ANIMATOR_DURATION);
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    startScaleSmallAnimation(view, isFollow, confirmView);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();

        }

        /**
         * The second half scales back to 1.0 and, once finished, applies the target state to the
         * button and check icon, so the visible state flips only after the full bounce.
         */
        private void startScaleSmallAnimation(final View view, final boolean isFollow, final View confirmView) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", FOLLOW_SCALE_AFTER, FOLLOW_SCALE_FRONT);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", FOLLOW_SCALE_AFTER, FOLLOW_SCALE_FRONT);
            animatorSet.setDuration(FOLLOW_ANIMATOR_DURATION);
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    view.setSelected(isFollow);
                    if (view instanceof Button) {
                        Button button = (Button) view;
                        if (isFollow) {
                            button.setText("");
                        } else {
                            button.setText(mContext.getString(R.string.core_action_follow));
                        }
                    }
                    // Uses INVISIBLE while updateButtonStatus uses GONE, so after an animated
                    // change the hidden icon still takes its layout space.
                    confirmView.setVisibility(isFollow ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }
}
