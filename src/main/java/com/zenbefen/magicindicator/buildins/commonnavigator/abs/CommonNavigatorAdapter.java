/*
 * Abstract supplier that a subclass fills in: the page count, a title view for each index, and an
 * indicator.
 */
package com.zenbefen.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * 为导航器提供标题和指示器
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
