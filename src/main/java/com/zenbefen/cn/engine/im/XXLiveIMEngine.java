/*
 * Chat-room side of a live broadcast. login registers it with the shared XXIMEngine for CHATROOM
 * conversations. createGroup or joinGroup sets the one current group id, and exitGroup clears it.
 * That id addresses every outgoing text, message and notice, and filters incoming messages before
 * they are passed to the registered XXIMListeners. A send reports onError through its callback
 * when there is no engine or no current group, so login and a create or join must come first.
 */
package com.zenbefen.cn.engine.im;

import android.content.Context;

import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.engine.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间的IM：经IM引擎加入、退出当前直播间（聊天室），收发其中的消息；记住当前直播间
 */
public class XXLiveIMEngine implements XXIMModule {

    private Context mContext;
    private XXUserInfo mUserInfo;
    private String mGroupId;
    /**
     * Copy-on-write, so onNewMessage can iterate while listeners are added or removed, even from
     * other threads, without a ConcurrentModificationException.
     */
    private final List<XXIMListener> mListeners = new CopyOnWriteArrayList<XXIMListener>();

    public XXLiveIMEngine(Context context) {
        mContext = context;
    }

    /** 以该用户收聊天室的消息 */
    public void login(XXUserInfo userInfo) {
        mUserInfo = userInfo;
        XXIMEngine engine = getIMEngine();
        // With no engine, login does nothing and no chat-room messages will arrive.
        if (engine != null) {
            engine.registerModule(this, XXIMConversationType.CHATROOM);
        }
    }

    /** 主播开播：建立并加入直播间 */
    public void createGroup(String groupId, XXCallback callback) {
        XXIMEngine engine = getIMEngine();
        if (engine == null) {
            noEngine(callback);
            return;
        }
        // The id is stored before the engine reports back, so it stays current even if the
        // callback later reports an error, until exitGroup.
        mGroupId = groupId;
        engine.createGroup(groupId, callback);
    }

    /**
     * Leaves the room exactly as exitGroup does.
     */
    public void closeGroup() {
        exitGroup();
    }

    /** 观众进入已有的直播间 */
    public void joinGroup(String groupId, XXCallback callback) {
        XXIMEngine engine = getIMEngine();
        if (engine == null) {
            noEngine(callback);
            return;
        }
        mGroupId = groupId;
        engine.joinGroup(groupId, callback);
    }

    public void exitGroup() {
        XXIMEngine engine = getIMEngine();
        // With no current group there is nothing to leave; mGroupId is cleared either way, so a
        // second call does nothing.
        if (engine != null && mGroupId != null) {
            engine.exitGroup(mGroupId);
        }
        mGroupId = null;
    }

    public void addListener(XXIMListener listener) {
        // Null and duplicates (by equals) are ignored, so a listener added twice still gets each
        // message once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeIMListener(XXIMListener listener) {
        // Removing a listener that was never added does nothing.
        mListeners.remove(listener);
    }

    public void sendGroupMessage(String content, XXCallback callback) {
        XXIMEngine engine = getIMEngine();
        // The same error covers a missing engine and a missing room.
        if (engine == null || mGroupId == null) {
            noEngine(callback);
            return;
        }
        engine.sendGroupMessage(mGroupId, content, callback);
    }

    public void sendGroupMessage(XXIMMessage message, XXCallback callback) {
        XXIMEngine engine = getIMEngine();
        if (engine == null || mGroupId == null) {
            noEngine(callback);
            return;
        }
        engine.sendGroupMessage(mGroupId, message, callback);
    }

    /** 观众点亮爱心 */
    public void sendLike(XXCallback callback) {
        // A like carries an empty text, so receivers get only the event.
        sendNotify(XXIMMessageNotifyType.LIKE, "", callback);
    }

    /** 主播切到后台 */
    public void sendPause(XXCallback callback) {
        // The notice text is resolved from resources using the sender's context.
        sendNotify(XXIMMessageNotifyType.HOST_PAUSE, mContext.getString(R.string.xx_live_im_host_pause), callback);
    }

    /** 主播回到前台 */
    public void sendResume(XXCallback callback) {
        sendNotify(XXIMMessageNotifyType.HOST_RESUME, mContext.getString(R.string.xx_live_im_host_resume), callback);
    }

    private void sendNotify(XXIMMessageNotifyType type, String message, XXCallback callback) {
        XXIMEngine engine = getIMEngine();
        if (engine == null || mGroupId == null) {
            noEngine(callback);
            return;
        }
        try {
            // The payload looks like {"event":"room_pause","message":"..."}; receivers turn the
            // event back into a type with XXIMMessageNotifyType.setValue.
            JSONObject data = new JSONObject().put("event", type.getEvent()).put("message", message);
            engine.sendCustomGroupMessage(mGroupId, data.toString(), callback);
        } catch (JSONException e) {
            // Reported with code -1 through the message-only XXException constructor.
            if (callback != null) {
                callback.onError(new XXException(e.toString()));
            }
        }
    }

    /** 当前直播间的消息交给各监听者 */
    @Override
    public void onNewMessage(XXIMMessage message) {
        // Drops null messages, every message when no group is current, and messages of other
        // rooms: with current group "g1", a message for "g2" is ignored.
        if (mGroupId == null || message == null || !mGroupId.equals(message.getTargetId())) {
            return;
        }
        for (XXIMListener listener : mListeners) {
            listener.onNewMessage(message);
        }
    }

    @Override
    public void onConversationChanged() {
    }

    @Override
    public void onConnect() {
    }

    private static XXIMEngine getIMEngine() {
        try {
            // A ClassCastException from the manager becomes null, so callers treat it like a
            // missing engine.
            return XXEngineManager.get().getIMEngine();
        } catch (ClassCastException e) {
            return null;
        }
    }

    private static void noEngine(XXCallback callback) {
        if (callback != null) {
            // Code -1, from the message-only constructor.
            callback.onError(new XXException("no IM engine or live room"));
        }
    }
}
