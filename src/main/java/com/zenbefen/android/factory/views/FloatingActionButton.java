/*
 * A clickable frame that holds one icon view filling it. The Builder collects an optional icon and
 * creates the button for an activity.
 */
package com.zenbefen.android.factory.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 浮动菜单里的一个按钮：包着一个图标
 */
public class FloatingActionButton extends FrameLayout {

    public FloatingActionButton(Activity activity) {
        super(activity);
        // The frame is clickable from the start, so it takes taps and pressed state itself.
        setClickable(true);
    }

    /** The icon, filling the button; a tap on the icon is the button's tap. */
    public void setContentView(View contentView) {
        // Any earlier icon is dropped first, so the button never holds more than one child.
        removeAllViews();
        // addView throws when the child still has a parent, so the view is first detached from its
        // old one, which must be a ViewGroup for the cast.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public FloatingActionButton build() {
            FloatingActionButton button = new FloatingActionButton(activity);
            // With no icon set, build returns an empty button.
            if (contentView != null) {
                button.setContentView(contentView);
            }
            return button;
        }
    }
}
