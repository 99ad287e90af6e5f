/*
 * Holds only the generic listener for raw replies or NetCode errors.
 */
package com.lorvotra.core.http.res;

/**
 * 一次请求的原始回复或错误
 */
public class RequestCallBack {

    public interface OnRequestListener<T> {
        void onResponse(T response);

        void onError(NetCode code);
    }
}
