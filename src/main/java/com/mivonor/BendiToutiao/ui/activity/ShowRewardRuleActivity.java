/*
 * Shows the invitation reward rules as server-hosted web content inside a WebView, under the
 * standard title bar. onCreate builds a signed URL and loads it. It then passes the view to the
 * shared WebViewUtil helper, whose client loads a bundled error page on failure and stops links in
 * the page from navigating.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.utils.Utils;
import com.common.androidlib.config.WebViewUtil;

import java.util.Objects;

/**
 * 有奖邀请活动细则页面
 */
public class ShowRewardRuleActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_reward_rule);
        tv_title.setText("有奖邀请活动细则");
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        // The back icon is made visible and handled by the base class, apart from the onClick
        // switch below.
        setClickBackButtonListener(R.id.iv_back);


        mWebView = (WebView) findViewById(R.id.webview);

        // The signed query from Utils.getMD5Url carries no extra parameters and follows the
        // "appreward/rules?" path on HOST_BIG.
        final String url = HttpValue.HOST_BIG + "appreward/rules?" + Utils.getMD5Url(mContext, "", new ArrayMap<String, String>());
        mWebView.loadUrl(url);
        Log.i("--url--", url);
        WebViewUtil webViewUtil = WebViewUtil.getSingleton();

        webViewUtil.initWebView(mWebView, LocalNewsApplication.appContext)
                .initWebViewClient(webViewUtil.new BaseWebChromeClient(),
                        Objects.requireNonNull(webViewUtil).new BaseWebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                            }


                            @Override
                            public void onReceivedError(WebView view, int errorCode,
                                                        String description, String failingUrl) {
                                super.onReceivedError(view, errorCode, description, failingUrl);
                                // On a load error the WebView shows the local error asset instead
                                // of the failed page.
                                mWebView.loadUrl("file:///android_asset/error.html");
                                dismissLoadingDialog();
                            }

                            // 拦截网页内的所有链接跳转
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Returning true marks every URL as handled, so links tapped
                                // inside the rules page do not open anything.
                                return true;
                            }
                        });
        try {
            // Adds a client identifier to the existing user agent; any exception is ignored and
            // the default agent stays.
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " MicroMessenger BendiToutiao/2.0.0");
        } catch (Exception e) {
        }
        // Images from the network are allowed and JavaScript is turned on for the rules page.
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_back_bt: {
                // Finishes the screen for a click on a view with this id; any other id is ignored.
                finish();
            }
            break;

            default:
                break;
        }
    }
}
