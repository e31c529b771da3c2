// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served by Maven Central):
// only the members this app calls.
// Puts the bridge's script into each page when it has loaded; subclasses call super.onPageFinished.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
