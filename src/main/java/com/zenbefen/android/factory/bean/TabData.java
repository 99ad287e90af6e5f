/*
 * Immutable title and tag pair fixed in the constructor; serializing it works only if the stored
 * tag object is itself serializable.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 页签：标题和它所代表的数据（如栏目 TagBean）
 */
public class TabData implements Serializable {
    private String title;
    private Object tag;

    public TabData(String title, Object tag) {
        this.title = title;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns Object, so callers cast it back to what they stored.
     */
    public Object getTag() {
        return tag;
    }
}
