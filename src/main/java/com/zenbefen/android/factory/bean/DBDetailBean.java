package com.zenbefen.android.factory.bean;

/**
 * 详情数据的本地缓存，以请求地址为键
 */
public class DBDetailBean extends com.zenbefen.android.base.bean.DBDetailBean {
}
