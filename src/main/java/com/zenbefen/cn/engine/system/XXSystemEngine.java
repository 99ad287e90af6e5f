/*
 * Stores and reads the latest system messages through the database engine and turns each one into
 * a conversation entry for display. The database engine is fetched when the object is constructed,
 * so construction throws unless the manager is initialized and its database engine registered.
 * init must be called before parseMessage, which reads resources through the stored Context.
 */
package com.zenbefen.cn.engine.system;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.db.XXDatabaseEngine;
import com.zenbefen.cn.engine.im.XXIMConversation;
import com.zenbefen.cn.engine.im.XXIMConversationType;
import com.zenbefen.cn.engine.im.XXIMTextMessage;
import com.zenbefen.engine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 系统信息引擎（包含数据库的各项操作）
 */

public class XXSystemEngine {

    /**
     * Bound once at construction; a database engine registered later in the manager is not picked
     * up by this instance.
     */
    private XXDatabaseEngine mXXDatabaseEngine = XXEngineManager.get().getDatabaseEngine();

    private Context mContext;

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Description : 保存用户系统消息
     */
    public void updateLatestMessage(List<XXSystemLatestMessage> list) {
        if (mXXDatabaseEngine != null) {
            mXXDatabaseEngine.updateSystemLatestMessages(list);
        }
    }

    /**
     * Description : 更新系统消息最新状态
     */
    public void updateSystemMessageStatus(String id) {
        if (mXXDatabaseEngine != null) {
            mXXDatabaseEngine.updateSystemMessageStatus(id);
        }
    }

    /**
     * Description : 获取系统消息列表
     */
    public List<XXSystemLatestMessage> getLatestSystemMessageList() {
        // Without a database engine the empty list is returned; otherwise the database's list
        // replaces it.
        List<XXSystemLatestMessage> mList = new ArrayList<>();
        if (mXXDatabaseEngine != null) {
            mList = mXXDatabaseEngine.getLatestSystemMessageList();
        }
        return mList;
    }

    /**
     * Description : 解析系统消息
     */
    public XXIMConversation parseMessage(XXSystemLatestMessage sysMessage) {
        XXIMConversation conversation = new XXIMConversation();
        // The message type doubles as the target id and user id, so all messages of one type map
        // to the same conversation target.
        String id = sysMessage.getType();
        conversation.setConversationType(XXIMConversationType.SYSTEM);
        conversation.setUnreadMessageCount(sysMessage.getUnread_count());
        // Seconds become milliseconds, e.g. 1700 becomes 1700000; the long literal keeps the
        // product in long arithmetic.
        conversation.setSentTime(sysMessage.getCreated_ts() * 1000L);

        XXIMTextMessage textMessage = new XXIMTextMessage();
        conversation.setTargetId(id);
        textMessage.setContent(sysMessage.getContent());
        XXUserInfo userInfo = new XXUserInfo();
        userInfo.setId(id);
        // Only these three types get a localized name and a drawable resource id, stored as text
        // in the portrait field. Any other type keeps just its id, with no name or portrait.
        if (TextUtils.equals("sys_msg", id)) {
            userInfo.setName(mContext.getString(R.string.system_type_message));
            userInfo.setPortrait(String.valueOf(R.mipmap.xx_engine_system_icon_msg_system));
        } else if (TextUtils.equals("notice", id)) {
            userInfo.setName(mContext.getString(R.string.system_type_notice));
            userInfo.setPortrait(String.valueOf(R.mipmap.xx_engine_system_icon_msg_notice));

        } else if (TextUtils.equals("comment", id)) {
            userInfo.setName(mContext.getString(R.string.system_type_comment));
            userInfo.setPortrait(String.valueOf(R.mipmap.xx_engin_system_icon_msg_comment));
        }
        textMessage.setUserInfo(userInfo);
        conversation.setTargetUserInfo(userInfo);
        conversation.setLatestMessageContent(textMessage);
        return conversation;
    }

}
