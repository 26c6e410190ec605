/*
 * Holds one pending authorization at a time: doOauthVerify stores the platform and listener, and
 * onActivityResult with REQUEST_CODE clears the listener before making exactly one call, so a
 * repeated result reaches nobody.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the sign-in SDK: authorization asks the platform's app through an activity result
 * (action ACTION_AUTHORIZE, request code REQUEST_CODE); the result's string extras are the data.
 */
public class UMShareAPI {
    public static final String ACTION_AUTHORIZE = "com.umeng.socialize.AUTHORIZE";
    public static final int REQUEST_CODE = 5650;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private SHARE_MEDIA mPlatform;
    private UMAuthListener mListener;

    public static UMShareAPI get(Context context) { return INSTANCE; }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        mPlatform = platform;
        mListener = listener;
        try {
            activity.startActivityForResult(new Intent(ACTION_AUTHORIZE).setPackage(platform.getPackageName()), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            mListener = null;
            listener.onError(platform, 0, e);
        }
    }

    /** QQ errors come through onActivityResult in this stand-in. */
    public void HandleQQError(Activity activity, int requestCode, UMAuthListener listener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mListener == null) { return; }
        UMAuthListener listener = mListener;
        mListener = null;
        if (resultCode == Activity.RESULT_OK) {
            Map<String, String> map = new HashMap<>();
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    // Extras that are not strings are left out of the data map.
                    if (value instanceof String) map.put(key, (String) value);
                }
            }
            listener.onComplete(mPlatform, 0, map);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(mPlatform, 0);
        } else {
            listener.onError(mPlatform, 0, new Exception("authorization failed: " + resultCode));
        }
    }
}
