/*
 * Header row of a user profile page: it sizes a square header from the screen width, shows the
 * nickname, a round avatar and a blurred copy of the avatar as the cover, and requests send,
 * receive, following, follower and content counts from the user REST engine. When the shown user
 * is the signed-in user it also reveals the coin balance, recharge link and self-only section, and
 * shows the host and receive sections only if that user has live rights. setUserBean stores the
 * user and runs initData, which reads views assigned in initView, so initView has to run first.
 * Clicks route to recharge, closed-list or schedule screens.
 */
package cn.zenbefen.user.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbefen.base.adapter.BaseViewHolder;
import cn.zenbefen.base.manager.UIManager;
import cn.zenbefen.utils.blur.FastBlur;
import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.usermanager.R;
import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.lorvotra.core.bean.GlobalScoreBean;
import com.lorvotra.core.bean.OnlineParamBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.controller.XingXiuController;
import com.lorvotra.core.engine.UserRestEngine;
import com.lorvotra.core.http.res.NetCode;
import com.lorvotra.core.http.res.ObjectRCB;
import com.lorvotra.core.manager.AppDataManager;
import com.lorvotra.core.manager.UserManager;
import com.lorvotra.core.rest.UserRest;

public class XXAnchorInfoViewHolder extends BaseViewHolder implements View.OnClickListener{

	private ImageView iv_anchor_head_anchor;
	private ImageView iv_anchor_head_cover;

	private TextView tv_anchor_head_name;
	private TextView tv_anchor_head_description;

	private ImageView tv_anchor_head_gold_img;
	private TextView tv_anchor_head_gold;
	private TextView tv_anchor_head_recharge;
	private LinearLayout view_anchor_close_list;
	private LinearLayout view_anchor_date_list;

	private TextView tv_anchor_head_send;
	private TextView tv_anchor_head_receive;

	//送出和接收金币的图片
	private ImageView tv_anchor_send_img;
	private ImageView tv_anchor_receive_img;

	private TextView tv_anchor_followings;
	private TextView tv_anchor_followers;
	private TextView tv_anchor_contents;
	
	/**
	 * User whose profile is shown; null until setUserBean, and initData does nothing while it is
	 * null.
	 */
	private UserBean mUserBean;
	private LinearLayout tv_anchor_head_gold_layout;

	private UserRestEngine userRestEngine;

	private View view_anchor_head_bg;
	private RelativeLayout rl_anchor_head_outside;

	private LinearLayout view_anchor_self_message;

	//接受金币
	private LinearLayout view_receive_layout;
	//主播布局
	private LinearLayout view_host_layout;


	/**
	 * Cast to Activity in onClick, so the holder must be built with an Activity context for clicks
	 * to navigate.
	 */
	private Context mContext;
	public XXAnchorInfoViewHolder(View itemView, Context context) {
		super(itemView);
		mContext = context;

		userRestEngine = new UserRest();
	}

	@Override
	protected void initFirst() {
	}


	@Override
	protected void initView() {
		rl_anchor_head_outside = (RelativeLayout) findViewById(R.id.rl_anchor_head_outside);
		view_anchor_head_bg = findViewById(R.id.view_anchor_head_bg);
		iv_anchor_head_anchor = (ImageView) findViewById(R.id.iv_anchor_head_anchor);
		iv_anchor_head_cover = (ImageView) findViewById(R.id.iv_anchor_head_cover);
		tv_anchor_head_name = (TextView) findViewById(R.id.tv_anchor_head_name);
		tv_anchor_head_description = (TextView) findViewById(R.id.tv_anchor_head_description);
		tv_anchor_head_gold_layout = (LinearLayout) findViewById(R.id.tv_anchor_head_gold_layout);

		tv_anchor_head_gold = (TextView) findViewById(R.id.tv_anchor_head_gold);
		tv_anchor_head_gold_img = (ImageView) findViewById(R.id.tv_anchor_head_gold_img);
		tv_anchor_head_recharge = (TextView) findViewById(R.id.tv_anchor_head_recharge);

		view_anchor_close_list = (LinearLayout) findViewById(R.id.view_anchor_close_list);
		view_anchor_date_list = (LinearLayout) findViewById(R.id.view_anchor_date_list);


		tv_anchor_head_send = (TextView) findViewById(R.id.tv_anchor_head_send);
		tv_anchor_head_receive = (TextView) findViewById(R.id.tv_anchor_head_receive);

		tv_anchor_send_img = (ImageView) findViewById(R.id.tv_anchor_send_img);
		tv_anchor_receive_img = (ImageView) findViewById(R.id.tv_anchor_receive_img);


		tv_anchor_followings = (TextView) findViewById(R.id.tv_anchor_followings);
		tv_anchor_followers = (TextView) findViewById(R.id.tv_anchor_followers);
		tv_anchor_contents = (TextView) findViewById(R.id.tv_anchor_contents);
		view_anchor_self_message = (LinearLayout)findViewById(R.id.view_anchor_self_message);
		view_receive_layout = (LinearLayout)findViewById(R.id.view_receive_layout);
		view_host_layout = (LinearLayout)findViewById(R.id.view_host_layout);

		initHeadViewHeight();

	}


