/*
 * Single callback reporting whether a reservation change succeeded.
 */
package com.zenbefen.android.factory.listeners;

/**
 * 预约或取消预约的结果
 */
public interface ReverserCallbackListener {
    void onResult(boolean success);
}
