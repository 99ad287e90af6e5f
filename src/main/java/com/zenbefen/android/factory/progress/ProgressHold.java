package com.zenbefen.android.factory.progress;

/**
 * 全局唯一的加载框，与直播 SDK 版共用
 */
public class ProgressHold extends cn.zenbefen.base.ui.progress.ProgressHold {
}
