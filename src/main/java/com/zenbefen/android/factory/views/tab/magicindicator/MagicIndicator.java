/*
 * Extends the library MagicIndicator so a caller can supply layout params that are put on each
 * navigator as it is set.
 */
package com.zenbefen.android.factory.views.tab.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zenbefen.magicindicator.abs.IPagerNavigator;

/**
 * 页签指示器（MagicIndicator），可设置导航器的布局参数
 */
public class MagicIndicator extends com.zenbefen.magicindicator.MagicIndicator {
    private FrameLayout.LayoutParams magicLayoutParams;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The layout params the navigator is laid out with (default: fill). */
    public void setMagicLayoutParams(FrameLayout.LayoutParams params) {
        // Takes effect on the next setNavigator call, not on a navigator already set.
        magicLayoutParams = params;
    }

    @Override
    public void setNavigator(IPagerNavigator navigator) {
        super.setNavigator(navigator);
        // Applied after the base class has set the navigator, so these are the last params set on
        // it. A navigator that is not a View keeps its own.
        if (magicLayoutParams != null && navigator instanceof View) {
            ((View) navigator).setLayoutParams(magicLayoutParams);
        }
    }
}
