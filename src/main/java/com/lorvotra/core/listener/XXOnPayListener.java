/*
 * One callback for each payment outcome, including a pending state that awaits confirmation, a
 * network failure and a cancellation.
 */
package com.lorvotra.core.listener;

/**
 * 支付结果
 */
public interface XXOnPayListener {

    void onSuccess();

    void onWaitConfirm();

    void onNetError();

    void onCancel();

    void onFail();
}
