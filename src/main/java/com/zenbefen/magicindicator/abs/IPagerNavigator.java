/*
 * Receives the page events MagicIndicator forwards, plus a hook called after MagicIndicator adds
 * it as a child.
 */
package com.zenbefen.magicindicator.abs;

/**
 * 导航器：接收翻页事件
 */
public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
