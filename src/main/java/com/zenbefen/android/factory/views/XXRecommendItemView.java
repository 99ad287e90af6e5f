/*
 * Binds one recorded-broadcast entry (an XXContentBean) into a card. The constructor inflates the
 * layout, caches the child views and attaches the click listeners. setData then fills the avatar,
 * name, title, audience count, sex icon and square cover each time an item is bound. Tapping the
 * card opens playback through XXUtil, and tapping the follow button runs a login step and then a
 * follow or unfollow request through XXApiUtil. The bean's is_following string decides the
 * button's look, and both setData and the request callbacks redraw the button through
 * initFollowStatus.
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

/**
 * 录播item
 */
public class XXRecommendItemView extends LinearLayout {

	/**
	 * Root of the inflated row; every child lookup in assignViews goes through it, so it must be
	 * set first.
	 */
	protected View	itemView;
	/**
	 * Item currently bound by setData; the click listeners and follow-state methods all read it,
	 * so they need setData to have run.
	 */
	protected XXContentBean contentBean;
	protected Context mContext;

    //录播item
	private ImageView mIvImage;
	private LinearLayout mLlNum;
	private View mViewLiveTag;
	private TextView mTvRecordDuration, mTvNum;
	private RoundImageView mIvAvatar;
	private TextView mTvFollow, mTvName, mTvTitle;
	private ImageView mIvSex;
	private boolean isFollows;
	private String sign;

	/**
	 * True when the bound item's user id equals the current user id; initFollowStatus then leaves
	 * the follow button alone.
	 */
	private boolean isMine= false;
	private String userId;

	/**
	 * sign is only stored here and is passed on to XXUtil.goToWatchPlay when the card is tapped.
	 */
	public XXRecommendItemView(Context context, String sign) {
		super(context);
		this.mContext = context;
		this.sign = sign;
		initView();
	}

