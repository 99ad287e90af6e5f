package com.zenbefen.cn.engine.im;

/**
 * 接收某几类会话消息的模块
 */
public interface XXIMModule {

    void onReceived(XXIMMessage message);
}
