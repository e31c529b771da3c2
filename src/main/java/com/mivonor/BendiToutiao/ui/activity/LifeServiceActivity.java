package com.mivonor.BendiToutiao.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;

public class LifeServiceActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private ViewGroup mMainLayout;
    private WebView mWebview;
    private String channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_service);

        // The intent must carry extras; getExtras() returns null when there are none, and reading
        // the URL from it then fails.
        Bundle bundle = getIntent().getExtras();
        String lifeService_url = bundle.getString("lifeService_url");
        String simp_webview_title = bundle.getString("simp_webview_title");
        channelId = getIntent().getStringExtra("channelId");
        initView(lifeService_url, simp_webview_title);
    }

    private void initView(String lifeService_url, String title) {
        mWebview = (WebView) findViewById(R.id.wv_webview);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // File access stays on, but pages loaded from file URLs may not read other files or other
        // origins; those two setters only exist from API 16, hence the version check.
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Wide viewport together with overview mode lays pages out at their declared width and
        // starts them zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        // Removes JavaScript interfaces that some older WebView versions attach on their own, so
        // page scripts cannot call them.
        mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebview.removeJavascriptInterface("accessibility");
        mWebview.removeJavascriptInterface("accessibilityTraversal");

        // Both clients are set before loadUrl so the very first navigation already goes through
        // the URL rules below.
        mWebview.setWebViewClient(mWebviewclient);
        mWebview.setWebChromeClient(mWebChromeClient);

        mWebview.loadUrl(lifeService_url);
        tv_title.setText(title);

        findViewById(R.id.iv_back).setOnClickListener(this);
        // Kept so destroyWebView can detach the WebView from its parent layout.
        mMainLayout = (ViewGroup) findViewById(R.id.life_service_main);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.iv_back:
                if (mWebview.canGoBack()) {
                    mWebview.goBack();
                } else {
                    pressBack();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    /**
     * Clears the cache and child views and destroys the WebView, then detaches it and drops the
     * field; the null check makes a second call do nothing.
     */
    private void destroyWebView() {
        if (mWebview != null) {
            mWebview.clearCache(true);
            mWebview.removeAllViews();
            mWebview.destroy();
            mMainLayout.removeView(mWebview);
            mWebview = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the key steps back and is consumed; without history, pressBack() runs and
        // the event still reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mWebview.canGoBack()) {
            pressBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /***-------------------------------------- 数据统计 ---------------------------------------------***/
    @Override
    public void onResume() {
        super.onResume();
        // Page id 601 is marked as current on resume and recorded as last on pause.
        StatisticsUtils.CURRENT_PAGE_ID = "601";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "601";
    }

    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    };

    WebViewClient mWebviewclient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = false;
            if (url.contains(".apk") || (!url.startsWith("http:") && !url.startsWith("https:"))) {
                // App links go to BdttRouter instead of leaving the app.
                if (url.startsWith("bdtt://bdttNativeApi")) {
                    // Native-API links are handled inside the app, and returning true stops the
                    // WebView from loading them.
                    BdttRouter.bdttRouter(mContext, url, "");
                    flag = true;
                } else {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component leaves the choice of handler to the system, among
                        // activities that accept browsable links.
                        it.setComponent(null);
                        startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "手机上未安装浏览器，无法打开该链接", Toast.LENGTH_SHORT).show();
                    }
                    flag = true;
                }
            }
            return flag;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };
}
