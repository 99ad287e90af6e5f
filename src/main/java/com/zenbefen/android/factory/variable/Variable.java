package com.zenbefen.android.factory.variable;

/**
 * 全局变量
 */
public class Variable {
    /** 钉钉分享的APP_ID */
    public static String DINGTALK_APP_ID = "";
}
