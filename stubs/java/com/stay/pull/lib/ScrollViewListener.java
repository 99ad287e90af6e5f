// Stand-in for the pull-to-refresh library's scroll listener.
package com.stay.pull.lib;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
