package io.rong.imlib;

import io.rong.imlib.model.CustomServiceMode;

/** Stand-in for the IM kit's customer-service listener. */
public interface ICustomServiceListener {
    void onSuccess(CustomServiceConfig config);

    void onError(int code, String msg);

    void onModeChanged(CustomServiceMode mode);

    void onQuit(String msg);

    void onPullEvaluation(String dialogId);
}
