/*
 * Applies common settings to a WebView and attaches clients through one shared instance.
 * initWebView stores the view and returns the instance so that initWebViewClient can follow in a
 * chain. initWebViewClient attaches the non-null clients and then drops the stored view, so each
 * pair of calls must name the same view.
 */
package com.common.androidlib.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 的通用设置。用法：
 * <pre>
 * WebViewUtil util = WebViewUtil.getSingleton();
 * util.initWebView(webView, context).initWebViewClient(util.new BaseWebChromeClient(), util.new BaseWebViewClient() {...});
 * </pre>
 * initWebViewClient 作用于最近一次 initWebView 传入的 WebView。
 */
public class WebViewUtil {

    /**
     * volatile is what makes the double-checked locking in getSingleton publish a fully built
     * instance.
     */
    private static volatile WebViewUtil sInstance;
    /**
     * Set by initWebView and cleared by initWebViewClient; it is null outside that pair of calls.
     */
    private WebView mWebView;

    private WebViewUtil() {
    }

    public static WebViewUtil getSingleton() {
        if (sInstance == null) {
            synchronized (WebViewUtil.class) {
                if (sInstance == null) {
                    sInstance = new WebViewUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 打开 JavaScript、DOM 存储，按屏幕宽度排版；有网时正常缓存，没网时优先用缓存。
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebViewUtil initWebView(WebView webView, Context context) {
        mWebView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With a connection the normal cache rules apply. Offline, cached pages are used even when
        // stale, and the network is tried only when there is no copy.
        settings.setCacheMode(isNetworkConnected(context) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        return this;
    }

    public void initWebViewClient(BaseWebChromeClient chromeClient, BaseWebViewClient webViewClient) {
        // If initWebView was not called first, or this method was already called for the view,
        // nothing is attached.
        if (mWebView == null) {
            return;
        }
        if (chromeClient != null) {
            mWebView.setWebChromeClient(chromeClient);
        }
        if (webViewClient != null) {
            mWebView.setWebViewClient(webViewClient);
        }
        // 只在设置期间持有，不让单例留住页面
        mWebView = null;
    }

    /**
     * A null context or a missing ConnectivityManager counts as connected, which selects
     * LOAD_DEFAULT.
     */
    private static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * An inner class, so it is created through an instance, e.g. util.new BaseWebChromeClient().
     */
    public class BaseWebChromeClient extends WebChromeClient {
    }

    /**
     * 默认在当前 WebView 内打开链接
     */
    public class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in the same view and returns true so the system does not open it
            // elsewhere.
            view.loadUrl(url);
            return true;
        }
    }
}
