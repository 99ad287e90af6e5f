/*
 * Serializable pair of an id and an im_token string with plain getters and setters; both are null
 * until set.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 游客的 IM 身份
 */
public class XXImTokenBean implements Serializable {
    private String id;
    private String im_token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }
}
