/*
 * Plays queued gift animations in two on-screen slots, A and B. addGift wraps the sender, gift and
 * count in a GiftQueue entry, appends it to a shared FIFO queue and calls start, which moves the
 * head entry into a free slot. startAnim resets that slot, fills in the texts and loads the avatar
 * and gift images; 300 ms after the gift image arrives it runs one of four timed sequences, chosen
 * by count. Each sequence chains delayed posts on the main-thread handler, and its last step calls
 * the slot's listener, which frees the slot and calls start again, so the queue drains at most two
 * entries at a time.
 */
package com.lorvotra.core.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbefen.utils.image.ImageUtil;

import com.zenbefen.xxvolleylibrary.VolleyError;
import com.zenbefen.xxvolleylibrary.toolbox.ImageLoader;
import com.zenbefen.zbsq.core.R;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.widget.anim.AnimHeartLayout;
import com.lorvotra.core.widget.textview.StrokeTextView;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 发送礼物动画
 */
public class SendGiftAnim {

	/**
	 * Root views of the two slots, found once in the constructor; each is wrapped by a GiftView.
	 */
	View view_anim_a;
	View view_anim_b;
	/**
	 * One GiftAnim per slot, so the two slots never run the same Animation instances at once.
	 */
	GiftAnim mGiftAnimA;
	GiftAnim mGiftAnimB;
	/**
	 * Child-view holders for slot A and slot B; startAnim receives the matching pair.
	 */
	GiftView mGiftViewA;
	GiftView mGiftViewB;

	/** 礼物队列 */
	GiftQueue mGiftQueueA;
	/**
	 * A non-null entry marks its slot as busy; start reads these as occupancy flags and the slot
	 * listeners set them back to null.
	 */
	GiftQueue mGiftQueueB;
	/** 礼物动画排队 */
	Queue<GiftQueue> mQueue;

	/**
	 * Used for colour resources, image loading and loading the animations.
	 */
	Context mContext;

	/** 礼物动画停留时长 */
	final static long ANIM_HOLD_DURATION = 1500;

	/**
	 * view_root must contain both slot ids, because GiftView looks up every child view through
	 * these roots.
	 */
	public SendGiftAnim(Context context, View view_root) {
		this.mContext = context;
		this.view_anim_a = view_root.findViewById(R.id.view_gift_anim_a);
		this.view_anim_b = view_root.findViewById(R.id.view_gift_anim_b);
		// A LinkedBlockingQueue is unbounded by default, so add does not fail here for lack of
		// capacity.
		this.mQueue = new LinkedBlockingQueue<GiftQueue>();
		this.mGiftAnimA = new GiftAnim(context);
		this.mGiftAnimB = new GiftAnim(context);
		this.mGiftViewA = new GiftView(this.view_anim_a);
		this.mGiftViewB = new GiftView(this.view_anim_b);
	}

	/**
	 * 添加礼物动画到队列
	 * 
	 * @param user
	 * @param gift
	 * @param num
	 */
	public void addGift(UserBean user, GiftBean gift, int num) {
		GiftQueue mGiftQueue = new GiftQueue(user, gift, num);
		this.mQueue.add(mGiftQueue);
		// When both slots are busy, this call does nothing and the entry waits until a listener
		// frees a slot and calls start.
		start();
	}

	/**
	 * Bound to the main looper, so every posted step of a sequence touches views on the UI thread,
	 * whichever thread queued the gift.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 开始礼物动画
	 */
	public synchronized void start() {
		// Both slots busy means nothing can start now; the queue is left as it is.
		if (mGiftQueueA != null && mGiftQueueB != null) {
			return;
		}
		int size = mQueue.size();
		// An empty queue leaves any free slot idle until the next addGift.
		if (size <= 0) {
			return;
		}
		// Takes only the oldest entry, so each call starts at most one animation.
		GiftQueue mGiftQueue = mQueue.poll();
		// Slot A is filled first; slot B is used only while A is occupied.
		if (mGiftQueueA == null) {
			mGiftQueueA = mGiftQueue;
			startAnim(mGiftQueueA, mGiftAnimA, mGiftViewA, mGiftAnimListenerA);
		} else if (mGiftQueueB == null) {
			mGiftQueueB = mGiftQueue;
			startAnim(mGiftQueueB, mGiftAnimB, mGiftViewB, mGiftAnimListenerB);
		}
	}

	/** 动画完毕监听 */
	OnGiftAnimListener mGiftAnimListenerA = new OnGiftAnimListener() {
		@Override
		public void onAnimEnd() {
			// The slot is cleared before start is called, so start can hand this same slot to the
			// next waiting entry.
			mGiftQueueA = null;
			start();
		}
	};