	@Override
	protected void initData() {
		if(mUserBean != null) {
			tv_anchor_head_name.setText(mUserBean.getNick_name());

			String avatar = mUserBean.getAvatar();
			setCoverAndAvator(avatar);

			UserBean userBean = UserManager.get().getUserBean();
			// Ids are compared with TextUtils.equals, so two null ids also count as a match; only
			// this branch touches the balance, recharge and self-only widgets.
			if(userBean != null && mUserBean != null && TextUtils.equals(userBean.getId(),mUserBean.getId())){
				tv_anchor_head_gold_layout.setVisibility(View.VISIBLE);
				view_anchor_self_message.setVisibility(View.VISIBLE);

				GlobalScoreBean bean = AppDataManager.get().getGlobalScoreBean();

				tv_anchor_head_gold.setText(UserManager.get().getMyMoney() + "");

				// The coin icon from the global score config is loaded once and the same bitmap is
				// set on the balance, send and receive images.
				ImageUtil.get(mContext).getImageBitmap(bean.getIcon(), new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response != null) {
							if (response.getBitmap() != null) {
								tv_anchor_head_gold_img.setImageBitmap(response.getBitmap());
								tv_anchor_send_img.setImageBitmap(response.getBitmap());
								tv_anchor_receive_img.setImageBitmap(response.getBitmap());
							}
						}
					}
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

				tv_anchor_head_recharge.setOnClickListener(this);
				// Live rights are read from the signed-in user, who is the shown user in this
				// branch, to decide whether the host and received-coin sections appear.
				if(UserManager.get().getUserBean().isLive_right()){
					view_host_layout.setVisibility(View.VISIBLE);
					view_receive_layout.setVisibility(View.VISIBLE);
				}else{
					view_host_layout.setVisibility(View.GONE);
					view_receive_layout.setVisibility(View.GONE);
				}

			}

			// Send, receive and count figures are fetched for mUserBean's id. An error leaves the
			// previous figures in place.
			userRestEngine.getUserInfo(mUserBean.getId(), new ObjectRCB<UserBean>() {
				@Override
				public void onSuccess(UserBean userBean) {
					if (userBean != null){
						tv_anchor_head_send.setText(userBean.getPresent_coin());
						tv_anchor_head_receive.setText(userBean.getReceive_coin());

						tv_anchor_followings.setText(String.valueOf(userBean.getFollowings()));
						tv_anchor_followers.setText(String.valueOf(userBean.getFollowers()));
						tv_anchor_contents.setText(String.valueOf(userBean.getLive_records()));

					}
				}

				@Override
				public void onError(NetCode errorCode) {

				}
			});
		}

	}

	@Override
	protected void initListener() {
		// Closed-list and schedule rows get listeners for every user, while recharge gets one only
		// in initData's own-profile branch.
		view_anchor_close_list.setOnClickListener(this);
		view_anchor_date_list.setOnClickListener(this);
	}

	@Override
	protected void initOther() {
	}

	/**
	 * Public entry point for binding: each call stores the user and re-runs initData, refreshing
	 * the name and images and firing a new user-info request.
	 */
	public void setUserBean(UserBean userBean) {
		this.mUserBean = userBean;
		initData();
	}






	/**
	 * Loads the avatar twice: as a 68dp round image into the avatar view, and as a bitmap sized to
	 * screen width by 235dp that is blurred into the cover. An empty or null avatar leaves both
	 * images untouched.
	 */
	private void setCoverAndAvator(String avatar) {

		int height = UIManager.dpToPx(235);

		if (!TextUtils.isEmpty(avatar)) {
			int anchorSize = com.lorvotra.core.manager.UIManager.dpToPx(68);
			ImageUtil.get(iv_anchor_head_anchor.getContext()).displayRoundImageViewByUrl(iv_anchor_head_anchor,avatar,anchorSize,anchorSize);

			if (!TextUtils.isEmpty(avatar)) {
				ImageUtil.get(itemView.getContext()).getImageBitmap(avatar, new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						if (response.getBitmap() != null) {
							blur(response.getBitmap(), iv_anchor_head_cover);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}, com.lorvotra.core.manager.UIManager.getScreenWidth(), height);
			}



		}
	}


	/**
	 * Draws bkg into a new ARGB_8888 bitmap, shifted by the view's left and top offsets, blurs it
	 * with radius 20 and hands the result to mHandler so setImageBitmap runs there. A null bitmap
	 * or view returns at once without starting a thread.
	 */
	public void blur(final Bitmap bkg, final ImageView view) {
		if (bkg == null || view == null) {
			return;
		}
		// Blur off the UI thread, then post the result back through the handler
		new Thread() {
			@Override
			public void run() {

				// With scaleFactor 1 the overlay matches bkg, e.g. a 1080x1080 bitmap gives a
				// 1080x1080 overlay and the scale call changes nothing; a factor of 2 would halve
				// both sides before blurring.
				float scaleFactor = 1f;
				float radius = 20f;

				Bitmap overlay = Bitmap.createBitmap(
						(int) (bkg.getWidth() / scaleFactor),
						(int) (bkg.getHeight() / scaleFactor),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(overlay);
				// Shifts drawing up and left by the view's position in its parent, so a view at
				// left 0, top 0 draws the bitmap unshifted.
				canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
						/ scaleFactor);

				canvas.scale(1 / scaleFactor, 1 / scaleFactor);
				Paint paint = new Paint();
				paint.setFlags(Paint.FILTER_BITMAP_FLAG);
				canvas.drawBitmap(bkg, 0, 0, paint);

				final Bitmap bitmap = FastBlur.doBlur(overlay, (int) radius,
						true);

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
			}
		}.start();

	}

	/**
	 * Makes the outer header a square from the screen width, e.g. 1080px wide gives 1080x1080,
	 * with the background view covering the bottom half (1080x540) and the cover image filling the
	 * whole square. Each params type must match the view's parent: LinearLayout for the outer
	 * header, RelativeLayout for the two inner views.
	 */
	private void initHeadViewHeight() {
		int width= com.lorvotra.core.manager.UIManager.getScreenWidth();
		LinearLayout.LayoutParams params_head = new LinearLayout.LayoutParams(width,width);
		rl_anchor_head_outside.setLayoutParams(params_head);

		RelativeLayout.LayoutParams params_cover = new RelativeLayout.LayoutParams(width, width / 2);
		params_cover.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		view_anchor_head_bg.setLayoutParams(params_cover);

		RelativeLayout.LayoutParams params_iv_cover = new RelativeLayout.LayoutParams(width, width);
		iv_anchor_head_cover.setLayoutParams(params_iv_cover);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tv_anchor_head_recharge) {
			// Recharge opens the balance screen only when the online params' module allows
			// payment; a missing params bean falls back to the exchange screen.
			OnlineParamBean bean = AppDataManager.get().getOnlineParamBean();
			boolean pay = false;
			if (bean != null) {
				pay = bean.getModule().isPay();
			}
			if (pay) {
				XingXiuController.gotoItemComonentClass((Activity) mContext,"component_activity","activity_user_balance");
			} else {
				XingXiuController.gotoItemComonentClass((Activity) mContext,"component_activity","activity_exchange");
			}
		}else if (viewId == R.id.view_anchor_close_list) {//封停列表
			Bundle bundle = new Bundle();
			// The closed list is opened for the signed-in user's id, not for mUserBean.
			bundle.putString("userId", UserManager.get().getUserId());
			XingXiuController.gotoItemComonentClass((Activity) mContext, "component_activity", "activity_close_list", bundle);
		}else if (viewId == R.id.view_anchor_date_list) {//日程列表
			Bundle bundle = new Bundle();
			bundle.putString("from", "person");
			XingXiuController.goToLivingBespeak(mContext, bundle);
		}
	}
}
