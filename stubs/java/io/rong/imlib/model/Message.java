/*
 * A plain record here, with no sent or received time, UId, extra or object name, all of which the
 * SDK's Message carries.
 */
package io.rong.imlib.model;

/** Stand-in for the IM kit's message: a plain record the in-memory store fills. */
public class Message {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);
        private final int mValue;
        MessageDirection(int value) { mValue = value; }
        public int getValue() { return mValue; }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50);
        private final int mValue;
        SentStatus(int value) { mValue = value; }
        public int getValue() { return mValue; }

        /** The status with that value, or null. */
        public static SentStatus setValue(int value) {
            for (SentStatus s : values()) { if (s.mValue == value) return s; }
            return null;
        }
    }

    private int id;
    private Conversation.ConversationType type;
    private String targetId;
    private String senderId;
    private MessageContent content;
    private SentStatus status;
    private MessageDirection direction;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.type = type;
        m.content = content;
        return m;
    }

    public int getMessageId() { return id; }
    public void setMessageId(int id) { this.id = id; }
    public Conversation.ConversationType getConversationType() { return type; }
    public void setConversationType(Conversation.ConversationType type) { this.type = type; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getSenderUserId() { return senderId; }
    public void setSenderUserId(String senderId) { this.senderId = senderId; }
    public MessageContent getContent() { return content; }
    public void setContent(MessageContent content) { this.content = content; }
    public SentStatus getSentStatus() { return status; }
    public void setSentStatus(SentStatus status) { this.status = status; }
    public MessageDirection getMessageDirection() { return direction; }
    public void setMessageDirection(MessageDirection direction) { this.direction = direction; }
}
