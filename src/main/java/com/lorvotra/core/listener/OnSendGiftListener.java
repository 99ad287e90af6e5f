/*
 * Single callback carrying the chosen GiftBean and how many to send.
 */
package com.lorvotra.core.listener;

import com.lorvotra.core.bean.GiftBean;

/**
 * 在礼物面板选好礼物和数量
 */
public interface OnSendGiftListener {

    void onSendGift(GiftBean gift, int num);
}
