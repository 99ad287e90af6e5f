/*
 * Adapts the app's XXIMEngine interface to the RongIMClient library. init registers the custom
 * PresentMessage type and installs the receive and connection listeners, and login then connects
 * with the user's token. Modules are kept per conversation-type name in moduleMaps, and every
 * module callback is posted to the main looper. Sends wrap text or custom data in library message
 * objects stamped with mUserInfo. Queries and received messages are turned into XXIM types by
 * parseConversation and parseMessage, which branch on the message object name. init must run
 * before login, because isRongProcess reads mContext, and login must run before sending, because
 * it sets mUserInfo and mXXUserInfo.
 */
package com.zenbefen.rongim;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.zenbefen.utils.log.DeBugLog;

import com.zenbefen.android.xxlivebase.R;
import com.zenbefen.cn.engine.XXEngineManager;
import com.zenbefen.cn.engine.bean.XXUserInfo;
import com.zenbefen.cn.engine.callback.XXCallback;
import com.zenbefen.cn.engine.exception.XXException;
import com.zenbefen.cn.engine.im.XXIMConversation;
import com.zenbefen.cn.engine.im.XXIMConversationType;
import com.zenbefen.cn.engine.im.XXIMEngine;
import com.zenbefen.cn.engine.im.XXIMGiftMessage;
import com.zenbefen.cn.engine.im.XXIMImageMessage;
import com.zenbefen.cn.engine.im.XXIMMessage;
import com.zenbefen.cn.engine.im.XXIMMessageContent;
import com.zenbefen.cn.engine.im.XXIMMessageNotifyType;
import com.zenbefen.cn.engine.im.XXIMModule;
import com.zenbefen.cn.engine.im.XXIMNotifyMessage;
import com.zenbefen.cn.engine.im.XXIMSentStatus;
import com.zenbefen.cn.engine.im.XXIMTextMessage;
import com.zenbefen.cn.engine.im.XXIMUnknownMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushNotificationMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * rong im 的具体实现
 *
 */
public class RongIMEngine implements XXIMEngine {

    /**
     * 消息名称定义
     */
    protected static final String MESSAGE_TXT_MSG = "RC:TxtMsg";
    /**
     * These object names are compared with getObjectName() in parseConversation and parseMessage
     * to pick which XXIM content class to build and which library class to cast the content to. A
     * name not listed here falls through to XXIMUnknownMessage.
     */
    protected static final String MESSAGE_IMG_MSG = "RC:ImgMsg";
    protected static final String MESSAGE_CMD_NTF = "RC:CmdNtf";
    protected static final String MESSAGE_PRESENT_MSG = "XX:PresentMsg";

    /**
     * 公告 系统 及评论消息conversation的id
     */
    protected static final String CONVERSATION_NOTICE = "Notice";
    /**
     * Target ids that parseConversation treats specially: for these, the name and portrait come
     * from the latest message's sender info instead of the local user database.
     */
    protected static final String CONVERSATION_SYSTEM = "System";
    protected static final String CONVERSATION_COMMENT = "Comment";
    /**
     * Mutable statics that stay empty until init fills them from string resources; simpleNotify
     * uses them as the notification title and ticker.
     */
    protected static String NOTIFICATION_TITLE = "";
    protected static String NOTIFICATION_TICKER = "";
    /**
     * 自定义消息类型 直播消息
     */
    protected static final String CUSTOM_MSG_NAME = "live_business";
    /**
     * 融云的进程
     */
    protected static final String RONGIM_PROCESS = "io.rong.push";
    /**
     * Log tag built from the simple class name; some calls in this class log under literal tags
     * instead.
     */
    protected String TAG = RongIMEngine.class.getSimpleName();
    protected Context mContext;
    /**
     * Built in login from mXXUserInfo and attached to every outgoing text and command message, so
     * receivers can read the sender's id, name and portrait from the content.
     */
    protected UserInfo mUserInfo;
    /**
     * The logged-in user as passed to login; savePresentMessage reads its id, name and portrait,
     * so that method needs login to have run first.
     */
    protected XXUserInfo mXXUserInfo;

    // 标记是否初始化
    protected boolean isInit = false;

    // 消息队列
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    // 监听器
    protected Map<String, List<XXIMModule>> moduleMaps = new HashMap<>();

