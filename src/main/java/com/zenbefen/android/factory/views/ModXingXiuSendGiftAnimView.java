/*
 * Shows incoming gifts as animated cards in two slots, with slot B filled before slot A, while
 * further gifts wait in an arrival-order queue. addGift either merges a repeat into the head entry
 * or appends the new entry, then start() handles one entry: it places it into a free slot, or,
 * when a slot already shows the same gift sent by the current user, redraws that slot's combo
 * count instead. startAnim loads the images and anim_num plays the entry, image and count
 * animations in turn, holds the card, then plays the dismiss animation and calls the slot's
 * listener, which clears the slot and calls start() again. The num inside a GiftQueue is shared
 * state: addGift, getCombNum and setCombNum change it, and the delayed checks compare it to decide
 * whether to dismiss a card.
 */
package com.zenbefen.android.factory.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.XXGiftBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.popupwindow.ModXingXiuGiftWindow;
import com.zenbefen.android.factory.ui.views.imageview.RoundImageView;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.xxlivebase.R;
import com.zenbefen.android.inter.LoadingImageListener;
import com.zenbefen.android.util.ConvertUtils;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ModXingXiuSendGiftAnimView extends ModXingXiuBaseView {

    /**
     * Time in ms a card stays up after its last animation before the dismiss check runs; 5000 is 5
     * s. SendGiftChangeNum compares against a literal 5000, so changing this field moves when that
     * check runs but not its threshold.
     */
    private long ANIM_HOLD_DURATION = 5000;
    /**
     * Main-looper handler that sequences every animation step, so all the delayed callbacks below
     * run on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Containers of the two card slots; start() fills B first.
     */
    View view_anim_a, view_anim_b;
    /**
     * Entry currently shown in this slot, or null when the slot is free; start() treats null as
     * free and the slot's listener sets it back to null.
     */
    GiftQueue mGiftQueueA;
    GiftQueue mGiftQueueB;

    /**
     * Gifts waiting for a slot, in arrival order. It is created in initView, so addGift and
     * start() need initView to have run.
     */
    Queue<GiftQueue> mQueue;
    /**
     * One GiftAnim per slot, so each slot has its own animation objects and the delays taken from
     * their durations.
     */
    GiftAnim mGiftAnimA;
    GiftAnim mGiftAnimB;
    GiftView mGiftViewA;
    GiftView mGiftViewB;
    /**
     * 礼物监听
     */
    OnGiftAnimListener mGiftAnimListenerA = new OnGiftAnimListener() {
        @Override
        public void onAnimEnd() {
            mGiftQueueA = null;
            start();
        }
    };
    /**
     * Same as the A listener, for slot B.
     */
    OnGiftAnimListener mGiftAnimListenerB = new OnGiftAnimListener() {
        @Override
        public void onAnimEnd() {
            mGiftQueueB = null;
            start();
        }
    };
    /**
     * Set to true when handler receives GIFT_NUM_CHANGE.
     */
    boolean isChangeNum = false;
    public static final int GIFT_NUM_CHANGE = 1;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the view; message codes other than GIFT_NUM_CHANGE are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GIFT_NUM_CHANGE:
                    isChangeNum = true;
                    break;
            }
        }
    };
    /**
     * Count of the last multi-gift card started by anim_num; one field for both slots.
     */
    private int giftNum;
    /**
     * Whether the latest addGift was a send. It is read when a card is dismissed, so it reflects
     * the most recent call, not the card being dismissed.
     */
    boolean isSend = false;
    /**
     * One pop animator shared by both slots. Each GiftAnim constructor replaces it, so after
     * initView it holds the one made for slot B.
     */
    private NumAnim giftNumAnim;
    /**
     * Gift window whose send button is turned off while a dismiss animation plays, when isSend is
     * set.
     */
    protected ModXingXiuGiftWindow mGiftWindow;
    /**
     * Timestamp read back from a count view's tag by SendGiftChangeNum's delayed check.
     */
    long upTime = 0;

    /**
     * Only this constructor calls init(); the other two rely on the superclass constructors alone.
     */
    public ModXingXiuSendGiftAnimView(Context context) {
        super(context);
        init();
    }

    public ModXingXiuSendGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuSendGiftAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_view_gift_anim_layout;
    }

    @Override
    protected void initView() {
        // Finds both slot containers and builds the queue and per-slot helpers. The two GiftAnim
        // constructions also reset giftNumAnim as a side effect.
        view_anim_a = root_view.findViewById(R.id.view_gift_anim_a);
        view_anim_b = root_view.findViewById(R.id.view_gift_anim_b);
        mQueue = new LinkedBlockingQueue<GiftQueue>();
        mGiftAnimA = new GiftAnim(mContext);
        mGiftAnimB = new GiftAnim(mContext);
        mGiftViewA = new GiftView(view_anim_a);
        mGiftViewB = new GiftView(view_anim_b);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initOther() {

    }

    /**
     * @param isSend 是否是发送动画
     * @param num    数量
     */
    public void addGift(boolean isSend, ModXingXiuGiftWindow giftWindow, final XXUserBean user, XXGiftBean gift, int num) {
        // isSend and the window are stored for the whole view rather than per entry, so every
        // later dismiss uses the values from the latest call.
        this.isSend = isSend;
        this.mGiftWindow = giftWindow;
        GiftQueue giftQueue = new GiftQueue(user, gift, num);
        // Only the queue head is compared. A repeat of the same user and gift merges into the
        // head; anything else is appended after it.
        if (mQueue != null && mQueue.size() > 0) {
            // Polling and re-adding moves the head to the tail. Example: queue [X(u1,g1,num 2), Y]
            // plus a send of u1/g1 becomes [Y, X(u1,g1,num 3)].
            GiftQueue queue = mQueue.poll();
            if (queue.user.getId() == giftQueue.user.getId() && queue.gift.getId() == giftQueue.gift.getId()) {
                // A send adds one to the waiting count and ignores num; otherwise the incoming num
                // replaces the waiting count.
                if (isSend) {
                    queue.num = queue.num + 1;
                } else {
                    queue.num = num;
                }
                mQueue.add(queue);
            } else {
                mQueue.add(queue);
                mQueue.add(giftQueue);
            }
        } else {
            mQueue.add(giftQueue);
        }
        // Each call places at most one entry into a slot.
        start();
    }

    /**
     * Polls one entry and either feeds it to a matching slot as a combo, places it into a free
     * slot, or puts it back at the tail when both slots are busy. A requeued entry waits until a
     * slot's listener calls start() again.
     */
    public synchronized void start() {
        if (mQueue.size() > 0) {
            GiftQueue queue = mQueue.poll();
            //检测缓存动画B
            if (mGiftQueueB != null && mGiftQueueB.user.getId() == ConvertUtils.toInt(Variable.MOD_XX_USER_ID) && mGiftQueueB.gift.getId() == queue.gift.getId()) {
                // On this branch the polled entry is consumed with no display change. After
                // initView, GiftAnim has already set giftNumAnim, so the else branch is the one
                // taken.
                if (giftNumAnim == null) {
                    giftNumAnim = new NumAnim();
                } else {
                    // Redraws the count from the slot's own entry, so it shows whatever num that
                    // entry holds now.
                    SendGiftChangeNum(mGiftQueueB, mGiftViewB, mGiftAnimB, mGiftAnimListenerB);
                }
            } else if (mGiftQueueA != null && mGiftQueueA.user.getId() == ConvertUtils.toInt(Variable.MOD_XX_USER_ID) && mGiftQueueA.gift.getId() == queue.gift.getId()) {
                if (giftNumAnim == null) {
                    giftNumAnim = new NumAnim();
                } else {
                    SendGiftChangeNum(mGiftQueueA, mGiftViewA, mGiftAnimA, mGiftAnimListenerA);
                }
            } else {
                // No combo: B is preferred, then A.
                if (mGiftQueueB == null) {
                    mGiftQueueB = queue;
                    startAnim(mGiftQueueB, mGiftAnimB, mGiftViewB, mGiftAnimListenerB);
                } else if (mGiftQueueA == null) {
                    mGiftQueueA = queue;
                    startAnim(mGiftQueueA, mGiftAnimA, mGiftViewA, mGiftAnimListenerA);
                } else {
                    mQueue.add(queue);
                }
            }
        }
    }

    /**
     * Resets the slot's view and animations and fills in the texts. The card starts after the gift
     * image has loaded, or at once with the default image when the gift image URL is empty.
     */
    public void startAnim(final GiftQueue giftQueue, final GiftAnim giftAnim, final GiftView giftView, final OnGiftAnimListener listener) {
        // Slots are reused, so the previous gift's visibility and animation state must be cleared
        // before the new texts are set.
        giftView.reset();
        giftAnim.reset();
        giftView.tv_item_gift.setText("送出 " + giftQueue.gift.getName());
        giftView.tv_item_name.setText(giftQueue.user.getNick_name());
        // The avatar is drawn at 32dp with the default user icon. With an empty avatar the view
        // keeps whatever image it already had.
        if (!Util.isEmpty(giftQueue.user.getAvatar())) {//显示头像
            ImageLoaderUtil.loadingImg(mContext, giftQueue.user.getAvatar(), giftView.iv_item_avatar, R.mipmap.xx_core_icon_user_40, Util.dip2px(32), Util.dip2px(32));
        }
        if (!Util.isEmpty(giftQueue.gift.getMedium_image())) {//显示礼物图片
            ImageLoaderUtil.loadingImg(mContext, giftQueue.gift.getMedium_image(), giftView.iv_item_image, R.mipmap.xx_icon_gift_default, new LoadingImageListener() {

                @Override
                public void onLoadFailed() {
                    // onAnimEnd frees the slot and calls start() before this entry is re-added, so
                    // that start() cannot pick up the same entry; it waits for the next start()
                    // call. With a null listener the entry is dropped.
                    if (listener != null) {
                        listener.onAnimEnd();
                        mQueue.add(giftQueue);
                    }
                }

                @Override
                public <T> void onResourceReady(T t) {
                    // Waits 300 ms after the gift image is ready before the card animates in.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anim_num(giftQueue, giftAnim, giftView, listener);
                        }
                    }, 300);
                }
            }, Util.dip2px(50), Util.dip2px(50));
        } else {
            giftView.iv_item_image.setImageResource(R.mipmap.xx_icon_gift_default);
            anim_num(giftQueue, giftAnim, giftView, listener);
        }
    }

    /**
     * Plays one card's timeline on mHandler: the entry animation, then after its duration the gift
     * image, then the count when num > 1, then a hold of ANIM_HOLD_DURATION, then the dismiss, and
     * after that animation's duration the listener. Example: with item, image and count animations
     * of d1, d2 and d3 ms, a card with num 3 calls the listener after d1 + d2 + d3 + 5000 + the
     * dismiss duration.
     */
    public void anim_num(final GiftQueue giftQueue, final GiftAnim giftAnim, final GiftView giftView, final OnGiftAnimListener listener) {
        giftView.view.setVisibility(View.VISIBLE);
        giftView.view_item.startAnimation(giftAnim.anim_item);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                giftView.iv_item_image.setVisibility(View.VISIBLE);
                giftView.iv_item_image.startAnimation(giftAnim.anim_image);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // num is read only after the image animation, so combos counted during the
                        // entry already show a count.
                        if (giftQueue.num <= 1) {
                            giftView.gift_num.setVisibility(View.INVISIBLE);
                            //延迟等待多次点击
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-checked after the hold. If a combo raised num in the
                                    // meantime, this chain ends without dismissing and
                                    // SendGiftChangeNum's chain takes over the card.
                                    if (giftQueue.num <= 1) {
                                        giftView.view.startAnimation(giftAnim.anim_dismiss);
                                        if (isSend && mGiftWindow != null) {
                                            // Turns the window's send button off while the dismiss
                                            // animation runs and back on when it ends.
                                            giftAnim.anim_dismiss.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                    mGiftWindow.setTvSend(false);
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    mGiftWindow.setTvSend(true);
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {

                                                }
                                            });
                                        }

                                        // Hides the card and frees the slot only after the dismiss
                                        // animation has had its full duration.
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                giftView.view.setVisibility(View.INVISIBLE);
                                                if (listener != null) {
                                                    listener.onAnimEnd();
                                                }
                                            }
                                        }, giftAnim.anim_dismiss.getDuration());
                                    }
                                }
                            }, ANIM_HOLD_DURATION);//屏幕显示时间
                        } else {
                            // giftNum is one field for both slots, so the value compared below is
                            // this slot's own snapshot, shownNum.
                            giftNum = giftQueue.num;
                            final int shownNum = giftQueue.num;
                            giftView.gift_num.setVisibility(View.VISIBLE);
                            giftView.gift_num.setText("x" + giftQueue.num);
                            giftView.gift_num.startAnimation(giftAnim.anim_num_1);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //延迟等待多次点击
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Dismisses only if no combo changed num during the
                                            // wait; otherwise the newer count's own timer handles
                                            // the card.
                                            if (giftQueue.num == shownNum) {
                                                giftView.view.startAnimation(giftAnim.anim_dismiss);
                                                if (isSend && mGiftWindow != null) {
                                                    giftAnim.anim_dismiss.setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                            mGiftWindow.setTvSend(false);
                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            mGiftWindow.setTvSend(true);
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {

                                                        }
                                                    });
                                                }
                                                mHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        giftView.view.setVisibility(View.INVISIBLE);
                                                        if (listener != null) {
                                                            listener.onAnimEnd();
                                                        }
                                                    }
                                                }, giftAnim.anim_dismiss.getDuration());
                                            }
                                        }
                                    }, ANIM_HOLD_DURATION);//屏幕显示时间
                                }
                            }, giftAnim.anim_num_1.getDuration());
                        }
                    }
                }, giftAnim.anim_image.getDuration());
            }
        }, giftAnim.anim_item.getDuration());
    }

    /**
     * One gift shown or waiting: sender, gift and combo count. The same object moves from mQueue
     * into a slot field, so changes to num made through the slot field are seen by that card's
     * pending delayed checks.
     */
    class GiftQueue {
        XXUserBean user;
        XXGiftBean gift;
        int num;

        public GiftQueue(XXUserBean user, XXGiftBean gift, int num) {
            this.user = user;
            this.gift = gift;
            this.num = num;
        }
    }

    /**
     * The four view animations of one slot, loaded from resources. Their durations also set the
     * delays between steps in anim_num.
     */
    class GiftAnim {
        Animation anim_item;
        Animation anim_image;
        Animation anim_num_1;
        Animation anim_dismiss;

        public GiftAnim(Context context) {
            anim_item = AnimationUtils.loadAnimation(context, R.anim.xx_live_gift_item_anim);
            anim_image = AnimationUtils.loadAnimation(context, R.anim.xx_live_gift_item_image_anim);
            anim_num_1 = AnimationUtils.loadAnimation(context, R.anim.xx_live_gift_item_num_anim);
            anim_dismiss = AnimationUtils.loadAnimation(context, R.anim.xx_live_gift_dismiss_anim);
            // Side effect: replaces the view-wide giftNumAnim, so each new GiftAnim discards the
            // previous pop animator.
            giftNumAnim = new NumAnim();
        }

        /**
         * Cancels all four, so a reused slot does not keep running the previous gift's animations.
         */
        public void reset() {
            anim_item.cancel();
            anim_image.cancel();
            anim_num_1.cancel();
            anim_dismiss.cancel();
        }
    }

    /**
     * Child views of one slot container, looked up once.
     */
    class GiftView {
        View view;
        View view_item;
        RoundImageView iv_item_avatar;
        TextView tv_item_name;
        TextView tv_item_gift;
        ImageView iv_item_image;
        ModXingXiuMagicTextView gift_num;

        public GiftView(View view) {
            this.view = view;
            view_item = view.findViewById(R.id.view_item);
            iv_item_avatar = (RoundImageView) view.findViewById(R.id.iv_item_avatar);
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_gift = (TextView) view.findViewById(R.id.tv_item_gift);
            iv_item_image = (ImageView) view.findViewById(R.id.iv_item_image);
            gift_num = (ModXingXiuMagicTextView) view.findViewById(R.id.gift_num);
        }

        /**
         * Clearing the attached animations keeps leftover ones from running when the views are
         * shown again.
         */
        public void reset() {
            view.setVisibility(View.INVISIBLE);
            iv_item_image.setVisibility(View.INVISIBLE);
            gift_num.setVisibility(View.INVISIBLE);
            view_item.setAnimation(null);
            iv_item_image.setAnimation(null);
            gift_num.setAnimation(null);
        }
    }

    /**
     * Called when a slot's card has been removed or its gift image failed to load, so the slot can
     * be freed.
     */
    public interface OnGiftAnimListener {
        void onAnimEnd();
    }

    /**
     * Pop effect on a count view: scale goes from 1.4 down to 1 on both axes over 200 ms, with
     * overshoot.
     */
    public class NumAnim {
        private Animator lastAnimator = null;

        public void start(View view) {
            // Before a new pop starts, the running one loses its listeners and is ended, which
            // snaps the scale to 1, so quick combos restart the pop instead of stacking. Because
            // the animator is shared, a pop on one slot ends a pop running on the other slot.
            if (lastAnimator != null) {
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.4f, 1f});
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.4f, 1f});
            AnimatorSet animSet = new AnimatorSet();
            lastAnimator = animSet;
            animSet.setDuration(200);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(anim1, anim2);
            animSet.start();
        }
    }

    /**
     * True when either slot shows gift gid from sender uid. && binds tighter than ||, so this
     * reads as (B matches) or (A matches).
     */
    public boolean isCombGift(String uid, int gid) {
        return mGiftQueueB != null && mGiftQueueB.user.getId() == ConvertUtils.toInt(uid) && mGiftQueueB.gift.getId() == gid || mGiftQueueA != null && mGiftQueueA.user.getId() == ConvertUtils.toInt(uid) && mGiftQueueA.gift.getId() == gid;
    }

    /**
     * Adds one to the matching slot's combo, checking B first, and returns the new count; 0 means
     * no slot matched. Example: B shows uid/gid with num 3, so num becomes 4 and 4 is returned.
     * The count text is not redrawn here, but the raised num makes pending dismiss checks skip.
     */
    public int getCombNum(String uid, int gid) {
        int num = 0;
        if (mGiftQueueB != null && mGiftQueueB.user.getId() == ConvertUtils.toInt(uid) && mGiftQueueB.gift.getId() == gid) {
            mGiftQueueB.num = mGiftQueueB.num + 1;
            num = mGiftQueueB.num;
        } else if (mGiftQueueA != null && mGiftQueueA.user.getId() == ConvertUtils.toInt(uid) && mGiftQueueA.gift.getId() == gid) {
            mGiftQueueA.num = mGiftQueueA.num + 1;
            num = mGiftQueueA.num;
        }
        return num;
    }

    /**
     * Sets the matching slot's count directly, checking B first; uid is already an int here.
     * Nothing changes when neither slot matches.
     */
    public void setCombNum(int uid, int gid, int num) {
        if (mGiftQueueB != null && mGiftQueueB.user.getId() == uid && mGiftQueueB.gift.getId() == gid) {
            mGiftQueueB.num = num;
        } else if (mGiftQueueA != null && mGiftQueueA.user.getId() == uid && mGiftQueueA.gift.getId() == gid) {
            mGiftQueueA.num = num;
        }
    }


    /**
     * Redraws a slot's count for a combo and schedules a dismiss. If the count is already visible,
     * it pops the count and uses a timestamp tag. If the count is hidden, the card was showing a
     * single gift, so the count enters with anim_num_1.
     */
    private void SendGiftChangeNum(final GiftQueue giftQueue, final GiftView giftView, final GiftAnim giftAnim, final OnGiftAnimListener listener) {
        if (giftView.gift_num.getVisibility() == View.VISIBLE) {
            giftView.gift_num.setVisibility(View.VISIBLE);
            giftView.gift_num.setText("x" + giftQueue.num);
            giftNumAnim.start(giftView.gift_num);
            // Each update stamps the time on the count view, and the delayed check reads the
            // newest stamp. Example: updates at t=0 and t=2000 ms; the check at 5000 sees a gap of
            // 3000 and skips, while the check at 7000 sees 5000 and dismisses.
            giftView.gift_num.setTag(System.currentTimeMillis());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upTime = (long) giftView.gift_num.getTag();
                    if (System.currentTimeMillis() - upTime >= 5000) {
                        giftView.view.startAnimation(giftAnim.anim_dismiss);
                        if (isSend && mGiftWindow != null) {
                            giftAnim.anim_dismiss.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    mGiftWindow.setTvSend(false);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mGiftWindow.setTvSend(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                giftView.view.setVisibility(View.INVISIBLE);
                                if (listener != null) {
                                    listener.onAnimEnd();
                                }
                            }
                        }, giftAnim.anim_dismiss.getDuration());
                    }
                }
            }, ANIM_HOLD_DURATION);//屏幕显示时间
        } else {
            // The count was hidden, so the card was showing a single gift. The text shows the
            // current num.
            final int shownNum = giftQueue.num;
            // The older anim_num chain now sees num > 1 and skips its dismiss, so this chain
            // removes the card unless num changes again.
            giftView.gift_num.setVisibility(View.VISIBLE);
            giftView.gift_num.setText("x" + shownNum);
            giftView.gift_num.startAnimation(giftAnim.anim_num_1);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //延迟等待多次点击
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the count changed during the hold, this chain leaves the
                            // card up for the next SendGiftChangeNum call.
                            if (giftQueue.num == shownNum) {
                                giftView.view.startAnimation(giftAnim.anim_dismiss);
                                if (isSend && mGiftWindow != null) {
                                    giftAnim.anim_dismiss.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                            mGiftWindow.setTvSend(false);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            mGiftWindow.setTvSend(true);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftView.view.setVisibility(View.INVISIBLE);
                                        if (listener != null) {
                                            listener.onAnimEnd();
                                        }
                                    }
                                }, giftAnim.anim_dismiss.getDuration());
                            }
                        }
                    }, ANIM_HOLD_DURATION);//屏幕显示时间
                }
            }, giftAnim.anim_num_1.getDuration());
        }
    }
}
