/*
 * A subclass of the library CommonNavigator that adds nothing, placing it under this package.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator;

import android.content.Context;

/**
 * 页签导航器
 */
public class CommonNavigator extends com.zenbefen.magicindicator.buildins.commonnavigator.CommonNavigator {
    public CommonNavigator(Context context) {
        super(context);
    }
}
