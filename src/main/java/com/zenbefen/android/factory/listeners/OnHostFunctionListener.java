/*
 * Single callback passing the tapped view and its index in the host panel.
 */
package com.zenbefen.android.factory.listeners;

import android.view.View;

/**
 * 主播功能面板（美颜、摄像头、镜像、静音、闪光灯）的点击
 */
public interface OnHostFunctionListener {
    void OnFunction(View view, int index);
}
