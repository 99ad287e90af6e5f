/*
 * Single callback telling whether a follow or unfollow request succeeded.
 */
package com.zenbefen.android.factory.listeners;

/**
 * 关注或取消关注的结果
 */
public interface AttentionListener {
    void next(boolean success);
}
