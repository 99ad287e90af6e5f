/*
 * Interface an XXIMEngine calls back on for the conversation types a module registered.
 */
package com.zenbefen.cn.engine.im;

/**
 * 接收某几类会话消息的模块：新消息、会话变化、连上IM服务
 */
public interface XXIMModule {

    void onNewMessage(XXIMMessage message);

    void onConversationChanged();

    void onConnect();
}
