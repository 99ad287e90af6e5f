/*
 * Adds a linkUrl string, null until set, to the base TagBean through one getter and setter.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 栏目标签，linkUrl 为外链（有外链的标签不取列表）
 */
public class TagBean extends com.zenbefen.android.base.bean.TagBean implements Serializable {
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
