/*
 * Starts app screens by class, either plainly or for a result, optionally with one Serializable
 * extra under a given key. The screen-specific helpers fix the class and the extra key. The
 * context is cast to an Activity wherever a result or finish is needed, so callers pass an
 * Activity there.
 */
package com.lormedex.feizao.navigation.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lormedex.feizao.activities.LiveRoomActivity;
import com.lormedex.feizao.activities.PersonInfoActivity;
import com.lormedex.feizao.activities.PostDetailActivity;

import java.io.Serializable;
import java.util.Map;

/**
 * 界面跳转
 */
public class ActivityLauncher {

    public static void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * @param isFinish 跳转后是否关闭当前界面
     * @param key      附带数据的键，为 null 时不附带
     */
    public static void startActivity(Context context, Class<?> cls, boolean isFinish, String key, Serializable value) {
        Intent intent = new Intent(context, cls);
        // With a null key no extra is attached; a null value with a key is still put.
        if (key != null) {
            intent.putExtra(key, value);
        }
        context.startActivity(intent);
        // finish runs after startActivity, so the new screen opens over the closing one; context
        // must be an Activity here.
        if (isFinish) {
            ((Activity) context).finish();
        }
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, String key,
                                              Serializable value) {
        Intent intent = new Intent(activity, cls);
        if (key != null) {
            intent.putExtra(key, value);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 用户资料页，map 中 id 为用户 id
     */
    public static void startUserProfile(Context context, Map<String, String> map, int requestCode) {
        // The map travels under the personInfo key and must be a Serializable map such as HashMap,
        // or the cast fails.
        startActivityForResult((Activity) context, PersonInfoActivity.class, requestCode, "personInfo",
                (Serializable) map);
    }

    /**
     * 帖子详情页，map 中 id 为帖子 id；replyId 为要定位的回复，可为 null
     */
    public static void startPostDetail(Context context, Map<String, String> map, String replyId, int requestCode) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("postInfo", (Serializable) map);
        // replyId is always put, even when null.
        intent.putExtra("replyId", replyId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 直播间，map 中 rid 为房间号，videoPlayUrl 为播放地址
     */
    public static void startLiveRoom(Context context, Map<String, String> map) {
        // The current screen stays open.
        startActivity(context, LiveRoomActivity.class, false, "roomInfo", (Serializable) map);
    }
}
