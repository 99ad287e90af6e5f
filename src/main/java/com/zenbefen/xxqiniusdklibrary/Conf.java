/*
 * Upload endpoint that ResumableIO reads on every upload, so a change applies to the next one.
 */
package com.zenbefen.xxqiniusdklibrary;

/**
 * 上传地址（由星秀模块的系统配置设置）
 */
public class Conf {

    public static String UP_HOST = "http://upload.example/";
}
