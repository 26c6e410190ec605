package cn.lormedex.feizao.core.net.callback;

/** Answer of a server call: the data object on success, else the error code and message. */
public interface ApiCallback {
    /**
     * MessageSender calls this on its worker thread; result is null on failure.
     */
    void onCallback(boolean success, String errorCode, String errorMsg, Object result);
}
