/*
 * Shows gift animations in two slots, A and B, and merges repeated gifts from the same sender.
 * addGift first looks for a showing slot whose model has the same user id and gift id, and raises
 * that slot's count. Otherwise starGiftAnimation claims a free slot and starts its animation 100
 * ms later on mHandler, or queues the gift in giftSendModelList. When a slot's animation ends,
 * doGiftWaitingList moves a queued gift into that slot, and this repeats until the queue is empty.
 * initView must have found both slots before any public method runs, because the slot fields are
 * used without null checks.
 */
package com.zenbefen.android.factory.views.giftAnim;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.zenbefen.android.factory.bean.XXGiftBean;
import com.zenbefen.android.factory.bean.XXUserBean;
import com.zenbefen.android.factory.views.ModXingXiuBaseView;
import com.zenbefen.android.factory.xxlivebase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的view封装，实际动画由两个GiftFrameLayout实现。
 */
public class ModXingXiuGiftAnimView extends ModXingXiuBaseView {

    /**
     * Slot A is always tried first for a new gift; slot B is used only when A is showing or
     * already claimed.
     */
    private GiftFrameLayout mGiftFrameA;
    private GiftFrameLayout mGiftFrameB;
    /**
     * Set while a slot has an animation posted that has not started yet.
     */
    private boolean mPendingA;
    private boolean mPendingB;
    /**
     * Gifts waiting for a free slot. Only this class adds to it, and starGiftAnimation merges
     * counts, so each user id and gift id pair has at most one entry. Every read and write
     * synchronizes on the list itself.
     */
    List<GiftFrameLayout.GiftQueue> giftSendModelList = new ArrayList<GiftFrameLayout.GiftQueue>();
    /**
     * Created with no looper argument, so the delayed slot starts run on the thread that built
     * this view.
     */
    Handler mHandler = new Handler();


    public ModXingXiuGiftAnimView(Context context) {
        super(context);
        init();
    }

    public ModXingXiuGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModXingXiuGiftAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initFirst() {

    }

    @Override
    protected int setContentView() {
        return R.layout.mod_xx_live_view_gift_anim_layout_new;
    }

    @Override
    protected void initView() {
        mGiftFrameA = (GiftFrameLayout) root_view.findViewById(R.id.gift_frame_a);
        mGiftFrameB = (GiftFrameLayout) root_view.findViewById(R.id.gift_frame_b);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initOther() {

    }

    /**
     * Unlike addGift, this does not check isShowing, so the answer depends only on what each
     * slot's getModel currently returns.
     */
    public boolean isCombo(int userid, int giftId) {
        return ((mGiftFrameA.getModel() != null && mGiftFrameA.getModel().getUser().getId() == userid && mGiftFrameA.getModel().getGift().getId() == giftId)
                || (mGiftFrameB.getModel() != null && mGiftFrameB.getModel().getUser().getId() == userid && mGiftFrameB.getModel().getGift().getId() == giftId));
    }

    /**
     * Checks A before B and returns the matching slot's count plus one, or 0 when neither slot
     * matches. For example, if slot B holds user 7's gift 3 with num 4, the call (7, 3) returns 5.
     */
    public int getComboNum(int userid, int giftId) {
        int giftNum = 0;
        if (mGiftFrameA.getModel() != null && mGiftFrameA.getModel().getUser().getId() == userid && mGiftFrameA.getModel().getGift().getId() == giftId) {
            giftNum = mGiftFrameA.getModel().getNum() + 1;
        } else if (mGiftFrameB.getModel() != null && mGiftFrameB.getModel().getUser().getId() == userid && mGiftFrameB.getModel().getGift().getId() == giftId) {
            giftNum = mGiftFrameB.getModel().getNum() + 1;
        }

        return giftNum;
    }

    /**
     * Merging needs the slot to be showing and to match both ids; num and isComb are passed
     * through to updateNum unchanged.
     */
    public void addGift(XXUserBean user, XXGiftBean gift, int num, boolean isComb) {
        if (mGiftFrameA.isShowing() && mGiftFrameA.getModel() != null
                && mGiftFrameA.getModel().getUser().getId() == user.getId()
                && mGiftFrameA.getModel().getGift().getId() == gift.getId()) {
            mGiftFrameA.updateNum(num, isComb);
        } else if (mGiftFrameB.isShowing() && mGiftFrameB.getModel() != null
                && mGiftFrameB.getModel().getUser().getId() == user.getId()
                && mGiftFrameB.getModel().getGift().getId() == gift.getId()) {
            mGiftFrameB.updateNum(num, isComb);
        } else {
            GiftFrameLayout.GiftQueue giftQueue = new GiftFrameLayout.GiftQueue(user, gift, num);
            starGiftAnimation(giftQueue);
        }
    }

    private void starGiftAnimation(final GiftFrameLayout.GiftQueue model) {
        // A slot counts as free only when it is not showing and no start is pending, so two gifts
        // that arrive within the 100 ms delay cannot both be sent to the same slot.
        if (!mGiftFrameA.isShowing() && !mPendingA) {
            mPendingA = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // From this point only isShowing decides whether the slot is free.
                    mPendingA = false;
                    sendGiftAnimation(mGiftFrameA, model);
                }
            }, 100);
        } else if (!mGiftFrameB.isShowing() && !mPendingB) {
            mPendingB = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPendingB = false;
                    sendGiftAnimation(mGiftFrameB, model);
                }
            }, 100);
        } else {
            // Both slots are busy. An entry already queued for the same user and gift absorbs this
            // gift's count instead of gaining a twin; for example, a queued 3 plus an incoming 2
            // becomes one entry of 5.
            synchronized (giftSendModelList) {
                boolean isContain = false;
                for (int i = 0; i < giftSendModelList.size(); i++) {
                    if (giftSendModelList.get(i).getUser().getId() == model.getUser().getId() && giftSendModelList.get(i).getGift().getId() == model.getGift().getId()) {
                        int newNum = giftSendModelList.get(i).getNum() + model.getNum();
                        giftSendModelList.get(i).setNum(newNum);
                        isContain = true;
                    }
                }

                if (!isContain) {
                    giftSendModelList.add(model);
                }
            }
        }
    }


    /**
     * Binds the model before starting, so isCombo and addGift can see it. The end callback hands
     * the slot back to the waiting list.
     */
    private void sendGiftAnimation(final GiftFrameLayout view, final GiftFrameLayout.GiftQueue model) {
        view.setModel(model);
        view.startAnimation(model.getNum(), new GiftFrameLayout.AnimEndListener() {
            @Override
            public void onWholeEnd() {
                doGiftWaitingList(view);
            }
        });
    }


    private void doGiftWaitingList(final GiftFrameLayout view) {

        // Takes the last entry, so the most recently queued gift plays first. The entry is removed
        // only after startAnimation returns, still inside the lock. With an empty queue the slot
        // stays idle until starGiftAnimation finds it free.
        synchronized (giftSendModelList) {
            if (giftSendModelList.size() > 0) {
                view.setModel(giftSendModelList.get(giftSendModelList.size() - 1));
                view.startAnimation(giftSendModelList.get(giftSendModelList.size() - 1).getNum(), new GiftFrameLayout.AnimEndListener() {
                    @Override
                    public void onWholeEnd() {
                        doGiftWaitingList(view);
                    }
                });

                giftSendModelList.remove(giftSendModelList.size() - 1);
            }
        }

    }


}
