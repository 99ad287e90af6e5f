/*
 * Adapts the generic send-gift callback to a live-room one, passing the gift and its count
 * unchanged to onLiveSendGift.
 */
package com.sytetec.livelib.listener;

import com.lorvotra.core.bean.GiftBean;
import com.lorvotra.core.listener.OnSendGiftListener;

/**
 * 直播间里从礼物面板送出礼物：礼物和数量
 */
public abstract class LiveSendGiftListener implements OnSendGiftListener {

    public abstract void onLiveSendGift(GiftBean gift, int amount);

    @Override
    public void onSendGift(GiftBean gift, int num) {
        onLiveSendGift(gift, num);
    }
}
