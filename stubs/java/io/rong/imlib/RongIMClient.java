// Stand-in for the RongCloud IM client: talks to the IM server set by setServerInfo (stubs/server's im_* endpoints), which carries chat-room and private messages between its users; keeps this device's messages and conversations in memory.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests run on one worker thread; every callback and every received message is handed over on
 * the main thread. After connect, a poller asks the server for new messages every POLL_MS.
 */
public class RongIMClient {

    /**
     * The SDK keeps one long-lived connection and is pushed new messages; here a poller asks the
     * server over HTTP every 300 ms instead, so an incoming message can arrive up to that much
     * later.
     */
    private static final long POLL_MS = 300;
    private static String sServer = "http://im.example/";
    private static final Map<String, Class<? extends MessageContent>> sTypes = new HashMap<String, Class<? extends MessageContent>>();
    private static OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatusListener sStatusListener;
    private static final RongIMClient sInstance = new RongIMClient();
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "im-client");
        thread.setDaemon(true);
        return thread;
    });

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(CommandNotificationMessage.class);
    }

    private volatile String mSession;
    private volatile Thread mPoller;
    private long mSeq;
    private ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    /**
     * The SDK keeps messages and conversations in a local database that outlives the process; this
     * list lives only in memory, so a restart loses all history and message ids start again at 1.
     */
    private final List<Message> mMessages = new ArrayList<Message>();
    private int mNextId = 1;

    public static RongIMClient getInstance() {
        return sInstance;
    }

    /** The IM server's address ("http://host:port/"); fileServer is not used. */
    public static void setServerInfo(String naviServer, String fileServer) {
        // In the SDK the navi server only tells the client where its IM server is; here naviServer
        // is itself the base address that every request is sent to.
        sServer = naviServer.endsWith("/") ? naviServer : naviServer + "/";
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        sTypes.put(type.getAnnotation(MessageTag.class).value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    /** Signs in with the token the app's server issued; then starts receiving. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        sWorker.execute(() -> {
            try {
                JSONObject reply = call("im_connect", "token", token);
                sInstance.startSession(reply.optString("session"));
                sMain.post(() -> callback.onSuccess(reply.optString("user_id")));
            } catch (ImException e) {
                sMain.post(() -> {
                    if (e.code == ErrorCode.TOKEN_INCORRECT) {
                        callback.onTokenIncorrect();
                    } else {
                        callback.onError(new ErrorCode(e.code, e.getMessage()));
                    }
                });
            }
        });
        return sInstance;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    public void disconnect() {
        mPoller = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
        mSession = null;
    }

    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        // defMessageCount is ignored here, whereas the SDK uses it to choose how many recent
        // chat-room messages it delivers on joining.
        request(callback, "im_join", "room", roomId, "exist", "0");
    }

    public void joinExistChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        request(callback, "im_join", "room", roomId, "exist", "1");
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        request(callback, "im_quit", "room", roomId);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, final SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        // pushContent and pushData are ignored here; the SDK uses them for the offline push
        // notification the receiver gets.
        final Message message = store(type, targetId, mineId(), content, Message.SentStatus.SENDING);
        sWorker.execute(() -> {
            try {
                JSONObject reply = call("im_send", "session", mSession, "type", String.valueOf(type.getValue()), "target", targetId,
                        "object_name", message.getObjectName(),
                        "content", new String(content.encode(), StandardCharsets.UTF_8));
                message.setSentTime(reply.optLong("sent_time"));
                message.setSentStatus(Message.SentStatus.SENT);
                sMain.post(() -> callback.onSuccess(message.getMessageId()));
            } catch (ImException e) {
                message.setSentStatus(Message.SentStatus.FAILED);
                sMain.post(() -> callback.onError(message.getMessageId(), new ErrorCode(e.code, e.getMessage())));
            }
        });
    }

    /** Puts a message into this device's store only; nothing is sent. */
    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content,
                              ResultCallback<Message> callback) {
        Message message = store(type, targetId, senderUserId, content, Message.SentStatus.SENT);
        message.getReceivedStatus().setRead();
        deliver(callback, message);
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message message = find(messageId);
        if (message == null) {
            fail(callback, new ErrorCode(ErrorCode.NOT_FOUND, "no such message"));
        } else {
            deliver(callback, message);
        }
    }

    /** The newest count messages of a conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        deliver(callback, history(type, targetId, Integer.MAX_VALUE, count));
    }

    /** count messages older than oldestMessageId, newest first. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        deliver(callback, history(type, targetId, oldestMessageId, count));
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, ResultCallback<Boolean> callback) {
        Message message = find(messageId);
        if (message != null) {
            message.setReceivedStatus(status);
        }
        deliver(callback, message != null);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        Message message = find(messageId);
        if (message != null) {
            message.setSentStatus(status);
        }
        deliver(callback, message != null);
    }

    /** The conversations of those types, the one with the newest message first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
        synchronized (mMessages) {
            for (int i = mMessages.size() - 1; i >= 0; i--) {
                Message message = mMessages.get(i);
                String key = message.getConversationType() + "/" + message.getTargetId();
                if (isOneOf(message.getConversationType(), types) && !conversations.containsKey(key)) {
                    conversations.put(key, new Conversation(message, unread(message.getConversationType(), message.getTargetId())));
                }
            }
        }
        deliver(callback, new ArrayList<Conversation>(conversations.values()));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int unread = 0;
        synchronized (mMessages) {
            for (Message message : mMessages) {
                unread += isUnread(message) ? 1 : 0;
            }
        }
        deliver(callback, unread);
    }

    public void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        synchronized (mMessages) {
            mMessages.removeIf(message -> isOneOf(message.getConversationType(), types));
        }
        deliver(callback, true);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (mMessages) {
            // Unlike the SDK, which only drops the conversation from the list and keeps its
            // messages, this deletes every message of the conversation, so its history is gone as
            // well.
            removed = mMessages.removeIf(message -> message.getConversationType() == type && message.getTargetId().equals(targetId));
        }
        deliver(callback, removed);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (mMessages) {
            for (Message message : mMessages) {
                if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                    message.getReceivedStatus().setRead();
                }
            }
        }
        deliver(callback, true);
    }

    // ---- the session and its poller ----

    private synchronized void startSession(String session) {
        mSession = session;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        Thread poller = new Thread(this::poll, "im-poller");
        poller.setDaemon(true);
        mPoller = poller;
        poller.start();
    }

    private void poll() {
        Thread me = Thread.currentThread();
        while (mPoller == me) {
            try {
                JSONObject reply = call("im_pull", "session", mSession, "since", String.valueOf(mSeq));
                JSONArray messages = reply.getJSONArray("messages");
                for (int i = 0; i < messages.length() && mPoller == me; i++) {
                    receive(messages.getJSONObject(i), messages.length() - 1 - i);
                }
                mSeq = reply.getLong("seq");
            } catch (ImException e) {
                if (e.code == ErrorCode.KICKED) {
                    mPoller = null;
                    setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receive(JSONObject json, int left) throws Exception {
        Class<? extends MessageContent> type = sTypes.get(json.getString("object_name"));
        if (type == null) {
            return;
        }
        MessageContent content = type.getConstructor(byte[].class)
                .newInstance((Object) json.getString("content").getBytes(StandardCharsets.UTF_8));
        Conversation.ConversationType conversationType = Conversation.ConversationType.setValue(json.getInt("type"));
        // A private message's conversation is with its sender; a chat room's is the room.
        String target = conversationType == Conversation.ConversationType.PRIVATE ? json.getString("sender") : json.getString("target");
        final Message message = store(conversationType, target, json.getString("sender"), content, Message.SentStatus.RECEIVED);
        message.setSentTime(json.getLong("sent_time"));
        sMain.post(() -> {
            if (sReceiveListener != null) {
                sReceiveListener.onReceived(message, left);
            }
        });
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus status) {
        mStatus = status;
        sMain.post(() -> {
            if (sStatusListener != null) {
                sStatusListener.onChanged(status);
            }
        });
    }

    // ---- the local store ----

    private Message store(Conversation.ConversationType type, String targetId, String senderId, MessageContent content,
                          Message.SentStatus status) {
        Message message = new Message();
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setSenderUserId(senderId);
        message.setObjectName(content.getClass().getAnnotation(MessageTag.class).value());
        message.setContent(content);
        message.setSentStatus(status);
        message.setSentTime(System.currentTimeMillis());
        message.setReceivedTime(System.currentTimeMillis());
        synchronized (mMessages) {
            message.setMessageId(mNextId++);
            mMessages.add(message);
        }
        return message;
    }

    private Message find(int messageId) {
        synchronized (mMessages) {
            for (Message message : mMessages) {
                if (message.getMessageId() == messageId) {
                    return message;
                }
            }
        }
        return null;
    }

    private List<Message> history(Conversation.ConversationType type, String targetId, int before, int count) {
        List<Message> result = new ArrayList<Message>();
        synchronized (mMessages) {
            for (int i = mMessages.size() - 1; i >= 0 && result.size() < count; i--) {
                Message message = mMessages.get(i);
                if (message.getConversationType() == type && message.getTargetId().equals(targetId) && message.getMessageId() < before) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    private int unread(Conversation.ConversationType type, String targetId) {
        int unread = 0;
        for (Message message : mMessages) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId) && isUnread(message)) {
                unread++;
            }
        }
        return unread;
    }

    private static boolean isUnread(Message message) {
        return message.getSentStatus() == Message.SentStatus.RECEIVED && !message.getReceivedStatus().isRead();
    }

    private static boolean isOneOf(Conversation.ConversationType type, Conversation.ConversationType[] types) {
        for (Conversation.ConversationType each : types) {
            if (each == type) {
                return true;
            }
        }
        return false;
    }

    private String mineId() {
        return mSession == null ? "" : mSession.substring(0, mSession.indexOf(':'));
    }

    // ---- requests ----

    /** Queued behind a connect in progress, so it goes out with that session. */
    private void request(final OperationCallback callback, final String name, final String... params) {
        sWorker.execute(() -> {
            String[] withSession = new String[params.length + 2];
            withSession[0] = "session";
            withSession[1] = mSession;
            System.arraycopy(params, 0, withSession, 2, params.length);
            try {
                call(name, withSession);
                sMain.post(callback::onSuccess);
            } catch (ImException e) {
                sMain.post(() -> callback.onError(new ErrorCode(e.code, e.getMessage())));
            }
        });
    }

    private static <T> void deliver(final ResultCallback<T> callback, final T result) {
        if (callback != null) {
            sMain.post(() -> callback.onSuccess(result));
        }
    }

    private static void fail(final ResultCallback<?> callback, final ErrorCode code) {
        if (callback != null) {
            sMain.post(() -> callback.onError(code));
        }
    }

    /** POSTs the form to the server's endpoint; a reply with "code" other than 0 is an error. */
    private static JSONObject call(String name, String... params) throws ImException {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(sServer + name).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            if (reply.optInt("code") != 0) {
                throw new ImException(reply.optInt("code"), reply.optString("error"));
            }
            return reply;
        } catch (ImException e) {
            throw e;
        } catch (Exception e) {
            throw new ImException(ErrorCode.NETWORK, String.valueOf(e));
        }
    }

    private static class ImException extends Exception {
        final int code;

        ImException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---- the SDK's callback types ----

    public static class ErrorCode {
        static final int NETWORK = 30001;
        static final int TOKEN_INCORRECT = 31004;
        static final int KICKED = 31010;
        static final int NOT_FOUND = 33001;

        private final int value;
        private final String message;

        public ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return value + ":" + message;
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        /**
         * The SDK's status has more values, such as connecting or network unavailable; this
         * version has only these three.
         */
        enum ConnectionStatus {
            CONNECTED("connected"), DISCONNECTED("disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT("signed in on another device");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }
}
