// Stand-in for the RongCloud IM SDK's Conversation: one conversation on this device, as its latest message and unread count show it.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * The SDK has more types, such as GROUP, DISCUSSION and SYSTEM; only these two exist here,
         * so setValue turns any other number into PRIVATE.
         */
        PRIVATE(1), CHATROOM(4);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }

    private final Message latest;
    private final int unreadMessageCount;

    public Conversation(Message latest, int unreadMessageCount) {
        this.latest = latest;
        this.unreadMessageCount = unreadMessageCount;
    }

    public ConversationType getConversationType() {
        return latest.getConversationType();
    }

    public String getTargetId() {
        return latest.getTargetId();
    }

    public String getConversationTitle() {
        UserInfo user = latest.getContent().getUserInfo();
        return user == null ? latest.getTargetId() : user.getName();
    }

    public int getLatestMessageId() {
        return latest.getMessageId();
    }

    public MessageContent getLatestMessage() {
        return latest.getContent();
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public Message.ReceivedStatus getReceivedStatus() {
        return latest.getReceivedStatus();
    }

    public Message.SentStatus getSentStatus() {
        return latest.getSentStatus();
    }

    public String getSenderUserId() {
        return latest.getSenderUserId();
    }

    public String getSenderUserName() {
        UserInfo user = latest.getContent().getUserInfo();
        return user == null ? null : user.getName();
    }

    public String getPortraitUrl() {
        UserInfo user = latest.getContent().getUserInfo();
        return user == null || user.getPortraitUri() == null ? null : user.getPortraitUri().toString();
    }

    public String getObjectName() {
        return latest.getObjectName();
    }

    public long getSentTime() {
        return latest.getSentTime();
    }
}
