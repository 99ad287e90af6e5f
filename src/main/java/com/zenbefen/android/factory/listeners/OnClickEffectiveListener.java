package com.zenbefen.android.factory.listeners;

/**
 * 防止连续点击：与基础层的点击监听相同
 */
public abstract class OnClickEffectiveListener extends com.zenbefen.android.base.listener.OnClickEffectiveListener {
}
