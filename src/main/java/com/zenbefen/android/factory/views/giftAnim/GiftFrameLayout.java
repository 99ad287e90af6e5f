/*
 * Shows one gift combo: who sent which gift and a running count that ticks up. setModel binds a
 * GiftQueue, and startAnimation then slides in the info bar and the gift image and ticks the count
 * label. starNum is the number shown and thisGiftCount is the target; updateNum raises the target,
 * and the tick animators chain until the two match. Once they match, a single-thread scheduler
 * waits HOLD_DURATION_ANIM ms and posts message 2 to mHandler, whose doFinishAnim fades the view
 * out, resets the counters and calls the AnimEndListener. An updateNum that arrives during that
 * wait cancels the pending fade and restarts ticking.
 */
package com.zenbefen.android.factory.views.giftAnim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXGiftBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.ModXingXiuMagicTextView;
import com.zenbefen.android.factory.xxlivebase.R;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 显示礼物动画
 */
public class GiftFrameLayout extends FrameLayout {

	private LayoutInflater mInflater;
	private Context mContext;

	private RelativeLayout mViewItem;
	private LinearLayout mViewItemInfo;
	private TextView mTvItemName;
	private ImageView mIvItemImage;
	private RoundImageView mIvItemAvatar;
	private TextView mTvItemGift;
	private ModXingXiuMagicTextView mGiftNum;

	private GiftQueue thisModel ;
	/**
	 * Milliseconds the finished count stays on screen before the fade-out is triggered.
	 */
	public final static int HOLD_DURATION_ANIM = 3500;
	/**
	 * Count currently shown in the label; it starts at 1 and each tick increments it, e.g. it goes
	 * 1 → 2 → 3 while the target is 3.
	 */
	int starNum = 1;
	/**
	 * Target count the label should reach; updateNum raises it and setModel seeds it from the
	 * model.
	 */
	int thisGiftCount = 0;

	private AnimatorSet thisAnimSet; // 当个动画集合
	private boolean isShowing = false;
	/**
	 * Set when the first tick sequence from startAnimation ends; updateNum only starts a new tick
	 * sequence after that.
	 */
	private boolean isNumAnimFinish = false;
	/**
	 * False while a tick sequence started by getUpdateNumAnim runs, so updateNum does not start a
	 * second one alongside it.
	 */
	private boolean isCombNumEnd = true;
	private AnimEndListener mEndListener;

	/**
	 * One gift event: sender, gift and count. updateNum writes the new total back into num.
	 */
	public static class GiftQueue{
		XXUserBean user;
		XXGiftBean gift;
		int num;

		public GiftQueue(XXUserBean user, XXGiftBean gift, int num) {
			this.user = user;
			this.gift = gift;
			this.num = num;
		}

		public XXUserBean getUser() {
			return user;
		}

		public void setUser(XXUserBean user) {
			this.user = user;
		}

		public XXGiftBean getGift() {
			return gift;
		}

		public void setGift(XXGiftBean gift) {
			this.gift = gift;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
	}


	ScheduledExecutorService newScheduledThreadPool;

	public GiftFrameLayout(Context context, AttributeSet attr) {
		super(context, attr);
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		// One thread is enough because at most one fade-out is pending; it only waits and then
		// posts to the handler.
		newScheduledThreadPool = Executors.newScheduledThreadPool(1);
		initView();
	}

	public GiftFrameLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// shutdown keeps an already scheduled fade-out, then lets the pool thread end.
		// A new pool is made when the count settles again.
		if (newScheduledThreadPool != null && !newScheduledThreadPool.isShutdown())
			newScheduledThreadPool.shutdown();
	}

	private void initView() {
		View rootView = mInflater.inflate(R.layout.mod_xx_live_item_gift_anim_layout, this, false);
		mIvItemAvatar = (RoundImageView) rootView.findViewById(R.id.iv_item_avatar);
		mTvItemName = (TextView) rootView.findViewById(R.id.tv_item_name);
		mTvItemGift = (TextView) rootView.findViewById(R.id.tv_item_gift);
		mViewItemInfo = (LinearLayout) rootView.findViewById(R.id.view_item_info);
		mIvItemImage = (ImageView) rootView.findViewById(R.id.iv_item_image);
		mGiftNum = (ModXingXiuMagicTextView) rootView.findViewById(R.id.gift_num);
		mViewItem = (RelativeLayout) rootView.findViewById(R.id.view_item) ;
		addView(rootView);
		// Stays hidden until the first slide-in starts, which makes it VISIBLE.
		setVisibility(INVISIBLE);
	}

