// Stand-in for the CircularFloatingActionMenu library (repackaged here as com.library): sub buttons on an arc around a button.
package com.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenu {
    private final View mainView;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final List<Item> items;
    private boolean open;
    private MenuStateChangeListener listener;

    private FloatingActionMenu(View mainView, int startAngle, int endAngle, int radius, List<Item> items) {
        this.mainView = mainView;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        this.items = items;
    }

    public boolean isOpen() {
        return open;
    }

    /** Puts the sub buttons on the arc around the main button, in the activity's content. */
    public void open(boolean animated) {
        // The animated flag is ignored here and in close: the sub buttons appear or vanish at
        // once, where the library animates them out from and back into the main button when it is
        // true.
        FrameLayout content = (FrameLayout) ((Activity) mainView.getContext()).findViewById(android.R.id.content);
        int[] origin = new int[2];
        int[] main = new int[2];
        content.getLocationOnScreen(origin);
        mainView.getLocationOnScreen(main);
        int cx = main[0] - origin[0] + mainView.getWidth() / 2;
        int cy = main[1] - origin[1] + mainView.getHeight() / 2;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            // The span is always split into size minus one steps, so with a 360-degree span the
            // last button lands on the first; for a full circle the library divides by the item
            // count instead.
            double angle = Math.toRadians(items.size() == 1 ? startAngle
                    : startAngle + i * (endAngle - startAngle) / (double) (items.size() - 1));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item.width, item.height);
            lp.leftMargin = (int) (cx + radius * Math.cos(angle)) - item.width / 2;
            lp.topMargin = (int) (cy + radius * Math.sin(angle)) - item.height / 2;
            if (item.view.getParent() != null) {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
            content.addView(item.view, lp);
        }
        open = true;
        if (listener != null) {
            listener.onMenuOpened(this);
        }
    }

    public void close(boolean animated) {
        for (Item item : items) {
            if (item.view.getParent() != null) {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
        }
        open = false;
        if (listener != null) {
            listener.onMenuClosed(this);
        }
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        this.listener = listener;
    }

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    private static class Item {
        final View view;
        final int width;
        final int height;

        Item(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }

    public static class Builder {
        private final List<Item> items = new ArrayList<>();
        private int startAngle = 180;
        private int endAngle = 270;
        private int radius = 100;
        private View mainView;

        public Builder(Context context) {
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder addSubActionView(View view, int width, int height) {
            items.add(new Item(view, width, height));
            return this;
        }

        public Builder attachTo(View mainView) {
            this.mainView = mainView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(mainView, startAngle, endAngle, radius, items);
        }
    }
}
