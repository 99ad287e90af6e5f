/*
 * Single callback with the chosen gift and how many to send.
 */
package com.zenbefen.android.factory.listeners;

import com.zenbefen.android.factory.bean.XXGiftBean;

/**
 * 礼物面板里送出礼物
 */
public interface OnSendGiftListener {
    void onSendGift(XXGiftBean gift, int count);
}
