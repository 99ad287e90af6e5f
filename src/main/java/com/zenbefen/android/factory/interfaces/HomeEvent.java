/*
 * Contract for a screen that hosts child pages: go home, open a child from a bundle, handle the
 * right button, play slide transitions and report the menu state.
 */
package com.zenbefen.android.factory.interfaces;

import android.os.Bundle;

/**
 * 承载子页面的界面：回首页、打开子页、右键、切换动画
 */
public interface HomeEvent {
    void toHome();

    void gotoChild(Bundle bundle);

    void rightClick();

    void left2Right();

    void right2Left();

    boolean isMenuOpen();
}
