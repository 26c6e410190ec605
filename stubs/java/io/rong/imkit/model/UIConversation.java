/*
 * Fields are set one by one here; the SDK's class also builds itself from a Conversation or a
 * Message through its obtain methods.
 */
package io.rong.imkit.model;

import android.text.Spannable;

import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM kit's conversation-list item: a plain data holder the kit fills. */
public class UIConversation {

    /**
     * Only two kinds here; the SDK's enum also has NO_REMIND.
     */
    public enum UnreadRemindType { REMIND_ONLY, REMIND_WITH_COUNTING }

    private ConversationType type;
    private String targetId;
    private String title;
    private long time;
    private String draft;
    private SentStatus status;
    private String senderId;
    private Spannable text;
    private MessageContent content;
    private int unread;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public ConversationType getConversationType() { return type; }
    public void setConversationType(ConversationType type) { this.type = type; }
    public String getConversationTargetId() { return targetId; }
    public void setConversationTargetId(String targetId) { this.targetId = targetId; }
    public String getUIConversationTitle() { return title; }
    public void setUIConversationTitle(String title) { this.title = title; }
    public long getUIConversationTime() { return time; }
    public void setUIConversationTime(long time) { this.time = time; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public SentStatus getSentStatus() { return status; }
    public void setSentStatus(SentStatus status) { this.status = status; }
    public String getConversationSenderId() { return senderId; }
    public void setConversationSenderId(String senderId) { this.senderId = senderId; }
    public Spannable getConversationContent() { return text; }
    public void setConversationContent(Spannable text) { this.text = text; }
    public MessageContent getMessageContent() { return content; }
    public void setMessageContent(MessageContent content) { this.content = content; }
    public int getUnReadMessageCount() { return unread; }
    public void setUnReadMessageCount(int unread) { this.unread = unread; }
    public UnreadRemindType getUnReadType() { return unreadType; }
    public void setUnReadType(UnreadRemindType unreadType) { this.unreadType = unreadType; }
}
