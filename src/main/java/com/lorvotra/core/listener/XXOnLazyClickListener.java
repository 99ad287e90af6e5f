package com.lorvotra.core.listener;

import cn.zenbefen.utils.listener.OnLazyClickListener;

/**
 * 防连点的点击监听: the 500 ms guard of OnLazyClickListener.
 */
public abstract class XXOnLazyClickListener extends OnLazyClickListener {
}
