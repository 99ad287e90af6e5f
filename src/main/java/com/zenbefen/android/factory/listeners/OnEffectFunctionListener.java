/*
 * Two click callbacks: an effect by index, or an SVGA effect by asset name.
 */
package com.zenbefen.android.factory.listeners;

/**
 * 场景特效面板的点击
 */
public interface OnEffectFunctionListener {
    void OnEffectClick(String effect, int index);

    void OnSvgaEffectClick(String effect, String assetName);
}
