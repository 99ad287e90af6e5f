/*
 * Callback for list results: subclasses must implement onSuccess and onError, while onCache is
 * optional and does nothing unless overridden.
 */
package com.lorvotra.core.http.res;

import java.util.ArrayList;

/**
 * 列表结果的回调；元素类型由声明时的泛型参数决定
 */
public abstract class ArrayRCB<T> {

    private ArrayList<T> mCache;

    public abstract void onSuccess(ArrayList<T> t);

    public abstract void onError(NetCode code);

    public void setCache(ArrayList<T> cache) {
        mCache = cache;
    }

    /** 先读到缓存时调用 */
    public void onCache(ArrayList<T> t) {
    }
}
