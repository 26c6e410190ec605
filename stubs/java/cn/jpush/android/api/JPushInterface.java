package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/** Stand-in for the push SDK: keeps the alias and tags and answers success. */
public class JPushInterface {
    private static String sAlias;
    private static Set<String> sTags;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        sAlias = alias;
        sTags = tags;
        callback.gotResult(0, alias, tags);
    }

    public static String getAlias() { return sAlias; }
}
