/*
 * Shows one live broadcast as a list card. The constructor inflates the layout once, and setData
 * fills the cover, avatar, nickname, title, audience count and sex icon from an XXContentBean,
 * then decides whether the follow button appears. Tapping the cover opens the player for the
 * current bean. Tapping follow runs a login check, then sends a follow or unfollow request chosen
 * by the bean's string flag. The follow state lives on the bean, and initFollowStatus repaints the
 * button from it, so every change has to go through the bean.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXContentBean;
import com.zenbefen.android.factory.interfaces.ResultCallback;
import com.zenbefen.android.factory.listeners.AttentionListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modxingxiustyle2.R;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxutil.XXApiUtil;
import com.zenbefen.android.factory.xxutil.XXUtil;

public class XXLivingItemView extends LinearLayout {


    private TextView mTvRecordDuration;
    private TextView mTvNum;
    private TextView mTvFollow;
    private TextView mTvTitle;
    private TextView mTvName;
    private ImageView mIvSex;
    protected Context mContext;
    protected View itemView;
    /**
     * The bean currently shown. setData replaces it, and the follow callbacks compare against it
     * by identity to tell whether the card has been rebound since the click.
     */
    protected XXContentBean contentBean;
    private boolean isFollows;
    private String userId;

    private ImageView mIvImage;
    private RoundImageView mIvAvatar;
    private String sign;
    /**
     * True when the broadcaster's id matches the signed-in user id. While true, the follow button
     * is hidden and initFollowStatus leaves it alone.
     */
    private boolean isMine = false;
    private LinearLayout mLlNum;
    private View mViewLiveTag;

    /**
     * sign is not used for layout. It is handed unchanged to XXUtil.goToWatchPlay when the cover
     * is tapped.
     */
    public XXLivingItemView(Context context, String sign) {
        super(context);
        this.mContext = context;
        this.sign = sign;
        initView();
    }

    private void assignViews() {

        mIvImage = (ImageView) itemView.findViewById(R.id.iv_image);
        mLlNum = (LinearLayout) itemView.findViewById(R.id.ll_num);
        mViewLiveTag = itemView.findViewById(R.id.view_live_tag);
        mTvRecordDuration = (TextView) itemView.findViewById(R.id.tv_record_duration);
        mTvNum = (TextView) itemView.findViewById(R.id.tv_num);
        mIvAvatar = (RoundImageView) itemView.findViewById(R.id.iv_avatar);
        mTvFollow = (TextView) itemView.findViewById(R.id.tv_follow);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        mIvSex = (ImageView) itemView.findViewById(R.id.iv_sex);

        // The cast requires iv_image to sit inside a RelativeLayout in the inflated layout. The
        // cover is forced to a square of Variable.WIDTH on each side, the same size later passed
        // to the image loader.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvImage.getLayoutParams();
        params.width = Variable.WIDTH;
        params.height = Variable.WIDTH;
        mIvImage.setLayoutParams(params);
    }

    public void initView() {
        // Inflating with a null root means the root's layout_ attributes are not applied. addView
        // then gives it this LinearLayout's default params.
        itemView = LayoutInflater.from(mContext).inflate(R.layout.mod_xx_live_living_item_layout, null);
        addView(itemView);
        // The order matters: assignViews reads itemView, so it must follow inflation, and
        // setListener attaches to the views it finds.
        assignViews();
        setListener();

    }

    public void setData(XXContentBean contentBean) {
        // A null argument fails instanceof, so null input returns here and the card keeps its
        // previous content.
        if (!(contentBean instanceof XXContentBean)) {
            return;
        }
        if (contentBean == null) {
            return;
        }
        this.contentBean = contentBean;


        // getUser() is dereferenced without a check, so every bean passed in must carry a user.
        String avatar = contentBean.getUser().getAvatar();
        if (!Util.isEmpty(avatar)) {
            ImageLoaderUtil.loadingImg(mContext, avatar, mIvAvatar, R.mipmap.xx_host_icon_anchor_40,
                    Util.toDip(40f), Util.toDip(40f));
        } else {
            mIvAvatar.setImageResource(R.mipmap.xx_host_icon_anchor_40);
        }
        if (!TextUtils.isEmpty(contentBean.getUser().getNick_name())) {
            mTvName.setText(contentBean.getUser().getNick_name());
        } else {
            mTvName.setText("");
        }

        if (!TextUtils.isEmpty(contentBean.getTitle())) {
            mTvTitle.setText(contentBean.getTitle());
        } else {
            mTvTitle.setText("");
        }
        // An empty audience count is shown as "0".
        mTvNum.setText(!TextUtils.isEmpty(contentBean.getAudience_num())?contentBean.getAudience_num():"0");
        int userSex = contentBean.getUser().getSex();
        // Sex code 1 shows the man icon and 2 the woman icon. Any other value, for example 0,
        // hides the icon.
        if (userSex == 1) {
            mIvSex.setVisibility(VISIBLE);
            mIvSex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_livelist_man));
        } else if (userSex == 2) {
            mIvSex.setVisibility(VISIBLE);
            mIvSex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_livelist_woman));
        } else {
            mIvSex.setVisibility(GONE);
        }


        userId = Variable.MOD_XX_USER_ID;
        // The numeric id is compared as text, so id 42 matches only a stored user id of exactly
        // "42".
        if (String.valueOf(contentBean.getUser().getId()).equals(userId)) {
            isMine = true;
            mTvFollow.setVisibility(GONE);
        } else {
            isMine = false;
            mTvFollow.setVisibility(VISIBLE);
        }
        // This call must come after isMine is set, because initFollowStatus skips the button
        // entirely for the user's own broadcast.
        initFollowStatus();

        String url = contentBean.getCover();

        // The old bitmap is cleared first, so a rebound card does not show the previous cover
        // while the new one loads. When the url is empty, the cover stays blank.
        mIvImage.setImageBitmap(null);
        mIvImage.setTag(R.id.tag_image_loader, url);
        if (!Util.isEmpty(url)) {

            ImageLoaderUtil.loadingImg(mContext, url, mIvImage, R.mipmap.xx_host_icon_anchor_375, Variable.WIDTH,
                    Variable.WIDTH);
        }
    }


    public void setListener() {
        mIvImage.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                XXUtil.goToWatchPlay(mContext, sign, "live", null, contentBean, false, null);
            }
        });
        mTvFollow.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The bean is captured at click time, because login and the network call finish
                // later and the card may have been rebound to another bean by then.
                final XXContentBean bean = contentBean;
                XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String resultInfo) {
                        // Any value other than exactly "true", including null, counts as not
                        // following, so the tap sends a follow request.
                        if (TextUtils.equals("true", bean.getIs_following())) {
                            XXApiUtil.getInstance(mContext).unFollow(String.valueOf(bean.getUser().getId()), new AttentionListener() {
                                @Override
                                public void next(boolean bResult) {
                                    if (bResult) {
                                        // If the card still shows the clicked bean, its flag is
                                        // flipped and the button repainted. Otherwise only the old
                                        // bean's flag is set, so it shows correctly if it is bound
                                        // again.
                                        if (bean == contentBean) {
                                            autoUpdateFollowStatus();
                                        } else {
                                            bean.setIs_following("false");
                                        }
                                    }
                                }
                            });
                        } else {
                            XXApiUtil.getInstance(mContext).follow(String.valueOf(bean.getUser().getId()), new AttentionListener() {
                                @Override
                                public void next(boolean bResult) {
                                    if (bResult) {
                                        if (bean == contentBean) {
                                            autoUpdateFollowStatus();
                                        } else {
                                            bean.setIs_following("true");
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
     * The flag is toggled rather than set, which relies on it not having changed since the click.
     * For example, "true" becomes "false" after a successful unfollow.
     */
    public void autoUpdateFollowStatus() {
        if (TextUtils.equals("true", contentBean.getIs_following())) {
            contentBean.setIs_following("false");
        } else {
            contentBean.setIs_following("true");
        }
        initFollowStatus();
    }

    /**
     * The button is left untouched for the user's own broadcast, since setData has already hidden
     * it.
     */
    public void initFollowStatus() {
        if (!isMine) {
            if (TextUtils.equals("true", contentBean.getIs_following())) {
                isFollows = true;
                mTvFollow.setText(R.string.live_btn_followed);
                mTvFollow.setTextColor(mContext.getResources().getColor(R.color.color_gray_909499));
                mTvFollow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_followinged_bg));
            } else {
                isFollows = false;
                mTvFollow.setText(R.string.core_action_follow);
                mTvFollow.setTextColor(mContext.getResources().getColor(R.color.color_gray_1d1d1d));
                mTvFollow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_unfollowing_bg));
            }
        }
    }


}
