package com.zenbefen.android.factory.constants;

/**
 * 模块参数的键
 */
public class Constants {
    /** 底部菜单的高度（dp），模块根界面据此留出底部空间 */
    public static final String MENU_HEIGHT = "menu_height";
}
