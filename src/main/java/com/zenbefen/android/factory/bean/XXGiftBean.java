/*
 * Serializable gift record: int id and value, a name, image and animation address strings, and a
 * nested ModXXScoreBean naming the currency the value is priced in.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 礼物
 */
public class XXGiftBean implements Serializable {
    /**
     * id is an int, unlike the string ids in most beans here, and reads 0 when unset.
     */
    private int id;
    private String name;
    private String medium_image;
    private String mini_image;
    /**
     * value is an int while ModXXScoreBean keeps its own value as a string; this class does not
     * link the two.
     */
    private int value;
    /**
     * score is null until set, so check it before reading its name or icon.
     */
    private ModXXScoreBean score;
    private String cartoons_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMedium_image() {
        return medium_image;
    }

    public void setMedium_image(String medium_image) {
        this.medium_image = medium_image;
    }

    public String getMini_image() {
        return mini_image;
    }

    public void setMini_image(String mini_image) {
        this.mini_image = mini_image;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public ModXXScoreBean getScore() {
        return score;
    }

    public void setScore(ModXXScoreBean score) {
        this.score = score;
    }

    public String getCartoons_url() {
        return cartoons_url;
    }

    public void setCartoons_url(String cartoons_url) {
        this.cartoons_url = cartoons_url;
    }
}
