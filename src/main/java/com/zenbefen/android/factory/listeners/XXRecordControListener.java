/*
 * Single callback that toggles whether the replay control bar is shown.
 */
package com.zenbefen.android.factory.listeners;

/**
 * 回放控制条的显示切换
 */
public interface XXRecordControListener {
    void recordContro();
}
