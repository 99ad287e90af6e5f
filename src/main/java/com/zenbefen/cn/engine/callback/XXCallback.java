/*
 * Base class for the callbacks of engine operations, with an empty default for stream errors.
 */
package com.zenbefen.cn.engine.callback;

import com.zenbefen.cn.engine.exception.XXException;

/**
 * 引擎操作的回调：结果先经setResult放入，再调用onSuccess
 */
public abstract class XXCallback<T> {

    /**
     * Not cleared between calls, so a reused callback still holds the last result until setResult
     * runs again.
     */
    private T result;

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    public abstract void onSuccess();

    public abstract void onError(XXException e);

    /** 推流出错；isClosing为true时直播已无法继续 */
    public void onStreamError(boolean isClosing) {
    }
}
