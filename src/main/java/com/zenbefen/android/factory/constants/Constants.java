package com.zenbefen.android.factory.constants;

/**
 * 模块参数的键
 */
public class Constants {
    /** 底部菜单的高度（dp），模块根界面据此留出底部空间 */
    public static final String MENU_HEIGHT = "menu_height";
    /** 界面标题 */
    public static final String Title = "title";
    /** 支付的类型 */
    public static final String Type = "type";
    /** 用户中心菜单里"推荐给好友"的模块 */
    public static final String tuijian = "tuijian";
}
