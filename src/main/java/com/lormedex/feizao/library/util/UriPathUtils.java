/*
 * Turns a file or content URI into a local file path, copying content into the cache when needed.
 */
package com.lormedex.feizao.library.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转本地文件路径
 */
public class UriPathUtils {

    /**
     * file:// 直接取路径；content:// 的内容复制到缓存目录后返回该文件路径，失败时为 null
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Each call creates a new cache file named by the current time; nothing here deletes it.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            Logger.debug("UriPathUtils", "getPath " + e);
            return null;
        }
    }
}
