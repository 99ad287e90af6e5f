package cn.zenbefen.base.bean;

import java.io.Serializable;

/**
 * 接口返回的数据对象的基类
 */
public class BaseBean implements Serializable {
}
