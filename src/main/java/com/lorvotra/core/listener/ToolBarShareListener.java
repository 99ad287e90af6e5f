/*
 * Two callbacks without arguments, one for a successful share and one for a failed share.
 */
package com.lorvotra.core.listener;

/**
 * 分享的结果
 */
public interface ToolBarShareListener {

    void onShareSuccess();

    void onShareError();
}
