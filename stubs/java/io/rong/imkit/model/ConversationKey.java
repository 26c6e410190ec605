package io.rong.imkit.model;

import io.rong.imlib.model.Conversation.ConversationType;

/** Stand-in for the IM kit's conversation cache key: target id plus type name. */
public class ConversationKey {
    private final String mKey;

    private ConversationKey(String key) { mKey = key; }

    public static ConversationKey obtain(String targetId, ConversationType type) {
        return new ConversationKey(targetId + type.getName());
    }

    public String getKey() { return mKey; }
}
