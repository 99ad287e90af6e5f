/*
 * One mutable static int shared across the process, 0 until some code assigns it.
 */
package com.zenbefen.android.factory.constants;

/**
 * 分享面板的宽度（像素），分享面板打开时取屏幕宽度
 */
public class ShareVariable {
    public static int WIDTH = 0;
}
