/*
 * Two callbacks: close the live video, or show a user's info together with a flag saying whether
 * that user is the host.
 */
package com.zenbefen.android.factory.listeners;

import com.zenbefen.android.factory.bean.XXUserBean;

/**
 * 直播间顶栏的操作：关闭和查看用户资料
 */
public interface XXTopInformationListener {
    void closeVideo();

    void showObjectInfoDialog(boolean isHost, XXUserBean userBean);
}
