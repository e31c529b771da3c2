/*
 * A WebView client that pins navigation to the single URL given at construction.
 */
package com.mivonor.BendiToutiao.rebuild.module.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivonor.BendiToutiao.utils.LogUtil;

class TestActivityWebClient extends WebViewClient {

    final TestActivity activity;
    final String httpUrl;

    TestActivityWebClient(TestActivity activity, String httpUrl){
        this.activity = activity;
        this.httpUrl = httpUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        LogUtil.v("");
        // Every link the page tries to open is replaced by a reload of httpUrl; returning true
        // stops the WebView from loading the requested URL itself.
        view.loadUrl(httpUrl);
        return true;
    }
}
