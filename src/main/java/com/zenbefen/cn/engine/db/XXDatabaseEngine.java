/*
 * In-memory store for the current user: per type, the latest system message with its unread count,
 * and profiles of private-message contacts by id. init empties both maps. The other methods are
 * synchronized on the instance, so reads and writes from different threads do not interleave.
 * LinkedHashMap keeps entries in first-insertion order, which is the order
 * getLatestSystemMessageList returns.
 */
package com.zenbefen.cn.engine.db;

import android.content.Context;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.system.XXSystemLatestMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前用户的本地记录：每类系统消息的最新一条及未读数，以及私信对方的资料
 */
public class XXDatabaseEngine {

    /**
     * Keyed by message type, so each type holds exactly one latest message.
     */
    private final Map<String, XXSystemLatestMessage> mLatestMessages = new LinkedHashMap<String, XXSystemLatestMessage>();
    /**
     * Keyed by user id.
     */
    private final Map<String, XXUserInfo> mUsers = new LinkedHashMap<String, XXUserInfo>();

    /**
     * Empties both maps, so records from a previous user do not carry over.
     */
    public void init(Context context, XXUserInfo userInfo) {
        mLatestMessages.clear();
        mUsers.clear();
    }

    public synchronized void saveUserInfo(XXUserInfo userInfo) {
        // A null user or a user without an id is ignored; a second save with the same id replaces
        // the first.
        if (userInfo != null && userInfo.getId() != null) {
            mUsers.put(userInfo.getId(), userInfo);
        }
    }

    /** 存过的用户；没有时只带id */
    public synchronized XXUserInfo getUserInfoById(String id) {
        XXUserInfo userInfo = mUsers.get(id);
        // The fallback object is not stored, so each lookup of an unknown id returns a new object
        // holding only that id.
        if (userInfo == null) {
            userInfo = new XXUserInfo();
            userInfo.setId(id);
        }
        return userInfo;
    }

    public synchronized void updateSystemLatestMessages(List<XXSystemLatestMessage> list) {
        if (list == null) {
            return;
        }
        for (XXSystemLatestMessage message : list) {
            // A later message of the same type replaces the earlier one but keeps the type's
            // original position in the order.
            mLatestMessages.put(message.getType(), message);
        }
    }

    /** 某类消息已读 */
    public synchronized void updateSystemMessageStatus(String id) {
        for (XXSystemLatestMessage message : mLatestMessages.values()) {
            // The id may match either a message id or a type, so passing a type clears that type's
            // unread count; a null id clears nothing.
            if (id != null && (id.equals(message.getId()) || id.equals(message.getType()))) {
                message.setUnread_count(0);
            }
        }
    }

    public synchronized List<XXSystemLatestMessage> getLatestSystemMessageList() {
        // A copy of the list is returned, so callers can iterate it outside the lock; the message
        // objects themselves are shared.
        return new ArrayList<XXSystemLatestMessage>(mLatestMessages.values());
    }
}
