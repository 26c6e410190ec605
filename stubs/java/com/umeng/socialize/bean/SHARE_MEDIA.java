package com.umeng.socialize.bean;

/** Stand-in for the sign-in SDK's platforms, each with the package of its app. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), QQ("com.tencent.mobileqq"), SINA("com.sina.weibo"),
    FACEBOOK("com.facebook.katana"), TWITTER("com.twitter.android"), INSTAGRAM("com.instagram.android");

    private final String mPackageName;

    SHARE_MEDIA(String packageName) { mPackageName = packageName; }

    public String getPackageName() { return mPackageName; }
}
