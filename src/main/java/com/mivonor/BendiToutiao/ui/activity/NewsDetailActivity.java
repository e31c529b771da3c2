/*
 * Displays one news item as a RecyclerView whose header holds views supplied by the presenter and
 * whose rows are first- and second-level comments. The presenter is chosen from the intent's
 * showNewsType. It drives the screen through the NewsDetailView callbacks, while the activity
 * binds data into those block views and sends user actions back to it. For text news the activity
 * fetches the article itself and renders it into a Mustache HTML template with placeholder images.
 * It loads that page into the WebView, then downloads each image and swaps it in through a JS
 * bridge handler. The WebView also exposes an "Android" JavaScript object, and lifecycle, share
 * and click events update the statistics counters.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseMvpActivity;
import com.mivonor.BendiToutiao.common_utils.AnimationTools;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.api.NewsTemplateContentApi;
import com.mivonor.BendiToutiao.model.entity.result.NewsDetailResult;
import com.mivonor.BendiToutiao.model.entity.NewsImageResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.RelatedVideoResult;
import com.mivonor.BendiToutiao.model.entity.result.ShareModel;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.VoteItem;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.ui.mvp.NewsDetailContract;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.NewsDetailPresenterImpl;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.DealWithUrl;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.UuidAndUdid;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.ActionSheet;
import com.mivonor.BendiToutiao.widget.BottomBar;
import com.mivonor.BendiToutiao.widget.NewsDetailsSettingDialog;
import com.mivonor.BendiToutiao.widget.SlideSelectView;
import com.mivonor.BendiToutiao.widget.WebViewWithHeiht;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.utils.screen.ScreenUtil;
import com.common.androidlib.widgets.CircleImageView;
import com.common.androidlib.widgets.LetterSpacingTextView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.samskivert.mustache.Mustache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseMvpActivity<NewsDetailContract.BaseNewsDetailPresenter>
        implements NewsDetailContract.NewsDetailView, View.OnClickListener {
    // 消息
    private static final int MESSAGE_WHAT_TEMPLATE_LOAD_WEBVIEW = 1;
    /**
     * Codes handled by mHandler. 1 loads mModifyTemplateStr, 2 loads mNewsUrl directly, 3 starts
     * downloading the article images, and 4 swaps one downloaded image into the page. Only code 4
     * uses msg.obj, which carries the image URL.
     */
    private static final int MESSAGE_WHAT_NORMAL_LOAD_WEBVIEW = 2;
    private static final int MESSAGE_WHAT_LOAD_IMG = 3;
    private static final int MESSAGE_WHAT_REPLACE_IMG = 4;

    // view
    private WebViewWithHeiht mWebview;
    private RecyclerView mRecyclerView;
    private Dialog mShareDialog;
    private NewsDetailsSettingDialog mNewsDetailsSettingDialog;
    private BottomBar mBottomBar;

    // 标识变量
    private String mNewsUrl;
    private String mChannelId;
    /**
     * Item passed in the "newsItem" extra and read in getPresenter. Statistics, the template
     * request's news_id and referer_num, and the related-read click tracking all read it, so it
     * must be non-null for every news type.
     */
    private NewsList mNewsList;
    private boolean mIsPush; // 是否是从推送进来的新闻

    // 点赞的数量
    private String mAdmireCount;
    private ImageView mAdmireImgIv;
    /**
     * Row of liker avatars. delAdmireOrNo builds at most eight children, and successClickAdmire
     * removes one whenever an insert pushes the count past eight. When there are more likers, the
     * last child shows the overflow drawable.
     */
    private LinearLayout mAdmireImgLayout;
    // 评论的点赞view
    private View mAdmireView;
    /**
     * Shows the like count. successClickAdmire derives the new number from mAdmireCount, not from
     * the text currently shown.
     */
    private TextSwitcher mTextswitcher;
    private String mFrom;
    /**
     * Loading cover that the WebView height callback hides once the content grows past 300 pixels.
     */
    private View mLoadingPage;

    private MultipleItemQuickAdapter mAdapter;
    /**
     * Article returned by the template request. onPageFinished, loadImage and the showBigImage
     * bridge handler read it. It is only assigned for NEWS_TYPE_TEXT, so on video and disclose
     * pages it stays null.
     */
    private NewsDetailResult mNewsDetailData;
    //图片地址集合
    private IdentityHashMap<String, String> mImgUrlMap;
    /**
     * Fully rendered page HTML, built in the network callback and loaded by mHandler on the main
     * thread when it receives the template message.
     */
    private String mModifyTemplateStr = "";
    /**
     * Set from the "showNewsType" extra, defaulting to NEWS_TYPE_TEXT. It picks the presenter
     * class, the WebView sizing, whether a URL or the template is loaded, and which page ids the
     * statistics record.
     */
    private int mShowNewsType;
    private static final int NEWS_TYPE_TEXT = 1;      //文本/标题+图片-

    private static final int NEWS_TYPE_VIDEO = 2;     //视频-
    private static final int NEWS_TYPE_DISCLOSE = 3;  //问政-
    /**
     * Not a presenter type. It is compared with the article's news_category to set the template's
     * isBaoliao flag.
     */
    private static final int NEWS_TYPE_BAOLIAO = 8;   //爆料-

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_details;
    }

    @Override
    protected void init() {
        // Push-opened items first ask the presenter for the article's main attributes by id. Other
        // entries build the screen straight away from the intent item.
        if (mIsPush) {
            mPresenter.requestGetArticlemainAttr(mNewsList.getNewsId(), mIsPush);
        } else {
            initData();
        }
    }

    @Override
    public void initData() {
        // All views, listeners and the share receiver are wired before getNetWorkData, so
        // presenter callbacks that arrive later find mAdapter, mBottomBar, mWebview and the block
        // views already set up.
        initRecyclerView();
        initWebView();
        initToolbar(mPresenter.getToolBarDesign());
        initBottomBar(mPresenter.isShowBottomBar());
        initReceiver();
        sendReadArticleEB();
        isShowTextSetting();
        // 请求网络数据
        mPresenter.getNetWorkData();

        //如果是文本格式,则请求新闻数据
        if (mShowNewsType == NEWS_TYPE_TEXT) {
            // Only text news is rendered from the local template. Video and disclose pages load
            // their link URL inside initWebView instead.
            getNewsTemplateContentReq(mNewsList.getNewsId());
        }
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_show_news_details);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // 初始化适配器
        mAdapter = new MultipleItemQuickAdapter(mPresenter.getAdapterDatas());
        mAdapter.openLoadAnimation(2);
        // Load-more requests are not handled inside the adapter callback. The nested posts run
        // requestDelComment two turns later on the main message queue, after the current scroll or
        // bind pass has returned.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.requestDelComment();
                            }
                        });
                    }
                });
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Whole-row taps go to the presenter, which decides what a comment click does.
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPresenter.onSimpleItemChildClick(adapter, view, position);
            }
        });
        // 评论点赞
        mRecyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            // Child taps come from the like area that showParentComment registers with
            // addOnClickListener.
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The tapped view is kept so commentAdmireAndCount can later update the like icon
                // and count in this same row when the presenter reports the result.
                mAdmireView = view;
                mPresenter.clickCommentAdmire(i);
            }
        });
        // 添加头部
        recyclerAddHeaders(mPresenter.getItemBlocks());
    }

    private void initWebView() {
        // Block 1 is the header view that holds the WebView and the video title, source and count
        // fields.
        View view = mPresenter.getViewUseItemBlocks(1);
        // 加载页面
        mLoadingPage = findViewById(R.id.layout_loading_page);
        mWebview = (WebViewWithHeiht) view.findViewById(R.id.wv_details_webview);

        // 如果是短视频的话,webview的高度为屏幕宽度的75%
        if (mShowNewsType == NEWS_TYPE_VIDEO) {
            // Video pages size the player to the full screen width and a 4:3 height. For example,
            // a 1080 px wide screen gives 1080 × 0.75 = 810 px.
            ViewGroup.LayoutParams lp = mWebview.getLayoutParams();
            int screenWidth = ScreenUtil.getScreenWidth(mContext);
            int height = (int) (screenWidth * 0.75);
            lp.width = screenWidth;
            lp.height = height;
            mWebview.setLayoutParams(lp);
        }

        // The user-agent gets an app marker appended. JavaScript, script-opened windows and
        // geolocation are enabled because the template and linked pages rely on the bridge and
        // page scripts.
        WebSettings settings = mWebview.getSettings();
        //设置ua信息
        settings.setUserAgentString(mWebview.getSettings().getUserAgentString() + "MicroMessenger BendiToutiao/2.0.0");
        //以下一行代码：这是使webview可以使用javascript代码
        settings.setJavaScriptEnabled(true);
        //允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setBlockNetworkImage(false);

        // debug开启
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19, WebView content can be inspected with remote debugging; this setting is
            // static and applies to all WebViews in the process.
            WebViewWithHeiht.setWebContentsDebuggingEnabled(true);
        }
        // 文字大小
        Integer textZoom = DBManager.getInstance(LocalNewsApplication.appContext).getNewsTextProgress();
        if (Build.VERSION.SDK_INT >= 14) {
            // A stored value of -1 means the user never chose a size, so 110% is used. Any other
            // value is the percentage saved by the settings dialog (80, 110 or 130).
            if (textZoom.intValue() == -1) {
                settings.setTextZoom(110);//设置文本缩放百分比
            } else {
                settings.setTextZoom(textZoom);
            }
        }

        // 设置WebView的客户端
        mWebview.setWebViewClient(new BridgeWebViewClient(mWebview) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The super call keeps the jsbridge client's page-finished handling.
                super.onPageFinished(view, url);
                // Images are only downloaded after the template page has finished loading, so the
                // replaceImg calls reach a complete page. When the content was empty and the link
                // URL was loaded instead, the content check stops this.
                if (mShowNewsType == NEWS_TYPE_TEXT) {
                    if (mNewsDetailData != null && !TextUtils.isEmpty(mNewsDetailData.getContent())) {
                        // 获取图片
                        mHandler.sendEmptyMessage(MESSAGE_WHAT_LOAD_IMG);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // 调用原生的方法
                if (url.startsWith("bdtt://bdttNativeApi")) {
                    DealWithUrl.dealWithUrl(mContext, url, 0);
                    result = true;
                }else{
                    result = super.shouldOverrideUrlLoading(view, url);
                    // 新闻链接所在域名以外的页面交给系统打开，不在带 JS 接口的 WebView 里加载（模板页里的链接也一样）
                    if (!result && (mNewsUrl == null || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mNewsUrl).getHost()))) {
                        try {
                            // If no app can handle the URL, the exception is ignored. The load is
                            // still reported as handled, so the WebView stays on the current page.
                            NewsDetailActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {

                        }
                        result = true;
                    }
                }
                return result;
            }
        });

        // 设置WebChromeClient
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Alerts use the default chrome handling; the override only marks where a custom
                // dialog could hook in.
                return super.onJsAlert(view, url, message, result);
            }
        });

        // webview js方法调用注册
         mWebview.addJavascriptInterface(webViewJavaScriptFunction, "Android");

        // Automatic image loading is on from KitKat; below that it is turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebview.getSettings().setLoadsImagesAutomatically(false);
        }
        // webview高度超过300时隐藏加载页面
        mWebview.setHeightCallbak(new WebViewWithHeiht.OnHeightChanged() {
            @Override
            public void callback(int h) {
                // The 300 px threshold waits for real content, because a blank or barely started
                // page reports a small height. Once hidden, the cover is never shown again.
                if (mLoadingPage.getVisibility() == View.VISIBLE && h > 300) {
                    mLoadingPage.setVisibility(View.GONE);
                }
            }
        });

        // The page calls this bridge handler with a JSON string such as {"index":2}.
        // gotoImagePager opens the image pager for the article's images at that index.
        mWebview.registerHandler("showBigImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                gotoImagePager(mNewsDetailData, data);
            }
        });

        // Read after the WebView client is installed but before any load. shouldOverrideUrlLoading
        // compares hosts against it, and loadNoramlWebview uses it when the article content is
        // empty.
        mNewsUrl = mPresenter.getNewsList().getLinkurl();
        // Video pages fill the title, source and click count from the list item, then sync cookies
        // for the link before loading it.
        if (mShowNewsType == NEWS_TYPE_VIDEO) {
            TextView vTitleTv = (TextView) view.findViewById(R.id.tv_video_title);
            TextView vSourceTv = (TextView) view.findViewById(R.id.tv_video_source);
            TextView vCountTv = (TextView) view.findViewById(R.id.tv_video_count);
            NewsList newsList = mPresenter.getNewsList();
            String newsFrom = newsList.getNewsFrom();
            String title = newsList.getNewsTitle();
            String click_count = newsList.getClick_count();
            vTitleTv.setText(title);
            vSourceTv.setText(newsFrom);
            vCountTv.setText(click_count);
            // 同步cookie
            Utils.synCookies(this, mNewsUrl, mWebview);

            mWebview.loadUrl(mNewsUrl);
        } else if (mShowNewsType == NEWS_TYPE_DISCLOSE) {
            // Disclose pages load the link directly, without the cookie sync used for video and
            // normal pages.
            mWebview.loadUrl(mNewsUrl);
        }
    }

    /**
     * 初始化toolBar
     */
    private void initToolbar(int[] design) {
        Toolbar toolBar = (Toolbar) findViewById(R.id.tb_toolbar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);
        ImageView backIv = (ImageView) findViewById(R.id.iv_back);
        ImageView settingsIv = (ImageView) findViewById(R.id.iv_setting);
        backIv.setOnClickListener(this);
        settingsIv.setOnClickListener(this);
        // design holds [left icon res, right icon res, toolbar color]. For either icon, -1 hides
        // it. A color of -1 keeps the layout's background. A null array leaves the toolbar as
        // inflated.
        if (design != null) {
            int left_icon = design[0];
            int right_icon = design[1];
            int toolbarColor = design[2];
            if (left_icon == -1) {
                backIv.setVisibility(View.GONE);
            } else {
                backIv.setImageResource(left_icon);
            }
            if (right_icon == -1) {
                settingsIv.setVisibility(View.GONE);
            } else {
                settingsIv.setImageResource(right_icon);
            }
            if(toolbarColor != -1) {
                toolBar.setBackgroundColor(toolbarColor);
            }
        }
    }

    private void initBottomBar(boolean isShow) {
        mBottomBar = (BottomBar) findViewById(R.id.bb_bottom_bar);
        // Even when hidden, the bar is still initialized and given listeners, because presenter
        // callbacks such as setCommentCount and the comment dialog methods still call it.
        if (!isShow) {
            mBottomBar.setVisibility(View.GONE);
        }

        // 初始化监听器
        mBottomBar.init();
        // 设置拦截监听
        mBottomBar.setBottomClickListener(new BottomBar.BottomClickListener() {
            @Override
            public void onCommentSendListener(String content, int position) {
                // isGotoLogin launches the login screen and returns false when no user is logged
                // in, so the comment is then dropped.
                if (isGotoLogin()) {
                    mPresenter.sendParentComment(content, position);
                }
            }

            @Override
            public void onCommentCountListener(View view) {
                // The presenter supplies the adapter position of the comment section to jump to.
                Integer commentPosition = mPresenter.getCommentPosition();
                scrollToPosition(commentPosition);
            }

            @Override
            public void onCollectListener(View view) {
                if (isGotoLogin()) {
                    // The collect button stays disabled until operateCollectResult re-enables it,
                    // so a second tap cannot start a duplicate request.
                    mBottomBar.collect_enable(false);
                    mPresenter.cancleOrConfirmCollect(view);
                }
            }

            @Override
            public void onShareListener(View view) {
                // The share sheet is inflated once and reused. Every button's click is routed to
                // onClick, which dismisses the sheet before sharing.
                if (mShareDialog == null) {
                    View shareView = LayoutInflater.from(mContext).inflate(R.layout.layout_share1, null);
                    mShareDialog = ActionSheet.showSheet(mContext, shareView);

                    //分享到当地圈
                    if (DBManager.getInstance(mContext).isFriendCircle()) {
                        // The local-circle entry is shown only when the user has that feature
                        // enabled.
                        shareView.findViewById(R.id.tv_share_loc_circle).setVisibility(View.VISIBLE);
                    } else {
                        shareView.findViewById(R.id.tv_share_loc_circle).setVisibility(View.GONE);
                    }
                    shareView.findViewById(R.id.iv_share_friend_circle).setOnClickListener(NewsDetailActivity.this);
                    shareView.findViewById(R.id.iv_share_wechat).setOnClickListener(NewsDetailActivity.this);
                    shareView.findViewById(R.id.iv_share_qq).setOnClickListener(NewsDetailActivity.this);
                    shareView.findViewById(R.id.iv_share_qq_zone).setOnClickListener(NewsDetailActivity.this);
                    shareView.findViewById(R.id.iv_share_sina).setOnClickListener(NewsDetailActivity.this);
                    shareView.findViewById(R.id.tv_share_cancel).setOnClickListener(NewsDetailActivity.this);
                    shareView.findViewById(R.id.tv_share_loc_circle).setOnClickListener(NewsDetailActivity.this);
                }
                mShareDialog.show();
            }
        });
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        // Share completion arrives as this app-defined broadcast. The receiver is registered here,
        // and onDestroy unregisters it.
        filter.addAction("com.mivonor.newsShareSuccess");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 发送已读事件的eventbus消息
     */
    private void sendReadArticleEB() {
        // Posts a no-data event so other screens can mark the article as read.
        MessageNoDataEvent.NewsReaded mNewsRead = new MessageNoDataEvent.NewsReaded();
        EventBus.getDefault().post(mNewsRead);
    }

    /**
     * 判断是否是第一次展示字体设置的小提示框
     */
    private void isShowTextSetting() {
        // On the first ever visit, the text-size dialog is shown once without the report and
        // correction buttons, and the flag is then stored so it does not appear again.
        boolean isShowSetting = DBManager.getInstance(mContext).getGuid_textSetting();
        if (!isShowSetting) {
            showNewsTextSetting(false);
            DBManager.getInstance(mContext).setGuid_textSetting(true);
        }
    }

    /**
     * 加载模板的handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created while the activity is constructed on the main thread. Network
            // and image-loader callbacks therefore post here, and all WebView calls run on the UI
            // thread.
            switch (msg.what) {
                case MESSAGE_WHAT_TEMPLATE_LOAD_WEBVIEW:
                    loadTemplateWebview(mWebview, mModifyTemplateStr);
                    break;
                case MESSAGE_WHAT_NORMAL_LOAD_WEBVIEW:
                    loadNoramlWebview(mWebview, mNewsUrl);
                    break;
                case MESSAGE_WHAT_LOAD_IMG:
                    loadImage(mNewsDetailData);
                    break;
                case MESSAGE_WHAT_REPLACE_IMG:
                    // mImgUrlMap is an IdentityHashMap. The name lookup succeeds only when msg.obj
                    // is the same String instance used as the key when the map was filled.
                    replaceImage(mWebview, mImgUrlMap.get(msg.obj), (String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    //-------------------------------webview_js定义--------------------------------
    public interface WebViewJavaScriptFunction {
        abstract void onJsFunctionCalled(String tag);
    }

    /**
     * Registered on the WebView under the name "Android", so page script calls these as
     * Android.methodName(...). They run on the WebView's JavaScript binder thread, not on the UI
     * thread.
     */
    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {
        @Override
        public void onJsFunctionCalled(String tag) {

        }

        //暴露大图相关
        @JavascriptInterface
        public void showBigImage(final String arrayStr) {
            // The pager activity is launched through a Runnable posted to a Handler created on the
            // calling thread. The raw string from the page is passed as the "toast" extra.
            Handler mmHandler = new Handler();
            mmHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(NewsDetailActivity.this, ViewPagerPicsActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("toast", arrayStr);
                    mBundle.putString("news_id", mPresenter.getNewsList().getNewsId());
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
            });
        }

        //暴露跳转新闻详情页相关
        @JavascriptInterface
        public void openNewsDetailPage(String newsId) {
            try {
                // Asks the presenter to fetch the main attributes of another article by id.
                // Anything the request throws is printed and not returned to the page.
                mPresenter.requestGetArticlemainAttr(newsId, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //暴露点击用户头像相关
        @JavascriptInterface
        public void openNewsDetailPage(final String mp_id, final String uid) {
            // The two-argument overload, with the same name as the one above, is used for avatar
            // taps. It records a tj00012 count with mp_id. A uid of "0" means the viewer is not
            // logged in, and the login screen is opened; any other uid only records the count.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CountNumUtils.saveCount("tj00012", "1", "", "", mp_id, "", "");
                    // 没登陆的情况下，进入登陆界面
                    if ("0".equals(uid)) {
                        Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
                        intent.putExtra("toPage", "NewsDetailsActivity2");
                        startActivity(intent);
                    }
                }
            });
        }

        // 获取app的信息
        @JavascriptInterface
        public String getAppInfo() {
            // Returns JSON with string values, such as
            // {"version":"…","sysversion":"…","devicename":"…","platform":"20","udid":"…"}. "20"
            // is the platform code for Android.
            ArrayMap<String, String> appInfo = new ArrayMap<>();
            appInfo.put("version", DBManager.getInstance(LocalNewsApplication.appContext).getVersion());
            appInfo.put("sysversion", android.os.Build.VERSION.RELEASE);   //系统版本号
            appInfo.put("devicename", android.os.Build.BRAND);             //设备名称/品牌
            appInfo.put("platform", "20");   //android
            appInfo.put("udid", UuidAndUdid.getDeviceId(LocalNewsApplication.appContext));   //设备号
            Gson gson = new Gson();
            return gson.toJson(appInfo);
        }

        // 获取当前的城市,城市也是区划代码
        @JavascriptInterface
        public String getRegion() {
            // Returns the stored region id, which is also an administrative division code, as a
            // plain string rather than JSON.
            return DBManager.getInstance(LocalNewsApplication.appContext).getRegionId();
        }

        @JavascriptInterface
        public String getScreenInfo() {
            ArrayMap<String, String> screenInfo = new ArrayMap<>();
            DisplayMetrics dm = NewsDetailActivity.this.getResources().getDisplayMetrics();
            String info = null;
            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;
            // Returns null when either dimension is 0. Otherwise it returns pixel sizes as
            // strings, for example {"height":"1920","width":"1080"}.
            if (screenHeight != 0 && screenWidth != 0) {
                screenInfo.put("height", String.valueOf(screenHeight));
                screenInfo.put("width", String.valueOf(screenWidth));
                Gson gson = new Gson();
                info = gson.toJson(screenInfo);
            }
            return info;
        }

        /**
         * 获取是否推送的信息，true代表打开，false代表关闭
         */
        @JavascriptInterface
        public String getPush() {
            // Boolean turned into text, so the page receives {"is_push":"true"} or
            // {"is_push":"false"}.
            boolean isNoticeOn = DBManager.getInstance(mContext).isNoticeOn();
            ArrayMap<String, String> pushInfo = new ArrayMap<>();
            pushInfo.put("is_push", isNoticeOn + "");
            Gson gson = new Gson();
            return gson.toJson(pushInfo);
        }

        @JavascriptInterface
        public void refreshPage() {
            // Posted to mHandler because WebView methods must be called on the UI thread, and this
            // method runs on the JavaScript binder thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebview.reload();
                }
            });
        }

        /**
         * 获取当前网络连接状态，若网络状况为WiFi, 则返回 1 ；若网络状况为2g/3g, 则返回 2；若网络状况为4g, 则返回 3；若用户手机无网络链接，则返回0
         */
        @JavascriptInterface
        public String getNetworkType() {
            ArrayMap<String, String> netWorkState = new ArrayMap<>();

            String result = null;
            Tools.NetState connectState = Tools.getConnectState(mContext);
            // 2G and 3G both map to "2". No network and unknown both map to "0". The value is
            // wrapped as {"networkType":"…"}.
            switch (connectState) {
                case NET_2G:
                case NET_3G:
                    result = "2";
                    break;
                case NET_4G:
                    result = "3";
                    break;
                case NET_WIFI:
                    result = "1";
                    break;
                case NET_NO:
                    result = "0";
                    break;
                case NET_UNKNOWN:
                    result = "0";
                    break;
            }
            netWorkState.put("networkType", result);
            Gson gson = new Gson();
            return gson.toJson(netWorkState);
        }

        /**
         * 获取当前用户的信息：uid、昵称和头像地址
         */
        @JavascriptInterface
        public String getUserInfo() {
            ArrayMap<String, String> userInfo = new ArrayMap<>();
            userInfo.put("uid", DBManager.getInstance(mContext).getUserId());
            userInfo.put("name", DBManager.getInstance(mContext).getUserNickName());
            userInfo.put("img", DBManager.getInstance(mContext).getUserAvatarUrl());
            Gson gson = new Gson();
            return gson.toJson(userInfo);
        }

        /**
         * 返回一个字典{"function1": "true","function2": "false"},true表明该接口存在
         *
         * @param functionNames 方法名的json数组
         */
        @JavascriptInterface
        public String checkJsApi(String functionNames) {
            // Takes a JSON array of names, for example ["getRegion","nope"], and returns
            // {"getRegion":"true","nope":"false"}. Duplicate names collapse into one key.
            Gson gson = new Gson();
            String[] funNames = gson.fromJson(functionNames, String[].class);
            ArrayMap<String, String> isHaveFunMap = new ArrayMap<>();
            String name = this.getClass().getName();
            Class clazz = null;
            try {
                // The class is looked up by the name of this anonymous implementation, so the
                // check covers the methods declared just above.
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            // getMethods also returns inherited public methods such as toString and the Object
            // methods, so their names are reported as "true" as well.
            Method[] methods = clazz.getMethods();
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
            // The result is also shown to the user as a long toast before being returned to the
            // page.
            Toast.makeText(mContext, isHaveFunStr, Toast.LENGTH_LONG).show();
            return isHaveFunStr;
        }

    };

    @Override
    public NewsDetailContract.BaseNewsDetailPresenter getPresenter() {
        // Every intent extra the screen uses is read here, before the presenter is built.
        mShowNewsType = getIntent().getIntExtra("showNewsType", NEWS_TYPE_TEXT);
        mIsPush = getIntent().getBooleanExtra("isPush", false);
        mFrom = getIntent().getStringExtra("from");
        mChannelId = getIntent().getStringExtra("channelId");
        mNewsList = (NewsList) getIntent().getSerializableExtra("newsItem");
        return switchPresenter(mShowNewsType);
    }

    private NewsDetailContract.BaseNewsDetailPresenter switchPresenter(int type) {
        NewsDetailContract.BaseNewsDetailPresenter detailPresenter = null;
        // Types 1, 2 and 3 each get their own presenter. Any other value returns null.
        switch (type) {
            case NEWS_TYPE_TEXT:
                detailPresenter = new NewsDetailPresenterImpl(this, this);
                break;
            case NEWS_TYPE_VIDEO:
                detailPresenter = new VideoDetailPresenterImpl(this, this);
                break;
            case NEWS_TYPE_DISCLOSE:
                detailPresenter = new DiscloseFailePresenterImpl(this, this);
                break;
        }
        return detailPresenter;
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    private void recyclerAddHeaders(Map<Integer, View> itemBlocks) {
        // Header views are added in the key iteration order of the map the presenter returns, so
        // that map's ordering decides the block order on screen.
        Set<Integer> integers = itemBlocks.keySet();
        for (Integer integer : integers) {
            mAdapter.addHeaderView(itemBlocks.get(integer));
        }
    }

    @Override
    public void showLoading() {
    }

    /**
     * Replaces the status view with the deleted-article image and text, whatever message is passed
     * in.
     */
    @Override
    public void showError(String msg) {
        ((ImageView) findViewById(R.id.iv_show_status)).setImageResource(R.drawable.articledetail_delete);
        ((TextView) findViewById(R.id.tv_status)).setText("抱歉！此文章已被删除");
    }

    /**
     * 展示爆料者相关部位
     *
     * @param nickName
     * @param imgUrl
     */
    @Override
    public void delDisCloseView(String nickName, String imgUrl) {
        // Block 6 is the reporter section. It starts hidden and is made visible only when the
        // presenter supplies the reporter's nickname and avatar.
        View disCloseView = mPresenter.getViewUseItemBlocks(6);
        disCloseView.setVisibility(View.VISIBLE);
        // 显示用户头像
        ViewUtils.loadImage((ImageView) disCloseView.findViewById(R.id.head_img_url), imgUrl, R.drawable.btn_mine_head_defult);
        TextView fromTv = (TextView) disCloseView.findViewById(R.id.tv_from);
        fromTv.setText(nickName);
        disCloseView.findViewById(R.id.mypublish_btn).setOnClickListener(this);
        disCloseView.findViewById(R.id.morepublish_lyt).setOnClickListener(this);
    }

    /**
     * 处理点赞相关的内容
     *
     * @param is_admire       是否点赞
     * @param admire_count    赞的数量
     * @param admire_img_urls 点赞头像
     */
    @Override
    public void delAdmireOrNo(String is_admire, String admire_count, List<String> admire_img_urls) {
        // Block 2 is the like section. Old avatars and switcher children are removed first, so
        // repeated calls rebuild the section instead of adding to it.
        View viewAdmireOrNo = mPresenter.getViewUseItemBlocks(2);
        mAdmireCount = admire_count;
        mAdmireImgIv = (ImageView) viewAdmireOrNo.findViewById(R.id.iv_admire_img);
        mAdmireImgLayout = (LinearLayout) viewAdmireOrNo.findViewById(R.id.ll_admire_img);
        mTextswitcher = (TextSwitcher) viewAdmireOrNo.findViewById(R.id.ts_text_switch);

        // 清除所有子view
        mTextswitcher.removeAllViews();
        mAdmireImgLayout.removeAllViews();

        // 如果点赞了，则这个为红色
        if (is_admire.equals("1")) {
            // Only a value of "1" selects the icon. Other values leave its current selected state
            // unchanged.
            mAdmireImgIv.setSelected(true);
        }
        // 显示点赞头像
        if (admire_img_urls.size() > 8) {
            // With more than eight likers, the first seven avatars are shown and the overflow icon
            // becomes the eighth. For example, 12 URLs give 7 avatars plus the icon. Exactly eight
            // URLs show all eight.
            List<String> beyondAvaterList = admire_img_urls.subList(0, 7);
            for (String stringAvaterUrl : beyondAvaterList) {
                addAdmireAvator(mAdmireImgLayout, stringAvaterUrl, -1);
            }
            // 超出部分显示更多的图标
            addAdmireAvatorWithRes(mAdmireImgLayout, R.drawable.beyond_avater, -1);
        } else {
            for (String avater_img_url : admire_img_urls) {
                addAdmireAvator(mAdmireImgLayout, avater_img_url, -1);
            }
        }

        //处理赞变化
        mTextswitcher.setFactory(new ViewSwitcher.ViewFactory() {
            // The factory creates both switcher children, which is needed before setText is
            // called. Each is a centered, dark-grey, 16dp text view.
            public View makeView() {
                TextView textView = new TextView(NewsDetailActivity.this);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sixteen_dp));
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        });
        // New counts slide in from the bottom and the old count slides out upward when
        // successClickAdmire changes the text.
        mTextswitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom));//设置进入动画
        mTextswitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_out_up));
        mTextswitcher.setText(admire_count);
        // A selected icon means the user already liked the article, so the tap only shows a toast.
        // Otherwise a logged-in user sends the like through the presenter.
        mAdmireImgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationTools.startScalAnimation(mContext, view);
                if (mAdmireImgIv.isSelected()) {
                    Toast.makeText(mContext, "您已经点过赞了", Toast.LENGTH_SHORT).show();
                } else {
                    if (isGotoLogin()) {
                        mPresenter.clickAdmireBtn();
                    }
                }
            }
        });
    }

    // 判断是否是去登录
    private boolean isGotoLogin() {
        // Returns true only for a logged-in user. Otherwise it opens the login screen, tagged with
        // this page, and returns false so the caller skips the action.
        boolean result = false;
        if (DBManager.getInstance(LocalNewsApplication.appContext).isLogin()) {
            result = true;
        } else {
            Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
            intent.putExtra("toPage", "NewsDetailActivity");
            startActivity(intent);
        }
        return result;
    }

    /**
     * 添加点赞头像
     *
     * @param layout           在那个布局里面
     * @param avater_img_url   头像地址
     * @param index            插入位置，-1表示添加到末尾
     */
    private void addAdmireAvator(LinearLayout layout, String avater_img_url, int index) {
        // Builds a 26dp circular avatar with a 6dp right gap. Index -1 appends it; any other index
        // inserts it there, for example 0 for the new liker in successClickAdmire.
        CircleImageView avaterImg = new CircleImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tools.dip2px(26), Tools.dip2px(26));
        lp.setMargins(0, 0, Tools.dip2px(6), 0);
        ViewUtils.loadImage(avaterImg, avater_img_url);
        if (index == -1) {
            mAdmireImgLayout.addView(avaterImg, lp);
        } else {
            mAdmireImgLayout.addView(avaterImg, index, lp);
        }
    }

    private void addAdmireAvatorWithRes(LinearLayout layout, int avater_img_resId, int index) {
        // Same as addAdmireAvator, but shows a drawable resource and leaves a 5dp gap. It is used
        // for the overflow icon.
        CircleImageView avaterImg = new CircleImageView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Tools.dip2px(26), Tools.dip2px(26));
        lp.setMargins(0, 0, Tools.dip2px(5), 0);
        avaterImg.setImageResource(avater_img_resId);
        if (index == -1) {
            mAdmireImgLayout.addView(avaterImg, lp);
        } else {
            mAdmireImgLayout.addView(avaterImg, index, lp);
        }
    }


    @Override
    public void delWithVote(final ArrayList<VoteItem> items, final String title, Integer voteCount, String votedValue) {
        // Block 3 is the vote section. The option views are removed before rebuilding, so each
        // call renders the current counts from scratch.
        View voteView = mPresenter.getViewUseItemBlocks(3);
        ((LinearLayout) voteView.findViewById(R.id.layout_vote_section)).setVisibility(View.VISIBLE);
        final TextView voteTitleTv = (TextView) voteView.findViewById(R.id.tv_vote_title);
        voteTitleTv.setText(title);
        final RadioGroup radioGroup = (RadioGroup) voteView.findViewById(R.id.radioGroup1);
        radioGroup.removeAllViews();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked button by id on the activity and shows its text in a toast.
                RadioButton tempButton = ((RadioButton) findViewById(checkedId));
                Toast.makeText(NewsDetailActivity.this, tempButton.getText(), Toast.LENGTH_SHORT).show();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < items.size(); i++) {
            //循环添加投票的选项
            final VoteItem voteItem = items.get(i);
            //加入投票的选项
            View itemView = LayoutInflater.from(this).inflate(R.layout.vote_item, null);
            CheckBox radioGroupBtn = (CheckBox) itemView.findViewById(R.id.cb_1);
            TextView voteCountTv = (TextView) itemView.findViewById(R.id.tv_vote_count);
            radioGroupBtn.setText(voteItem.getText());
            int count = voteItem.getCount();
            voteCountTv.setText(String.valueOf(count) + "票");
            // Each option's bar width is half the screen minus 20 px, scaled by its share of
            // voteCount. For example, 30 of 120 votes on a 1080 px screen gives 1060 × 0.5 × 0.25
            // = 132 px.
            float persent = (float) count / (float) voteCount;
            //计算每个投票条数
            int mmwdith = ScreenUtil.getScreenWidth(this) - 20;
            mmwdith = (int) (mmwdith * 0.5 * persent);
            // Very small shares are raised to a 50dp minimum so the count text still fits.
            if (mmwdith < DensityUtil.dp2px(this, 50)) {
                mmwdith = DensityUtil.dp2px(this, 50);
            }
            voteCountTv.setWidth(mmwdith);
            radioGroup.addView(itemView, layoutParams);
            //如果当前没有投票,则可以投票,否则显示已经投票的结果
            if (Utils.isEmpty(votedValue)) {
                // Nobody has voted yet. A checked box submits that option's value if a user id
                // exists; without one, the change is reverted.
                radioGroupBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (Utils.getUserId(NewsDetailActivity.this) != null) {
                            if (isChecked) {
                                mPresenter.submitVote(voteItem.getValue());
                            }
                        } else {
                            buttonView.setChecked(!isChecked);
                        }
                    }
                });
            } else {
                // The voted option is checked before the listener is attached, so pre-checking it
                // does not fire the "already voted" toast.
                if (votedValue != null && votedValue.equals(voteItem.getValue())) {
                    radioGroupBtn.setChecked(true);
                    voteCountTv.setSelected(true);
                }
                // Once a vote exists, every box gets the listener below, which undoes any change.
                radioGroupBtn.setOnCheckedChangeListener(compundButtonListener);
            }
        }
    }

    /**
     * For a user with an id, it reverses whatever change was made and shows the already-voted
     * toast. Without an id it does nothing.
     */
    CompoundButton.OnCheckedChangeListener compundButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //提示已经投过票了
            if (Utils.getUserId(NewsDetailActivity.this) != null) {
                buttonView.setChecked(!isChecked);
                Toast.makeText(mContext, "您已经投过票了~", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void initPagerShare() {
        // Block 4 is the in-page share row. Its margins are set to 45dp horizontal and 35dp
        // vertical, and its icons share onClick with the share sheet.
        View shareView = mPresenter.getViewUseItemBlocks(4);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) shareView.getLayoutParams();
        layoutParams.setMargins(Tools.dip2px(45), Tools.dip2px(35), Tools.dip2px(45), Tools.dip2px(35));
        shareView.setLayoutParams(layoutParams);
        shareView.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        shareView.findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        shareView.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        shareView.findViewById(R.id.iv_share_qq_zone).setOnClickListener(this);
        shareView.findViewById(R.id.iv_share_sina).setOnClickListener(this);
    }

    /**
     * 展示活动图片并处理点击
     *
     * @param result
     */
    @Override
    public void activityShowAndClick(final NewsList result) {
        // Block 8 is the event banner. It is sized to the full screen width and a fixed aspect
        // ratio: 1080 px wide gives 1080 × 0.24782608 ≈ 267 px tall.
        View activityView = mPresenter.getViewUseItemBlocks(8);
        activityView.setVisibility(View.VISIBLE);
        ImageView eventAdIv = (ImageView) activityView.findViewById(R.id.iv_event_ad);
        // 根据比例计算长度
        float present = 0.24782608f;
        int activity_width = ScreenUtil.getScreenWidth(mContext);
        ViewGroup.LayoutParams lp = eventAdIv.getLayoutParams();
        lp.height = (int) (activity_width * present);
        lp.width = activity_width;
        eventAdIv.setLayoutParams(lp);
        // The first picture of the event item is used. The item is expected to carry at least one
        // picture.
        ViewUtils.loadImage(eventAdIv, result.getNewsPicUrl().get(0).getUrl());
        // 活动点击
        eventAdIv.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             // 设置活动的格式
                                             Intent h5_Activity_intent = new Intent(mContext, VoteActivity.class);
                                             // Tapping opens VoteActivity in H5 mode with the
                                             // event's news id and link.
                                             h5_Activity_intent.putExtra("news_id", result.getNewsId());
                                             h5_Activity_intent.putExtra("vote_pager_h5_link", result.getLinkurl());
                                             h5_Activity_intent.putExtra("vote_pager_show", 1);
                                             mContext.startActivity(h5_Activity_intent);
                                         }
                                     }

        );
    }

    @Override
    public <T> void dealWithRelatedRead(List<T> resultData) {
        // 相关阅读的view
        View relatedView = mPresenter.getViewUseItemBlocks(5);

        // 如果新闻结果是0的话
        if (resultData.size() == 0) {
            // An empty result hides the whole related-read section.
            relatedView.setVisibility(View.GONE);
        } else {
            // 显示相关阅读
            relatedView.setVisibility(View.VISIBLE);
            LinearLayout containerLayout = (LinearLayout) relatedView.findViewById(R.id.layout_related_video_container);
            containerLayout.removeAllViews();
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llParams.setMargins(DensityUtil.dp2px(NewsDetailActivity.this, 5), 0, DensityUtil.dp2px(NewsDetailActivity.this, 5), 0);

            //动态把相关的阅读加入进去
            if (resultData != null && resultData.size() > 0) {
                int showCount = 0;
                // At most three entries are shown. For example, five results show three, and two
                // results show two.
                if (resultData.size() > 2) {
                    showCount = 3;
                } else {
                    showCount = resultData.size();
                }

                //传进来的可能有两种结果,一种是news,一种是视频
                for (int i = 0; i < showCount; ++i) {
                    final T t = resultData.get(i);
                    // Each entry is either a NewsList or a RelatedVideoResult. The other reference
                    // is null, which selects which branch binds the row.
                    NewsList newsList = (t instanceof NewsList) ? (NewsList) t : null;
                    final RelatedVideoResult videoResult = (t instanceof RelatedVideoResult) ? (RelatedVideoResult) t : null;
                    View readItem = LayoutInflater.from(mContext).inflate(R.layout.item_news_img_one, null);
                    LetterSpacingTextView imgCountTv = (LetterSpacingTextView) readItem.findViewById(R.id.tv_img_count);
                    ImageView relatedImgIv = (ImageView) readItem.findViewById(R.id.img_1);
                    TextView titleTv = (TextView) readItem.findViewById(R.id.tv_title);
                    titleTv.setTextSize(17);
                    TextView fromTv = (TextView) readItem.findViewById(R.id.tv_from);
                    TextView clickCountTv = (TextView) readItem.findViewById(R.id.tv_click_count);

                    //计算图片宽高比
                    int space = Tools.dip2px(mContext, 80f);
                    // Thumbnails take a third of the screen width after 80dp of spacing, at a 4:3
                    // ratio. For example, 1080 px with 80dp = 240 px gives (1080 − 240) / 3 = 280
                    // × 210 px.
                    int width = (Tools.getScreenWidth(mContext) - space) / 3;
                    float onePresent = 0.75f;
                    int height = (int) (width * onePresent);
                    ViewGroup.LayoutParams vlParams = relatedImgIv.getLayoutParams();
                    vlParams.width = width;
                    vlParams.height = height;
                    relatedImgIv.setLayoutParams(vlParams);

                    //如果newsList不为null的时候
                    if (newsList != null) {
                        readItem.findViewById(R.id.iv_play_gif).setVisibility(View.GONE);
                        List<NewsPicUrl> newsPicUrl = newsList.getNewsPicUrl();
                        // News without pictures hides the thumbnail and removes the text block's
                        // padding so the title takes the freed space.
                        if (newsPicUrl != null && newsPicUrl.size() > 0) {
                            ViewUtils.loadImage(relatedImgIv, newsPicUrl.get(0).getUrl(), R.drawable.default_img_blank);
                        } else {
                            relatedImgIv.setVisibility(View.GONE);
                            readItem.findViewById(R.id.rl_right_nopic).setPadding(0, 0, 0, 0);
                        }

                        titleTv.setText(newsList.getNewsTitle());
                        fromTv.setText(newsList.getNewsFrom());
                        clickCountTv.setText(newsList.getClick_count());
                        String image_num = newsList.getImage_num();
                        // An empty image count or "0图" hides the image-count badge.
                        if (TextUtils.isEmpty(image_num) || image_num.equals("0图")) {
                            imgCountTv.setVisibility(View.GONE);
                        } else {
                            imgCountTv.setText(image_num);
                        }

                        String newsId = newsList.getNewsId();
                        // Each shown related item records an "expo" (exposure) count with its id.
                        CountNumUtils.saveCountExpand("expo", "", "", newsId, "", "", "", null, "");
                    } else if (videoResult != null) {//如果是视频的时候
                        ViewUtils.loadImage(relatedImgIv, videoResult.getPic_url(), R.drawable.default_img_blank);
                        readItem.findViewById(R.id.iv_play_gif).setVisibility(View.GONE);
                        titleTv.setText(videoResult.getNews_title());
                        fromTv.setText(videoResult.getFrom());
                        clickCountTv.setText(videoResult.getWatch_count());
                        String duration = videoResult.getDuration();
                        // For videos, the badge shows the duration instead and is hidden when the
                        // duration is empty.
                        if (TextUtils.isEmpty(duration)) {
                            imgCountTv.setVisibility(View.GONE);
                        }
                        imgCountTv.setText(duration);
                        imgCountTv.setSpacing(0);

                        CountNumUtils.saveCountExpand("expo", "", "", videoResult.getNews_id(), "", "", "", null, "");
                    }
                    readItem.findViewById(R.id.image_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Video results are turned into a minimal NewsList with category 4,
                            // comment count "0" and a title-based summary, so the shared forward
                            // logic can open them. News items are forwarded as they are.
                            NewsList forwardNewsList = new NewsList();
                            if (newsList != null) {
                                newsList.setReferer_num("0");
                                forwardNewsList = newsList;
                            } else if (videoResult != null) {
                                forwardNewsList.setNewsId(videoResult.getNews_id());
                                forwardNewsList.setLinkurl(videoResult.getLink_url());
                                forwardNewsList.setNewsFrom(videoResult.getFrom());
                                forwardNewsList.setClick_count(videoResult.getWatch_count());
                                forwardNewsList.setNewsTitle(videoResult.getNews_title());
                                forwardNewsList.setNewsDetail(videoResult.getNews_title() + "...");
                                forwardNewsList.setComment_count("0");
                                forwardNewsList.setNews_category(4);
                                forwardNewsList.setReferer_num("0");
                            }

                            // Records a listclick statistic with the current channel and the id of
                            // the article being read, not of the related item.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("ac", "listclick");
                            params.put("nc", mChannelId);
                            params.put("tid", mNewsList.getNewsId());
                            StatisticsUtils.sendStatisticsData(params);

                            // 点击跳转
                            ViewUtils.dealWithNewsListForwardAction(forwardNewsList, NewsDetailActivity.this, "", null);
                            // This detail screen is closed after forwarding, so moving between
                            // related items does not stack detail activities.
                            finish();
                        }
                    });

                    //把相关内容加入父空间
                    containerLayout.addView(readItem, llParams);
                }
            }
        }
    }

    /**
     * 显示一级评论
     *
     * @param baseViewHolder
     * @param parentComment
     */
    @Override
    public void showParentComment(BaseViewHolder baseViewHolder, UserCommentResult.CommentModel parentComment) {
        // The presenter calls this from adapterConvert for type-0 rows.
        ImageView img_avatar = (ImageView) baseViewHolder.getView(R.id.img_avatar);
        TextView nameTv = (TextView) baseViewHolder.getView(R.id.tv_nickname);
        TextView zanCountTv = (TextView) baseViewHolder.getView(R.id.tv_zan_count);
        ImageView zanPressedIv = (ImageView) baseViewHolder.getView(R.id.btn_zan_pressed);
        TextView regionNameTv = (TextView) baseViewHolder.getView(R.id.tv_region_name);
        TextView timeTv = (TextView) baseViewHolder.getView(R.id.tv_time);
        TextView commentTv = (TextView) baseViewHolder.getView(R.id.tv_comment);

        // Registers the like area so its taps reach the OnItemChildClickListener set up in
        // initRecyclerView.
        baseViewHolder.addOnClickListener(R.id.ll_layout_zan);

        // Only "1" shows the liked state. Any other value clears it, because recycled holders may
        // carry the previous row's state.
        if ("1".equals(parentComment.getIs_already_zan())) {
            zanPressedIv.setSelected(true);
        } else {
            zanPressedIv.setSelected(false);
        }
        ViewUtils.loadImage(img_avatar, parentComment.getUserAvatorUrl(), R.drawable.default_round_rect_img);
        nameTv.setText(parentComment.getUserName());
        zanCountTv.setText(parentComment.getZan_count());
        regionNameTv.setText(parentComment.getRegion_name());
        timeTv.setText(parentComment.getCommentDate());
        commentTv.setText(parentComment.getCommentStr());
    }

    /**
     * 展示二级评论
     *
     * @param baseViewHolder
     * @param childrenComment
     */
    @Override
    public void showChildrenComment(BaseViewHolder baseViewHolder, UserCommentResult.CommentModel childrenComment) {
        // Second-level rows show only the commenter's name, region and text.
        TextView tv_name = (TextView) baseViewHolder.getView(R.id.tv_nickname);
        TextView tv_region_name = (TextView) baseViewHolder.getView(R.id.tv_region_name);
        TextView tv_comment = (TextView) baseViewHolder.getView(R.id.tv_comment);

        tv_comment.setText(childrenComment.getCommentStr());
        tv_name.setText(childrenComment.getUserName());
        tv_region_name.setText(childrenComment.getRegion_name());
    }

    /**
     * 更新评论总数
     *
     * @param commentCont
     */
    @Override
    public void notifyAllComment(String commentCont) {
        // 设置评论数量
        mBottomBar.setCommentCount(commentCont);
    }

    /**
     * 通知评论插入结果
     *
     * @param position
     * @param itemCount
     */
    @Override
    public void notifyCommentInsert(int position, int itemCount) {
        // Position 0 means the comment list went from empty to non-empty. The bottom bar is then
        // set to one comment and the list scrolls to the first comment row.
        mAdapter.notifyItemRangeInserted(position, itemCount);
        if (position == 0) {
            // 设置评论数量
            mBottomBar.setCommentCountOne();
            scrollToPosition(1);
        }
    }

    /**
     * 点赞更新
     *
     * @param zan
     * @param zanCount
     */
    @Override
    public void commentAdmireAndCount(String zan, String zanCount) {
        // Updates the row recorded in mAdmireView when its like area was tapped. "1" selects the
        // icon.
        ImageView zan_pressed = (ImageView) mAdmireView.findViewById(R.id.btn_zan_pressed);
        TextView zan_count = (TextView) mAdmireView.findViewById(R.id.tv_zan_count);
        if ("1".equals(zan)) {
            zan_pressed.setSelected(true);
        } else {
            zan_pressed.setSelected(false);
        }
        zan_count.setText(zanCount);
    }

    /**
     * 关闭加载更多
     */
    @Override
    public void closeAutoDownRefresh() {
        // Stops further load-more requests from the adapter.
        mAdapter.setEnableLoadMore(false);
    }

    @Override
    public void notifyCommentInsertWithRefresh(int position, int itemCount, int refreshStatus) {
        // 0 inserts the new rows and re-arms load-more. 1 inserts them and marks the list
        // finished. 2 marks the load as failed without inserting anything. Other values are
        // ignored.
        switch (refreshStatus) {
            case 0:
                // 完成
                mAdapter.notifyItemRangeInserted(position, itemCount);
                mAdapter.loadMoreComplete();
                break;
            case 1:
                // 全部加载结束
                mAdapter.notifyItemRangeInserted(position, itemCount);
                mAdapter.loadMoreEnd();
                break;
            case 2:
                mAdapter.loadMoreFail();
                break;
        }
    }

    @Override
    public void closeCommentDialog() {
        mBottomBar.cancleCommentDialog();
    }

    /**
     * 打开评论弹窗
     *
     * @param content
     * @param position
     */
    @Override
    public void showCommentDialog(String content, int position) {
        mBottomBar.showCommentDialog(content, position);
    }

    @Override
    public void scrollToPosition(int position) {
        // Smooth scroll, so the target comes into view with an animation rather than a jump.
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * 点赞成功的处理
     */
    @Override
    public void successClickAdmire() {
        // From API 11, a LayoutTransition animates the inserted avatar.
        if (Build.VERSION.SDK_INT >= 11) {
            LayoutTransition layoutTransition = new LayoutTransition();
            mAdmireImgLayout.setLayoutTransition(layoutTransition);
        }
        // Shows the stored count plus one. For example, "12" becomes "13". mAdmireCount itself is
        // not updated.
        mTextswitcher.setText((Integer.valueOf(mAdmireCount).intValue() + 1) + "");
        addAdmireAvator(mAdmireImgLayout, DBManager.getInstance(LocalNewsApplication.appContext).getUserAvatarUrl(), 0);

        // With eight children (seven avatars and the overflow icon), inserting the user at index 0
        // makes nine. The last child is then removed and the new eighth child is given the
        // overflow drawable, so the row again has seven avatars and the icon.
        int avater_img_count = mAdmireImgLayout.getChildCount();
        if (avater_img_count > 8) {
            mAdmireImgLayout.removeViewAt(avater_img_count - 1);
            ((ImageView) (mAdmireImgLayout.getChildAt(avater_img_count - 2)))
                    .setImageResource(R.drawable.beyond_avater);
        }
        mAdmireImgIv.setSelected(true);
    }

    /**
     * 改变收藏状态
     * @param favorState
     */
    @Override
    public void changeFavorState(boolean favorState) {
        mBottomBar.collect_selected(favorState);
    }

    /**
     * 收藏或者取消收藏处理
     *
     * @param result
     * @param collectType
     */
    @Override
    public void operateCollectResult(boolean result, String collectType) {
        // Re-enables the collect button that onCollectListener disabled, whatever the outcome.
        mBottomBar.collect_enable(true);
        if (result) {
            if (collectType.equals("add")) {
                mBottomBar.collect_selected(true);
                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                mBottomBar.collect_selected(false);
                Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
            }
            // Any successful add or removal posts CollectionCancel, so other screens can refresh
            // their favorites.
            EventBus.getDefault().post(new MessageNoDataEvent.CollectionCancel());
        } else {
            if (collectType.equals("add")) {
                Toast.makeText(mContext, "收藏失败!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "取消收藏失败!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(final View view) {
        int resId = view.getId();
        // Share data is fetched on every click, including back and settings taps, before the id is
        // checked.
        Map<String, String> shareData = mPresenter.getShareData();
        // Source code passed to each tj00010 share statistic.
        String fromshare = "2";
        switch (resId) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                showNewsTextSetting(true);
                break;
            case R.id.mypublish_btn: // 进入发布
                // 统计发布数据
                CountNumUtils.saveCount("tj00019", "1", "", "", DBManager.getInstance(LocalNewsApplication.appContext).getMP_ID(), "", "");
                // 如果登录了
                if (DBManager.getInstance(LocalNewsApplication.appContext).isLogin()) {
                    Intent intent1 = new Intent(NewsDetailActivity.this, ToPublishActivity.class);
                    intent1.putExtra("fromPage", "NewsDetailsActivity2");
                    startActivity(intent1);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                } else {
                    Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
                    intent.putExtra("toPage", "ToPublishActivity");
                    startActivity(intent);
                }
                break;
            case R.id.morepublish_lyt:
                // 统计数据
                CountNumUtils.saveCount("tj00014", "6", "", "", DBManager.getInstance(LocalNewsApplication.appContext).getMP_ID(), "", "");
                Intent intent1 = new Intent(mContext, PublicDetailActivity.class);
                intent1.putExtra("mp_id", DBManager.getInstance(mContext).getMP_ID());
                intent1.putExtra("isDisclose", 1);
                startActivity(intent1);
                break;
            case R.id.iv_share_wechat:
                //微信好友
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }
                AnimationTools.startScalAnimation(mContext, view);
                // Each target appends its own forward_target number to the share URL: 1 for
                // sendWeChat, 2 for sendWeChatPyq, 5 for sendWeibo, 3 for sendQQ and 4 for
                // sendQQZone.
                String wechat_target = shareData.get("forward_url") + "&&forward_target=1";
                CountNumUtils.saveCount("tj00010", fromshare, "", shareData.get("news_id") + "", "",
                        shareData.get("news_category") + "", "1");
                mShareManager.sendWeChat("YOUR_WECHAT_APP_ID", shareData.get("forward_title"),
                        shareData.get("forward_desc"), shareData.get("forward_pic"), wechat_target);
                break;
            case R.id.iv_share_friend_circle:
                //朋友圈
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }
                AnimationTools.startScalAnimation(mContext, view);
                String wechat_circle_target = shareData.get("forward_url") + "&&forward_target=2";
                CountNumUtils.saveCount("tj00010", fromshare, "", shareData.get("news_id") + "", "",
                        shareData.get("news_category") + "", "2");
                mShareManager.sendWeChatPyq("YOUR_WECHAT_APP_ID", shareData.get("forward_title"),
                        shareData.get("forward_desc"), shareData.get("forward_pic"), wechat_circle_target);
                break;
            case R.id.iv_share_sina:
                //新浪微博
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }
                AnimationTools.startScalAnimation(mContext, view);
                String sina_target = shareData.get("forward_url") + "&&forward_target=5";
                CountNumUtils.saveCount("tj00010", fromshare, "", shareData.get("news_id") + "", "",
                        shareData.get("news_category") + "", "5");
                // sendWeibo takes the picture and a single text that joins title, description and
                // target URL with spaces.
                mShareManager.sendWeibo("YOUR_WEIBO_APP_KEY", shareData.get("forward_pic"),
                        shareData.get("forward_title") + " " + shareData.get("forward_desc") + " " + sina_target);
                break;
            case R.id.iv_share_qq:
                //QQ好友
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }
                AnimationTools.startScalAnimation(mContext, view);
                String qqTarget = shareData.get("forward_url") + "&&forward_target=3";
                CountNumUtils.saveCount("tj00010", fromshare, "", shareData.get("news_id") + "", "",
                        shareData.get("news_category") + "", "3");
                mShareManager.sendQQ("YOUR_QQ_APP_ID", shareData.get("forward_title"),
                        shareData.get("forward_desc"), shareData.get("forward_pic"), qqTarget);
                break;
            case R.id.iv_share_qq_zone:
                //QQ空间
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }
                AnimationTools.startScalAnimation(mContext, view);
                String qq_zone_target = shareData.get("forward_url") + "&&forward_target=4";
                CountNumUtils.saveCount("tj00010", fromshare, "", shareData.get("news_id") + "", "",
                        shareData.get("news_category") + "", "5");
                mShareManager.sendQQZone("YOUR_QQ_APP_ID", shareData.get("forward_title"),
                        shareData.get("forward_desc"), shareData.get("forward_pic"), qq_zone_target);
                break;

            case R.id.tv_share_loc_circle:
                if (mShareDialog != null) {
                    mShareDialog.dismiss();
                }
                AnimationTools.startScalAnimation(mContext, view);
                // Sharing into the local circle requires login. The first news picture is used, or
                // a default logo URL when the list of pictures is empty.
                if (Tools.isGotoLogin(mContext)) {
                    NewsList newsList = mPresenter.getNewsList();
                    if (newsList != null && newsList.getNewsPicUrl() != null) {
                        String picUrl = newsList.getNewsPicUrl().size() > 0 ? newsList.getNewsPicUrl().get(0).getUrl() : "http://cdn.example/ui/img/icon/icon_logo.png";
                        ShareModel shareModel = new ShareModel(newsList.getNewsId(), newsList.getNewsTitle(), "", picUrl, "");
                        CirclePublishActivity.launcher(mContext, shareModel);
                    }
                }
                break;
            case R.id.tv_share_cancel:
                // Only reachable from the share sheet, so mShareDialog already exists when this
                // runs.
                mShareDialog.dismiss();
                break;
        }
    }

    @Override
    public void finish() {
        // Screens opened from a notification start MainFragmentActivity before closing, so the
        // main screen is left behind this one instead of the task ending.
        if (mFrom != null && "notification".equals(mFrom)) {
            Intent intent = new Intent(mContext, MainFragmentActivity.class);
            startActivityDefault(intent);
        }
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin userLogin) {
        Logger.d("4.2eventbus", "UserLogin_onReceiveMessage");
        // After a login event, the presenter reloads the network data so like, vote and collect
        // states reflect the logged-in user.
        mPresenter.getNetWorkData();
    }

    private void showNewsTextSetting(boolean isShowBtn) {
        // The dialog and its listeners are built once and reused. Only the visibility of the extra
        // buttons changes between calls.
        if (mNewsDetailsSettingDialog == null) {
            mNewsDetailsSettingDialog = new NewsDetailsSettingDialog(mContext);
            //子view的点击事件
            mNewsDetailsSettingDialog.setBtnListener(new NewsDetailsSettingDialog.DetailsSettingClickListener() {
                @Override
                public void click_report() {
                    // Report and correction both open FeedBackActivity with a title and the news
                    // id, then close the dialog.
                    Intent intent = new Intent(mContext, FeedBackActivity.class);
                    intent.putExtra("feedback_title", "举报");
                    intent.putExtra("news_id", mPresenter.getNewsList().getNewsId());
                    startActivity(intent);
                    mNewsDetailsSettingDialog.dismiss();
                }

                @Override
                public void click_correction() {
                    Intent intent = new Intent(mContext, FeedBackActivity.class);
                    intent.putExtra("feedback_title", "纠错");
                    intent.putExtra("news_id", mPresenter.getNewsList().getNewsId());
                    startActivity(intent);
                    mNewsDetailsSettingDialog.dismiss();
                }
            });
            //拖动事件
            mNewsDetailsSettingDialog.setSeekbarChangeListener(new SlideSelectView.onSelectListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                public void onSelect(int index) {
                    // Slider positions 0, 1 and 2 apply 80%, 110% and 130% to the live WebView and
                    // persist the value, which initWebView reads on the next visit.
                    WebSettings settings = mWebview.getSettings();
                    int zoom = 0;
                    switch (index) {
                        case 0:
                            settings.setTextZoom(80);//设置文本缩放百分比为80%
                            zoom = 80;
                            break;
                        case 1:
                            settings.setTextZoom(110);//设置文本缩放百分比为110%
                            zoom = 110;
                            break;
                        case 2:
                            settings.setTextZoom(130);//设置文本缩放百分比为130%
                            zoom = 130;
                            break;
                    }
                    DBManager.getInstance(LocalNewsApplication.appContext).setNewsTextProgress(zoom);
                }
            });

            // 根据保存的字体大小设置进度
            Integer newsTextProgress = DBManager.getInstance(LocalNewsApplication.appContext).getNewsTextProgress();
            // Moves the slider to the stored size. A stored -1 or any other value matches none of
            // these branches, so the slider keeps the dialog's own default.
            if (newsTextProgress.intValue() == 110) {
                mNewsDetailsSettingDialog.setSeekbarProgress(1);
            } else if (newsTextProgress.intValue() == 130) {
                mNewsDetailsSettingDialog.setSeekbarProgress(2);
            } else if (newsTextProgress.intValue() == 80) {
                mNewsDetailsSettingDialog.setSeekbarProgress(0);
            }
        }

        // isShowBtn controls whether the report and correction buttons appear. The first-run hint
        // passes false.
        if (isShowBtn) {
            mNewsDetailsSettingDialog.setOtherBtnVisiablity(View.VISIBLE);
        } else {
            mNewsDetailsSettingDialog.setOtherBtnVisiablity(View.GONE);
        }
        mNewsDetailsSettingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // The share receiver is unregistered only inside the WebView check. The WebView's cache,
        // including disk files, is cleared, its children removed, and it is destroyed and dropped.
        super.onDestroy();
        if (mWebview != null) {
            // 销毁广播
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
            mWebview.clearCache(true);
            mWebview.removeAllViews();
            mWebview.destroy();
            mWebview = null;
        }
    }

    /**
     * Handles the share-success broadcast registered in initReceiver by asking the presenter to
     * report the forward.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivonor.newsShareSuccess".equals(action)) {
                mPresenter.requestForwardNews();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // 进行统计数据
        if (mShowNewsType == NEWS_TYPE_TEXT || mShowNewsType == NEWS_TYPE_DISCLOSE) {//文本（分享）
            // Text and disclose pages opened with referer "601" or "701" count as page 439 and
            // others as 219; video counts as 239. A load count with the channel and news id
            // follows for every type.
            if (mNewsList.getReferer_num() != null && (mNewsList.getReferer_num().equals("601") || mNewsList.getReferer_num().equals("701"))) {
                CountNumUtils.page = "439";
                StatisticsUtils.CURRENT_PAGE_ID = "439";
            } else {
                CountNumUtils.page = "219";
                StatisticsUtils.CURRENT_PAGE_ID = "219";
            }
        } else if (mShowNewsType == NEWS_TYPE_VIDEO) {
            CountNumUtils.page = "239";
            StatisticsUtils.CURRENT_PAGE_ID = "239";
        }
        // 页面访问
        CountNumUtils.saveCount("load", "" + mChannelId, "", mNewsList.getNewsId(), "", "" + mNewsList.getNews_category(), "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 进行统计数据
        if (mShowNewsType == NEWS_TYPE_TEXT) {//文本(分享)
            // Sets the last-page ids on leaving, mirroring onResume for text and video. Disclose
            // pages leave them unchanged.
            if (mNewsList.getReferer_num() != null && (mNewsList.getReferer_num().equals("601") || mNewsList.getReferer_num().equals("701"))) {
                CountNumUtils.lastpage = "439";
                StatisticsUtils.LAST_PAGE_ID = "439";
            } else {
                CountNumUtils.lastpage = "219";
                StatisticsUtils.LAST_PAGE_ID = "219";
            }
        } else if (mShowNewsType == NEWS_TYPE_VIDEO) {//视频
            CountNumUtils.lastpage = "239";
            StatisticsUtils.LAST_PAGE_ID = "239";
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open comment dialog. The page is finished only when
        // cancleCommentDialog reports that nothing was closed.
        if (mBottomBar != null) {
            if (!mBottomBar.cancleCommentDialog()) {
                finish();
            }
        } else {
            finish();
        }
    }

    // ------------------------ 获取新闻内容模板------------------------------------
    private void getNewsTemplateContentReq(String newsId) {
        // Requests the article body for the template. An empty referer_num is sent as "1".
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        String referer_num;
        requestParams.put("news_id", newsId);
        referer_num = mNewsList.getReferer_num();
        if (TextUtils.isEmpty(referer_num)) {
            referer_num = "1";
        }
        requestParams.put("referer_num", referer_num);
        NewsTemplateContentApi api = new NewsTemplateContentApi(new HttpOnNextListener<NewsDetailResult>() {
            @Override
            public void onNext(NewsDetailResult result) {
                // A null result is ignored, so the loading cover stays until the WebView grows.
                if (result != null) {
                    mNewsDetailData = result;

                    // 如果内容为空的时候,直接加载网页
                    if (TextUtils.isEmpty(result.getContent())) {
                        // Empty content falls back to loading the link URL through mHandler.
                        mHandler.sendEmptyMessage(MESSAGE_WHAT_NORMAL_LOAD_WEBVIEW);
                    } else {
                        boolean isDefault = true;
                        // 获取模板版本
                        String templateVer = DBManager.getInstance(NewsDetailActivity.this).getNewsTemplateVer();
                        File templateFile = new File(Constants.NEWS_TEMPLATE_DIR_PATH + templateVer);
                        // A downloaded template is used only if the folder for the stored version
                        // exists. Otherwise the version is reset to "1.0.0" and the bundled asset
                        // template is used.
                        if (!templateFile.exists() || !templateFile.isDirectory()) {
                            DBManager.getInstance(NewsDetailActivity.this).setNewsTemplateVer("1.0.0");
                        } else {
                            isDefault = false;
                        }
                        String dir;
                        String template;
                        if (isDefault) {
                            dir = "/android_asset/news_detail";
                            // Asset files are read through the AssetManager with a path relative
                            // to the assets root. dir is the matching file URL path used by the
                            // page.
                            template = getTemplateHtml("news_detail/template.html", true);
                        } else {
                            String verNo = DBManager.getInstance(NewsDetailActivity.this).getNewsTemplateVer();
                            dir = Constants.NEWS_TEMPLATE_DIR_PATH + verNo;
                            template = getTemplateHtml(dir + File.separatorChar + "template.html", false);
                        }
                        // The article content is rendered first, so its image tags are replaced
                        // before it is inserted as the template's content value.
                        String replaceContent = getReplaceContent(mNewsDetailData);
                        Map<String, Object> templateMap = new HashMap<>();
                        templateMap.put("title", mNewsDetailData.getTitle());
                        templateMap.put("template_url", "file://" + dir);
                        templateMap.put("click_count", mNewsDetailData.getClick_count());
                        templateMap.put("source_title", mNewsDetailData.getSource_title());
                        templateMap.put("news_date", mNewsDetailData.getNews_date());
                        templateMap.put("news_category", mNewsDetailData.getNews_category());
                        templateMap.put("mp_img", mNewsDetailData.getMp_img());
                        templateMap.put("is_public", mNewsDetailData.getIs_public());
                        templateMap.put("content", replaceContent);
                        // 如果是爆料
                        if (mNewsDetailData.getNews_category() == NEWS_TYPE_BAOLIAO) {
                            templateMap.put("isBaoliao", true);
                        } else {
                            templateMap.put("isBaoliao", false);
                        }
                        // Rendering happens on the callback's thread. Only the finished string is
                        // handed to the main thread through the template-load message.
                        mModifyTemplateStr = Mustache.compiler().compile(template).execute(templateMap);
                        mHandler.sendEmptyMessage(MESSAGE_WHAT_TEMPLATE_LOAD_WEBVIEW);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors fall through to the listener's default handling, and nothing is loaded
                // into the WebView.
                super.onError(e);

            }
        }, this);
        api.setRequestParams(requestParams);
        HttpManager.getInstance().doHttpDeal(api);
    }

    // 获取模板文件
    private String getTemplateHtml(String path, boolean isDefault) {
        // Reads the whole template as one string. readLine drops line breaks, so lines are joined
        // directly; "a" and "b" on two lines become "ab". If the file cannot be opened, "" is
        // returned.
        String txthtml = "";
        try {
            InputStream input;
            if (isDefault) {
                input = getResources().getAssets().open(path);
            } else {
                File file = new File(path);
                input = new FileInputStream(file);
            }
            InputStreamReader inputReader = new InputStreamReader(input);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                txthtml += line;
            }
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return txthtml;
    }

    // 替换img中的src
    private String getReplaceContent(NewsDetailResult detailData) {
        // 获取当前屏幕大小
        DisplayMetrics metric = new DisplayMetrics();
        // Renders the article content, a Mustache template whose tags are image names, into HTML
        // with one placeholder img per image. Each name maps to a tag with id=name, a data-URI src
        // and isLoad='false'. The same loop fills mImgUrlMap with URL-to-name pairs for the later
        // swap.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        float density = metric.density;
        // 待替换对象
        Map<String, Object> contentMap = new HashMap<>();
        // 存放图片对应的name和url 对应关系
        mImgUrlMap = new IdentityHashMap<>();
        for (NewsImageResult d : detailData.getImages()) {
            mImgUrlMap.put(d.getUrl(), d.getName());
            DecimalFormat df = new DecimalFormat("0.0");
            // 设置图片宽度按比例
            float ratio = detailData.getWidthRatio();
            double width = d.getWidth();
            double height = d.getHeight();
            double newWidth = width;
            double newHeight = height;
            // Images wider than the scaled screen are shrunk in CSS pixels with their aspect kept.
            // For example, 1080 px at density 3 with a ratio of 0.9 gives a 324 limit, so a
            // 600×400 image becomes 324.0×216.0.
            if (width > screenWidth / density * ratio) {
                newWidth = screenWidth / density * ratio;
                newHeight = newWidth * height / width;
            }
            // 先用占位图片,加载完成后再替换
            StringBuilder sb = new StringBuilder();
            sb.append("<img class=\"bdtt_image img_loading\" id=\"");
            sb.append(d.getName());
            sb.append("\" src=\"");
            sb.append("data:image/gif;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVQImWNgYGBgAAAABQABh6FO1AAAAABJRU5ErkJggg==");
            // Images with a zero width or height get no inline size and keep the placeholder's
            // natural size.
            if (width != 0 && height != 0) {
                sb.append("\" style=\"height:");
                sb.append(df.format(newHeight));
                sb.append("px!important;width:");
                sb.append(df.format(newWidth));
                sb.append("px!important");
            }
            sb.append("\" isLoad='false'>");
            contentMap.put(d.getName(), sb.toString());
        }
        // Names not present in contentMap come from the content itself, so the compiler's handling
        // of missing values decides that output.
        return Mustache.compiler().compile(detailData.getContent()).execute(contentMap);
    }

    // 加载模版
    private void loadTemplateWebview(WebViewWithHeiht webview, String htmlStr) {
        // The page is passed as a string with no base URL, so relative links resolve against no
        // directory and shouldOverrideUrlLoading compares hosts against mNewsUrl.
        webview.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
    }

    // 加载普通的网页
    private void loadNoramlWebview(WebViewWithHeiht webview, String url) {
        // 同步cookie
        Utils.synCookies(this, url, mWebview);
        // Cookies for the URL are synced before loading so the page sees the app's login state.
        webview.loadUrl(url);
    }

    // 加载图片
    private void loadImage(NewsDetailResult data) {
        // Starts one asynchronous download per article image. Completed images are reported back
        // through mHandler in whatever order they finish. Failures are only logged, and those
        // placeholders stay in the page.
        for (NewsImageResult d : data.getImages()) {
            ImageLoader.getInstance().loadImage(d.getUrl(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            Logger.d(getClass().getSimpleName(), failReason.toString());

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // 通知替换网页中的图片
                            Message msg = Message.obtain();
                            // The loader's URI is sent as msg.obj, so the handler can find the
                            // image name and the cached file.
                            msg.what = MESSAGE_WHAT_REPLACE_IMG;
                            msg.obj = imageUri;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        }
    }

    // 替换图片
    private void replaceImage(WebViewWithHeiht webview, String name, String imageUrl) {
        try {
            File imageFile = ImageLoader.getInstance().getDiskCache().get(imageUrl);
            String path = imageFile.getPath();
            JSONObject obj = new JSONObject();
            obj.put("name", name);
            obj.put("url", "file://" + path);
            webview.callHandler("replaceImg", obj.toString(), new CallBackFunction() {

                @Override
                public void onCallBack(String data) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoImagePager(NewsDetailResult data, String indexStr) {
        try {
            // Expects JSON with an integer "index" field. Bad input is printed, and the pager is
            // not opened.
            JSONObject obj = new JSONObject(indexStr);
            int index = obj.getInt("index");
            ImagePagerActivity.start(this, data, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Comment list adapter. Type 0 rows are first-level comments and type 1 rows are replies.
     * Binding is delegated to the presenter, and only the divider is decided here.
     */
    public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<UserCommentResult.CommentModel, BaseViewHolder> {

        public MultipleItemQuickAdapter(List data) {
            super(data);
            // Maps item types to layouts: 0 uses the first-level comment layout and 1 the reply
            // layout.
            addItemType(0, R.layout.item_first_comment);
            addItemType(1, R.layout.item_second_comment);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, UserCommentResult.CommentModel commentModel) {
            // Subtracts one from the holder's adapter position to skip the header row filled by
            // recyclerAddHeaders, giving an index into the data list.
            int adapterPosition = baseViewHolder.getAdapterPosition() - 1;
            UserCommentResult.CommentModel currentItem = getItem(adapterPosition);
            UserCommentResult.CommentModel nextItem = null;
            try {
                // The try covers an out-of-range lookup for the last row. For that row nextItem
                // stays null and the divider is left as it is.
                nextItem = getItem(adapterPosition + 1);
            } catch (Exception e) {
            }

            // A divider is hidden when the next row is a reply, whether the current row is a
            // first-level comment or another reply, so a thread reads as one block. It is shown
            // when the next row starts a new first-level comment.
            if (nextItem != null) {
                if (currentItem.getItemType() == 0) {
                    // 一级评论后面跟着二级评论时不显示分割线
                    if (nextItem.getItemType() == 1) {
                        // 隐藏分割线
                        baseViewHolder.getView(R.id.v_line).setVisibility(View.GONE);
                    } else {
                        baseViewHolder.getView(R.id.v_line).setVisibility(View.VISIBLE);
                    }
                } else if (currentItem.getItemType() == 1) {
                    // 如果都是第二类,则也无须分割线
                    if (nextItem.getItemType() == 1) {
                        // 隐藏分割线
                        baseViewHolder.getView(R.id.v_line).setVisibility(View.GONE);
                    } else {
                        baseViewHolder.getView(R.id.v_line).setVisibility(View.VISIBLE);
                    }
                } else {
                    baseViewHolder.getView(R.id.v_line).setVisibility(View.VISIBLE);
                }
            }
            // The presenter binds the row's content, calling back into showParentComment or
            // showChildrenComment.
            mPresenter.adapterConvert(baseViewHolder, commentModel);
        }

        @Override
        public UserCommentResult.CommentModel getItem(int position) {
            return super.getItem(position);
        }
    }
}