	public void hideView(){
		mIvItemImage.setVisibility(INVISIBLE);
		mGiftNum.setVisibility(INVISIBLE);
	}


	/**
	 * A negative num leaves thisGiftCount unchanged. The gift image is hidden here and only shown
	 * when its fly-in starts.
	 */
	public void setModel(GiftQueue model){
		thisModel = model ;
		if (model.getNum() >= 0)
            thisGiftCount = model.getNum();
		ImageLoaderUtil.loadingImg(mContext, model.getUser().getAvatar(), mIvItemAvatar, R.mipmap.xx_core_icon_user_40, Util.dip2px(32.0F), Util.dip2px(32.0F));
		mTvItemGift.setText("送出 " + model.getGift().getName());
		mTvItemName.setText(model.getUser().getNick_name());
		mIvItemImage.setVisibility(INVISIBLE);
		ImageLoaderUtil.loadingImg(mContext, model.getGift().getMedium_image(), mIvItemImage, R.mipmap.xx_icon_gift_default, null, false, Util.dip2px(50.0F), Util.dip2px(50.0F));
	}

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void updateNum(final int count, boolean isComb){
		if(thisModel != null){
			if(!isComb) {
				thisModel.setNum(thisGiftCount + count);
			}else{
				thisModel.setNum(count);
			}
		}
		thisGiftCount = thisModel.getNum();
		if(thisAnimSet != null && isNumAnimFinish && isCombNumEnd && thisGiftCount > starNum){ //当动画完成之后继续执行礼物数字动画
			getUpdateNumAnim(thisGiftCount - starNum,false).start();
			if (newScheduledThreadPool != null && !newScheduledThreadPool.isShutdown())
				newScheduledThreadPool.shutdownNow();
		}
	}

	public GiftQueue getModel(){
		return thisModel ;
	}

	public boolean isShowing(){
		return isShowing ;
	}

