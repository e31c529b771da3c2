/*
 * Screen that shows a web page whose URL and title arrive as Intent extras. A progress bar and a
 * loading overlay are driven by the page's load progress. The back icon and the system back button
 * share one rule: when the screen was opened with from equal to "welcomeAdActivity", the main
 * screen is started before this one finishes; otherwise it just finishes.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;

/**
 * 各类广告点击及外链接跳转链接点击*
 */
public class AdvertisementActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private WebView mWebView;
    private String from;
    ImageView iv_back;
    private ProgressBar myProgressBar;
    private LinearLayout layout_loading_page;
    /**
     * One-shot guard, so the loading overlay is hidden only once, on the first progress report
     * above 40.
     */
    boolean flag = true;

    private TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        // from is null when the extra is absent; both back handlers then take the plain finish
        // branch.
        from = getIntent().getStringExtra("from");
        String linkurl = getIntent().getStringExtra("linkurl");
        String title = getIntent().getStringExtra("title");
        mWebView = (WebView) findViewById(R.id.webview);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);


        layout_loading_page = (LinearLayout) findViewById(R.id.layout_loading_page);
        myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);

        iv_back.setOnClickListener(this);

        mWebView.loadUrl(linkurl);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value re-shows the bar if it is hidden and
                // sets its progress, so a later navigation brings the bar back.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.INVISIBLE);
                } else {

                    if (View.INVISIBLE == myProgressBar.getVisibility()) {
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);

                // For example, with reports 10, 45, 80 the overlay is removed at 45 and flag stays
                // false, so the report of 80 skips this block.
                if (newProgress > 40 && flag) {
                    flag = false;

                    layout_loading_page.setVisibility(View.GONE);

                }

            }

        });

        WebSettings webSettings = mWebView.getSettings();
        try {


            // Appends app-specific tokens to the WebView's default user agent. Any exception here
            // is swallowed and the default agent stays in place.
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " MicroMessenger BendiToutiao/2.0.0");

        } catch (Exception e) {

        }

        // Images are loaded from the network, JavaScript is enabled and password saving is turned
        // off for this WebView.
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // Removes the three named JavaScript interfaces from this WebView.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                // Opened from the welcome ad, the main screen is started and then this one
                // finishes; from any other origin it only finishes.
                if (from != null && "welcomeAdActivity".equals(from)) {
                    startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
                    finishDefault();
                } else {
                    finishDefault();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Applies the same rule as the back icon, in place of the default back behaviour, since
        // super is not called.
        if (from != null && "welcomeAdActivity".equals(from)) {
            startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
            finishDefault();
        } else {
            finishDefault();
        }
    }
}
