package com.zenbefen.android.library.bean;

/**
 * 事件总线上传递的事件: who sent it (sign), what happened (action) and its payload (object).
 */
public class EventBean {
    public String sign;
    public String action;
    public Object object;

    public EventBean(String sign, String action, Object object) {
        this.sign = sign;
        this.action = action;
        this.object = object;
    }
}
