/*
 * Callback base for push results: subclasses must implement onSuccess, may override the two empty
 * error hooks, and can read any payload stored earlier through setResult.
 */
package com.zenbefen.android.factory.comptencentplayer;

/**
 * 推流和开播的结果；成功时的数据先由 setResult 交给回调
 */
public abstract class TencentLiveCallback<T> {
    private Object result;

    public abstract void onSuccess();

    public void onError(Exception e) {
    }

    public void onStreamError(int code) {
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
