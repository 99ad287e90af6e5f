/*
 * Title view contract: told when its index is selected or deselected.
 */
package com.zenbefen.magicindicator.buildins.commonnavigator.abs;

/**
 * 导航器里的一个标题
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
