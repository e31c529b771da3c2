/*
 * Shows an H5 activity page in a WebView built at runtime, exposes native helpers to the page's
 * JavaScript under the name "Android", and offers a share sheet for the page. onCreate either
 * loads the link passed in the Intent or first asks the server for the activity info and loads the
 * link it returns. In both cases initView builds the views, registers the share-success receiver,
 * sets a title from showType and requests share content, whose result fills the title, desc,
 * pic_url, target and news_category fields that the share buttons read. Bridge calls from the page
 * open new instances of this screen with other showType values, open the login or apply screens,
 * or return device and user data as JSON strings. A share-success broadcast and two EventBus
 * events feed back into the page by calling a JS function or reloading it, and onDestroy tears
 * down the WebView and unregisters the receiver.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.api.GetActivityInFoApi;
import com.mivonor.BendiToutiao.model.entity.api.RequestGetForwardApi;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.result.ShareForwardResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.DealWithUrl;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.UuidAndUdid;
import com.common.androidlib.config.WebViewUtil;
import com.common.androidlib.widgets.ActionSheet;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The suppression covers the setJavaScriptEnabled(true) call in initWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VoteActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private Context mContext;
    private View layout_loadPager;
    private LinearLayout ll_webViewContainer;
    private View mDialogView;
    private Dialog mShareDialog;
    private WebView mWebView;
    private Handler mHandler;
    /**
     * Set by onReceivedError and never cleared, so later progress callbacks (including those from
     * the bundled error page) no longer touch the loading overlay.
     */
    private boolean loadError;
    /**
     * Last share content returned by the server. It is copied into the plain fields below, which
     * are what onClick actually reads.
     */
    private ShareForwardResult shareH5Forward;
    private String title;
    private String desc;
    private String news_category;
    private String pic_url;
    /**
     * Share link from the server. While it is empty or null, onClick refuses every share button
     * and shows a "please retry" toast.
     */
    private String target;
    /**
     * shouldOverrideUrlLoading compares its host against each clicked link to decide whether that
     * link stays inside this WebView.
     */
    private String mUrl;//本页打开的链接

    private TextView tv_title;
    private ImageView img_share3;
    private ImageView iv_back;

    private String news_id;
    /**
     * Defaults to 1 when the extra is absent. A value outside 1 to 4 gets no title and sends no
     * share request, but the page still loads.
     */
    private int showType;//1：活动详情；2.活动规则；3.我的奖励；4.好友报名
    private String channelId;

    /**
     * Used only when no link came with the Intent. On error, initView still runs with an empty URL
     * so the views, receiver and share sheet are built. A null success result skips initView
     * entirely.
     */
    HttpOnNextListener<NewsList> activityInFoListener = new HttpOnNextListener<NewsList>() {
        @Override
        public void onNext(NewsList result) {
            if (result != null) {
                String linkurl = result.getLinkurl();
                initView(linkurl, showType);
            }
        }

        @Override
        public void onError(Throwable e) {
            initView("", showType);
        }
    };

    /**
     * Overrides only onNext, so a failed request leaves the share fields as they were and target
     * stays unset.
     */
    HttpOnNextListener<ShareForwardResult> forWardListener = new HttpOnNextListener<ShareForwardResult>() {
        @Override
        public void onNext(ShareForwardResult shareForwardResult) {
            if (shareForwardResult != null) {
                shareH5Forward = shareForwardResult;
                if (shareH5Forward != null) {
                    desc = shareH5Forward.getDescription();
                    title = shareH5Forward.getTitle();
                    if (shareH5Forward.getHead_img() != null) {
                        // pic_url keeps its previous value when the response has no head image.
                        pic_url = shareH5Forward.getHead_img().getImg_url();
                    }
                    target = shareH5Forward.getForward_url();
                    news_category = shareH5Forward.getNews_category();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.vote_acitivity);
        mHandler = new Handler();
        // Read as a Serializable and cast. The bridge methods below put it back as a String extra
        // when they open the next screen.
        news_id = (String) getIntent().getSerializableExtra("news_id");
        String linkurl = getIntent().getStringExtra("vote_pager_h5_link");
        showType = getIntent().getIntExtra("vote_pager_show", 1);
        channelId = getIntent().getStringExtra("channelId");

        // An empty or missing link defers initView until activityInFoListener returns from the
        // server.
        if (TextUtils.isEmpty(linkurl)) {
            getActivityInfo(news_id);
        } else {
            initView(linkurl, showType);
        }
    }

    /**
     * 获取活动信息
     */
    private void getActivityInfo(String news_id) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        // The same user id is sent under both "user_id" and "uid".
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        // String.valueOf turns a missing news_id into the four-character string "null" rather than
        // passing a null value.
        request_params.put("activity_id", String.valueOf(news_id));

        GetActivityInFoApi getActivityInListApi = new GetActivityInFoApi(activityInFoListener, this);
        getActivityInListApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(getActivityInListApi);
    }

    private void initView(String url, int showType) {
        img_share3 = (ImageView) findViewById(R.id.img_share3);
        img_share3.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);

        ll_webViewContainer = (LinearLayout) findViewById(R.id.ll_webViewContainer);
        layout_loadPager = findViewById(R.id.layout_loading_page);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // The WebView is built from the application context and added by code, which is why
        // onDestroy can remove it from ll_webViewContainer and destroy it.
        mWebView = new WebView(getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        ll_webViewContainer.addView(mWebView);

        // Paired with unregisterReceiver in onDestroy. It runs on every initView call.
        registerBoradcastReceiver();
        // Share request type 1 (no check_uid) is used for showType 1 and 3. Type 2, with check_uid
        // taken from the URL, is used for showType 4. showType 2 hides the share icon and requests
        // nothing.
        if (showType == 1) {
            tv_title.setText("活动详情");
            requestGetForwardData(1, url);

        } else if (showType == 2) {
            tv_title.setText("活动规则");
            img_share3.setVisibility(View.GONE);

        } else if (showType == 3) {
            requestGetForwardData(1, url);
            tv_title.setText("我的奖励");

        } else if (showType == 4) {
            tv_title.setText("好友报名页");
            requestGetForwardData(2, url);

        }

        // The share view must exist before the "start" branch below, or any share click, hands
        // mDialogView to ActionSheet.
        initViewShareView();
        initWebView();
        // mUrl is stored before loading so that link clicks on this page are compared against its
        // host.
        mUrl = url;
        mWebView.loadUrl(url);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();


        // Opening with "start" = "share" shows the sheet at once. If the share request has not
        // returned yet, each button only shows the wait toast.
        if ("share".equals(getIntent().getStringExtra("start"))) {
            if (mShareDialog == null) {
                mShareDialog = ActionSheet.showSheet(mContext, mDialogView);
            }
            if (!mShareDialog.isShowing()) {
                mShareDialog.show();
            }
        }
    }


    private void initWebView() {
        WebViewUtil webViewUtil = WebViewUtil.getSingleton();
        webViewUtil.initWebView(mWebView, LocalNewsApplication.appContext).initWebViewClient(webViewUtil.new BaseWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // The overlay hides at the first progress report above 30, for example 35. Reports
                // of 30 or less keep it visible.
                if (newProgress > 30 && !loadError) {
                    layout_loadPager.setVisibility(View.GONE);
                }
            }
        }, webViewUtil.new BaseWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the failed page with the bundled error.html and hides the overlay
                // directly, because loadError now blocks the progress path.
                loadError = true;
                mWebView.loadUrl("file:///android_asset/error.html");
                layout_loadPager.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("bdtt://bdttNativeApi")) {
                    DealWithUrl.dealWithUrl(mContext, url, 0);
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    // 其他域名的页面交给系统打开，不在带 JS 接口的本页加载
                    try {
                        // If no app can handle the link, the exception is swallowed and the click
                        // does nothing.
                        VoteActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {

                    }
                }
                return true;
            }
        });
        try {
            // The page sees these two tokens appended to the default user agent. A failure is
            // logged and shown as a toast, and setup continues.
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " MicroMessenger BendiToutiao/2.0.0");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(VoteActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Turns off view-state saving for the WebView.
        mWebView.setSaveEnabled(false);

        JSFunction jsFunction = new JSFunction();
        // The page reaches each @JavascriptInterface method of JSFunction as
        // window.Android.<method>.
        mWebView.addJavascriptInterface(jsFunction, "Android");
    }

    /**
     * Android calls these bridge methods on a WebView background thread, not the main thread. For
     * that reason dialog and reload work is posted through mHandler, which onCreate created on the
     * main thread.
     */
    public class JSFunction {

        /**
         * 活动规则
         */
        @JavascriptInterface
        public void activityRule(String url) {
            if (Utils.isNotFastClick()) {
                Intent intent = new Intent(mContext, VoteActivity.class);
                intent.putExtra("vote_pager_h5_link", url);
                intent.putExtra("news_id", news_id);
                // Opens a new instance of this screen in rules mode: title "活动规则", share icon
                // hidden and no share request.
                intent.putExtra("vote_pager_show", 2);
                startActivity(intent);
            }
        }

        /**
         * 立即报名：判断是否登录，跳转至报名页
         */
        @JavascriptInterface
        public void gotosignUp() {
            if (Utils.isNotFastClick()) {
                // When the user is not logged in, only the login screen opens. The page is
                // reloaded later by the LoginSuccessBroadcast handler.
                if (isLogin()) {
                    Intent intent = new Intent(mContext, ActivityApplyActivity.class);
                    intent.putExtra("news_id", news_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        }

        /**
         * 我的奖励
         */
        @JavascriptInterface
        public void seeMyAward(String url) {
            if (Utils.isNotFastClick()) {
                if (isLogin()) {
                    Intent intent = new Intent(mContext, VoteActivity.class);
                    intent.putExtra("vote_pager_h5_link", url);
                    // My-awards mode requests type 1 share content, the same as the details page.
                    intent.putExtra("vote_pager_show", 3);
                    intent.putExtra("news_id", news_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);

                }
            }
        }

        /**
         * 邀请好友：分享弹框
         */
        @JavascriptInterface
        public void inviteFriend() {
            if (Utils.isNotFastClick()) {
                // Both invite methods behave the same way and post the share sheet onto the main
                // thread.
                createDialogInUiThread();
            }
        }
        /**
         * 邀请好友：分享弹框 带票
         */
        @JavascriptInterface
        public void inviteFriendWithVote() {
            if (Utils.isNotFastClick()) {
                createDialogInUiThread();
            }
        }

        /**
         * 好友报名
         */
        @JavascriptInterface
        public void gotoApply(String url) {
            if (Utils.isNotFastClick()) {
                Log.i("alex","url-------"+url);
                Intent intent = new Intent(mContext, VoteActivity.class);
                intent.putExtra("vote_pager_h5_link", url);
                // Friend-apply mode reads check_uid out of this url in requestGetForwardData, so
                // the page should pass a link that carries it.
                intent.putExtra("vote_pager_show", 4);
                intent.putExtra("news_id", news_id);
                startActivity(intent);
            }
        }

        /**
         * 获取登录信息
         */
        @JavascriptInterface
        public String getLoginInfo() {
            // Returns {"is_login":true} or {"is_login":false}. When the user is not logged in, the
            // call also opens the login screen as a side effect.
            ArrayMap<String, Boolean> info = new ArrayMap<>();
            if (isLogin()) {
                info.put("is_login", true);
            } else {
                if (Utils.isNotFastClick()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }
                info.put("is_login", false);
            }

            return new Gson().toJson(info);
        }

        /**
         * 获取app信息
         */
        @JavascriptInterface
        public String getAppInfo() {
            ArrayMap<String, String> appInfo = new ArrayMap<>();

            appInfo.put("version", DBManager.getInstance(LocalNewsApplication.appContext).getVersion());
            appInfo.put("sysversion", Build.VERSION.RELEASE);
            appInfo.put("devicename", Build.BRAND);
            // The platform value is a fixed string. The other fields come from the local DB, the
            // OS release and the device brand.
            appInfo.put("platform", "20");
            appInfo.put("udid", UuidAndUdid.getDeviceId(LocalNewsApplication.appContext));

            return new Gson().toJson(appInfo);
        }

        /**
         * 获取城市信息
         */
        @JavascriptInterface
        public String getRegion() {
            // Returns the raw region id string, not JSON.
            return DBManager.getInstance(LocalNewsApplication.appContext).getRegionId();
        }

        /**
         * 获取屏幕信息
         */
        @JavascriptInterface
        public String getScreenInfo() {
            ArrayMap<String, String> screenInfo = new ArrayMap<>();

            DisplayMetrics dm = getResources().getDisplayMetrics();

            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;
            String s = null;
            // Returns null to the page when either dimension is 0. Otherwise it returns pixel
            // sizes as strings, e.g. {"height":"1920","width":"1080"}.
            if (screenHeight != 0 && screenWidth != 0) {
                screenInfo.put("height", String.valueOf(screenHeight));
                screenInfo.put("width", String.valueOf(screenWidth));
                Gson gson = new Gson();
                s = gson.toJson(screenInfo);
            }
            return s;
        }

        /**
         * 获取推送信息
         */
        @JavascriptInterface
        public String getPush() {
            boolean isNoticeOn = DBManager.getInstance(mContext).isNoticeOn();
            ArrayMap<String, String> pushInfo = new ArrayMap<>();
            // Concatenating the boolean gives the string "true" or "false" instead of a JSON
            // boolean.
            pushInfo.put("is_push", isNoticeOn + "");
            return new Gson().toJson(pushInfo);
        }

        /**
         * 刷新页面
         */
        @JavascriptInterface
        public void refreshPage() {
            // The reload runs on the main thread. The null check covers a post that arrives after
            // onDestroy has cleared mWebView.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.reload();
                    }
                }
            });
        }

        /**
         * 获取网络类型
         */
        @JavascriptInterface
        public String getNetworkType() {
            String networkType = null;
            ArrayMap<String, String> netWorkState = new ArrayMap<>();
            Tools.NetState connectState = Tools.getConnectState(mContext);
            // Mapping: Wi-Fi is "1", 2G and 3G are both "2", 4G is "3", and no or unknown network
            // is "0".
            switch (connectState) {
                case NET_WIFI:
                    networkType = "1";
                    break;
                case NET_2G:
                    networkType = "2";
                    break;
                case NET_3G:
                    networkType = "2";
                    break;
                case NET_4G:
                    networkType = "3";
                    break;
                case NET_NO:
                    networkType = "0";
                    break;
                case NET_UNKNOWN:
                    networkType = "0";
                    break;
            }
            netWorkState.put("networkType", networkType);
            return new Gson().toJson(netWorkState);
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public String getUserInfo() {
            ArrayMap<String, String> userInfo = new ArrayMap<>();
            // All three values are read from the local DB at call time, so they reflect the
            // current login.
            userInfo.put("uid", DBManager.getInstance(mContext).getUserId());
            userInfo.put("name", DBManager.getInstance(mContext).getUserNickName());
            userInfo.put("img", DBManager.getInstance(mContext).getUserAvatarUrl());
            return new Gson().toJson(userInfo);
        }

        /**
         * 检查方法是否存在
         */
        @JavascriptInterface
        public String checkJsApi(String functionNames) {
            Gson gson = new Gson();

            // Expects a JSON array of names, e.g. ["getRegion","foo"], and answers
            // {"getRegion":"true","foo":"false"}.
            String[] funNames = gson.fromJson(functionNames, String[].class);
            ArrayMap<String, String> isHaveFunMap = new ArrayMap<>();

            // getName gives the binary name of this inner class, so Class.forName resolves back to
            // JSFunction. On failure the page receives null.
            String name = getClass().getName();//获取内部类名
            Class c;
            try {
                c = Class.forName(name);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            // getMethods lists every public method, including those inherited from Object, so
            // names such as "toString" also report "true".
            Method[] methods = c.getMethods();//获取类中包含的所有方法
            ArrayList<String> methodList = new ArrayList<>();
            for (Method method : methods) {
                methodList.add(method.getName());
            }

            for (String funName : funNames) {
                if (methodList.contains(funName)) {
                    isHaveFunMap.put(funName, "true");
                } else {
                    isHaveFunMap.put(funName, "false");
                }
            }

            String isHaveFunStr = gson.toJson(isHaveFunMap);

            Toast.makeText(mContext, isHaveFunStr, Toast.LENGTH_LONG).show();

            return isHaveFunStr;
        }
    }

    @Override
    public void onClick(View v) {
        // Share buttons are blocked until forWardListener has set target. The back, cancel and
        // share-icon buttons are unaffected.
        int resId = v.getId();
        if (TextUtils.isEmpty(target) && (resId == R.id.layout_wechat || resId == R.id.layout_wechat_pyq
                || resId == R.id.layout_qq || resId == R.id.layout_qqzone || resId == R.id.layout_sina)) {
            dismissShareDialog();
            Toast.makeText(mContext, "分享内容获取中，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (resId) {
            case R.id.iv_back:
                // The back icon first walks the WebView history and leaves the screen only when
                // there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    pressBack();
                }
                break;
            case R.id.layout_wechat:
                dismissShareDialog();
                String new_target = target + "&&forward_target=1";
                CountNumUtils.saveCount("tj00010", "" + CountNumUtils.share_from_tab, ""
                        , "" + news_id, "",
                        "" + news_category, "1");
                mShareManager.sendWeChat("YOUR_WECHAT_APP_ID", title, desc, pic_url, new_target);
                break;
            case R.id.layout_wechat_pyq:
                dismissShareDialog();
                String new_target2 = target + "&&forward_target=2";
                CountNumUtils.saveCount("tj00010", "" + CountNumUtils.share_from_tab, ""
                        , "" + news_id, "",
                        "" + news_category, "2");
                mShareManager.sendWeChatPyq("YOUR_WECHAT_APP_ID", title, desc, pic_url, new_target2);
                break;
            case R.id.layout_qq:
                dismissShareDialog();
                String new_target3 = target + "&&forward_target=3";
                CountNumUtils.saveCount("tj00010", "" + CountNumUtils.share_from_tab, ""
                        , "" + news_id, "",
                        "" + news_category, "3");
                mShareManager.sendQQ("YOUR_QQ_APP_ID", title, desc, pic_url, new_target3);
                break;
            case R.id.layout_qqzone:
                dismissShareDialog();
                String new_target4 = target + "&&forward_target=4";
                CountNumUtils.saveCount("tj00010", "" + CountNumUtils.share_from_tab, ""
                        , "" + news_id, "",
                        "" + news_category, "4");
                mShareManager.sendQQZone("YOUR_QQ_APP_ID", title, desc, pic_url, new_target4);
                break;
            case R.id.layout_sina:
                dismissShareDialog();
                String new_target5 = target + "&&forward_target=5";
                CountNumUtils.saveCount("tj00010", "" + CountNumUtils.share_from_tab, ""
                        , "" + news_id, "",
                        "" + news_category, "5");
                // Weibo receives one text made of the title, description and link separated by
                // spaces, plus the picture URL.
                mShareManager.sendWeibo("YOUR_WEIBO_APP_KEY", pic_url, title + " " + desc + " " + new_target5);
                break;
            case R.id.btn_cancel:
                dismissShareDialog();
                break;
            case R.id.img_share3:
                // The sheet is created on the first request and then reused. initView and
                // createDialogInUiThread follow the same create-once pattern.
                if (mShareDialog == null) {
                    mShareDialog = ActionSheet.showSheet(mContext, mDialogView);
                }
                if (!mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
                break;
        }
    }

    private void initViewShareView() {
        // Inflated without a parent for use in the ActionSheet. This activity is the click
        // listener for all six controls, handled in onClick.
        mDialogView = LayoutInflater.from(this).inflate(R.layout.layout_share, null);

        Button btn_cancel = (Button) mDialogView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        LinearLayout layout_wechat = (LinearLayout) mDialogView.findViewById(R.id.layout_wechat);
        layout_wechat.setOnClickListener(this);

        LinearLayout layout_wechat_pyq = (LinearLayout) mDialogView.findViewById(R.id.layout_wechat_pyq);
        layout_wechat_pyq.setOnClickListener(this);

        LinearLayout layout_qq = (LinearLayout) mDialogView.findViewById(R.id.layout_qq);
        layout_qq.setOnClickListener(this);

        LinearLayout layout_sina = (LinearLayout) mDialogView.findViewById(R.id.layout_sina);
        layout_sina.setOnClickListener(this);

        LinearLayout layout_qqzone = (LinearLayout) mDialogView.findViewById(R.id.layout_qqzone);
        layout_qqzone.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first pops WebView history and consumes the key. With no history, it calls
        // pressBack and then falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                result = true;
            } else {
                pressBack();
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private boolean isLogin() {
        return DBManager.getInstance(this).isLogin();
    }

    private void dismissShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    /**
     * 获取分享的内容
     */
    private void requestGetForwardData(int type, String url) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("activity_id", String.valueOf(news_id));
        request_params.put("region_id", DBManager.getInstance(this).getRegionId());
        request_params.put("type", String.valueOf(type));
        if (1 == type) {
            request_params.put("check_uid", "");
        } else {
            // Example: "...?a=1&check_uid=42&b=2" splits into "...?a=1&" and "42&b=2", and
            // splitting the latter on "&" gives "42".
            String[] spStr = url.split("check_uid=");
            // 链接中没有 check_uid 时按空值处理
            String check_uid = spStr.length > 1 ? spStr[1].split("&")[0] : "";
            request_params.put("check_uid", check_uid);
        }

        RequestGetForwardApi requestGetForwardApi = new RequestGetForwardApi(forWardListener, this);
        requestGetForwardApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(requestGetForwardApi);
    }

    /**
     * 注册分享成功广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivonor.newsShareSuccess");
        registerReceiver(mReceiver, filter);
    }

    /**
     * On the share-success action, it calls the page's global shareSuccess() function so the page
     * can react.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivonor.newsShareSuccess".equals(action)) {
                mWebView.loadUrl("javascript:shareSuccess()");
            }
        }
    };

    /**
     * Both event handlers run on the main thread and reload the current page so it picks up the
     * new apply or login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.Vote_apply_ok vote_apply_ok) {//刷新
        Logger.d("4.2eventbus", "Vote_apply_ok_onReceiveMessage");
        mWebView.reload();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.LoginSuccessBroadcast loginSuccessBroadcast) {//刷新
        Logger.d("4.2eventbus", "LoginSuccessBroadcast_onReceiveMessage");
        mWebView.reload();
    }
    @Override
    protected void onDestroy() {
        // The WebView is detached from its container before being stopped, cleared and destroyed.
        // Nulling it makes the null checks elsewhere skip later work. Any exception from this
        // teardown, including unregistering, is swallowed.
        super.onDestroy();
        try {
            if (mWebView != null) {
                ll_webViewContainer.removeView(mWebView);
                mWebView.stopLoading();
                mWebView.clearCache(true);
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }

            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Bridge calls arrive off the main thread, so the dialog is created and shown inside a
     * Runnable posted to mHandler.
     */
    private void createDialogInUiThread() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mShareDialog == null) {
                    mShareDialog = ActionSheet.showSheet(mContext, mDialogView);
                }
                if (!mShareDialog.isShowing()) {
                    mShareDialog.show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only details mode (1) and friend-apply mode (4) set page ids and record a load count.
        // Modes 2 and 3 record nothing here.
        if (showType == 1) {
            CountNumUtils.page = "339";

            StatisticsUtils.CURRENT_PAGE_ID = "339";
            CountNumUtils.saveCountExpandPush("load", channelId
                    , "", news_id
                    , "", "" + news_category, "", push);
        } else if (showType == 4) {
            CountNumUtils.page = "341";
            StatisticsUtils.CURRENT_PAGE_ID = "341";

            CountNumUtils.saveCountExpandPush("load", channelId
                    , "", news_id
                    , "", "" + news_category, "", push);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: the same two modes store their page id as the last page when the
        // screen pauses.
        if (showType == 1) {
            CountNumUtils.page = "339";
            StatisticsUtils.LAST_PAGE_ID = "339";
        } else if (showType == 4) {
            CountNumUtils.page = "341";
            StatisticsUtils.LAST_PAGE_ID = "341";
        }
    }
}
