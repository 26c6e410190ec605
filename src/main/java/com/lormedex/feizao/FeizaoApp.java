/*
 * Sets up the process at start: it stores the context and display metrics in static fields,
 * initializes the image loader, and initializes RongIM with the app's message type and templates.
 * It then connects to IM if the user is logged in. A not-exported receiver for
 * login_status_change_action repeats the connection attempt whenever that broadcast arrives. So a
 * later login connects only if that broadcast is sent.
 */
package com.lormedex.feizao;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;

import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.rongcloud.model.CustomizeMessage;
import com.lormedex.feizao.rongcloud.provider.CustomTextMessageProvider;
import com.lormedex.feizao.rongcloud.provider.CustomizeMessageProvider;
import com.lormedex.feizao.rongcloud.provider.PrivateConversationProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 应用入口：初始化图片加载、融云 IM 及其消息模板，并按登录状态连接 IM。
 */
public class FeizaoApp extends Application {
    private static final String TAG = "FeizaoApp";

    public static Context mConctext;
    public static DisplayMetrics metrics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because Utils.getLevelBitmap reads this static context.
        mConctext = this;
        metrics = getResources().getDisplayMetrics();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // The SDK is initialized and the types and templates are registered before any connect
        // call below.
        RongIM.init(this);
        RongIM.registerMessageType(CustomizeMessage.class);
        RongIM.registerMessageTemplate(new CustomTextMessageProvider());
        RongIM.registerMessageTemplate(new CustomizeMessageProvider());
        RongIM.registerConversationTemplate(new PrivateConversationProvider());

        connectIM();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                connectIM();
            }
        }, new IntentFilter("login_status_change_action"), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 已登录时以存储的用户 id 连接 IM
     */
    private void connectIM() {
        // Reads the logged flag from the default config file; a missing value counts as false, so
        // nothing connects.
        if (!Utils.strBool(Utils.getCfg(this, "logged"))) {
            return;
        }
        // The stored user id from the cf_user file is passed as the first argument of
        // RongIM.connect; the callbacks only log the outcome.
        RongIM.connect(Utils.getCfg(this, "cf_user", "id"), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Logger.debug(TAG, "connect onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                Logger.debug(TAG, "connect onSuccess " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug(TAG, "connect onError " + errorCode);
            }
        });
    }
}
