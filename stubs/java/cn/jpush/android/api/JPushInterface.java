package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/** Stand-in for the push SDK: keeps the alias and answers success. */
public class JPushInterface {
    private static String sAlias;

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        sAlias = alias;
        // Answers at once with code 0 on the caller's thread, while the real JPush reports the
        // result later, asynchronously.
        callback.gotResult(0, alias, tags);
    }

    public static String getAlias() { return sAlias; }
}
