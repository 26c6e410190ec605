/*
 * Posts URL-encoded forms or multipart uploads to the server and returns the answer body as UTF-8
 * text. Both post methods build the whole body in memory and hand it to send. send attaches every
 * stored cookie, writes the body, reads the answer, then stores each Set-Cookie name and value.
 * Cookies live in the private preferences file http_cookies, so they persist across restarts and
 * are shared by all callers of the single instance.
 */
package com.lonzh.lib.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/** The app's HTTP session: form and file posts keeping the server's cookies in a preferences file. */
public class HttpSession {
    private static final String BOUNDARY = "----FeizaoBoundary";
    private static HttpSession sInstance;

    private final Context mApp;
    private final SharedPreferences mCookies;

    private HttpSession(Context app) {
        mApp = app;
        mCookies = app.getSharedPreferences("http_cookies", Context.MODE_PRIVATE);
    }

    public static synchronized HttpSession getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new instance is made when the application context differs from the cached one; both
        // use the same preferences file, so stored cookies carry over.
        if (sInstance == null || sInstance.mApp != app) {
            sInstance = new HttpSession(app);
        }
        return sInstance;
    }

    public String getCookie(String name) {
        return mCookies.getString(name, null);
    }

    /**
     * Every key and value must be non-null, since URLEncoder rejects null; for example a field q
     * with value a b becomes the body q=a+b.
     */
    public String post(String url, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return send(url, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
    }

    public String postFile(String url, Map<String, String> form, String fileField, File file) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String head = "";
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Each text field becomes a boundary line, its Content-Disposition header, a blank
            // line and the value; the file part follows with the file's own name.
            head += part(e.getKey()) + "\r\n\r\n" + e.getValue() + "\r\n";
        }
        head += part(fileField) + "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        body.write(head.getBytes("UTF-8"));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, body);
        }
        body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return send(url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
    }

    private static String part(String name) {
        return "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"";
    }

    /** Posts the body with the kept cookies, keeps the answer's Set-Cookie ones and returns its body. */
    private String send(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // Joins all stored cookies as name=value pairs separated by "; "; with none stored,
            // the header is sent empty.
            String cookies = "";
            for (Map.Entry<String, ?> e : mCookies.getAll().entrySet()) {
                cookies += (cookies.isEmpty() ? "" : "; ") + e.getKey() + "=" + e.getValue();
            }
            conn.setRequestProperty("Cookie", cookies);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // getInputStream throws for HTTP error statuses, so such answers end in an IOException
            // and no cookies are stored.
            try (InputStream in = conn.getInputStream()) {
                copy(in, answer);
            }
            SharedPreferences.Editor editor = mCookies.edit();
            // Walks headers by index until none is left; index 0 is the status line, whose key is
            // null, so the Set-Cookie check skips it.
            for (int i = 0; conn.getHeaderField(i) != null; i++) {
                if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
                    // Keeps only the text before the first ';' and splits at the first '='; for
                    // example sid=abc; Path=/ stores sid as abc, and a bare flag stores an empty
                    // value.
                    String[] pair = conn.getHeaderField(i).split(";")[0].split("=", 2);
                    editor.putString(pair[0].trim(), pair.length > 1 ? pair[1] : "");
                }
            }
            editor.commit();
            return answer.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
