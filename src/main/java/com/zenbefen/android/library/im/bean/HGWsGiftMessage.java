/*
 * Gift content of a live room message. The constructor sets the type to GIFT, so a reader can tell
 * this subtype apart by calling getType on the base class before casting. The comb flag and
 * combNum are stored separately, and nothing here keeps them consistent.
 */
package com.zenbefen.android.library.im.bean;

/**
 * 礼物消息
 */
public class HGWsGiftMessage extends HGWsMessageContent {
    private int giftId;
    private int giftValue;
    private String gift_image;
    private String gift_name;
    private boolean comb;
    private int combNum;
    private String message;

    public HGWsGiftMessage() {
        // A new instance is already tagged GIFT, but setType can still overwrite the tag.
        setType(HGWsMessageType.GIFT);
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(int giftValue) {
        this.giftValue = giftValue;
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

    public boolean isComb() {
        return comb;
    }

    public void setIsComb(boolean isComb) {
        this.comb = isComb;
    }

    public int getCombNum() {
        return combNum;
    }

    public void setCombNum(int combNum) {
        this.combNum = combNum;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
