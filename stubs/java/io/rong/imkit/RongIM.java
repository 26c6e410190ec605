/*
 * Forwards calls to the RongIMClient singleton, except template registration, which goes to
 * RongContext, and image sending, which goes to SendImageManager. init must run first, because the
 * register methods use RongContext.getInstance, which is null until then.
 */
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** Stand-in for the IM kit's entry point: sets up RongContext and passes calls to RongIMClient. */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() { return INSTANCE; }

    private static RongIMClient client() { return RongIMClient.getInstance(); }

    public static void init(Context context) {
        RongContext.init(context);
        RongIMClient.init(context);
    }

    /** Connects as the user the token names. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        client().connect(token, callback);
    }

    /** The in-memory store takes every content class: nothing to record. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        RongContext.getInstance().registerConversationTemplate(provider);
    }

    public String getCurrentUserId() { return client().getCurrentUserId(); }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return client().getCurrentConnectionStatus();
    }

    public void insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content,
                              ResultCallback<Message> callback) {
        client().insertMessage(type, targetId, senderUserId, content, callback);
    }

    /** As RongIMClient.sendMessage; resultCallback gets the stored message (callers pass no callback). */
    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, RongIMClient.SendMessageCallback callback,
                            ResultCallback<Message> resultCallback) {
        // The SendMessageCallback argument is ignored here and only onAttached is passed on, to
        // resultCallback, so send success and failure reach no one; the kit reports those to that
        // callback.
        client().sendMessage(Message.obtain(targetId, type, content), pushContent, pushData,
                new IRongCallback.ISendMessageCallback() {
                    @Override public void onAttached(Message m) {
                        if (resultCallback != null) resultCallback.onSuccess(m);
                    }
                    @Override public void onSuccess(Message m) { }
                    @Override public void onError(Message m, RongIMClient.ErrorCode e) { }
                });
    }

    public void sendImageMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, RongIMClient.SendImageMessageCallback callback) {
        // pushContent and pushData are dropped in this stub.
        SendImageManager.getInstance().sendImage(Message.obtain(targetId, type, content), callback);
    }

    public void getTextMessageDraft(ConversationType type, String targetId, ResultCallback<String> callback) {
        client().getTextMessageDraft(type, targetId, callback);
    }

    public void saveTextMessageDraft(ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        client().saveTextMessageDraft(type, targetId, content, callback);
    }

    public void clearTextMessageDraft(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        client().clearTextMessageDraft(type, targetId, callback);
    }

    public void quitChatRoom(String chatRoomId, RongIMClient.OperationCallback callback) {
        client().quitChatRoom(chatRoomId, callback);
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus status, ResultCallback<Boolean> callback) {
        client().setMessageSentStatus(messageId, status, callback);
    }
}
