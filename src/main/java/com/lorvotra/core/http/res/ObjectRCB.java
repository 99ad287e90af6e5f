/*
 * Callback for single results: subclasses must implement onSuccess and onError, and onCache is an
 * optional no-op hook.
 */
package com.lorvotra.core.http.res;

/**
 * 单个结果的回调；T由声明时的泛型参数决定（JSONObject、JSONArray、String或bean）
 */
public abstract class ObjectRCB<T> {

    private T mCache;

    public abstract void onSuccess(T t);

    public abstract void onError(NetCode code);

    public void setCache(T cache) {
        mCache = cache;
    }

    /** 先读到缓存时调用 */
    public void onCache(T t) {
    }
}
