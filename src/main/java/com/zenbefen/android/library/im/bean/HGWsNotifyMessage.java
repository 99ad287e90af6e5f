/*
 * Notification content of a live room message. The constructor sets the type to NOTIFY, and
 * notifyType tells which kind of notification it is. Apart from notifyType every field is a
 * String, numbers and flags included, so callers parse goods_value, is_comb, comb_num and the
 * image sizes themselves and must allow for null or non-numeric text.
 */
package com.zenbefen.android.library.im.bean;

/**
 * 通知消息（进出房间、点赞、送礼等）
 */
public class HGWsNotifyMessage extends HGWsMessageContent {
    /**
     * Says which kind of notification this is. The fields below serve different kinds, and nothing
     * here says which of them are filled for which kind.
     */
    private HGWsMessageNotifyType notifyType;
    private String message;
    private String goodId;
    private String goodIcon;
    private String goods_image;
    private String goods_name;
    private String goods_value;
    /**
     * These are the gift message's comb flag and count in text form; a count of "5", for example,
     * needs Integer.parseInt before any arithmetic.
     */
    private String is_comb;
    private String comb_num;
    /**
     * host, dir, filepath and filename are stored as four separate strings, and no method here
     * joins them into one location.
     */
    private String host;
    private String dir;
    private String filepath;
    private String filename;
    /**
     * Width and height are text too, and need parsing before they can size a view.
     */
    private String imgwidth;
    private String imgheight;

    public HGWsNotifyMessage() {
        setType(HGWsMessageType.NOTIFY);
    }

    public HGWsMessageNotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(HGWsMessageNotifyType notifyType) {
        this.notifyType = notifyType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodIcon() {
        return goodIcon;
    }

    public void setGoodIcon(String goodIcon) {
        this.goodIcon = goodIcon;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_value() {
        return goods_value;
    }

    public void setGoods_value(String goods_value) {
        this.goods_value = goods_value;
    }

    public String getIs_comb() {
        return is_comb;
    }

    public void setIs_comb(String is_comb) {
        this.is_comb = is_comb;
    }

    public String getComb_num() {
        return comb_num;
    }

    public void setComb_num(String comb_num) {
        this.comb_num = comb_num;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getImgwidth() {
        return imgwidth;
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public String getImgheight() {
        return imgheight;
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }
}
