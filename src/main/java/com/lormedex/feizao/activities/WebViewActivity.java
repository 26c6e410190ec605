/*
 * Shows a full-screen WebView that loads the url entry of the map passed as the webinfo extra; the
 * starting intent must carry that map.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Map;

/**
 * 网页界面：加载 webinfo 中的 url
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        Map<String, String> webInfo = (Map<String, String>) getIntent().getSerializableExtra("webinfo");
        webView.loadUrl(webInfo.get("url"));
    }
}
