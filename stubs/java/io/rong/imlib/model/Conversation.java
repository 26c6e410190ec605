package io.rong.imlib.model;

/** Stand-in for the IM kit's conversation model: only its type and notification enums. */
public class Conversation {

    public enum ConversationType {
        PRIVATE(1, "private"), DISCUSSION(2, "discussion"), GROUP(3, "group"),
        CHATROOM(4, "chatroom"), CUSTOMER_SERVICE(5, "customer_service"), SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"), PUBLIC_SERVICE(8, "public_service");

        private final int mValue;
        private final String mName;
        ConversationType(int value, String name) { mValue = value; mName = name; }
        public int getValue() { return mValue; }
        public String getName() { return mName; }
    }

    /**
     * Only NOTIFY here; the SDK's enum also has DO_NOT_DISTURB.
     */
    public enum ConversationNotificationStatus { NOTIFY }
}
