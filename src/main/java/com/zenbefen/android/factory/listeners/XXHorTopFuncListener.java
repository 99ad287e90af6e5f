/*
 * Three callbacks from the landscape top bar: anchor action, closing the video and showing a
 * user's info.
 */
package com.zenbefen.android.factory.listeners;

import com.zenbefen.android.factory.bean.XXUserBean;

/**
 * 横屏推流顶栏的操作
 */
public interface XXHorTopFuncListener {
    void anchorFunc();

    void closeVideo();

    void showObjectInfoDialog(XXUserBean userBean);
}
