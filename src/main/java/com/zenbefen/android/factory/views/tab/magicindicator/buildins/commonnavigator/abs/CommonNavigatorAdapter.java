/*
 * Declares the library adapter's title and indicator factories again as abstract, so subclasses
 * must supply a title view for each index and one indicator.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * 为导航器提供标题和指示器
 */
public abstract class CommonNavigatorAdapter extends com.zenbefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {
    @Override
    public abstract IPagerTitleView getTitleView(Context context, int index);

    @Override
    public abstract IPagerIndicator getIndicator(Context context);
}
