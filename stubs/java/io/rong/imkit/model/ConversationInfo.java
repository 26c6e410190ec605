package io.rong.imkit.model;

import io.rong.imlib.model.Conversation.ConversationType;

/** Stand-in for the IM kit's open-conversation info: the stand-in kit keeps none of it. */
public class ConversationInfo {
    public static ConversationInfo obtain(ConversationType type, String targetId) {
        return new ConversationInfo();
    }
}
