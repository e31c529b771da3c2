/*
 * Sets up a BridgeWebView in every constructor and routes its page events to one replaceable
 * AbstractBenDiWebviewCallback. init applies the WebSettings and installs a BridgeWebViewClient
 * for link and error events, a WebChromeClient for progress, title and file choosing, and a
 * DownloadListener. Every hook checks mCallback for null, so the view works with no listener set.
 * Link clicks from both shouldOverrideUrlLoading overloads go through handleUrl, which picks
 * between the app router, loading in place and an outside app.
 */
package com.mivonor.BendiToutiao.rebuild.module.webview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.mivonor.BendiToutiao.rebuild.module.webview.AbstractBenDiWebviewCallback;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;

/**
 * 文章、视频详情和网页页面共用的 WebView：带 JsBridge，页面事件统一交给 {@link AbstractBenDiWebviewCallback}。
 * http/https 链接在本 WebView 内打开，bdtt://bdttNativeApi 链接交给 BdttRouter，其他协议（tel:、mailto:、第三方 App）交给系统处理。
 */
public class BenDiWebView extends BridgeWebView {

    /**
     * Null until setBenDiWebviewListener is called; it can be swapped at any time because each
     * hook reads it when its event arrives.
     */
    private AbstractBenDiWebviewCallback mCallback;

    public BenDiWebView(Context context) {
        super(context);
        init();
    }

    public BenDiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BenDiWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setBenDiWebviewListener(AbstractBenDiWebviewCallback callback) {
        mCallback = callback;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets page scripts use localStorage.
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // A wide viewport with overview mode lays the page out at its own viewport width and zooms
        // out to fit the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode, available from API 21, lets an https page load some http content
            // instead of blocking all of it.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Subclassing BridgeWebViewClient keeps the bridge's own handling and adds the forwarding
        // to mCallback.
        setWebViewClient(new BridgeWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // WebView calls the request overload from API 24 and the string one before that;
                // both share handleUrl.
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // super 给页面注入 JsBridge，必须先调
                super.onPageFinished(view, url);
                if (mCallback != null) {
                    mCallback.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (mCallback != null) {
                    mCallback.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (mCallback != null) {
                    mCallback.onReceivedHttpError(view, request, errorResponse);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // With a listener the decision is the listener's, whose default cancels; without
                // one the client's inherited handling runs.
                if (mCallback != null) {
                    mCallback.onReceivedSslError(view, handler, error);
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mCallback != null) {
                    mCallback.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mCallback != null) {
                    mCallback.onReceivedTitle(view, title);
                }
            }

            // Android 5.0 及以上
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false tells WebView no chooser will be shown; returning true hands
                // filePathCallback to the listener, which must answer it once.
                if (mCallback == null) {
                    return false;
                }
                mCallback.onFileUpload(true, null, filePathCallback);
                return true;
            }

            // Android 4.1 - 4.4（系统按名字调用，不是公开 API）
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Not an override: older WebView versions look this method up by name, so its
                // signature must stay as it is.
                if (mCallback != null) {
                    mCallback.onFileUpload(false, uploadMsg, null);
                } else {
                    // With no listener the request is answered with null at once so the page is
                    // not left waiting.
                    uploadMsg.onReceiveValue(null);
                }
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are ignored when no listener is set.
                if (mCallback != null) {
                    mCallback.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    /**
     * @return true 表示链接已由系统处理，WebView 不再加载
     */
    private boolean handleUrl(String url) {
        // A null URL is left to WebView.
        if (url == null) {
            return false;
        }
        // 页面里的 bdtt://bdttNativeApi 链接打开 App 里对应的页面
        if (BdttRouter.isBdtt(url)) {
            // Checked before the scheme list, so router links never reach the outside-app branch.
            BdttRouter.bdttRouter(getContext(), url, "");
            return true;
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
                || lower.startsWith("about:") || lower.startsWith("javascript:")) {
            // Returning false lets WebView load these schemes itself.
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK because getContext may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            // 没有能打开该协议的 App：忽略这次跳转
        }
        // true even when no app took the link, so WebView never tries to load a scheme it cannot
        // handle.
        return true;
    }
}
