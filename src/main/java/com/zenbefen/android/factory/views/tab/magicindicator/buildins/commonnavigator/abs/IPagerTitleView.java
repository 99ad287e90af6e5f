package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

/**
 * 导航器里的一个标题
 */
public interface IPagerTitleView extends com.zenbefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView {
}
