package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.CustomServiceMode;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM client and its server, in one process and in memory: messages, drafts,
 * chat rooms, customer-service sessions. The connect token is the user id. Callbacks come on the
 * main thread.
 */
public class RongIMClient {
    private static RongIMClient sInstance = new RongIMClient();
    private final Map<String, List<Message>> mMessages = new HashMap<>();
    private final Map<Integer, Message> mById = new HashMap<>();
    private final Map<String, String> mDrafts = new HashMap<>();
    private final Set<String> mChatRooms = new HashSet<>();
    private final Set<String> mJoinedRooms = new HashSet<>();
    private final Map<String, ICustomServiceListener> mCustomServices = new HashMap<>();
    private final Map<String, List<String>> mEvaluations = new HashMap<>();
    private int mLastId;
    private volatile String mUserId;
    private volatile boolean mConnected;

    public static RongIMClient getInstance() { return sInstance; }

    /** Starts with an empty store, as a new process would. */
    public static void init(Context context) { sInstance = new RongIMClient(); }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    private static <T> void answer(ResultCallback<T> cb, T value) { if (cb != null) post(() -> cb.onSuccess(value)); }

    private static void answer(OperationCallback cb, ErrorCode error) {
        if (cb != null) post(() -> { if (error == null) cb.onSuccess(); else cb.onError(error); });
    }

    private static String key(ConversationType type, String targetId) { return type.getName() + ":" + targetId; }

    /** Stores m: from the current user with ownStatus and SEND, else RECEIVED and RECEIVE. */
    private synchronized Message store(Message m, String sender, SentStatus ownStatus) {
        boolean own = TextUtils.equals(sender, mUserId);
        m.setMessageId(++mLastId);
        m.setSenderUserId(sender);
        m.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        m.setSentStatus(own ? ownStatus : SentStatus.RECEIVED);
        mMessages.computeIfAbsent(key(m.getConversationType(), m.getTargetId()), k -> new ArrayList<>()).add(m);
        mById.put(m.getMessageId(), m);
        if (m.getContent().getUserInfo() != null) {
            RongUserInfoManager.getInstance().setUserInfo(m.getContent().getUserInfo());
        }
        return m;
    }