	/**
	 * Runs after inflation, in initView. The cast below requires iv_image's parent in the layout
	 * to be a RelativeLayout. The cover is then forced to a Variable.WIDTH square, the same size
	 * setData asks the image loader for.
	 */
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

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIvImage.getLayoutParams();
        lp.width = Variable.WIDTH;
        lp.height = Variable.WIDTH;
        mIvImage.setLayoutParams(lp);
	}


	public void initView() {
		// Inflated with no parent, so the layout root's own layout_ attributes are not applied;
		// addView then gives it this LinearLayout's default parameters.
		itemView = LayoutInflater.from(mContext).inflate(R.layout.mod_xx_live_record_item_layout, null);
		addView(itemView);
        assignViews();
		setListener();
	}

	/**
	 * Can be called again on the same view to rebind it. Every text field is reset, even when the
	 * bean's value is empty, so nothing from the previous item stays on screen.
	 */
	public void setData(XXContentBean bean) {
	    // A null bean fails the instanceof test, so the method returns early and the views keep
	    // whatever they showed before.
	    if(!(bean instanceof XXContentBean)) return;
        contentBean = bean;
		if (contentBean != null){
			String avatar = contentBean.getUser().getAvatar();
            if (!Util.isEmpty(avatar)) {
                ImageLoaderUtil.loadingImg(mContext, avatar, mIvAvatar, R.mipmap.xx_host_icon_anchor_40, Util.toDip(40.0F), Util.toDip(40.0F));
            } else {
                mIvAvatar.setImageResource(R.mipmap.xx_host_icon_anchor_40);
            }

			if (!TextUtils.isEmpty(contentBean.getUser().getNick_name()))
				mTvName.setText(contentBean.getUser().getNick_name());
			else
				mTvName.setText("");

			if (!TextUtils.isEmpty(contentBean.getTitle()))
				mTvTitle.setText(contentBean.getTitle());
			else
				mTvTitle.setText("");

			// An empty audience count shows as "0", not as a blank.
			mTvNum.setText(!TextUtils.isEmpty(contentBean.getAudience_num())?contentBean.getAudience_num():"0");

            // Sex 1 and 2 pick the two list icons; any other value hides the icon, with GONE so it
            // frees its space.
            int sex = contentBean.getUser().getSex() ;
			if(sex == 1){
				mIvSex.setVisibility(VISIBLE);
                mIvSex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_livelist_man));
			}else if(sex == 2){
				mIvSex.setVisibility(VISIBLE);
                mIvSex.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.icon_livelist_woman));
			}else{
				mIvSex.setVisibility(GONE);
			}

			userId =  Variable.MOD_XX_USER_ID;

			// The id is turned into a String before comparing, because the stored current user id
			// is a String.
			if (String.valueOf(contentBean.getUser().getId()).equals(userId))
				isMine = true;
			else
				isMine = false;

            if(isMine){
                mTvFollow.setVisibility(GONE);
            }else{
                mTvFollow.setVisibility(VISIBLE);
            }
            // Must come after isMine is set, since initFollowStatus skips own items.
            initFollowStatus();


            String pic = contentBean.getCover();
            // Clearing first keeps a rebound view from showing the previous cover while the new
            // one loads, or at all when the new cover is empty.
            mIvImage.setImageBitmap(null);
            mIvImage.setTag(R.id.tag_image_loader, pic);
            if (!Util.isEmpty(pic)){
                ImageLoaderUtil.loadingImg(mContext, pic, mIvImage, R.mipmap.xx_host_icon_anchor_375, Variable.WIDTH, Variable.WIDTH);
            }

		}
	}
	public void setListener() {
		itemView.setOnClickListener(new OnClickEffectiveListener() {
			@Override
            public void onClickEffective(View v) {
                // Opens playback of the bound item with the fixed source label "live_record".
                XXUtil.goToWatchPlay(mContext, sign, "live_record", null, contentBean, false,null);
            }
		});

        mTvFollow.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Captured before the asynchronous login and request, so the callbacks act on the
                // item that was tapped even if setData rebinds this view meanwhile.
                final XXContentBean bean = contentBean;
                XXUtil.loginAction(mContext, mContext.getClass().getName(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The current flag picks the request: "true" unfollows, any other value
                        // follows.
                        if (TextUtils.equals("true", bean.getIs_following())) {
                            XXApiUtil.getInstance(mContext).unFollow(String.valueOf(bean.getUser().getId()), new AttentionListener() {
                                @Override
                                public void next(boolean result) {
                                    // The flag only changes when the server call reports success.
                                    if (result)
                                        updateFollowStatus(bean);
                                }
                            });
                        } else {
                            XXApiUtil.getInstance(mContext).follow(String.valueOf(bean.getUser().getId()), new AttentionListener() {
                                @Override
                                public void next(boolean result) {
                                    if (result)
                                        updateFollowStatus(bean);
                                }
                            });
                        }
                    }

                    // Login failure is ignored; the button keeps its current state.
                    @Override
                    public void onError(String errorCause) {

                    }
                });
            }
        });
	}


    /**
     * If the view still shows the tapped bean, flip its flag and redraw the button; if it has
     * since been rebound, only the old bean's flag is flipped so the new item's button is not
     * touched.
     */
    private void updateFollowStatus(XXContentBean bean) {
        if (bean == contentBean) {
            autoUpdateFollowStatus();
            return;
        }
        bean.setIs_following(TextUtils.equals("true", bean.getIs_following()) ? "false" : "true");
    }

    /**
     * Toggles the bound item's flag between "true" and "false" (anything not "true" becomes
     * "true") and redraws the button.
     */
    public void autoUpdateFollowStatus() {
        if (TextUtils.equals("true", contentBean.getIs_following()))
            contentBean.setIs_following("false");
        else
            contentBean.setIs_following("true");

        initFollowStatus();
    }


    /**
     * Does nothing for the user's own item, whose button setData already hid.
     */
    public void initFollowStatus() {
        if (!isMine) {
            if (TextUtils.equals("true", contentBean.getIs_following())) {
                isFollows = true;
                mTvFollow.setText(R.string.live_btn_followed);
				mTvFollow.setTextColor(mContext.getResources().getColor(R.color.color_gray_909499));
                mTvFollow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_followinged_bg));
            }else {
                isFollows = false;
                mTvFollow.setText(R.string.core_action_follow);
				mTvFollow.setTextColor(mContext.getResources().getColor(R.color.color_gray_1d1d1d));
                mTvFollow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.xx_unfollowing_bg));
            }
        }
    }

}
