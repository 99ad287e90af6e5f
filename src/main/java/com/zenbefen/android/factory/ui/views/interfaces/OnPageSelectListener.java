/*
 * Callback that receives the position of the page that was just selected.
 */
package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * 翻到某一页
 */
public interface OnPageSelectListener {
    void onPageSelect(int position);
}
