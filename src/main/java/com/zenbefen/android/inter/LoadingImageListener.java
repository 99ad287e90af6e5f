/*
 * Receives the outcome of an image load: the loaded resource, or a failure.
 */
package com.zenbefen.android.inter;

/**
 * 图片加载结果
 */
public interface LoadingImageListener {
    <T> void onResourceReady(T resource);

    void onLoadFailed();
}
