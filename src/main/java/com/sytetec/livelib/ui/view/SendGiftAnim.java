/*
 * Shows incoming live-stream gifts in two on-screen slots, A and B, taking waiting gifts from a
 * first-in first-out queue. addGift wraps each gift with a hold time and calls start, which puts
 * the next gift into a free slot. startAnim fills in the slot's name, gift label and avatar, then
 * waits for the gift image before running a chain of main-thread Handler posts that brings the
 * parts in one after another, holds, and fades the slot out. When a chain ends, the slot's
 * listener clears that slot's busy field and calls start again, so the queue drains one gift per
 * free slot. The queue and the two busy fields mGiftQueueA and mGiftQueueB are the shared state
 * that links these steps.
 */
package com.sytetec.livelib.ui.view;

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
import com.zenbefen.zbsq.live.R;
import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.bean.UserBean;
import com.lorvotra.core.widget.anim.AnimHeartLayout;
import com.lorvotra.core.widget.textview.StrokeTextView;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class SendGiftAnim {

    /**
     * Gifts waiting for a free slot, served first in first out. The LinkedBlockingQueue has no
     * size limit, so add never blocks or refuses a gift.
     */
    Queue<GiftQueue> mQueue;

    /**
     * Default hold in milliseconds. Each animation multiplies it: one time for a single gift, two
     * for other counts, three for 520 and five for 1314.
     */
    private long ANIM_HOLD_DURATION = 5000;
    /**
     * Tied to the main looper, so every delayed step in the animation chains runs on the UI
     * thread, where the views may be changed.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each slot has its own set of Animation objects, so both slots can animate at the same time
     * without sharing timing state.
     */
    GiftAnim mGiftAnimA;
    GiftAnim mGiftAnimB;
    View view_anim_a;
    View view_anim_b;
    /**
     * A non-null value marks slot A as busy with that gift. The A listener sets it back to null
     * when the slot finishes.
     */
    GiftQueue mGiftQueueA;
    GiftQueue mGiftQueueB;
    GiftView mGiftViewA;
    GiftView mGiftViewB;
    Context mContext;
    View view_root;

    /**
     * The root view must contain both slot layouts. Each GiftView then looks up its child views by
     * id inside its own slot.
     */
    public SendGiftAnim(Context context, View view_root) {
        this.mContext = context;
        view_anim_a = view_root.findViewById(R.id.view_gift_anim_a);
        view_anim_b = view_root.findViewById(R.id.view_gift_anim_b);
        mQueue = new LinkedBlockingQueue<GiftQueue>();
        mGiftAnimA = new GiftAnim(context);
        mGiftAnimB = new GiftAnim(context);
        mGiftViewA = new GiftView(view_anim_a);
        mGiftViewB = new GiftView(view_anim_b);
    }

    /**
     * Builds the queue entry, sets its hold time from the gift's value, enqueues it, and tries to
     * start it at once. If both slots are busy, start does nothing and the gift waits until a
     * slot's listener calls start.
     */
    public void addGift(UserBean user, GiftBean gift, int num) {
        GiftQueue gq = new GiftQueue(user, gift, num);
        // A value of 0 keeps the default ANIM_HOLD_DURATION. Any other value chooses between two
        // holds. For example, 1200 is at least 1000 and gives 15000 ms, while 300 (or a negative
        // value) gives 5000 ms.
        if (gift.getValue() != 0) {
            gq.holdDuration = gift.getValue() >= 1000 ? 15000 : 5000;
        }
        mQueue.add(gq);
        start();
    }

    /**
     * Called when a slot's sequence ends after its dismiss animation, or when the gift image fails
     * to load. Either way the slot is freed.
     */
    public interface OnGiftAnimListener {
        void onAnimEnd();
    }

    // Takes the next queued gift into a free slot; slot B is filled before slot A.
    public synchronized void start() {
        // The method returns at once when both slots hold a gift.
        if (mGiftQueueA == null || mGiftQueueB == null) {
            if (mQueue.size() > 0) {
                // Only one gift is taken per call. If both slots are free and two gifts are
                // waiting, the second stays queued until the next call from addGift or from a
                // listener.
                GiftQueue gq = mQueue.poll();
                if (mGiftQueueB == null) {
                    mGiftQueueB = gq;
                    startAnim(mGiftQueueB, mGiftAnimB, mGiftViewB,
                            mGiftAnimListenerB);
                } else if (mGiftQueueA == null) {
                    mGiftQueueA = gq;
                    startAnim(mGiftQueueA, mGiftAnimA, mGiftViewA,
                            mGiftAnimListenerA);
                }
            }
        }
    }

    /**
     * Runs when slot A finishes. The field must be cleared before start is called, or start would
     * still see the slot as busy and would not refill it.
     */
    OnGiftAnimListener mGiftAnimListenerA = new OnGiftAnimListener() {

        @Override
        public void onAnimEnd() {
            mGiftQueueA = null;
            start();
        }
    };
    OnGiftAnimListener mGiftAnimListenerB = new OnGiftAnimListener() {

        @Override
        public void onAnimEnd() {
            mGiftQueueB = null;
            start();
        }
    };

    /**
     * Prepares a slot for one gift and starts loading its images. The animation does not begin
     * until the gift image arrives, and then only after a further 300 ms. The number of gifts
     * picks which sequence runs. The avatar load is separate, so a slow or failed avatar never
     * holds up the animation.
     */
    public void startAnim(final GiftQueue giftQueue, final GiftAnim giftAnim,
            final GiftView giftView, final OnGiftAnimListener listener) {
        // Both resets come first because the slot views and Animation objects are reused. Leftover
        // visibility, running animations or attached animations from the previous gift would
        // otherwise show through.
        giftView.reset();
        giftAnim.reset();
        // The per-gift hold is copied onto the slot's GiftAnim, because the anim_* methods read it
        // from there rather than from the queue entry.
        giftAnim.holdDuration = giftQueue.holdDuration;
        // The label is a fixed Chinese prefix followed by the gift's name.
        giftView.tv_item_gift.setText("送一个" + giftQueue.gift.getName());
        giftView.tv_item_name.setText(giftQueue.user.getNick_name());
        // The avatar is cut into a round bitmap only when a bitmap arrives. An error is ignored,
        // and no step of the slot waits for it.
        ImageUtil.get(mContext).getImageBitmap(giftQueue.user.getAvatar(),
                new ImageLoader.ImageListener() {

                    @Override
                    public void onResponse(
                            com.zenbefen.xxvolleylibrary.toolbox.ImageLoader.ImageContainer response,
                            boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            giftView.iv_item_avatar.setImageBitmap(ImageUtil
                                    .cutRoundBitmap(response.getBitmap()
                                            ));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // This load controls the animation. Its success starts the sequence, and its failure frees
        // the slot.
        ImageUtil.get(mContext).getImageBitmap(giftQueue.gift.getMiniImage(),
                new ImageLoader.ImageListener() {

                    @Override
                    public void onResponse(
                            com.zenbefen.xxvolleylibrary.toolbox.ImageLoader.ImageContainer response,
                            boolean isImmediate) {
                        giftView.iv_item_image.setImageBitmap(response
                                .getBitmap());
                        // The short delay lets the image be set before the parts start moving.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // Four cases are possible. For example, num 1 runs anim_1 with no
                                // count text, 520 runs pink "x520", 1314 runs yellow digit by
                                // digit, and any other value such as 3 runs anim_num, which shows
                                // a green "x3".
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
                                    anim_num(giftQueue.num, giftAnim, giftView,
                                            listener);
                                    break;
                                }
                            }
                        }, 300);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Free the slot and queue the gift again for another try
                        if (listener != null) {
                            // onAnimEnd clears the slot and calls start before the gift is put
                            // back. The gift therefore goes to the tail of the queue and is picked
                            // up only by a later call to start.
                            listener.onAnimEnd();
                            mQueue.add(giftQueue);
                        }
                    }
                });
    }

    /**
     * The timeline is: slide in the item, then the gift image, then the pink "x520", then hold for
     * three times holdDuration while the heart layout runs, then dismiss. Each step waits for the
     * previous animation's duration. At the default hold of 5000 ms, the hold phase alone is 15000
     * ms.
     */
    public void anim_520(final GiftAnim giftAnim, final GiftView giftView,
            final OnGiftAnimListener listener) {
        // The slot root is made visible here because GiftView.reset left it invisible.
        giftView.view.setVisibility(View.VISIBLE);
        giftView.view_item.startAnimation(giftAnim.anim_item);
        giftView.tv_item_num_1.setTextColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_pink));
        giftView.tv_item_num_1
                .setStrokeColor(mContext
                        .getResources()
                        .getColor(R.color.live_color_gift_anim_border_pink));
        giftView.tv_item_num_1.setText("x520");
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                giftView.iv_item_image.setVisibility(View.VISIBLE);
                giftView.iv_item_image.startAnimation(giftAnim.anim_image);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        giftView.tv_item_num_1.setVisibility(View.VISIBLE);
                        giftView.tv_item_num_1.startAnimation(giftAnim.anim_num_1);
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The dismiss timer starts when the number animation finishes. The
                                // code posts the timer before starting the heart layout, so the
                                // hearts run through the whole hold.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftView.view
                                                .startAnimation(giftAnim.anim_dismiss);
                                        mHandler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The slot is hidden only after the dismiss
                                                        // animation's duration, and only then is the
                                                        // listener called, so the next gift never starts
                                                        // over a fading one.
                                                        giftView.view
                                                                .setVisibility(View.INVISIBLE);
                                                        if (listener != null) {
                                                            listener.onAnimEnd();
                                                        }
                                                    }
                                                },
                                                giftAnim.anim_dismiss
                                                        .getDuration());
                                    }
                                }, giftAnim.holdDuration * 3);
                                giftView.view_heart.start();
                            }
                        }, giftAnim.anim_num_1.getDuration());
                    }
                }, giftAnim.anim_image.getDuration());
            }
        }, giftAnim.anim_item.getDuration());
    }

    /**
     * Shows "x1314" with each character in its own text view, so the characters pop in one after
     * another. Each waits for the previous number animation's duration. After the last digit, four
     * stars appear, and the slot then holds for five times holdDuration before dismissing.
     */
    public void anim_1314(final GiftAnim giftAnim, final GiftView giftView,
            final OnGiftAnimListener listener) {
        giftView.view.setVisibility(View.VISIBLE);
        giftView.view_item.startAnimation(giftAnim.anim_item);
        // All five digit views get the same yellow fill and stroke. The other sequences color only
        // tv_item_num_1.
        giftView.tv_item_num_1.setTextColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_yellow));
        giftView.tv_item_num_1.setStrokeColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_border_yellow));
        giftView.tv_item_num_2.setTextColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_yellow));
        giftView.tv_item_num_2.setStrokeColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_border_yellow));
        giftView.tv_item_num_3.setTextColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_yellow));
        giftView.tv_item_num_3.setStrokeColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_border_yellow));
        giftView.tv_item_num_4.setTextColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_yellow));
        giftView.tv_item_num_4.setStrokeColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_border_yellow));
        giftView.tv_item_num_5.setTextColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_yellow));
        giftView.tv_item_num_5.setStrokeColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_border_yellow));
        // The characters are split across the five views, which is why five separate number
        // Animation instances exist in GiftAnim.
        giftView.tv_item_num_1.setText("x");
        giftView.tv_item_num_2.setText("1");
        giftView.tv_item_num_3.setText("3");
        giftView.tv_item_num_4.setText("1");
        giftView.tv_item_num_5.setText("4");
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                giftView.iv_item_image.setVisibility(View.VISIBLE);
                giftView.iv_item_image.startAnimation(giftAnim.anim_image);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        giftView.tv_item_num_1.setVisibility(View.VISIBLE);
                        giftView.tv_item_num_1.startAnimation(giftAnim.anim_num_1);
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                giftView.tv_item_num_2.setVisibility(View.VISIBLE);
                                giftView.tv_item_num_2.startAnimation(giftAnim.anim_num_2);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftView.tv_item_num_3
                                                .setVisibility(View.VISIBLE);
                                        giftView.tv_item_num_3
                                                .startAnimation(giftAnim.anim_num_3);
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                giftView.tv_item_num_4
                                                        .setVisibility(View.VISIBLE);
                                                giftView.tv_item_num_4
                                                        .startAnimation(giftAnim.anim_num_4);
                                                mHandler.postDelayed(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                giftView.tv_item_num_5
                                                                        .setVisibility(View.VISIBLE);
                                                                giftView.tv_item_num_5
                                                                        .startAnimation(giftAnim.anim_num_5);
                                                                // The stars are posted in the same step that starts
                                                                // the last digit, at that digit's duration plus 0,
                                                                // 25, 50 and 75 ms. They therefore appear in a quick
                                                                // 25 ms stagger just as the last digit lands.
                                                                mHandler.postDelayed(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                giftView.view_item_star_1
                                                                                        .setVisibility(View.VISIBLE);
                                                                                giftView.view_item_star_1
                                                                                        .startAnimation(giftAnim.anim_star_1);
                                                                            }
                                                                        },
                                                                        giftAnim.anim_num_5
                                                                                .getDuration());
                                                                mHandler.postDelayed(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                giftView.view_item_star_2
                                                                                        .setVisibility(View.VISIBLE);
                                                                                giftView.view_item_star_2
                                                                                        .startAnimation(giftAnim.anim_star_2);
                                                                            }
                                                                        },
                                                                        giftAnim.anim_num_5
                                                                                .getDuration()+25);
                                                                mHandler.postDelayed(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                giftView.view_item_star_3
                                                                                        .setVisibility(View.VISIBLE);
                                                                                giftView.view_item_star_3
                                                                                        .startAnimation(giftAnim.anim_star_3);
                                                                            }
                                                                        },
                                                                        giftAnim.anim_num_5
                                                                                .getDuration()+50);
                                                                mHandler.postDelayed(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                giftView.view_item_star_4
                                                                                        .setVisibility(View.VISIBLE);
                                                                                giftView.view_item_star_4
                                                                                        .startAnimation(giftAnim.anim_star_4);
                                                                            }
                                                                        },
                                                                        giftAnim.anim_num_5
                                                                                .getDuration()+75);
                                                                // Unlike the other sequences, this hold is counted
                                                                // from the start of the last digit, not from its
                                                                // end. For a gift valued 1000 or more, the hold is
                                                                // 15000 × 5 = 75000 ms.
                                                                mHandler.postDelayed(
                                                                        new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                giftView.view
                                                                                        .startAnimation(giftAnim.anim_dismiss);
                                                                                mHandler.postDelayed(
                                                                                        new Runnable() {
                                                                                            @Override
                                                                                            public void run() {
                                                                                                giftView.view
                                                                                                        .setVisibility(View.INVISIBLE);
                                                                                                if (listener != null) {
                                                                                                    listener.onAnimEnd();
                                                                                                }
                                                                                            }
                                                                                        },
                                                                                        giftAnim.anim_dismiss
                                                                                                .getDuration());
                                                                            }
                                                                        },
                                                                        giftAnim.holdDuration * 5);
                                                            }
                                                        },
                                                        giftAnim.anim_num_4
                                                                .getDuration());
                                            }
                                        }, giftAnim.anim_num_3
                                                .getDuration());
                                    }
                                }, giftAnim.anim_num_2
                                        .getDuration());
                            }
                        }, giftAnim.anim_num_1
                                .getDuration());
                    }
                }, giftAnim.anim_image.getDuration());
            }
        }, giftAnim.anim_item.getDuration());
    }

    /**
     * This is the shortest sequence: item, then gift image, then one holdDuration, then dismiss.
     * The number views are never shown, so they stay invisible from GiftView.reset.
     */
    public void anim_1(final GiftAnim giftAnim, final GiftView giftView,
            final OnGiftAnimListener listener) {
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
                        // With no number step, the hold begins as soon as the image animation's
                        // duration has passed.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                giftView.view
                                        .startAnimation(giftAnim.anim_dismiss);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftView.view
                                                .setVisibility(View.INVISIBLE);
                                        if (listener != null) {
                                            listener.onAnimEnd();
                                        }
                                    }
                                }, giftAnim.anim_dismiss.getDuration());
                            }
                        }, giftAnim.holdDuration);
                    }
                }, giftAnim.anim_image.getDuration());
            }
        }, giftAnim.anim_item.getDuration());
    }

    /**
     * Used for every count other than 1, 520 and 1314, including 0 or negative counts, which show
     * as "x0" or "x-5". The count text is green, and the hold is twice holdDuration, which is
     * 10000 ms at the default.
     */
    public void anim_num(final int num, final GiftAnim giftAnim,
            final GiftView giftView, final OnGiftAnimListener listener) {
        giftView.view.setVisibility(View.VISIBLE);
        giftView.view_item.startAnimation(giftAnim.anim_item);
        // Text and colors are set before the slot becomes visible, so the number view already has
        // its content when its animation starts.
        giftView.tv_item_num_1.setText("x" + num);
        giftView.tv_item_num_1.setTextColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_green));
        giftView.tv_item_num_1.setStrokeColor(mContext.getResources().getColor(
                R.color.live_color_gift_anim_border_green));
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                giftView.iv_item_image.setVisibility(View.VISIBLE);
                giftView.iv_item_image.startAnimation(giftAnim.anim_image);
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        giftView.tv_item_num_1.setVisibility(View.VISIBLE);
                        giftView.tv_item_num_1.startAnimation(giftAnim.anim_num_1);
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The dismiss timer starts once the number animation has finished.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        giftView.view
                                                .startAnimation(giftAnim.anim_dismiss);
                                        mHandler.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        giftView.view
                                                                .setVisibility(View.INVISIBLE);
                                                        if (listener != null) {
                                                            listener.onAnimEnd();
                                                        }
                                                    }
                                                },
                                                giftAnim.anim_dismiss
                                                        .getDuration());
                                    }
                                }, giftAnim.holdDuration * 2);
                            }
                        }, giftAnim.anim_num_1.getDuration());
                    }
                }, giftAnim.anim_image.getDuration());
            }
        }, giftAnim.anim_item.getDuration());
    }

    /**
     * One pending gift with its sender and count. As an inner class, it copies the outer
     * ANIM_HOLD_DURATION when it is created, and addGift may replace that value afterwards.
     */
    class GiftQueue {
        UserBean user;
        GiftBean gift;
        int num;
        long holdDuration = ANIM_HOLD_DURATION;

        public GiftQueue(UserBean user, GiftBean gift, int num) {
            this.user = user;
            this.gift = gift;
            this.num = num;
        }
    }

    /**
     * The Animation objects for one slot, each loaded from a resource. Their getDuration values
     * also act as the delays between steps in the anim_* chains.
     */
    class GiftAnim {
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
         * This field is overwritten by startAnim for each gift and read by the anim_* methods when
         * they post the dismiss step.
         */
        long holdDuration;

        /**
         * The five number animations come from the same resource but are loaded as separate
         * instances. Each digit view in anim_1314 can then run with its own start time.
         */
        public GiftAnim(Context context) {
            anim_item = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_anim);
            anim_image = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_image_anim);
            anim_num_1 = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_num_anim);
            anim_num_2 = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_num_anim);
            anim_num_3 = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_num_anim);
            anim_num_4 = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_num_anim);
            anim_num_5 = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_num_anim);
            anim_star_1 = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_star_anim_1);
            anim_star_2 = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_star_anim_2);
            anim_star_3 = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_star_anim_3);
            anim_star_4 = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_item_star_anim_4);
            anim_dismiss = AnimationUtils.loadAnimation(context,
                    R.anim.xx_live_gift_dismiss_anim);
        }

        /**
         * Cancels every animation in the set so a new gift starts from a clean state. Delayed
         * Handler posts from an earlier sequence are not touched here.
         */
        public void reset() {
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
     * References to one slot's child views, looked up once by id so the anim_* methods can reach
     * them directly.
     */
    class GiftView {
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
         * The slot layout must contain every id looked up here. The number views must be
         * StrokeTextView, and the heart view must be AnimHeartLayout, or the casts fail.
         */
        public GiftView(View view) {
            this.view = view;
            view_item = view.findViewById(R.id.view_item);
            iv_item_avatar = (ImageView) view.findViewById(R.id.iv_item_avatar);
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_gift = (TextView) view.findViewById(R.id.tv_item_gift);
            iv_item_image = (ImageView) view.findViewById(R.id.iv_item_image);
            tv_item_num_1 = (StrokeTextView) view.findViewById(R.id.tv_item_num_1);
            tv_item_num_2 = (StrokeTextView) view.findViewById(R.id.tv_item_num_2);
            tv_item_num_3 = (StrokeTextView) view.findViewById(R.id.tv_item_num_3);
            tv_item_num_4 = (StrokeTextView) view.findViewById(R.id.tv_item_num_4);
            tv_item_num_5 = (StrokeTextView) view.findViewById(R.id.tv_item_num_5);
            view_item_star_1 = view.findViewById(R.id.view_item_star_1);
            view_item_star_2 = view.findViewById(R.id.view_item_star_2);
            view_item_star_3 = view.findViewById(R.id.view_item_star_3);
            view_item_star_4 = view.findViewById(R.id.view_item_star_4);
            view_heart = (AnimHeartLayout) view.findViewById(R.id.view_heart);
        }

        /**
         * Hides the slot and each part that the sequences reveal, and detaches any animation
         * attached to those views. Texts, colors and images are not cleared here. Each anim_*
         * method and startAnim sets the values it needs, and an avatar that fails to load leaves
         * the slot's earlier image in place.
         */
        public void reset() {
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
            // The heart layout is released here, and anim_520 starts it again only when it runs.
            view_heart.release();
        }
    }
}
