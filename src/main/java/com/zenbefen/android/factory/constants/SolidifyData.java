package com.zenbefen.android.factory.constants;

/**
 * 模块 solidify 列表里的设置项
 */
public class SolidifyData {
    /** 意见反馈 */
    public static final String yijian = "yijian";
    /** 扫一扫 */
    public static final String qrcode = "qrcode";
}