	/** 动画完毕监听 */
	OnGiftAnimListener mGiftAnimListenerB = new OnGiftAnimListener() {
		@Override
		public void onAnimEnd() {
			// Same as slot A: free slot B first, then pull the next entry.
			mGiftQueueB = null;
			start();
		}
	};

	/**
	 * Called once when a sequence finishes, or when the gift image fails to load, to release the
	 * slot.
	 */
	public interface OnGiftAnimListener {
		public void onAnimEnd();
	};

	/**
	 * 阶段1,飞入
	 * 
	 * @param giftQueue
	 * @param giftAnim
	 * @param giftView
	 * @param listener
	 */
	public void startAnim(final GiftQueue giftQueue, final GiftAnim giftAnim,
			final GiftView giftView, final OnGiftAnimListener listener) {
		// 初始化
		giftView.reset();
		// Both resets run before anything new is shown, so views and animations left over from
		// this slot's previous entry are hidden or cancelled.
		giftAnim.reset();
		// 基础信息
		giftView.tv_item_gift.setText("送一个" + giftQueue.gift.getName());
		giftView.tv_item_name.setText(giftQueue.user.getNick_name());
		// 头像
		ImageUtil.get(mContext).getImageBitmap(giftQueue.user.getAvatar(),
				new ImageLoader.ImageListener() {
					// The avatar is set whenever it arrives; its failure handler is empty, so a
					// missing avatar never holds up or cancels the sequence.
					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						giftView.iv_item_avatar.setImageBitmap(response
								.getBitmap());
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// 礼物图片
		ImageUtil.get(mContext).getImageBitmap(giftQueue.gift.getMiniImage(),
				new ImageLoader.ImageListener() {
					// The sequence is scheduled only from this callback, so the animation waits
					// for the gift image and then starts 300 ms after it is set.
					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						giftView.iv_item_image.setImageBitmap(response
								.getBitmap());
						// 开始动画
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The count picks the sequence; for example, 1 shows no number,
								// 520 and 1314 have their own labels, and 7 falls to anim_num,
								// which shows "x7".
								switch (giftQueue.num) {
									case 1:
										anim_1(giftAnim, giftView, listener);
										break;
									case 520:
										anim_520(giftAnim, giftView, listener);
										break;
									case 1314:
										anim_1314(giftAnim, giftView, listener);
										break;
									default:
										anim_num(giftQueue.num, giftAnim,
												giftView, listener);
										break;
								}
							}
						}, 300);
					}

					// Without a gift image the slot is freed first and the entry is appended
					// afterwards, so start may hand the slot to another waiting entry; the failed
					// entry runs again on a later start call, from the tail of the queue.
					@Override
					public void onErrorResponse(VolleyError error) {
						// 加载失败,释放位置并重新排队
						if (listener != null) {
							listener.onAnimEnd();
							mQueue.add(giftQueue);
						}
					}
				});
	}

	/**
	 * 数字520 礼物动画
	 * 
	 * @param anim
	 * @param giftView
	 * @param listener
	 */
	public void anim_520(final GiftAnim anim, final GiftView giftView,
			final OnGiftAnimListener listener) {
		// Timeline: the item animates in, then after anim_item's duration the gift image, then
		// after anim_image's the "x520" label, then the hearts and a 1500 ms hold, then the
		// dismiss animation; the total is item + image + num_1 + 1500 + dismiss ms.
		giftView.view.setVisibility(View.VISIBLE);
		giftView.view_item.startAnimation(anim.anim_item);
		// Colours and text are set while the label is still invisible from reset; it appears only
		// at its step.
		giftView.tv_item_num_1.setTextColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_pink));
		giftView.tv_item_num_1.setStrokeColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_border_pink));
		giftView.tv_item_num_1.setText("x520");

		// Each step is posted from inside the previous one, so every delay counts from when that
		// earlier step ran.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 礼物图片
				giftView.iv_item_image.setVisibility(View.VISIBLE);
				giftView.iv_item_image.startAnimation(anim.anim_image);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						giftView.tv_item_num_1.setVisibility(View.VISIBLE);
						giftView.tv_item_num_1.startAnimation(anim.anim_num_1);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// hold
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										giftView.view
												.startAnimation(anim.anim_dismiss);
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												// INVISIBLE rather than GONE keeps the slot's layout
												// space between gifts.
												giftView.view
														.setVisibility(View.INVISIBLE);
												if (listener != null) {
													listener.onAnimEnd();
												}
											}
										}, anim.anim_dismiss.getDuration());
									}
								}, ANIM_HOLD_DURATION);
								// Started right after the hold is posted, so the hearts play
								// during the 1500 ms hold; only the 520 sequence starts them.
								giftView.view_heart.start();
							}
						}, anim.anim_num_1.getDuration());
					}
				}, anim.anim_image.getDuration());
			}
		}, anim.anim_item.getDuration());
	}

	/**
	 * 数字1314 礼物动画
	 * 
	 * @param anim
	 * @param giftView
	 * @param listener
	 */
	public void anim_1314(final GiftAnim anim, final GiftView giftView,
			final OnGiftAnimListener listener) {
		// Five separate labels show "x", "1", "3", "1" and "4" in yellow, each appearing after the
		// previous label's animation duration; the four stars follow, each 25 ms after the last.
		giftView.view.setVisibility(View.VISIBLE);
		giftView.view_item.startAnimation(anim.anim_item);
		giftView.tv_item_num_1.setTextColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_yellow));
		giftView.tv_item_num_1.setStrokeColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_border_yellow));
		giftView.tv_item_num_2.setTextColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_yellow));
		giftView.tv_item_num_2.setStrokeColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_border_yellow));
		giftView.tv_item_num_3.setTextColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_yellow));
		giftView.tv_item_num_3.setStrokeColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_border_yellow));
		giftView.tv_item_num_4.setTextColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_yellow));
		giftView.tv_item_num_4.setStrokeColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_border_yellow));
		giftView.tv_item_num_5.setTextColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_yellow));
		giftView.tv_item_num_5.setStrokeColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_border_yellow));
		giftView.tv_item_num_1.setText("x");
		giftView.tv_item_num_2.setText("1");
		giftView.tv_item_num_3.setText("3");
		giftView.tv_item_num_4.setText("1");
		giftView.tv_item_num_5.setText("4");

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 礼物图片
				giftView.iv_item_image.setVisibility(View.VISIBLE);
				giftView.iv_item_image.startAnimation(anim.anim_image);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						giftView.tv_item_num_1.setVisibility(View.VISIBLE);
						giftView.tv_item_num_1.startAnimation(anim.anim_num_1);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Every later label waits for its predecessor's duration; all five
								// number animations come from the same resource, so each step
								// waits equally long.
								giftView.tv_item_num_2.setVisibility(View.VISIBLE);
								giftView.tv_item_num_2.startAnimation(anim.anim_num_2);
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										giftView.tv_item_num_3.setVisibility(View.VISIBLE);
										giftView.tv_item_num_3.startAnimation(anim.anim_num_3);
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												giftView.tv_item_num_4.setVisibility(View.VISIBLE);
												giftView.tv_item_num_4.startAnimation(anim.anim_num_4);
												mHandler.postDelayed(new Runnable() {
													@Override
													public void run() {
														giftView.tv_item_num_5.setVisibility(View.VISIBLE);
														giftView.tv_item_num_5.startAnimation(anim.anim_num_5);
														mHandler.postDelayed(new Runnable() {
															@Override
															public void run() {
																// Star 1 starts when label 5's animation ends, and
																// stars 2 to 4 follow at +25, +50 and +75 ms.
																giftView.view_item_star_1.setVisibility(View.VISIBLE);
																giftView.view_item_star_1.startAnimation(anim.anim_star_1);
															}
														}, anim.anim_num_5.getDuration());
														mHandler.postDelayed(new Runnable() {
															@Override
															public void run() {
																giftView.view_item_star_2.setVisibility(View.VISIBLE);
																giftView.view_item_star_2.startAnimation(anim.anim_star_2);
															}
														}, anim.anim_num_5.getDuration() + 25);
														mHandler.postDelayed(new Runnable() {
															@Override
															public void run() {
																giftView.view_item_star_3.setVisibility(View.VISIBLE);
																giftView.view_item_star_3.startAnimation(anim.anim_star_3);
															}
														}, anim.anim_num_5.getDuration() + 50);
														mHandler.postDelayed(new Runnable() {
															@Override
															public void run() {
																giftView.view_item_star_4.setVisibility(View.VISIBLE);
																giftView.view_item_star_4.startAnimation(anim.anim_star_4);
															}
														}, anim.anim_num_5.getDuration() + 75);
														// hold
														mHandler.postDelayed(new Runnable() {
															@Override
															public void run() {
																giftView.view.startAnimation(anim.anim_dismiss);
																mHandler.postDelayed(new Runnable() {
																	@Override
																	public void run() {
																		giftView.view.setVisibility(View.INVISIBLE);
																		if(listener != null){
																			listener.onAnimEnd();
																		}
																	}
																}, anim.anim_dismiss.getDuration());
															}
														}, ANIM_HOLD_DURATION);
													}
												}, anim.anim_num_4.getDuration());
											}
										}, anim.anim_num_3.getDuration());
									}
								}, anim.anim_num_2.getDuration());
							}
						}, anim.anim_num_1.getDuration());
					}
				}, anim.anim_image.getDuration());
			}
		}, anim.anim_item.getDuration());
	}

	/**
	 * 普通数字 礼物动画
	 * 
	 * @param num
	 * @param anim
	 * @param giftView
	 * @param listener
	 */
	public void anim_num(final int num, final GiftAnim anim,
			final GiftView giftView, final OnGiftAnimListener listener) {
		// Same timeline as anim_520 but in green and without the hearts: item, image, "x" label,
		// 1500 ms hold, dismiss.
		giftView.view.setVisibility(View.VISIBLE);
		giftView.view_item.startAnimation(anim.anim_item);
		// Any count other than 1, 520 or 1314 ends up here, including 0 or negatives, which would
		// show "x0" or "x-3".
		giftView.tv_item_num_1.setText("x" + num);
		giftView.tv_item_num_1.setTextColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_green));
		giftView.tv_item_num_1.setStrokeColor(mContext.getResources().getColor(
				R.color.core_color_gift_anim_border_green));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 礼物图片
				giftView.iv_item_image.setVisibility(View.VISIBLE);
				giftView.iv_item_image.startAnimation(anim.anim_image);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						giftView.tv_item_num_1.setVisibility(View.VISIBLE);
						giftView.tv_item_num_1.startAnimation(anim.anim_num_1);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// hold
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										giftView.view
												.startAnimation(anim.anim_dismiss);
										mHandler.postDelayed(new Runnable() {
											@Override
											public void run() {
												giftView.view
														.setVisibility(View.INVISIBLE);
												if (listener != null) {
													listener.onAnimEnd();
												}
											}
										}, anim.anim_dismiss.getDuration());
									}
								}, ANIM_HOLD_DURATION);
							}
						}, anim.anim_num_1.getDuration());
					}
				}, anim.anim_image.getDuration());
			}
		}, anim.anim_item.getDuration());
	}

	/**
	 * 数字1 礼物动画
	 */
	public void anim_1(final GiftAnim anim, final GiftView giftView,
			final OnGiftAnimListener listener) {
		// Shortest sequence: no number label is set or shown, so the hold begins once the gift
		// image's animation duration has passed.
		giftView.view.setVisibility(View.VISIBLE);
		giftView.view_item.startAnimation(anim.anim_item);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				giftView.iv_item_image.setVisibility(View.VISIBLE);
				giftView.iv_item_image.startAnimation(anim.anim_image);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// hold
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								giftView.view.startAnimation(anim.anim_dismiss);
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										giftView.view
												.setVisibility(View.INVISIBLE);
										if (listener != null) {
											listener.onAnimEnd();
										}
									}
								}, anim.anim_dismiss.getDuration());
							}
						}, ANIM_HOLD_DURATION);
					}
				}, anim.anim_image.getDuration());
			}
		}, anim.anim_item.getDuration());
	}

	/**
	 * 礼物动画实体类
	 */
	class GiftAnim {
		/**
		 * Each field is its own loaded instance, even the five number animations from one
		 * resource, so each label in the 1314 sequence runs its own copy.
		 */
		Animation anim_item;
		Animation anim_image;
		Animation anim_num_1;
		Animation anim_num_2;
		Animation anim_num_3;
		Animation anim_num_4;
		Animation anim_num_5;
		Animation anim_star_1;
		Animation anim_star_2;
		Animation anim_star_3;
		Animation anim_star_4;
		Animation anim_dismiss;

		/**
		 * Loaded once per slot in the SendGiftAnim constructor and reused for every entry that
		 * slot plays.
		 */
		public GiftAnim(Context context) {
			anim_item = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_anim);
			anim_image = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_image_anim);
			anim_num_1 = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_num_anim);
			anim_num_2 = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_num_anim);
			anim_num_3 = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_num_anim);
			anim_num_4 = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_num_anim);
			anim_num_5 = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_num_anim);
			anim_star_1 = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_star_anim_1);
			anim_star_2 = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_star_anim_2);
			anim_star_3 = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_star_anim_3);
			anim_star_4 = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_item_star_anim_4);
			anim_dismiss = AnimationUtils.loadAnimation(context,
					R.anim.xx_core_gift_dismiss_anim);
		}

		/** 重置动画 */
		public void reset() {
			// Cancelling every animation lets a new entry in this slot begin from its first frame.
			anim_item.cancel();
			anim_image.cancel();
			anim_num_1.cancel();
			anim_num_2.cancel();
			anim_num_3.cancel();
			anim_num_4.cancel();
			anim_num_5.cancel();
			anim_star_1.cancel();
			anim_star_2.cancel();
			anim_star_3.cancel();
			anim_star_4.cancel();
			anim_dismiss.cancel();
		}
	}

	/**
	 * 队列数据
	 */
	class GiftQueue {
		/**
		 * One pending gift; num decides which sequence plays and what label text is shown.
		 */
		UserBean user;
		GiftBean gift;
		int num;

		public GiftQueue(UserBean user, GiftBean gift, int num) {
			this.user = user;
			this.gift = gift;
			this.num = num;
		}
	}

	/**
	 * 礼物动画View
	 */
	class GiftView {
		/**
		 * The slot root; showing, dismissing and hiding it applies to every child at once.
		 */
		View view;
		View view_item;
		ImageView iv_item_avatar;
		TextView tv_item_name;
		TextView tv_item_gift;
		ImageView iv_item_image;
		StrokeTextView tv_item_num_1;
		StrokeTextView tv_item_num_2;
		StrokeTextView tv_item_num_3;
		StrokeTextView tv_item_num_4;
		StrokeTextView tv_item_num_5;
		View view_item_star_1;
		View view_item_star_2;
		View view_item_star_3;
		View view_item_star_4;
		AnimHeartLayout view_heart;

		/**
		 * Every id is looked up inside this slot's root, and the casts require the layout to use
		 * these view types.
		 */
		public GiftView(View view) {
			this.view = view;
			this.view_item = view.findViewById(R.id.view_item);
			this.iv_item_avatar = (ImageView) view
					.findViewById(R.id.iv_item_avatar);
			this.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
			this.tv_item_gift = (TextView) view.findViewById(R.id.tv_item_gift);
			this.iv_item_image = (ImageView) view
					.findViewById(R.id.iv_item_image);
			this.tv_item_num_1 = (StrokeTextView) view
					.findViewById(R.id.tv_item_num_1);
			this.tv_item_num_2 = (StrokeTextView) view
					.findViewById(R.id.tv_item_num_2);
			this.tv_item_num_3 = (StrokeTextView) view
					.findViewById(R.id.tv_item_num_3);
			this.tv_item_num_4 = (StrokeTextView) view
					.findViewById(R.id.tv_item_num_4);
			this.tv_item_num_5 = (StrokeTextView) view
					.findViewById(R.id.tv_item_num_5);
			this.view_item_star_1 = view.findViewById(R.id.view_item_star_1);
			this.view_item_star_2 = view.findViewById(R.id.view_item_star_2);
			this.view_item_star_3 = view.findViewById(R.id.view_item_star_3);
			this.view_item_star_4 = view.findViewById(R.id.view_item_star_4);
			this.view_heart = (AnimHeartLayout) view.findViewById(R.id.view_heart);
		}

		/** 重置礼物动画 */
		public void reset() {
			// Hides each view that a sequence reveals step by step, so a new entry starts with
			// only the root to show.
			view.setVisibility(View.INVISIBLE);
			iv_item_image.setVisibility(View.INVISIBLE);
			tv_item_num_1.setVisibility(View.INVISIBLE);
			tv_item_num_2.setVisibility(View.INVISIBLE);
			tv_item_num_3.setVisibility(View.INVISIBLE);
			tv_item_num_4.setVisibility(View.INVISIBLE);
			tv_item_num_5.setVisibility(View.INVISIBLE);
			view_item_star_1.setVisibility(View.INVISIBLE);
			view_item_star_2.setVisibility(View.INVISIBLE);
			view_item_star_3.setVisibility(View.INVISIBLE);
			view_item_star_4.setVisibility(View.INVISIBLE);
			// 停止动画
			view_item.setAnimation(null);
			iv_item_image.setAnimation(null);
			tv_item_num_1.setAnimation(null);
			tv_item_num_2.setAnimation(null);
			tv_item_num_3.setAnimation(null);
			tv_item_num_4.setAnimation(null);
			tv_item_num_5.setAnimation(null);
			view_item_star_1.setAnimation(null);
			view_item_star_2.setAnimation(null);
			view_item_star_3.setAnimation(null);
			view_item_star_4.setAnimation(null);
			view_heart.release();
		}
	}

}
