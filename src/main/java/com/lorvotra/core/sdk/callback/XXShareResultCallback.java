/*
 * Three outcomes: success with an untyped result, failure with an XXErrorCode, or cancellation.
 */
package com.lorvotra.core.sdk.callback;

import com.lorvotra.core.sdk.exception.XXErrorCode;

/**
 * 宿主应用报回的分享结果
 */
public interface XXShareResultCallback {

    void onSuccess(Object result);

    void onError(XXErrorCode errorCode);

    void onCancel();
}
