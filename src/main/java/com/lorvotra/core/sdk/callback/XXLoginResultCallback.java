/*
 * Reports the outcome of an SDK login as one of two calls that carry no data.
 */
package com.lorvotra.core.sdk.callback;

/**
 * SDK登录的结果
 */
public interface XXLoginResultCallback {

    void onLoginSuccess();

    void onLoginFail();
}
