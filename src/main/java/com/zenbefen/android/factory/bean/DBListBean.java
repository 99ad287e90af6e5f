package com.zenbefen.android.factory.bean;

/**
 * 列表数据的本地缓存，以请求地址为键
 */
public class DBListBean extends com.zenbefen.android.base.bean.DBListBean {
}
