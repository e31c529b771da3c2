/*
 * Shows a points page in a WebView in one of two modes, chosen by the "toolbarTitle" extra. In
 * 我的积分 mode, init() calls getIntegradtionUrl(). Its response loads the my-points URL and stores
 * the detail URL. The toolbar's 积分明细 button then reopens this activity in 积分明细 mode, passing that
 * URL as "pointDetailUrl" to load directly. onResume() and onPause() record page ids 565 and 563
 * for statistics.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.model.entity.PointResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

public class IntegrationDetailActivity extends BaseNoMvpActivity {

    private WebView mWebview;
    /**
     * In main mode this stays null until the server answers. In detail mode it comes from the
     * "pointDetailUrl" extra.
     */
    private String mPointDetailUrl;
    private String toolbarTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integration_detail;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        // toolbarTitle is read here. init(), onResume() and onPause() all branch on the value
        // stored here.
        toolbarTitle = getIntent().getStringExtra("toolbarTitle");
        if (toolbarTitle.equals("我的积分")) {
            mToolbarHelper.setDefaultNavigation();
            mToolbarHelper.setTitle("我的积分");
            // This opens this same activity again in detail mode. It passes mPointDetailUrl, so a
            // tap does nothing until getIntegradtionUrl() has answered.
            mToolbarHelper.setRightTV("积分明细", clickListener);
        } else if (toolbarTitle.equals("积分明细")) {
            mPointDetailUrl = getIntent().getStringExtra("pointDetailUrl");
            mToolbarHelper.setDefaultNavigation();
            mToolbarHelper.setRightTV("", null);
            mToolbarHelper.setTitle("积分明细");
        }
    }

    /**
     * 是否侧滑关闭页面事件
     * @return 是否侧滑关闭页面事件
     */
    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initWebview();
        // Main mode fetches its URLs from the server first. Detail mode already has its URL from
        // the intent.
        if ("我的积分".equals(toolbarTitle)) {
            getIntegradtionUrl();
        } else if (toolbarTitle.equals("积分明细")) {
            mWebview.loadUrl(mPointDetailUrl);
        }
    }

    @SuppressWarnings("deprecation")
    private void initWebview() {
        mWebview = (WebView) findViewById(R.id.wv_integration_detail);
        WebSettings webSettings = mWebview.getSettings();
        // JavaScript and DOM storage are enabled for the points pages.
        webSettings.setJavaScriptEnabled(true);
        // 允许访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21. Compatibility mode allows some http content
        // inside an https page.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setSavePassword(false);
        // Removes three interface names from the WebView, so page scripts can't reach objects
        // registered under them.
        mWebview.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebview.removeJavascriptInterface("accessibility");
        mWebview.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stays inert until getIntegradtionUrl() has stored a detail URL.
            if (mPointDetailUrl == null) {
                return;
            }
            Intent intent = new Intent(mContext, IntegrationDetailActivity.class);
            intent.putExtra("toolbarTitle", "积分明细");
            intent.putExtra("pointDetailUrl", mPointDetailUrl);
            startActivity(intent);
        }
    };

    public void getIntegradtionUrl() {
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/getPointUrl",
                reqMap, this, new JsonCallback<PointResult>() {
            // On failure nothing is loaded and mPointDetailUrl stays null, so the 积分明细 button does
            // nothing.
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(PointResult result) {
                // my_point is shown now. point_detail is kept for the toolbar button.
                String mPointUrl = result.getMy_point();
                mPointDetailUrl = result.getPoint_detail();
                mWebview.loadUrl(mPointUrl);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Maps the mode to a statistics page id, 565 for 我的积分 and 563 for 积分明细. It then sends a
        // "load" event with the inherited push value.
        if (toolbarTitle.equals("我的积分")) {
            StatisticsUtils.CURRENT_PAGE_ID = "565";
        } else if (toolbarTitle.equals("积分明细")) {
            StatisticsUtils.CURRENT_PAGE_ID = "563";
        }
        Map<String, String> params = new HashMap<>();
        params.put("ac", "load");
        params.put("push", push);
        StatisticsUtils.sendStatisticsData(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (toolbarTitle.equals("我的积分")) {
            StatisticsUtils.LAST_PAGE_ID = "565";
        } else if (toolbarTitle.equals("积分明细")) {
            StatisticsUtils.LAST_PAGE_ID = "563";
        }
    }
}
