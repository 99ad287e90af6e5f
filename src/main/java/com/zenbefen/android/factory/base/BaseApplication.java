package com.zenbefen.android.factory.base;

/**
 * 模块取应用实例的入口：应用本身的 BaseApplication
 */
public class BaseApplication extends com.zenbefen.android.base.BaseApplication {
}
