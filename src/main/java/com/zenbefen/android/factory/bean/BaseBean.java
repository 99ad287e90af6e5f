package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * 列表数据的基类
 */
public class BaseBean implements Serializable {
}
