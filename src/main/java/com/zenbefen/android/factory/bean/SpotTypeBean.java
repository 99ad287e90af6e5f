/*
 * Serializable spot category whose id, fid and name are all strings with plain getters and setters
 * and no checks.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 现场的分类
 */
public class SpotTypeBean implements Serializable {
    private String id;
    /**
     * Kept as given; nothing here relates fid to id.
     */
    private String fid;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
