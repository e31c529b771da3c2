/*
 * Debug page that loads the URL given to launch in a plain WebView with JavaScript on, using a
 * TestActivityWebClient built with that same URL.
 */
package com.mivonor.BendiToutiao.rebuild.module.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;

/**
 * 调试用网页页面：打开传入的地址，页面里的任何跳转都重新加载这个地址（见 TestActivityWebClient）。
 */
public class TestActivity extends BaseActivity {
    private static final String INTENT_URL = "intent_url";

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, TestActivity.class);
        intent.putExtra(INTENT_URL, url);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_webview);
        String url = getIntent().getStringExtra(INTENT_URL);
        WebView webView = (WebView) findViewById(R.id.test_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client gets the start URL as well as this activity.
        webView.setWebViewClient(new TestActivityWebClient(this, url));
        // Without a URL nothing is loaded and the page stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