    /** An empty token is refused: onTokenIncorrect, and the client stays disconnected. */
    public void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            mConnected = false;
            if (callback != null) post(callback::onTokenIncorrect);
            return;
        }
        mUserId = token;
        mConnected = true;
        answer(callback, token);
    }

    public void disconnect() { mConnected = false; }

    public ConnectionStatus getCurrentConnectionStatus() {
        return mConnected ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
    }

    public String getCurrentUserId() { return mUserId; }

    public boolean getReadReceipt() { return false; }

    public void insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content,
                              ResultCallback<Message> callback) {
        answer(callback, store(Message.obtain(targetId, type, content), senderUserId, SentStatus.SENT));
    }

    /** Stores the message from the current user (FAILED when not connected), then posts it on the kit's event bus. */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here, while the SDK uses them for the push
        // notification sent to an offline receiver.
        boolean ok = mConnected;
        store(message, mUserId, ok ? SentStatus.SENT : SentStatus.FAILED);
        post(() -> {
            if (callback != null) {
                callback.onAttached(message);
                if (ok) callback.onSuccess(message); else callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            }
            RongContext.getInstance().getEventBus().post(message);
        });
    }

    public synchronized void setMessageSentStatus(int messageId, SentStatus status, ResultCallback<Boolean> callback) {
        Message m = mById.get(messageId);
        if (m != null) m.setSentStatus(status);
        answer(callback, m != null);
    }

    /** The stored messages of a conversation, oldest first. */
    public synchronized List<Message> getHistoryMessages(ConversationType type, String targetId) {
        // Synchronous and unpaged here; the SDK's getHistoryMessages takes an oldest message id
        // and a count and answers through a callback.
        return new ArrayList<>(mMessages.getOrDefault(key(type, targetId), new ArrayList<>()));
    }

    public synchronized void getTextMessageDraft(ConversationType type, String targetId, ResultCallback<String> callback) {
        answer(callback, mDrafts.get(key(type, targetId)));
    }

    public synchronized void saveTextMessageDraft(ConversationType type, String targetId, String content,
                                                  ResultCallback<Boolean> callback) {
        mDrafts.put(key(type, targetId), content);
        answer(callback, true);
    }

    public synchronized void clearTextMessageDraft(ConversationType type, String targetId,
                                                   ResultCallback<Boolean> callback) {
        mDrafts.remove(key(type, targetId));
        answer(callback, true);
    }

    /** Joins the room, creating it when missing. */
    public synchronized void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        // defMessageCount is ignored, so joining delivers no earlier room messages, which the SDK
        // pulls on joining.
        mChatRooms.add(chatRoomId);
        mJoinedRooms.add(chatRoomId);
        answer(callback, null);
    }

    /** Joins the room only when it exists. */
    public synchronized void joinExistChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        boolean exists = mChatRooms.contains(chatRoomId);
        if (exists) mJoinedRooms.add(chatRoomId);
        answer(callback, exists ? null : ErrorCode.RC_CHATROOM_NOT_EXIST);
    }

    public synchronized void quitChatRoom(String chatRoomId, OperationCallback callback) {
        mJoinedRooms.remove(chatRoomId);
        answer(callback, null);
    }

    public synchronized Set<String> getJoinedChatRooms() { return new HashSet<>(mJoinedRooms); }

    /** Records the session and answers with a default config, then robot mode. */
    public synchronized void startCustomService(String targetId, ICustomServiceListener listener,
                                                CSCustomServiceInfo info) {
        mCustomServices.put(targetId, listener);
        post(() -> {
            // A fixed answer: default config and robot mode, with info unused; the SDK gets both
            // from the server.
            listener.onSuccess(new CustomServiceConfig());
            listener.onModeChanged(CustomServiceMode.CUSTOM_SERVICE_MODE_ROBOT);
        });
    }

    public synchronized void stopCustomService(String targetId) { mCustomServices.remove(targetId); }

    /** The listener of the running session (the service side speaks through it), or null. */
    public synchronized ICustomServiceListener getCustomServiceListener(String targetId) {
        return mCustomServices.get(targetId);
    }

    public void evaluateCustomService(String targetId, boolean resolved, String suggest) {
        // suggest is dropped and only the resolved flag is kept; the SDK sends the suggestion
        // along.
        addEvaluation(targetId, "resolved=" + resolved);
    }

    public void evaluateCustomService(String targetId, int stars, String suggest, String dialogId) {
        // suggest and dialogId are dropped; only the star count is kept.
        addEvaluation(targetId, "stars=" + stars);
    }

    private synchronized void addEvaluation(String targetId, String evaluation) {
        mEvaluations.computeIfAbsent(targetId, k -> new ArrayList<>()).add(evaluation);
    }

    /** Evaluations sent to a service, oldest first: "resolved=true|false" or "stars=N". */
    public synchronized List<String> getEvaluations(String targetId) {
        return new ArrayList<>(mEvaluations.getOrDefault(targetId, new ArrayList<>()));
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);
        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();
        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /**
     * Empty here; the SDK's class declares onSuccess and onError methods.
     */
    public abstract static class SendMessageCallback {
    }

    public abstract static class SendImageMessageCallback implements IRongCallback.ISendMessageCallback {
    }

    /**
     * Only the two codes this store raises; the SDK's ErrorCode has many more.
     */
    public enum ErrorCode { RC_NET_UNAVAILABLE, RC_CHATROOM_NOT_EXIST }

    public interface ConnectionStatusListener {
        /**
         * Only two states here; the SDK also reports connecting, network-unavailable and
         * kicked-offline states, among others.
         */
        enum ConnectionStatus { CONNECTED, DISCONNECTED }
    }
}
