/*
 * Generic request callback in which success and error both carry a T.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * 请求结果的回调
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(T error);
}
