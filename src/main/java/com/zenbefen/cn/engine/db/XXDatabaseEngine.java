package com.zenbefen.cn.engine.db;

import android.content.Context;

import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.system.XXSystemLatestMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前用户的系统消息记录：每类消息保留最新一条及未读数
 */
public class XXDatabaseEngine {

    private final Map<String, XXSystemLatestMessage> mLatestMessages = new LinkedHashMap<String, XXSystemLatestMessage>();

    public void init(Context context, XXUserInfo userInfo) {
        mLatestMessages.clear();
    }

    public synchronized void updateSystemLatestMessages(List<XXSystemLatestMessage> list) {
        if (list == null) {
            return;
        }
        for (XXSystemLatestMessage message : list) {
            mLatestMessages.put(message.getType(), message);
        }
    }

    /** 某类消息已读 */
    public synchronized void updateSystemMessageStatus(String id) {
        for (XXSystemLatestMessage message : mLatestMessages.values()) {
            if (id != null && (id.equals(message.getId()) || id.equals(message.getType()))) {
                message.setUnread_count(0);
            }
        }
    }

    public synchronized List<XXSystemLatestMessage> getLatestSystemMessageList() {
        return new ArrayList<XXSystemLatestMessage>(mLatestMessages.values());
    }
}
