/*
 * Holds the single integer id returned for a notice, which reads 0 until setId is called.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 发布或修改预告的结果
 */
public class XXLiveNoticeBean implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
