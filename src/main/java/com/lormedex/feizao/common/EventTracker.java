/*
 * Sends an analytics event through MobclickAgent, using the overload with attributes only when a
 * map is given.
 */
package com.lormedex.feizao.common;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计事件（友盟）
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        if (attributes == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, attributes);
        }
    }
}
