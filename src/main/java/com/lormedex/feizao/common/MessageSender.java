/*
 * Wraps each server call: a public method names the endpoint and its form fields, and call drops
 * null fields and posts the rest on a two-thread pool through the shared HttpSession. The JSON
 * answer is reduced to the errno flag, the message and the data object, which go to the callback.
 * The callback runs on a pool thread, not the main thread, so UI work there must be posted back.
 */
package com.lormedex.feizao.common;

import android.content.Context;

import cn.lormedex.feizao.core.net.AppUrls;
import cn.lormedex.feizao.core.net.callback.ApiCallback;

import com.lonzh.lib.network.HttpSession;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's server calls, run off the main thread; the parsed answer goes to the callback. */
public class MessageSender {
    /**
     * Two worker threads, so at most two calls are in flight; later ones wait in the pool's queue.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(2);

    public static void weixinLogin(Context c, String accessToken, String openId, String refreshToken,
                                   String unionId, String expiresIn, ApiCallback cb) {
        call(c, AppUrls.WEIXIN_LOGIN, null, cb, "access_token", accessToken, "openid", openId,
                "refresh_token", refreshToken, "unionid", unionId, "expires_in", expiresIn);
    }

    public static void qqLogin(Context c, String accessToken, String openId, String expiresIn, ApiCallback cb) {
        call(c, AppUrls.QQ_LOGIN, null, cb, "access_token", accessToken, "openid", openId, "expires_in", expiresIn);
    }

    public static void sinaLogin(Context c, String accessToken, String uid, String expiresIn, ApiCallback cb) {
        call(c, AppUrls.SINA_LOGIN, null, cb, "access_token", accessToken, "uid", uid, "expires_in", expiresIn);
    }

    public static void twitterLogin(Context c, String accessToken, String tokenSecret, ApiCallback cb) {
        call(c, AppUrls.TWITTER_LOGIN, null, cb, "access_token", accessToken, "access_token_secret", tokenSecret);
    }

    public static void facebookLogin(Context c, String accessToken, ApiCallback cb) {
        call(c, AppUrls.FACEBOOK_LOGIN, null, cb, "access_token", accessToken);
    }

    public static void getUserInfo(Context c, ApiCallback cb) {
        call(c, AppUrls.USER_INFO, null, cb);
    }

    /** type "TxtMsg" sends the text, "ImgMsg" uploads the local image file. */
    public static void sendPrivateMessage(Context c, String type, String targetId, String text,
                                          String imagePath, ApiCallback cb) {
        // The upload happens whenever imagePath is non-null, as field image, whatever the type
        // value is.
        call(c, AppUrls.SEND_PRIVATE_MESSAGE, imagePath, cb, "type", type, "targetId", targetId, "text", text);
    }

    /** Posts the non-null name/value pairs, with the file as field "image" when a path is given. */
    private static void call(Context c, final String url, final String filePath, final ApiCallback cb, String... pairs) {
        final HttpSession session = HttpSession.getInstance(c);
        final Map<String, String> form = new HashMap<>();
        // pairs alternates names and values and must have even length; a null value leaves its
        // name out of the form, so for example a null unionId sends no unionid field.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                form.put(pairs[i], pairs[i + 1]);
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // Transport failures and answers that are not a JSON object both end in
                    // success false, code -1 and a null message and result.
                    answer = new JSONObject(filePath == null ? session.post(url, form)
                            : session.postFile(url, form, "image", new File(filePath)));
                } catch (IOException | JSONException e) {
                    cb.onCallback(false, "-1", null, null);
                    return;
                }
                // A missing errno counts as -1, a failure. For example errno 0 with a data object
                // gives (true, "0", msg, data), while errno 3 gives (false, "3", msg, null); a
                // missing msg becomes an empty string.
                int errno = answer.optInt("errno", -1);
                cb.onCallback(errno == 0, String.valueOf(errno), answer.optString("msg"),
                        errno == 0 ? answer.optJSONObject("data") : null);
            }
        });
    }
}
