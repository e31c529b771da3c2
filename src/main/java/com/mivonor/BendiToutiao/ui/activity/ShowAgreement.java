/*
 * Shows the user agreement page from the server in a WebView, with a back button that closes the
 * screen. A custom WebViewClient replaces the page with a bundled error page when loading fails
 * and keeps every link inside the page from navigating. The WebView is destroyed in onDestroy.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;

/**
 * 用户协议页面: 用 WebView 显示服务器上的用户协议
 */
public class ShowAgreement extends BaseActivity {

    /**
     * Built once from HttpValue.HOST_BIG followed by the fixed path "App/agreement".
     */
    private static final String AGREEMENT_URL = HttpValue.HOST_BIG + "App/agreement";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_agreement);

        findViewById(R.id.agreement_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.activity_show_agreement_webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 加载失败时显示本地的错误页
                view.loadUrl("file:///android_asset/error.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 协议页内的链接不跳转
                return true;
            }
        });
        mWebView.loadUrl(AGREEMENT_URL);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy to release its resources; the null check
        // covers an onCreate that stopped before assigning it.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