    /**
     * Stores the context, registers PresentMessage, installs the listeners, sets the init flag and
     * loads the notification strings. The context is kept for the life of the engine and is used
     * by login, the kick broadcast and simpleNotify.
     */
    @Override
    public void init(final Context context) {
        this.mContext = context;

        // RongIM register message
        if (mContext.getApplicationInfo().packageName.equals(getCurProcessName(mContext.getApplicationContext())) || RONGIM_PROCESS.equals(getCurProcessName(mContext.getApplicationContext()))) {
            // Registration is attempted only when the current process is the app's main process or
            // the library's push process. Any exception is printed and swallowed, so initListener
            // and the string loading still run after a failed registration.
            try {
                RongIMClient.registerMessageType(PresentMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Listeners are installed in every process, even where message-type registration was
        // skipped.
        initListener();

        this.isInit = true;


        // The strings are read after the listeners are set, so a message that arrives in between
        // sees the empty defaults.
        NOTIFICATION_TITLE = context.getString(R.string.xx_rc_notification_title);
        NOTIFICATION_TICKER = context.getString(R.string.xx_rc_notification_ticker);
    }

    /**
     * Installs two global library listeners. Received messages are parsed, with their sender info
     * saved to the database, and routed to the modules registered for their conversation type.
     * Connection changes are logged, and a kick by another client is turned into an app-wide
     * broadcast.
     */
    public void initListener() {

        // 消息监听
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            @Override
            public boolean onReceived(Message message, int left) {
                // 解析
                final XXIMMessage xxMessage = RongIMEngine.this.parseMessage(message, true);
                // Passing true to parseMessage saves the sender's user info locally, which later
                // lets parseConversation resolve the conversation partner by id. Routing uses the
                // parsed message's own conversation type, so only modules registered under that
                // type's name are told.
                RongIMEngine.this.handleMessage(xxMessage.getConversationType(), xxMessage);
                return false;
            }

        });
        // 连接状态监听
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

            @Override
            public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                DeBugLog.i("connectionStatus change:" + connectionStatus);
                DeBugLog.i("connectionStatus:" + connectionStatus.getMessage());
                // 帐户被踢
                    // 下线通知
                    if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                        // Only KICKED_OFFLINE_BY_OTHER_CLIENT has an effect beyond logging: a
                        // broadcast with a fixed action is sent through mContext so other
                        // components can react to the forced logout.
                        DeBugLog.e("KICKED_OFFLINE_BY_OTHER_CLIENT:" + connectionStatus.getMessage());
                        mContext.sendBroadcast(new Intent("com.lorvotra.core.user.kicked.offline.by.other.client"));

                    }
                }
        });

    }

    /**
     * Builds the library UserInfo from the given user, then connects with its token only when
     * isRongProcess is true. In any other process the fields are set but no connection is made.
     */
    @Override
    public void login(final XXUserInfo userInfo) {
        this.mXXUserInfo = userInfo;
        mUserInfo = new UserInfo(mXXUserInfo.getId(), mXXUserInfo.getName(), Uri.parse(mXXUserInfo.getPortrait()));
        if (isRongProcess()) {
            // On success, handlerConnect tells every registered module through onConnect. An
            // incorrect token and connect errors are only logged, so modules get no callback for a
            // failed connection.
            RongIMClient.connect(mXXUserInfo.getToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    DeBugLog.d("TAG", "--connect onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {

                    Log.e(TAG, "--connect onSuccess---" + userid);
                    RongIMClient.getInstance().getCurrentConnectionStatus();
                    RongIMEngine.this.handlerConnect();

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e(TAG, "--connect onError" + errorCode);

                }
            });
        }
    }

    /**
     * Adds the module to the list keyed by each conversation type's name, creating the list on
     * first use. contains() keeps a module from being listed twice under one key. For example,
     * registering module A for PRIVATE twice leaves [A], but registering it for PRIVATE and
     * another type puts it in two lists. A null or empty type array registers nothing.
     */
    @Override
    public void registerModule(XXIMModule module, XXIMConversationType... conversations) {
        if (conversations != null && conversations.length > 0) {
            for (XXIMConversationType conversationType : conversations) {
                // 判断
                String name = conversationType.getName();
                if (moduleMaps.containsKey(name)) {

                    // 存在
                    List<XXIMModule> modules = moduleMaps.get(name);
                    if (!modules.contains(module)) {

                        // 添加module
                        modules.add(module);
                    }
                } else {

                    // 不存在
                    // 新建数组
                    List<XXIMModule> modules = new ArrayList<>();

                    // 添加module
                    if (!modules.contains(module)) {
                        modules.add(module);
                    }

                    // 加入maps
                    moduleMaps.put(name, modules);
                }
            }
        }
    }

    /**
     * Disconnects and then logs out through the library. moduleMaps, mUserInfo and mXXUserInfo are
     * left as they are, so registered modules stay in place for the next login.
     */
    @Override
    public void logout() {
// 退出
        RongIMClient.getInstance().disconnect();
        RongIMClient.getInstance().logout();
    }

    /**
     * createGroup and joinGroup differ only in the library call, joinChatRoom here and
     * joinExistChatRoom there; both pass -1 as the count argument. The callback is optional, and
     * library errors become an XXException that carries the error code and message.
     */
    @Override
    public void createGroup(String groupId, final XXCallback callback) {

        // 加入群组
        //noinspection MagicConstant
        RongIMClient.getInstance().joinChatRoom(groupId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "--createGroup onSuccess---");

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "--createGroup onError---" + errorCode.getValue() + errorCode.getMessage());

                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }
            }
        });
    }

    /**
     * Delegates to exitGroup, so closing gives no success or failure callback.
     */
    @Override
    public void closeGroup(String groupId) {
        this.exitGroup(groupId);
    }

    @Override
    public void joinGroup(String groupId, final XXCallback callback) {

        // 加入已存在的群组
        //noinspection MagicConstant
        RongIMClient.getInstance().joinExistChatRoom(groupId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "--joinGroup onSuccess---");

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // 加入失败
                Log.e(TAG, "--joinGroup onError---");
                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }
            }
        });
    }

    /**
     * Leaves the chat room; both outcomes are only logged, so callers cannot tell whether the quit
     * succeeded.
     */
    @Override
    public void exitGroup(String groupId) {

        RongIMClient.getInstance().quitChatRoom(groupId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "--exitGroup onSuccess---");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "--exitGroup onError---");
            }
        });
    }

    /**
     * Wraps plain text in a TextMessage that carries the current user's info and sends it to the
     * chat room through the shared private sender.
     */
    @Override
    public void sendGroupMessage(String groupId, String text, XXCallback callback) {

        TextMessage msg = TextMessage.obtain(text);
        msg.setUserInfo(mUserInfo);
        this.sendGroupMessage(groupId, msg, callback);
    }

    @Override
    public void sendCustomGroupMessage(String groupId, String data, XXCallback callback) {
        // Sends the data string inside a command notification named CUSTOM_MSG_NAME. On the
        // receiving side parseMessage reads that data as JSON with an "event" key, so data that
        // lacks the key or is not JSON parses to null content.
        CommandNotificationMessage msg = CommandNotificationMessage.obtain(CUSTOM_MSG_NAME, data);
        msg.setUserInfo(this.mUserInfo);
        this.sendGroupMessage(groupId, msg, callback);
    }

    /**
     * Common path for all group sends: the target type is CHATROOM, and the other arguments of the
     * library sendMessage call are null. On success, and only when a callback is given, the
     * callback's result is set before onSuccess is called.
     */
    private void sendGroupMessage(String groupId, final MessageContent msg, final XXCallback callback) {

        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, groupId, msg, null, null, new RongIMClient.SendMessageCallback() {

            @Override
            public void onSuccess(Integer messageId) {
                DeBugLog.i("sendGroupMessage : 发送成功!!!");

                if (callback != null && msg != null) {
                    // The result is the message content's encode() bytes turned into a String with
                    // the platform default charset, so the caller can read back exactly what was
                    // sent.
                    callback.setResult(new String(msg.encode()));
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                DeBugLog.e("sendGroupMessage : 发送失败!!!");

                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }
            }
        }, null);
    }

    /**
     * Only text content is supported here: the content is cast to XXIMTextMessage, so any other
     * content type throws ClassCastException before anything is sent.
     */
    @Override
    public void sendGroupMessage(String groupId, XXIMMessage message, XXCallback callback) {
        TextMessage msg = TextMessage.obtain(((XXIMTextMessage) message.getContent()).getContent());
        msg.setUserInfo(mUserInfo);
        this.sendGroupMessage(groupId, msg, callback);
    }

    /**
     * The private-chat twin of the text group send; the message goes to the recipient's id through
     * the private sendMessage below.
     */
    @Override
    public void sendMessage(String text, XXUserInfo xxUserInfo, XXCallback callback) {
        TextMessage msg = TextMessage.obtain(text);
        msg.setUserInfo(this.mUserInfo);
        this.sendMessage(msg, xxUserInfo, callback);
    }

    @Override
    public void sendCustomMessage(String data, XXUserInfo xxUserInfo, XXCallback callback) {

        CommandNotificationMessage msg = CommandNotificationMessage.obtain(CUSTOM_MSG_NAME, data);
        msg.setUserInfo(this.mUserInfo);
        this.sendMessage(msg, xxUserInfo, callback);
    }

    /**
     * Creates a gift record locally without a network send. The peer's info is saved first, then a
     * PresentMessage labelled "[礼物]" with the amount and gift id is inserted into the private
     * conversation with the peer. PRIVATE modules are then told the conversation changed.
     */
    @Override
    public void savePresentMessage(String giftId, int amount, final XXUserInfo userInfo, final XXCallback callback) {
        //保存用户信息

        XXEngineManager.get().getDatabaseEngine().saveUserInfo(userInfo);

        PresentMessage messageContent = new PresentMessage();
        messageContent.setMessage("[礼物]");
        messageContent.setAmount(amount);//数量
        messageContent.setGift_id(giftId);
        UserInfo user = new UserInfo(mXXUserInfo.getId(), mXXUserInfo.getName(), Uri.parse(mXXUserInfo.getPortrait()));
        messageContent.setUserInfo(user);
        // The peer's id is the conversation target and the logged-in user's id is the sender, so
        // the record shows up as coming from the current user.
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, userInfo.getId(), mXXUserInfo.getId(), messageContent, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                Log.e("insert message", "success");
                RongIMEngine.this.handleMessage(XXIMConversationType.PRIVATE);
                if (callback != null) {
                    // Unlike most callbacks in this class, the result is posted to the main
                    // looper, so the caller's onSuccess and onError always run on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });

                }
            }

            @Override
            public void onError(final RongIMClient.ErrorCode errorCode) {
                Log.e("insert message", "error");
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new XXException(errorCode.getMessage()));
                        }
                    });

                }
            }
        });
    }

    /**
     * Saves the recipient's info before sending, so parseConversation can later find the
     * conversation partner with getUserInfoById. The message goes out as PRIVATE to the
     * recipient's id, with the middle library arguments null.
     */
    private void sendMessage(MessageContent msg, final XXUserInfo userInfo, final XXCallback callback) {

            //保存用户信息

            XXEngineManager.get().getDatabaseEngine().saveUserInfo(userInfo);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, userInfo.getId(), msg, null, null, new RongIMClient.SendMessageCallback() {

            @Override
            public void onSuccess(Integer messageId) {
                // Inside this anonymous callback, this is the SendMessageCallback itself, so
                // notifySendMessage resolves to the helper declared further down in it. Both
                // success and failure refresh the PRIVATE conversation list before the caller is
                // told.
                Log.e(TAG, "发送成功");

                //重新刷新列表
                this.notifySendMessage(messageId);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "发送失败");

                //重新刷新列表
                this.notifySendMessage(messageId);

                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }
            }

            // Looks up the message by id and, when the lookup succeeds, tells PRIVATE modules that
            // the conversation changed without handing them the message. A failed lookup is
            // silently ignored.
            public void notifySendMessage(Integer messageId) {
                RongIMClient.getInstance().getMessage(messageId, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        RongIMEngine.this.handleMessage(XXIMConversationType.PRIVATE);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }, null);

    }

    /**
     * Lists PRIVATE conversations only, converting each one through parseConversation. A null
     * library list gives an empty result list, not an error.
     */
    @Override
    public void getConversationList(final XXCallback<List<XXIMConversation>> callback) {

        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> conversations) {
                //读取未读数量
                RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // The total unread count is fetched alongside the list but only logged;
                        // callers get per-conversation counts through setUnreadMessageCount in
                        // parseConversation.
                        Log.e("getTotalUnreadCount", "getTotalUnreadCount:" + integer);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.e("getTotalUnreadCount", "getTotalUnreadCount onError");
                    }
                });

                List<XXIMConversation> items = new ArrayList<>();
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        XXIMConversation xxConversation = RongIMEngine.this.parseConversation(conversation);
                        items.add(xxConversation);
                    }
                }

                if (callback != null) {
                    callback.setResult(items);
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }

            }
        }, Conversation.ConversationType.PRIVATE);
    }

    /**
     * Clears PRIVATE conversations only; other conversation types are left untouched.
     */
    @Override
    public void clearConversations(final XXCallback callback) {
        RongIMClient.getInstance().clearConversations(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    /**
     * The token is used as the target id of a PRIVATE conversation. A false result from the
     * library is turned into an XXException, so callers see it as an error.
     */
    @Override
    public void removeConversation(final String token, final XXCallback callback) {
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, token, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    if (aBoolean) {
                        callback.onSuccess();
                    } else {
                        callback.onError(new XXException("remove conversation error"));
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }
            }
        });
    }

    /**
     * On success, PRIVATE modules are told the conversation changed before the caller's callback
     * runs, so unread badges can refresh.
     */
    @Override
    public void clearMessagesUnreadStatus(final String token, final XXCallback callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, token, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                RongIMEngine.this.handleMessage(XXIMConversationType.PRIVATE);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }
            }
        });
    }

    /**
     * Passes an empty oldest id, which picks the latest-messages branch of the overload below.
     */
    @Override
    public void getMessageList(final String token, final XXCallback<List<XXIMMessage>> callback) {
        this.getMessageList(token, "", callback);
    }

    @Override
    public void getMessageList(final String token, final String oldestMessageId, final XXCallback<List<XXIMMessage>> callback) {

        // An empty or null id loads the latest 20 messages. Any other value must be the numeric id
        // produced by parseMessage's setMsgId; for example, "135" fetches up to 20 history
        // messages starting from id 135. A value that is not numeric throws NumberFormatException
        // before the library is called.
        if (TextUtils.isEmpty(oldestMessageId)) {

            RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, token, 20, new RongIMClient.ResultCallback<List<Message>>() {

                @Override
                public void onSuccess(List<Message> messages) {
                    List<XXIMMessage> items = new ArrayList<>();
                    if (messages != null) {
                        for (Message message : messages) {
                            // Messages loaded here are parsed without saving sender info, unlike
                            // the receive listener.
                            XXIMMessage xxMessage = RongIMEngine.this.parseMessage(message);
                            items.add(xxMessage);
                        }
                    }

                    if (callback != null) {

                        callback.setResult(items);
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                    }
                }
            });

        } else {

            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, token, Integer.parseInt(oldestMessageId), 20, new RongIMClient.ResultCallback<List<Message>>() {

                @Override
                public void onSuccess(List<Message> messages) {

                    List<XXIMMessage> items = new ArrayList<>();
                    if (messages != null) {
                        for (Message message : messages) {
                            XXIMMessage xxMessage = RongIMEngine.this.parseMessage(message);
                            items.add(xxMessage);
                        }
                    }

                    if (callback != null) {
                        callback.setResult(items);
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * The status starts from flag value 0 and is marked read. msgId must be the decimal id string
     * from parseMessage, or Integer.parseInt throws.
     */
    @Override
    public void setMessageReceivedStatus(String msgId, final XXCallback callback) {

        Message.ReceivedStatus status = new Message.ReceivedStatus(0);
        status.setRead();
        RongIMClient.getInstance().setMessageReceivedStatus(Integer.parseInt(msgId), status, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }
            }
        });
    }

    /**
     * Always writes SENT, whatever the message's current state; msgId is parsed as in
     * setMessageReceivedStatus.
     */
    @Override
    public void setMessageSentStatus(String msgId, final XXCallback callback) {

        RongIMClient.getInstance().setMessageSentStatus(Integer.parseInt(msgId), Message.SentStatus.SENT, new RongIMClient.ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(new XXException(errorCode.getValue(), errorCode.getMessage()));
                }
            }
        });
    }

    /**
     * 收到新消息
     *
     * @param pushMessage
     */
    protected void parsePushMessage(PushNotificationMessage pushMessage) {
    }

    /**
     * 将conversation进行转换
     *
     * @param conversation
     * @return
     */
    private XXIMConversation parseConversation(Conversation conversation) {
        // Diagnostic logging of the raw conversation. The text-content cast is guarded by the
        // object-name check, and the name, portrait and id lines are guarded by the sender-info
        // null check.
        Log.e("conversation", "conversation.getConversationType:" + conversation.getConversationType());
        Log.e("conversation", "conversation.getConversationTitle:" + conversation.getConversationTitle());
        //获取最新消息id
        Log.e("conversation", "conversation.getLatestMessageId:" + conversation.getLatestMessageId());
        Log.e("conversation", "conversation.getLatestMessage:" + conversation.getLatestMessage());
        if(TextUtils.equals(conversation.getObjectName(), MESSAGE_TXT_MSG)){
            Log.e("conversation", "conversation.getLatestMessage.getContent():" + ((TextMessage) conversation.getLatestMessage()).getContent());
        }
        Log.e("conversation", "conversation.getLatestMessage().getUserInfo():" + conversation.getLatestMessage().getUserInfo());
        Log.e("conversation", "conversation.getUnreadMessageCount():" + conversation.getUnreadMessageCount());
        if(conversation.getLatestMessage().getUserInfo() != null)
        {
        Log.e("conversation", "conversation.getLatestMessage.getUserInfo().getName():" + conversation.getLatestMessage().getUserInfo().getName());
        Log.e("conversation", "conversation.getLatestMessage.getUserInfo().getPortraitUri():" + conversation.getLatestMessage().getUserInfo().getPortraitUri());
        Log.e("conversation", "conversation.getLatestMessage.getUserInfo().getUserId():" +conversation.getLatestMessage().getUserInfo().getUserId());
        }
        Log.e("conversation", "conversation.getReceivedStatus:" + conversation.getReceivedStatus());
        Log.e("conversation", "conversation.getSentStatus:" + conversation.getSentStatus());
        Log.e("conversation", "conversation.getSenderUserId:" + conversation.getSenderUserId());
        Log.e("conversation", "conversation.getObjectName:" + conversation.getObjectName());
        Log.e("conversation", "conversation.getPortraitUrl:" + conversation.getPortraitUrl());
        Log.e("conversation", "conversation.getSenderUserName:" + conversation.getSenderUserName());
        Log.e("conversation", "conversation.getTargetId:" + conversation.getTargetId());

        // The result stays null only when the conversation is null; every converted conversation
        // is labelled PRIVATE whatever its library type.
        XXIMConversation result = null;
        if (conversation != null) {
            result = new XXIMConversation();

            // 设置会话类型
            result.setConversationType(XXIMConversationType.PRIVATE);
            // 设置发送状态
            result.setSentStatus(XXIMSentStatus.setValue(conversation.getSentStatus().getValue()));

            // 设置发送时间
            result.setSentTime(conversation.getSentTime());

            // 设置targetId
            result.setTargetId(conversation.getTargetId());

            //设置 未读数量
            result.setUnreadMessageCount(conversation.getUnreadMessageCount());

            // 特殊会话
            if (TextUtils.equals(CONVERSATION_SYSTEM, conversation.getTargetId()) || TextUtils.equals(CONVERSATION_NOTICE, conversation.getTargetId()) || TextUtils.equals(CONVERSATION_COMMENT, conversation.getTargetId())) {
                // System, Notice and Comment have no stored user. Their name and portrait come
                // from the latest message's sender info, which must then be present.
                XXUserInfo targetUserInfo = new XXUserInfo();
                targetUserInfo.setId(conversation.getTargetId());
                targetUserInfo.setName(conversation.getLatestMessage().getUserInfo().getName());
                // The portrait is copied only when present, so the target's portrait keeps
                // XXUserInfo's default otherwise.
                if (conversation.getLatestMessage().getUserInfo().getPortraitUri() != null) {
                    targetUserInfo.setPortrait(conversation.getLatestMessage().getUserInfo().getPortraitUri().toString());
                }
                result.setTargetUserInfo(targetUserInfo);
            } else {
                // 设置targetUserInfo
                XXUserInfo targetUserInfo = XXEngineManager.get().getDatabaseEngine().getUserInfoById(conversation.getTargetId());
                // The partner is looked up in the local database by target id. That database is
                // filled by the private sendMessage, savePresentMessage and the receive listener.
                result.setTargetUserInfo(targetUserInfo);
            }

            // 设置消息内容
            XXIMMessageContent xxIMMessageContent = null;

            // When the latest message carries no user info, the sender object is left with its
            // default fields.
            MessageContent messageContent = conversation.getLatestMessage();
            XXUserInfo senderUserInfo = new XXUserInfo();
            UserInfo userInfo = messageContent.getUserInfo();
            if (userInfo != null) {
                senderUserInfo.setId(userInfo.getUserId());
                senderUserInfo.setName(userInfo.getName());
                if (userInfo.getPortraitUri() != null) {
                    senderUserInfo.setPortrait(userInfo.getPortraitUri().toString());
                }
            }

                // Chooses the content class from the object name. The casts depend on the library
                // content matching that name.
                result.setLatestMessageId(conversation.getLatestMessageId());
                String name = conversation.getObjectName();
                if (TextUtils.equals(name, MESSAGE_TXT_MSG)) {

                    // 文字消息
                    XXIMTextMessage imMessageContent = new XXIMTextMessage();

                    imMessageContent.setContent(((TextMessage) messageContent).getContent());
                    imMessageContent.setExtra(((TextMessage) messageContent).getExtra());
                    imMessageContent.setUserInfo(senderUserInfo);

                    xxIMMessageContent = imMessageContent;
                } else if (TextUtils.equals(name, MESSAGE_CMD_NTF)) {

                    // The command data must be JSON with an "event" key. "room_present" becomes a
                    // gift that reads gift_id and amount, and any other event becomes a notify
                    // message that reads "message". For example,
                    // {"event":"room_present","gift_id":"7","amount":3} gives gift "7" with amount
                    // 3. A missing key or bad JSON leaves the content null.
                    CommandNotificationMessage cmdNfnMessage = (CommandNotificationMessage) messageContent;
                    try {
                        JSONObject data = new JSONObject(cmdNfnMessage.getData());
                        if (data.has("event")) {

                            String event = data.getString("event");
                            if (TextUtils.equals(event, "room_present")) {
                                XXIMGiftMessage imMessageContent = new XXIMGiftMessage();
                                imMessageContent.setUserInfo(senderUserInfo);
                                imMessageContent.setGiftId(data.getString("gift_id"));
                                imMessageContent.setAmount(data.getInt("amount"));

                                xxIMMessageContent = imMessageContent;
                            } else {
                                XXIMNotifyMessage imMessageContent = new XXIMNotifyMessage();
                                imMessageContent.setUserInfo(senderUserInfo);
                                imMessageContent.setNotifyType(XXIMMessageNotifyType.setValue(event));
                                imMessageContent.setMessage(data.getString("message"));

                                xxIMMessageContent = imMessageContent;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (TextUtils.equals(name, MESSAGE_PRESENT_MSG)) {

                    // Here only the gift id and amount are copied; parseMessage also copies the
                    // gift image and name.
                    XXIMGiftMessage imMessageContent = new XXIMGiftMessage();
                    PresentMessage presentMessage = (PresentMessage) messageContent;
                    imMessageContent.setGiftId(presentMessage.getGift_id());
                    imMessageContent.setAmount(presentMessage.getAmount());
                    imMessageContent.setUserInfo(senderUserInfo);

                    xxIMMessageContent = imMessageContent;
                } else if (TextUtils.equals(name, MESSAGE_IMG_MSG)) {
                    XXIMImageMessage imMessageContent = new XXIMImageMessage();

                    ImageMessage imageMessage = (ImageMessage) messageContent;
                    imMessageContent.setLocalUri(imageMessage.getLocalUri());
                    imMessageContent.setRemoteUri(imageMessage.getRemoteUri());
                    imMessageContent.setThumUri(imageMessage.getThumUri());
                    imMessageContent.setUserInfo(senderUserInfo);

                    xxIMMessageContent = imMessageContent;
                } else {

                    // Any object name not matched above gives a placeholder that carries only the
                    // sender.
                    XXIMUnknownMessage imMessageContent = new XXIMUnknownMessage();
                    imMessageContent.setUserInfo(senderUserInfo);
                    xxIMMessageContent = imMessageContent;
                }

            // The content is null only on the command branch when no event was found or the JSON
            // failed; the conversation then has no latest content set.
            if (xxIMMessageContent != null) {
                xxIMMessageContent.setUserInfo(senderUserInfo);
                result.setLatestMessageContent(xxIMMessageContent);
            }
        }

        return result;
    }

    /**
     * 转换消息类型
     *
     * @param message
     * @return
     */
    private XXIMMessage parseMessage(Message message) {
        // The overload used when loading history: it parses without saving sender info.
        return this.parseMessage(message, false);
    }

    /**
     * @param message
     * @param isSaveUserInfo 是否要存储用户信息
     * @return
     */
    private XXIMMessage parseMessage(Message message, boolean isSaveUserInfo) {

        // Converts one library message into an XXIMMessage, or returns null for a null message.
        // When isSaveUserInfo is true and the content carries user info, the sender is saved to
        // the local database as a side effect.
        XXIMMessage result = null;
        if (message != null) {

            result = new XXIMMessage();

            // 设置targetId
            result.setTargetId(message.getTargetId());

            // 设置会话类型
            XXIMConversationType conversationType = XXIMConversationType.setValue(message.getConversationType().getValue());
            // The conversation type and the sent status are both mapped through their numeric
            // library values by the XX enums' setValue.
            result.setConversationType(conversationType);

            // 设置发送状态
            XXIMSentStatus sentStatus = XXIMSentStatus.setValue(message.getSentStatus().getValue());
            result.setSentStatus(sentStatus);
            // The integer message id is stored as a decimal string; getMessageList,
            // setMessageReceivedStatus and setMessageSentStatus parse it back with
            // Integer.parseInt.
            result.setMsgId(String.valueOf(message.getMessageId()));
            result.setSenderId(message.getSenderUserId());

            // 设置发送时间
            result.setSendTime(message.getSentTime());

            // 设置接收时间
            result.setReceivedTime(message.getReceivedTime());

            // 设置消息内容
            XXIMMessageContent xxMessageContent = null;

            // The sender is taken from the content's attached user info, not from getSenderUserId.
            // Nothing is saved when that info is absent, even if saving was requested.
            UserInfo userInfo = message.getContent().getUserInfo();
            XXUserInfo sendUserInfo = new XXUserInfo();
            if (userInfo != null) {
                sendUserInfo.setId(userInfo.getUserId());
                sendUserInfo.setName(userInfo.getName());
                if (userInfo.getPortraitUri() != null) {
                    sendUserInfo.setPortrait(userInfo.getPortraitUri().toString());
                }

                if (isSaveUserInfo) {
                    XXEngineManager.get().getDatabaseEngine().saveUserInfo(sendUserInfo);
                }
            }

            // Uses the same dispatch on object name as parseConversation, with the same JSON rules
            // for command messages.
            String name = message.getObjectName();
            if (TextUtils.equals(name, MESSAGE_TXT_MSG)) {
                // 文字消息
                XXIMTextMessage messageContent = new XXIMTextMessage();

                messageContent.setContent(((TextMessage) message.getContent()).getContent());
                messageContent.setExtra(((TextMessage) message.getContent()).getExtra());
                messageContent.setUserInfo(sendUserInfo);

                xxMessageContent = messageContent;
            } else if (TextUtils.equals(name, MESSAGE_CMD_NTF)) {
                CommandNotificationMessage cmdNfnMessage = (CommandNotificationMessage) message.getContent();

                try {
                    JSONObject data = new JSONObject(cmdNfnMessage.getData());
                    if (data.has("event")) {

                        String event = data.getString("event");
                        if (TextUtils.equals(event, "room_present")) {

                            XXIMGiftMessage messageContent = new XXIMGiftMessage();
                            messageContent.setUserInfo(sendUserInfo);
                            messageContent.setGiftId(data.getString("gift_id"));
                            messageContent.setAmount(data.getInt("amount"));

                            xxMessageContent = messageContent;
                        } else {
                            XXIMNotifyMessage messageContent = new XXIMNotifyMessage();
                            messageContent.setUserInfo(sendUserInfo);
                            messageContent.setNotifyType(XXIMMessageNotifyType.setValue(event));
                            messageContent.setMessage(data.getString("message"));

                            xxMessageContent = messageContent;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(name, MESSAGE_PRESENT_MSG)) {

                // Unlike parseConversation, this branch also copies the gift image and name from
                // the PresentMessage.
                XXIMGiftMessage giftMessage = new XXIMGiftMessage();
                PresentMessage presentMessage = (PresentMessage) message.getContent();
                giftMessage.setGiftId(presentMessage.getGift_id());
                giftMessage.setAmount(presentMessage.getAmount());
                giftMessage.setGift_image(presentMessage.getGift_image());
                giftMessage.setGift_name(presentMessage.getGift_name());
                giftMessage.setUserInfo(sendUserInfo);

                xxMessageContent = giftMessage;
            } else if (TextUtils.equals(name, MESSAGE_IMG_MSG)) {
                XXIMImageMessage imMessageContent = new XXIMImageMessage();

                ImageMessage imageMessage = (ImageMessage) message.getContent();
                imMessageContent.setLocalUri(imageMessage.getLocalUri());
                imMessageContent.setRemoteUri(imageMessage.getRemoteUri());
                imMessageContent.setThumUri(imageMessage.getThumUri());

                imMessageContent.setUserInfo(sendUserInfo);

                xxMessageContent = imMessageContent;
            } else {

                XXIMUnknownMessage imMessageContent = new XXIMUnknownMessage();
                imMessageContent.setUserInfo(sendUserInfo);
                xxMessageContent = imMessageContent;
            }


            // The content may be null for a command message without an event or with JSON that
            // fails to parse; everything else gets a non-null content.
            result.setContent(xxMessageContent);
        }

        return result;
    }

    /**
     * 通知相关的监听器
     *
     * @param conversationType
     */
    public void handleMessage(XXIMConversationType conversationType) {
        // Without a message, modules only receive onConversationChanged.
        this.handleMessage(conversationType, null);
    }

    /**
     * @param conversationType
     * @param message          this message is should been parsed.
     */
    public void handleMessage(XXIMConversationType conversationType, final XXIMMessage message) {

        // Only modules registered under this type's name are notified. Each one gets its own
        // runnable on the main looper, which calls onNewMessage first when a message is given and
        // then onConversationChanged. Because the calls are posted, they run after the current
        // call returns, even when the caller is already on the main thread.
        String name = conversationType.getName();
        if (moduleMaps.containsKey(name)) {

            // 存在
            final List<XXIMModule> modules = moduleMaps.get(name);
            if (modules != null) {
                for (final XXIMModule module : modules) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            if (message != null) {
                                module.onNewMessage(message);
                            }

                            module.onConversationChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * 连接状态
     */
    public void handlerConnect() {

        // Posts onConnect to every module in every list. A module registered under two
        // conversation types appears in two lists and so receives onConnect twice.
        Set<String> keys = this.moduleMaps.keySet();
        for (String key : keys) {
            List<XXIMModule> modules = this.moduleMaps.get(key);
            if (modules == null) {
                continue;
            }

            for (final XXIMModule module : modules) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        module.onConnect();
                    }
                });
            }
        }
    }

    /**
     * 是否融云进程
     *
     * @return
     */
    public boolean isRongProcess() {

        // True when the current process name equals the app's package name. A null name from
        // getCurProcessName makes equals return false, so login then skips connecting.
        return mContext.getApplicationInfo().packageName.equals(getCurProcessName(mContext.getApplicationContext()));
    }

    /**
     * 获取当前进程名
     */
    public static String getCurProcessName(Context context) {
        // Finds this process by matching its pid among the running app processes. It returns null
        // when no ActivityManager is available or no entry matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * 写入通知栏
     *
     * @param content 内容
     */
    private void simpleNotify(String content) {

        // Builds an auto-cancelling notification that uses the title and ticker loaded in init and
        // the live logo for both icons. Tapping it opens the launch intent of a fixed package.
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        // 利用built创建通知栏
        // 设置小图标
        builder.setTicker(NOTIFICATION_TICKER);
        builder.setContentTitle(NOTIFICATION_TITLE);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.logo_live);
        int largeIconID = R.mipmap.logo_live;
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), largeIconID));

        //设置延时intent
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.hogecloud.xingxiulivesdkdemo");
        PendingIntent pIntent = PendingIntent.getActivity(mContext, 1, intent, 0);
        builder.setContentIntent(pIntent);

        // DEFAULT_ALL turns on the default sound, vibration and lights. The fixed notification id
        // 1 means each call replaces the previous notification instead of stacking.
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        // 利用notificationmanager将通知栏发送出去
        manager.notify(1, notification);

    }

    /**
     * 毫秒转成小时分钟
     *
     * @param millisecond
     * @return
     */
    public static String getTimeFromMillisecond(Long millisecond) {
        // Formats the time of day as 24-hour HH:mm in the default time zone; for example 3600000
        // ms gives "01:00" when that zone is UTC. A new formatter is made on each call, and a null
        // argument throws when it is unboxed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(millisecond);
        return simpleDateFormat.format(date);
    }
}
