/*
 * Holds an ad's id, image and target url as plain properties; because it is Serializable, it can
 * be passed as an Intent or Bundle extra.
 */
package com.lorvotra.core.bean;

import java.io.Serializable;

/**
 * 广告
 */
public class AdsBean implements Serializable {

    private String id;
    private String image;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
