/*
 * Wraps the shared line indicator so navigators typed to this package's IPagerIndicator can use
 * it, and adds a setter that turns an ARGB int into the colour string the parent's colour list
 * takes.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Collections;

/**
 * 当前标题下的一条横线
 */
public class LinePagerIndicator extends com.zenbefen.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
        implements IPagerIndicator {

    public LinePagerIndicator(Context context) {
        super(context);
    }

    /** The line's colour (the first one given). */
    public void setColors(Integer... colors) {
        if (colors.length > 0) {
            // %08x keeps leading zeros, so 0xFFFF0000 becomes "#ffff0000" and 0x0000FF00 becomes
            // "#0000ff00"; a call with no arguments leaves the colour unchanged.
            setColorList(Collections.singletonList(String.format("#%08x", colors[0])));
        }
    }
}
