/*
 * Sets up a WebView subclass once, at construction. It turns on JavaScript, file access, DOM
 * storage and wide-viewport overview layout, turns off saved passwords, removes three named
 * JavaScript interfaces and installs default clients. Callers can swap the clients through the
 * setCom methods and step back through history with webviewGoBack. Once a child view is detached,
 * the view clears its cache, drops its children and destroys itself, so it cannot be used again
 * after that.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 封装webview
 */
public class CommonWebview extends WebView {

    public CommonWebview(Context context) {
        this(context, null);
    }

    public CommonWebview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain down to this one, so initialize runs for every
     * way the view is created.
     */
    public CommonWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * 初始化WebView
     */
    private void initialize() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // Wide viewport works with overview mode, set two lines below. Together they let a page
        // that declares a wide layout open zoomed out to the view's width.
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        // A plain WebViewClient makes link navigation load inside this view. setComWebViewClient
        // and setComWebChromeClient replace these defaults.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }

    /**
     * 设置WebViewClient
     *
     * @param webViewClient
     */
    public void setComWebViewClient(WebViewClient webViewClient) {
        setWebViewClient(webViewClient);
    }

    /**
     * 设置WebChromeClient
     *
     * @param webChromeClient
     */
    public void setComWebChromeClient(WebChromeClient webChromeClient) {
        setWebChromeClient(webChromeClient);
    }


    /**
     * 在WebView中加载url
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * WebView回退
     */
    public void webviewGoBack() {
        // With no history this does nothing, so calling it on the first page is a no-op.
        if (canGoBack()) {
            goBack();
        }
    }

    @Override
    protected void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
        // Passing true clears the disk cache as well as the memory cache, and this happens each
        // time a child is detached.
        clearCache(true);
        // 所有子view都会被释放掉，后续不可再使用该WebView
        removeAllViews();
        // 释放资源
        this.destroy();
    }
}
