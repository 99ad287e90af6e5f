/*
 * Serializable holder for one share request: title, text, link, image URL and platform label. It
 * is filled through setters and read through getters by whatever performs the share. Because it is
 * Serializable it can be put into an Intent or Bundle. Every field stays null until it is set.
 */
package com.lorvotra.core.sdk.bean;

import java.io.Serializable;

/**
 * 交给宿主应用分享的内容
 */
public class XXShareParams implements Serializable {

    private String title;
    private String content;
    private String url;
    private String image_url;
    private String platform;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
