/*
 * Custom IM message content under the tag XX:PresentMsg. The byte-array constructor decodes the
 * payload into JSON through the inherited decode and copies five fields, and encode writes the
 * same five keys back, so sender and receiver must agree on the key names. The no-argument
 * constructor and setters build an outgoing message.
 */
package com.zenbefen.rongim;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物消息（XX:PresentMsg）：说明文字、礼物id、数量、礼物图和名称
 */
@MessageTag("XX:PresentMsg")
public class PresentMessage extends MessageContent {
    private String message;
    private int amount;
    private String gift_id;
    private String gift_image;
    private String gift_name;

    /**
     * Used for outgoing messages, which are then filled through the setters.
     */
    public PresentMessage() {
    }

    public PresentMessage(byte[] data) {
        // optString and optInt return an empty string and 0 when a key is absent, so a partial
        // payload still builds.
        JSONObject json = decode(data);
        message = json.optString("message");
        amount = json.optInt("amount");
        gift_id = json.optString("gift_id");
        gift_image = json.optString("gift_image");
        gift_name = json.optString("gift_name");
    }

    @Override
    public byte[] encode() {
        try {
            // JSONObject.put drops a key whose value is null, and the receiver then reads it back
            // as an empty string.
            return encode(new JSONObject().put("message", message).put("amount", amount).put("gift_id", gift_id)
                    .put("gift_image", gift_image).put("gift_name", gift_name));
        } catch (JSONException e) {
            // Wrapped as an unchecked exception so encode keeps its signature.
            throw new IllegalStateException(e);
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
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
