package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

/** Stand-in for the IM kit's push client: clearing cancels the app's notifications. */
public class RongPushClient {

    public static void clearAllPushNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
