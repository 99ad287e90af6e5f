/*
 * Contract for the instant-messaging backend, which XXLiveIMEngine and XXPrivateIMEngine reach
 * through XXEngineManager. Outgoing operations report back through XXCallback. getConversationList
 * and getMessageList take typed callbacks whose result is a list. Incoming traffic goes to
 * XXIMModule objects registered for the conversation types they want.
 */
package com.zenbefen.cn.engine.im;

import android.content.Context;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;

import java.util.List;

/**
 * 即时通讯引擎：登录、群（直播间）消息、私信会话
 */
public interface XXIMEngine {

    void init(Context context);

    void login(XXUserInfo userInfo);

    /**
     * The varargs let one module listen to several conversation types; XXLiveIMEngine registers
     * only for CHATROOM.
     */
    void registerModule(XXIMModule module, XXIMConversationType... conversations);

    void logout();

    void createGroup(String groupId, XXCallback callback);

    void closeGroup(String groupId);

    void joinGroup(String groupId, XXCallback callback);

    void exitGroup(String groupId);

    void sendGroupMessage(String groupId, String text, XXCallback callback);

    void sendCustomGroupMessage(String groupId, String data, XXCallback callback);

    /**
     * Unlike the text and custom-data overloads, this one sends a prepared XXIMMessage.
     */
    void sendGroupMessage(String groupId, XXIMMessage message, XXCallback callback);

    void sendMessage(String text, XXUserInfo xxUserInfo, XXCallback callback);

    void sendCustomMessage(String data, XXUserInfo xxUserInfo, XXCallback callback);

    /**
     * XXPrivateIMEngine.sendPresent forwards straight to this.
     */
    void savePresentMessage(String giftId, int amount, XXUserInfo userInfo, XXCallback callback);

    void getConversationList(XXCallback<List<XXIMConversation>> callback);

    void clearConversations(XXCallback callback);

    /**
     * These conversation methods address a conversation by a String named token rather than by an
     * XXIMConversation.
     */
    void removeConversation(String token, XXCallback callback);

    void clearMessagesUnreadStatus(String token, XXCallback callback);

    void getMessageList(String token, XXCallback<List<XXIMMessage>> callback);

    /**
     * Adds the id of the oldest message the caller already has to the plain getMessageList call.
     */
    void getMessageList(String token, String oldestMessageId, XXCallback<List<XXIMMessage>> callback);

    void setMessageReceivedStatus(String msgId, XXCallback callback);

    void setMessageSentStatus(String msgId, XXCallback callback);
}