	/**
	 * 动画组合
	 * @param newGiftCount
	 * @param listener
	 * @return
	 */
	public AnimatorSet startAnimation(int newGiftCount, AnimEndListener listener){
		// mEndListener is overwritten on every call, so only the latest caller is told when the
		// whole combo ends.
		hideView();
		mEndListener = listener;
		// Slides in from -getWidth(), so the view needs a measured width for the slide to start
		// off-screen.
		ObjectAnimator imageAnim = GiftAnimationUtil.createFlyFromLtoR(mViewItemInfo, -getWidth(), 0.0F, 400, new OvershootInterpolator());
        imageAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				setVisibility(VISIBLE);
				setAlpha(1);
				mIvItemImage.setVisibility(INVISIBLE);
				isNumAnimFinish = false;
				isShowing= true;
				mGiftNum.setText("");
			}
		});

		ObjectAnimator flyGiftImage = GiftAnimationUtil.createFlyFromLtoR(mIvItemImage, -getWidth(), 0.0F, 300, new DecelerateInterpolator());
		flyGiftImage.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIvItemImage.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mGiftNum.setVisibility(VISIBLE);
			}
		});
		ObjectAnimator scaleGiftNumAdd = GiftAnimationUtil.scaleGiftNum(mGiftNum, newGiftCount - 1);
		scaleGiftNumAdd.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationRepeat(Animator animation) {
				// Each repeat of the first tick animator increments starNum and redraws the "x N"
				// label.
				mGiftNum.setText("x "+(++starNum));
			}

			@TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
			public void onAnimationEnd(Animator animation) {
				isNumAnimFinish = true;

				// If updateNum raised the target during the first ticks, a follow-up sequence
				// covers the gap; otherwise the fade-out is scheduled. A pool shut down by
				// updateNum or by detach is replaced first.
				if(thisGiftCount > starNum){ //当动画完成之后继续执行礼物数字动画
					getUpdateNumAnim(thisGiftCount - starNum,false).start();
				}else{
					Log.e("dev", "schedule started : " + newScheduledThreadPool.isShutdown());
					if (newScheduledThreadPool == null || newScheduledThreadPool.isShutdown())
						newScheduledThreadPool = Executors.newScheduledThreadPool(1);
					newScheduledThreadPool.schedule(animClearTask, HOLD_DURATION_ANIM, TimeUnit.MILLISECONDS);
				}
			}
		});
		thisAnimSet = GiftAnimationUtil.startAnimation(imageAnim, flyGiftImage, scaleGiftNumAdd);
		return thisAnimSet;
	}

	/**
	 * Runs on the scheduler thread, so it touches no views itself and only posts message 2 to
	 * mHandler.
	 */
	TimerTask animClearTask = new TimerTask() {
		@Override
		public void run() {
			try{
				mHandler.sendEmptyMessage(2) ;
			} catch (Exception e) {
				e.printStackTrace() ;
			}
		}
	};

	/**
	 * Built during construction without a Looper argument, so doFinishAnim runs on the thread that
	 * created the view.
	 */
	android.os.Handler mHandler = new android.os.Handler(new android.os.Handler.Callback() {

		@TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				doFinishAnim();
				break;
			}
			return false;
		}
	});


	/**
	 * 淡出并结束礼物动画
	 * @return
	 */
	private AnimatorSet doFinishAnim(){
		// The first fade's start listener already clears the counters, isShowing and the model.
		// That lets a caller checking isShowing reuse this frame while it is still fading.
		ObjectAnimator setAlpha = GiftAnimationUtil.createFadeAnimator(this,0.0F,-100.0F,300,100);
		setAlpha.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				setVisibility(INVISIBLE);
			}

            @Override
            public void onAnimationStart(Animator animation) {
				isNumAnimFinish = false;
				starNum = 1;
				thisGiftCount =0;
				isShowing = false;
				thisModel = null;
            }
        });
		ObjectAnimator setAlpha2 = GiftAnimationUtil.createFadeAnimator(this,100.0F,0.0F,10,0);
		AnimatorSet hideAnim = GiftAnimationUtil.startFinishAnimation(setAlpha,setAlpha2);
		hideAnim.addListener(new AnimatorListenerAdapter() {

			// Clears the state again at the very end, then tells the listener the combo is
			// finished.
			@Override
			public void onAnimationEnd(Animator animation) {
				starNum = 1;
				thisGiftCount =0;
				isShowing = false;
				thisModel = null;
				if (mEndListener != null)
					mEndListener.onWholeEnd();
			}
		});
		return hideAnim;
	}

	/**
	 * Both the start and each repeat increment starNum, so the label moves one step per cycle.
	 * When it ends, the target is checked again: a rise during the run chains another sequence for
	 * the remaining gap, otherwise the fade-out is scheduled after HOLD_DURATION_ANIM. isFadeOut
	 * is only passed along to the chained call.
	 */
	public ObjectAnimator getUpdateNumAnim(int newGiftCount, final boolean isFadeOut){
		ObjectAnimator scaleGiftNumAdd = GiftAnimationUtil.scaleGiftNum(mGiftNum, newGiftCount - 1);
		scaleGiftNumAdd.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
				isCombNumEnd = false;
				mGiftNum.setText("x "+(++starNum));
            }

            @Override
			public void onAnimationRepeat(Animator animation) {
				isCombNumEnd = false;
				mGiftNum.setText("x "+(++starNum));
			}

            @Override
            public void onAnimationEnd(Animator animation) {
				isCombNumEnd = true;
				if(thisGiftCount > starNum){ //当动画完成之后继续执行礼物数字动画
					getUpdateNumAnim(thisGiftCount - starNum,isFadeOut).start();
				}else{
					if( newScheduledThreadPool == null || newScheduledThreadPool.isShutdown()) {
						newScheduledThreadPool = Executors.newScheduledThreadPool(1);
					}
					newScheduledThreadPool.schedule(animClearTask, HOLD_DURATION_ANIM, TimeUnit.MILLISECONDS);
                }
			}
		});
		return scaleGiftNumAdd;

	}

	/**
	 * Called once the fade-out set has fully ended and the frame's state is reset.
	 */
	public interface AnimEndListener{
	    void onWholeEnd() ;
    }
}
