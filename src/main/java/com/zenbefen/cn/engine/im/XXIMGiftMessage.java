/*
 * Gift content; getType reports GIFT so receivers can cast to this class.
 */
package com.zenbefen.cn.engine.im;

/**
 * 礼物消息：礼物id、数量，以及礼物图和名称（礼物表里没有该礼物时用）
 */
public class XXIMGiftMessage extends XXIMMessageContent {

    private String giftId;
    /**
     * Stays 0 until set.
     */
    private int amount;
    /**
     * The underscore names are used as they stand, and the getters follow them (getGift_image,
     * getGift_name); both are null unless the sender fills them.
     */
    private String gift_image;
    private String gift_name;

    @Override
    public XXIMMessageType getType() {
        return XXIMMessageType.GIFT;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }
}
