package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

/**
 * 标题下的指示器
 */
public interface IPagerIndicator extends com.zenbefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator {
}
