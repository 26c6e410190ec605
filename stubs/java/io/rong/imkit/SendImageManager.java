package io.rong.imkit;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM kit's image-send queue: pending sends run on the background thread. */
public class SendImageManager {
    private static final SendImageManager INSTANCE = new SendImageManager();
    private final List<Message> mPending = new ArrayList<>();

    public static SendImageManager getInstance() { return INSTANCE; }

    /** Queues the message; it is sent on the background thread unless cancelled first. */
    public synchronized void sendImage(final Message message, final IRongCallback.ISendMessageCallback callback) {
        mPending.add(message);
        RongContext.getInstance().executorBackground(() -> {
            if (take(message)) { RongIMClient.getInstance().sendMessage(message, null, null, callback); }
        });
    }

    private synchronized boolean take(Message message) { return mPending.remove(message); }

    /** Drops the pending image sends of that conversation. */
    public synchronized void cancelSendingImages(ConversationType type, String targetId) {
        mPending.removeIf(m -> m.getConversationType() == type && m.getTargetId().equals(targetId));
    }
}
