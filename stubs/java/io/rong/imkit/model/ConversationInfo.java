package io.rong.imkit.model;

import io.rong.imlib.model.Conversation.ConversationType;

/** Stand-in for the IM kit's open-conversation info. */
public class ConversationInfo {
    private final ConversationType mType;
    private final String mTargetId;

    private ConversationInfo(ConversationType type, String targetId) {
        mType = type;
        mTargetId = targetId;
    }

    public static ConversationInfo obtain(ConversationType type, String targetId) {
        return new ConversationInfo(type, targetId);
    }

    public ConversationType getConversationType() { return mType; }
    public String getTargetId() { return mTargetId; }
}
