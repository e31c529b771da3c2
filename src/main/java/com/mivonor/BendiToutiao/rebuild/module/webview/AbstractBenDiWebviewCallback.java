/*
 * Base for the page listener of BenDiWebView, which forwards its WebViewClient, WebChromeClient
 * and download events here. Every method has a default, so subclasses override only the events
 * they use.
 */
package com.mivonor.BendiToutiao.rebuild.module.webview;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * BenDiWebView 的页面回调，子类只覆写关心的方法。
 * 除证书错误和选择文件外默认什么都不做：没有覆写 onReceivedSslError 时取消该次加载，
 * 没有覆写 onFileUpload 时按取消回调 null。
 */
public abstract class AbstractBenDiWebviewCallback {

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    /**
     * Cancelling stops loading the resource whose certificate failed; a null handler is skipped.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * 网页里的下载链接
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
    }

    /**
     * 网页请求选择文件。isAndroidL 为 true 时结果交给 filePathCallbackAboveL，否则交给 filePathCallback；
     * 子类拿到其中一个后必须回调一次（取消时回调 null），网页才能再次选择；默认即按取消回调。
     */
    public void onFileUpload(boolean isAndroidL, ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathCallbackAboveL) {
        // From BenDiWebView the callback not meant for the branch is null: the 5.0+ path passes
        // filePathCallback as null and the older path passes filePathCallbackAboveL as null, so
        // overrides must check isAndroidL before touching either.
        if (isAndroidL) {
            filePathCallbackAboveL.onReceiveValue(null);
        } else {
            filePathCallback.onReceiveValue(null);
        }
    }
}
