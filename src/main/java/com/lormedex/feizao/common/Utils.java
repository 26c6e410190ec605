/*
 * Helpers around SharedPreferences config files, where every value is stored as a string and the
 * forms without a file use cf_default. Also converts dp to pixels, shows a progress dialog and
 * looks up level icons by resource name.
 */
package com.lormedex.feizao.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ProgressBar;

import com.lormedex.feizao.FeizaoApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用工具：配置存取（SharedPreferences 文件）、尺寸换算、进度框、等级图标
 */
public class Utils {

    /** 不指定文件时的配置文件 */
    private static final String DEFAULT_CFG = "cf_default";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * @return 配置值，不存在时为 null
     */
    public static String getCfg(Context context, String key) {
        return getCfg(context, DEFAULT_CFG, key);
    }

    public static String getCfg(Context context, String file, String key) {
        return prefs(context, file).getString(key, null);
    }

    public static Map<String, String> getCfgMap(Context context, String file) {
        Map<String, String> map = new HashMap<String, String>();
        // String.valueOf turns any non-string value stored in the file into its text.
        for (Map.Entry<String, ?> entry : prefs(context, file).getAll().entrySet()) {
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    public static void setCfg(Context context, String key, String value) {
        setCfg(context, DEFAULT_CFG, key, value);
    }

    public static void setCfg(Context context, String file, String key, String value) {
        // commit writes synchronously, so a getCfg right after sees the value.
        prefs(context, file).edit().putString(key, value).commit();
    }

    /**
     * 用 map 替换整个配置文件的内容
     */
    public static void setCfg(Context context, String file, Map<String, String> map) {
        // clear is applied before the puts when committed, so keys missing from map are removed;
        // an empty map empties the file.
        SharedPreferences.Editor editor = prefs(context, file).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * "true"（不区分大小写）或 "1" 为真
     */
    public static boolean strBool(String value) {
        // For example TRUE and 1 give true, while yes, 0 and null give false.
        return Boolean.parseBoolean(value) || "1".equals(value);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5, plus 0.5, truncated to
        // 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static AlertDialog showProgress(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(new ProgressBar(activity)).create();
        // The dialog is already shown when returned; the caller dismisses it.
        dialog.show();
        return dialog;
    }

    /**
     * 等级图标：drawable 中名为 prefix + level 的图，没有时为 null
     */
    public static Bitmap getLevelBitmap(String prefix, String level) {
        // Uses the context saved in FeizaoApp.onCreate, so call it only after the app has started.
        Context context = FeizaoApp.mConctext;
        int id = context.getResources().getIdentifier(prefix + level, "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }
}
