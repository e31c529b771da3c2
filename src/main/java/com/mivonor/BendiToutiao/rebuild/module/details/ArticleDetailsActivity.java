package com.mivonor.BendiToutiao.rebuild.module.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.AnimationTools;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.MainAttrModel;
import com.mivonor.BendiToutiao.model.entity.NewsDetailResult;
import com.mivonor.BendiToutiao.model.entity.NewsImageResult;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.model.entity.TrampleOrLaudResult;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.VoteItem;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.advertise.GuangAdvertiseModel;
import com.mivonor.BendiToutiao.rebuild.module.advertise.InmobiView;
import com.mivonor.BendiToutiao.rebuild.module.details.dialog.CustomDialog;
import com.mivonor.BendiToutiao.rebuild.module.details.helper.ArticleAbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.details.helper.ArticleCommentAdapter;
import com.mivonor.BendiToutiao.rebuild.module.details.manager.ArticleManager;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleAdmireView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleBottomBarView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleCardView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleDiscloseView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleRecommendView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.BenDiScrollView;
import com.mivonor.BendiToutiao.rebuild.module.home.ListDetailActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeLauncherManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;
import com.mivonor.BendiToutiao.rebuild.module.login.AbsLoginStateCallBack;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginStateReceiver;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareQQActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareWeixin;
import com.mivonor.BendiToutiao.rebuild.module.share.WeiboShare;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.RewardModel;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.ScoreManager;
import com.mivonor.BendiToutiao.rebuild.module.webview.AbstractBenDiWebviewCallback;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebviewJsFunction;
import com.mivonor.BendiToutiao.rebuild.module.webview.widget.BenDiWebView;
import com.mivonor.BendiToutiao.rebuild.sqlite.SQLiteManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.TimeUtils;
import com.mivonor.BendiToutiao.rebuild.utils.UrlUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.FeedBackActivity;
import com.mivonor.BendiToutiao.ui.activity.ImagePagerActivity;
import com.mivonor.BendiToutiao.ui.activity.PublicDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.ToPublishActivity;
import com.mivonor.BendiToutiao.ui.activity.ViewPagerPicsActivity;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.NewsDetailsSettingDialog;
import com.mivonor.BendiToutiao.widget.SlideSelectView;
import com.common.androidlib.utils.screen.ScreenUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 新文章详情页
 */
public class ArticleDetailsActivity extends BaseActivity {
    private static final String TAG = "xxArticleDetailsA";
    /**
     * Read rewards need mReadTime, counted in one-second ticks by startTime, to reach this value,
     * so with 6 the earliest reward comes about six seconds after onPageFinished starts the timer.
     */
    private static final int ARTICLE_READ_CONDITION = 6; // 用户在文章详情页最短停留时间
	// requestCode
	private static final int FLAG_PUBLISH = 1001;
	private static final int FLAG_NEWS = 1002;
	
	/**
	 * Request code for the login started from the no-login reward dialog; a RESULT_OK returned
	 * with it makes onActivityResult request the read reward.
	 */
	private static final int FLAG_REWARD_MONEY = 1003;

    /**
     * Values of mNewsType; onResume and onPause map 1 to page id "219" and 8 to "439", and any
     * other type leaves both page ids unchanged.
     */
    public static final int NEWS_TYPE_DISCLOSE = 8; // 爆料类型
    public static final int NEWS_TYPE_NORMAL = 1; // 正常的新闻类型

    /**
     * Extra keys written by launch and read back in initData.
     */
    public static final String INTENT_NEWS_ID = "intent_news_id"; // 新闻id
    public static final String INTENT_NEWS_TYPE= "intent_news_type"; // 新闻类型，区分爆料和普通新闻
    /**
     * 新闻的id，页面启动的时候需要传入
     */
    private String mNewsId;
    /**
     * Falls back to NEWS_TYPE_NORMAL in initData when the launching Intent has no type extra.
     */
    private int mNewsType;
    /**
     * 查询各个控件id的桥梁
     */
    private ArticleAbstractViewHolder mViewHolder;
    /**
     * BenDi WebView
     */
    private BenDiWebView mBenDiWebview;
    /**
     * Receives mUrl through setOpenedUrl in onArticleUrlResult, before any page is loaded into the
     * WebView.
     */
    private WebviewJsFunction mWebviewJsFunction;
    /**
     * Article link from MainAttrModel; loaded directly with loadUrl only on the non-template path.
     */
    private String mUrl;
    /**
     * 文章管理
     */
    private ArticleManager mArticleManager;
    /**
     * 用户评论数据
     */
    private List<UserCommentResult.CommentModel> mCommentData = new ArrayList<>();
    /**
     * 文章底部
     */
    private ArticleBottomBarView mBottomBarView;
    /**
     * 评论相关
     */
    private RecyclerView mRecyclerView;
    private ArticleCommentAdapter mCommentAdapter;
    /**
     * Blocks a second send while a comment request is in flight; set to true before sendComment
     * and cleared in both the failure and the success callback.
     */
    private boolean mIsCommenting;
    /**
     * 新闻的分享model
     */
    private ShareModel mShareModel;
    /**
     * 广告控件
     */
    private InmobiView mInmobiView;
    /**
     * Created with the Activity on the main thread; runs the read-timer chain and the posted
     * image-viewer start, and onDestroy clears all its pending callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * 文章可以奖励
     */
    private boolean mArticleCanReward;
    /**
     * 是否可以读文章奖励
     */
    private int mCanReadReward;
    /**
     * 是否可以分享奖励
     */
    private int mCanShareReward;

    /**
     * HTML text from MainAttrModel, rendered with Html.fromHtml in the no-login reward dialog.
     */
    private String mDescNotLogin;
    /**
     * WebView 加载错误信息
     */
    private String mErrorInfo;
    /**
     * 用户文章停留时间
     */
    private int mReadTime;
    /**
     * 是否添加评论Header布局
     */
    boolean mIsAddCommentHeader;
    /**
     * 字体大小
     */
    private NewsDetailsSettingDialog mNewsDetailsSettingDialog;


    /**
     * 启动文章详情页
     * @param context Context对象
     * @param newsId 新闻ID
     * @param newsType 新闻类型，区分普通文章和爆料
     */
    public static void launch(Context context, String newsId, int newsType) {
        // Both extras are always written, so initData's default type applies only to Intents built
        // elsewhere.
        Intent intent = new Intent(context, ArticleDetailsActivity.class);
        intent.putExtra(INTENT_NEWS_ID, newsId);
        intent.putExtra(INTENT_NEWS_TYPE, newsType);

        // Starting an Activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, otherwise Android throws from startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);

        // Order matters: initView builds mArticleManager, the WebView and the comment adapter, and
        // initData then needs mArticleManager to issue the first request.
        regLoginStatusBroadcast();
        regShareBroadcast();
        initView();
        initData();
    }

    /**
     * 注册分享广播
     */
    private void regShareBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // The share result arrives as this broadcast; the receiver is a field so onDestroy can
        // unregister the same instance.
        intentFilter.addAction("com.mivonor.benditoutiao.share_broadcast");
        registerReceiver(mShareReceiver, intentFilter);
    }

    /**
     * 监听登录状态刷新控件
     */
    private void regLoginStatusBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // The LoginStateReceiver is kept in a field so onDestroy can unregister it; it forwards
        // matching broadcasts to mLoginStateCallBack.
        intentFilter.addAction("broadcast_action_login");
        mLoginStateReceiver = new LoginStateReceiver(mLoginStateCallBack);
        registerReceiver(mLoginStateReceiver, intentFilter);
    }

    /**
     * A broadcast without the share_result extra counts as a success, because the default is true;
     * a reward request is sent only while mCanShareReward is 1, so every successful share
     * broadcast can request again.
     */
    private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean shareSuccess = intent.getBooleanExtra("share_result", true);
                if (shareSuccess) {
                    if (mCanShareReward == 1) {
                        doRequestReward(ScoreManager.REWARD_SHARE_ARTICLE);
                    }
                }
            }
        }
    };

    private LoginStateReceiver mLoginStateReceiver;
    /**
     * After a login broadcast, re-issues the initial article request with the flag true, unlike
     * the false that initData passes for the first load.
     */
    private AbsLoginStateCallBack mLoginStateCallBack = new AbsLoginStateCallBack() {
        @Override
        public void onOperateLogin() {
            mArticleManager.doInitRequest(mNewsId, true);
        }
    };

    /**
     * The lint suppression covers the addJavascriptInterface call that runs inside getWebview on
     * its first call here.
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        mViewHolder = new ArticleAbstractViewHolder(this);
        mArticleManager = new ArticleManager(this,
                                             ArticleManager.TYPE_NEWS,
                                             mViewHolder,
                                             mOnArticleListenerCallBack);
        // mBenDiWebview is still null at this point, so getWebview creates it, inserts it at index
        // 0 of the content container and wires its JavaScript and page callbacks.
        mBenDiWebview = getWebview();
        mWebviewJsFunction = new WebviewJsFunction(this, mBenDiWebview);
        mBottomBarView = (ArticleBottomBarView) mViewHolder.get(R.id.article_bottom_bar);
        mBottomBarView.setBottomClickListener(mBottomClickListener);
        mRecyclerView = (RecyclerView) mViewHolder.get(R.id.article_recyclerView);
        // The adapter is given mCommentData itself, so later add and clear calls on that list,
        // followed by notifyDataSetChanged, change what it shows.
        mCommentAdapter = new ArticleCommentAdapter(this, mCommentData);
        mCommentAdapter.setChildViewClickListener(mChildClickListener);
        BenDiScrollView scrollView = (BenDiScrollView) mViewHolder.get(R.id.article_bendi_scroll_view);
        scrollView.setOnScollChangeListener(mOnScrollChangeListener);
        mRecyclerView.setAdapter(mCommentAdapter);
        mCommentAdapter.getLoadMoreView().setNoMoreView(null);

        // A stored value of -1 means no zoom was saved; any other value, for example 110 written
        // by the size dialog, is applied as the WebView text zoom before content is loaded.
        int progress = DBManager.getInstance().getNewsTextProgress();
        if (progress != -1) {
            WebSettings settings = mBenDiWebview.getSettings();
            settings.setTextZoom(DBManager.getInstance().getNewsTextProgress());
        }

        // Load-more is triggered from the outer scroll view passed as the second argument, since
        // the RecyclerView itself does not scroll.
        mCommentAdapter.setOnLoadMoreListener(new BaseHeaderFootAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int baseLoadMore) {
                // scrollLoadMore stays true until onArticleCommentResult gets a non-empty batch
                // and clears it; after an empty batch it stays true, so no further page requests
                // follow.
                if (!scrollLoadMore) {
                    scrollLoadMore = true;
                    mArticleManager.getCommentData(mNewsId, false);
                }
            }
        }, scrollView);

        // Vertical scrolling is disabled so the outer BenDiScrollView does all scrolling and the
        // list lays out its full height inside it.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mCommentAdapter.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<UserCommentResult.CommentModel>() {
            @Override
            public void onItemClick(UserCommentResult.CommentModel commentModel, BaseViewHolder holder, int position) {
                // Only level-one comments open the reply dialog; the position passed here returns
                // in onSendCommentClickListener as the reply target, while -1 there means a
                // comment on the article itself.
                if (commentModel.getItemType() == ArticleCommentAdapter.COMMENT_LEVEL_ONE) {
                    mBottomBarView.showCommentDialog("回复：" + commentModel.getUserName(), position);
                }
            }
        });

        mViewHolder.get(R.id.article_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mViewHolder.get(R.id.article_iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true shows the report and correction buttons; the first-visit hint in
                // isShowTextSetting passes false and shows only the size slider.
                showNewsTextSetting(true);
            }
        });
    }

    /**
     * 添加评论header
     */
    private void addCommentHeaderView() {
        // The flag keeps a single header, because both the first comment batch and every
        // successfully sent comment call this method.
        if (!mIsAddCommentHeader) {
            mIsAddCommentHeader = true;
            View mCommentHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_article_comment_header, null);
            mCommentAdapter.addHeaderView(mCommentHeaderView);
        }
    }

    /**
     * 控制 WebView 字体大小
     * @param isShowBtn 显示底部设置
     */
    private void showNewsTextSetting(boolean isShowBtn) {
        // The dialog and its listeners are built once and reused; later calls only set the extra
        // buttons' visibility and show it again.
        if (mNewsDetailsSettingDialog == null) {
            mNewsDetailsSettingDialog = new NewsDetailsSettingDialog(this);

            // 举报、纠错按钮
            mNewsDetailsSettingDialog.setBtnListener(new NewsDetailsSettingDialog.DetailsSettingClickListener() {
                @Override
                public void click_report() {
                    Intent intent = new Intent(ArticleDetailsActivity.this, FeedBackActivity.class);
                    intent.putExtra("feedback_title", "举报");
                    intent.putExtra("news_id", mNewsId);
                    startActivity(intent);
                    mNewsDetailsSettingDialog.dismiss();
                }
                @Override
                public void click_correction() {
                    Intent intent = new Intent(ArticleDetailsActivity.this, FeedBackActivity.class);
                    intent.putExtra("feedback_title", "纠错");
                    intent.putExtra("news_id", mNewsId);
                    startActivity(intent);
                    mNewsDetailsSettingDialog.dismiss();
                }
            });

            mNewsDetailsSettingDialog.setSeekbarChangeListener(new SlideSelectView.onSelectListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                public void onSelect(int index) {
                    // Maps the three slider positions to zoom percents: 0 gives 80, 1 gives 110, 2
                    // gives 130; an index outside 0..2 leaves the WebView unchanged and stores 0.
                    int zoom = 0;
                    WebSettings settings = mBenDiWebview.getSettings();
                    switch (index) {
                        case 0:
                            settings.setTextZoom(80);
                            zoom = 80;
                            // 小
                            break;
                        case 1:
                            //中
                            settings.setTextZoom(110);
                            zoom = 110;
                            break;
                        case 2:
                            // 大
                            settings.setTextZoom(130);
                            zoom = 130;
                            break;
                    }

                    // The stored zoom is read back in initView on the next open and below to
                    // preset the slider.
                    DBManager.getInstance().setNewsTextProgress(zoom);

                }
            });
            // Reverse mapping from stored zoom to slider index, e.g. 130 selects index 2; -1 or
            // any other value leaves the slider where the dialog put it.
            Integer newsTextProgress = DBManager.getInstance().getNewsTextProgress();

            if (newsTextProgress == 110) {
                mNewsDetailsSettingDialog.setSeekbarProgress(1);
            } else if (newsTextProgress == 130) {
                mNewsDetailsSettingDialog.setSeekbarProgress(2);
            } else if (newsTextProgress == 80) {
                mNewsDetailsSettingDialog.setSeekbarProgress(0);
            }
        }

        if (isShowBtn) {
            mNewsDetailsSettingDialog.setOtherBtnVisiablity(View.VISIBLE);
        } else {
            mNewsDetailsSettingDialog.setOtherBtnVisiablity(View.GONE);
        }

        mNewsDetailsSettingDialog.show();
    }

    /**
     * 第一次进入该页面显示字体设置提示
     */
    private void isShowTextSetting() {
        // The guide flag is saved right after the first display, so the hint dialog shows only
        // while that stored flag is still false.
        boolean isShowSetting = DBManager.getInstance().getGuid_textSetting();
        if (!isShowSetting) { // 第一次进入该页面显示设置提示
            showNewsTextSetting(false);
            DBManager.getInstance().setGuid_textSetting(true);
        }
    }

    /**
     * True while a scroll-triggered comment page request is waiting for its result.
     */
    private boolean scrollLoadMore;
    private BenDiScrollView.OnScrollChangedListener mOnScrollChangeListener = new BenDiScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Every scroll event re-evaluates the reward condition; setting mCanReadReward to 0
            // once it passes makes timeCondition return false afterwards, so scrolling requests
            // the read reward at most once until onArticleUrlResult sets the flag again.
            mArticleCanReward = timeCondition();
            if (mArticleCanReward) {
                //给定时间到了弹弹窗给奖励
                mCanReadReward = 0;
                // Logged-in users get the reward request at once; others get the login prompt,
                // whose login button later leads to the same request through onActivityResult.
                if (DBManager.getInstance().isLogin()){
                    doRequestReward(ScoreManager.REWARD_READ_ARTICLE); // 请求奖励
                } else {
                    showNoLoginDialog(); // 请求未登陆
                }
            }
        }
    };

    /**
     * 阅读满足条件后提示未登录用户登陆领取奖励，关闭后一段时间内不再提示
     */
    private void showNoLoginDialog() {
        // A timeDiffer result below 1 between the last dismiss time and now means the user closed
        // this dialog too recently, so nothing is shown; the unit of that difference is whatever
        // TimeUtils returns.
        boolean isShowDialog = TimeUtils.timeDiffer(DBManager.getInstance().getArticleDialogCancelTime(), System.currentTimeMillis()) < 1;
        if (isShowDialog) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.article_no_login_dialog, null);
        TextView tvNoLoginDesc = ((TextView)view.findViewById(R.id.article_no_login_dialog_tv_desc));
        Spanned result;
        // Html.fromHtml with a flags argument exists from API 24; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(mDescNotLogin, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(mDescNotLogin);
        }
        tvNoLoginDesc.setText(result);
        final CustomDialog dialog = new CustomDialog.Builder(this)
                .view(view)
                .widthdp(285)
                .heightdp(320)
                .style(R.style.custom_dialog_default_style)
                .cancelTouchout(false)
                .build();
        dialog.show();

        view.findViewById(R.id.article_no_login_dialog_tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickStatics("登陆领取金币");
                // Login is launched for a result with FLAG_REWARD_MONEY, so a successful login
                // returns to onActivityResult and requests the read reward there.
                LoginActivity.launchForResult(ArticleDetailsActivity.this, FLAG_REWARD_MONEY);
                dialog.dismiss();
            }
        });


        view.findViewById(R.id.article_no_login_dialog_tv_give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickStatics("关闭登陆领金币");
                // Saving the dismiss time starts the quiet period checked at the top of this
                // method.
                DBManager.getInstance().setArticleDialogCancelTime(System.currentTimeMillis());
                dialog.dismiss();
            }
        });
    }

    /**
     * 评论Manager回调接口
     */
    private ArticleManager.OnArticleInitCallBack mOnArticleListenerCallBack = new ArticleManager.OnArticleInitCallBack() {

        /**
         * 文章相关配置解析成功，包括文章链接，奖励基本配置
         * @param result 主要用到Url
         */
        @Override
        public void onArticleUrlResult(MainAttrModel result) {
            // Reward flags and the no-login text are stored first, so the share-info callback, the
            // share receiver and the scroll check read current values.
            mCanReadReward = result.getReadReward();
            mCanShareReward = result.getShareReward();
            mDescNotLogin = result.getDescNotLogin();

            // The share reward notice image is shown only when the share reward flag is 1; nothing
            // here hides it again.
            if (mCanShareReward == 1) { // 显示分享提示
                showNotice();
            }

            if (mBenDiWebview != null) {

                mUrl = result.getLink_url();
                // 只有文章链接所在域名上的页面能拿到用户信息
                mWebviewJsFunction.setOpenedUrl(mUrl);

                //异步取模板
                mArticleManager.getNewsTemplateContentReq(mNewsId, new ArticleManager.OnArticleTemplateListener() {
                    @Override
                    public void onNormalLoadWebview() {
                        if (getWebview() != null) {
                            getWebview().loadUrl(mUrl);
                        }
                    }

                    @Override
                    public void onLoadTempleWebview(String templeStr) {
                        if (getWebview() != null) {

                            // A null base URL makes WebView treat the template document as
                            // about:blank.
                            getWebview().loadDataWithBaseURL(null, templeStr, "text/html", "UTF-8", null);
                        }
                    }
                });
            }
        }

        /**
         * 投票解析相关配置
         * @param hasVote 是否有有投票相关新闻
         * @param voteTitle 投票标题
         * @param voteCount 投票总数量
         * @param voteItems 投票项
         * @param voteValue 我投票项的id
         */
        @Override
        public void onArticleVoteResult(boolean hasVote, String voteTitle, int voteCount, ArrayList<VoteItem> voteItems, String voteValue) {
            ((LinearLayout) mViewHolder.get(R.id.layout_vote_section)).setVisibility(View.VISIBLE);
            // The vote section is made visible and its title set on every result, including the
            // reload after a vote.
            TextView voteTitleTv = (TextView) mViewHolder.get(R.id.tv_vote_title);
            voteTitleTv.setText(voteTitle);
            RadioGroup radioGroup = (RadioGroup) mViewHolder.get(R.id.radioGroup1);
            // Old items are removed first, so a repeat result, such as the getVoteData reload
            // after voting, rebuilds the list instead of appending to it.
            radioGroup.removeAllViews();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton tempButton = (RadioButton) findViewById(checkedId);
                    //获得文字
                    ToastUtils.showToast(tempButton.getText().toString());
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < voteItems.size(); i++) {
                final VoteItem voteItem = voteItems.get(i);
                View itemView = LayoutInflater.from(ArticleDetailsActivity.this).inflate(R.layout.vote_item, null);
                CheckBox radioGroupBtn = (CheckBox) itemView.findViewById(R.id.cb_1);
                TextView voteCountTv = (TextView) itemView.findViewById(R.id.tv_vote_count);
                radioGroupBtn.setText(voteItem.getText());
                int count = voteItem.getCount();
                voteCountTv.setText(String.valueOf(count) + "票");
                // Float division keeps the fraction: with 30 of 120 votes persent is 0.25, and on
                // a 1080 px wide screen the bar becomes (1080 - 20) * 0.5 * 0.25 = 132 px;
                // anything under 50 dp is raised to 50 dp.
                float persent = ((float) count / (float) voteCount);
                int barWidth = ScreenUtil.getScreenWidth(ArticleDetailsActivity.this) - 20;
                barWidth = (int) (barWidth * 0.5 * persent);
                if (barWidth < ScreenUtils.dp2px(50)) {
                    barWidth = ScreenUtils.dp2px(50);
                }
                voteCountTv.setWidth(barWidth);
                radioGroup.addView(itemView, layoutParams);

                // An empty voteValue means the user has not voted yet, so the boxes can send a
                // vote; otherwise the earlier choice is pre-checked and changes are refused.
                if (Utils.isEmpty(voteValue)) {   //没有投
                    radioGroupBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                            if (Utils.getUserId(ArticleDetailsActivity.this) != null) {
                                if (isChecked) {
                                    // A checked box sends the vote; failure unchecks it, and
                                    // success reloads the vote data, which calls this method again
                                    // and redraws every item.
                                    mArticleManager.sendVoteResult(mNewsId,voteItem.getValue(), new JsonCallback<Object>() {
                                        @Override
                                        public void onFailure(int code, String errorMsg) {
                                            buttonView.setChecked(false);
                                        }

                                        @Override
                                        public void onResponse(Object result) {
                                            mArticleManager.getVoteData(mNewsId);
                                        }
                                    });
                                }
                            } else {
                                buttonView.setChecked(!isChecked);
                            }
                        }
                    });
                } else {
                    //选中的条目
                    if (voteValue != null && voteValue.equals(voteItem.getValue())) {
                        radioGroupBtn.setChecked(true);
                        voteCountTv.setSelected(true);
                    }
                    // With a user id present, a change is set back to its previous state and a
                    // toast says the vote was already cast.
                    radioGroupBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (Utils.getUserId(ArticleDetailsActivity.this) != null) {
                                buttonView.setChecked(!isChecked);
                                ToastUtils.showToast("您已经投过票了~");
                            }
                        }
                    });

                }
            }


        }

        /**
         * 解析记者爆料数据
         * @param managerDiscloseData
         */
        @Override
        public void onArticleDiscloseResult(MainAttrModel.NewsUserInfoModel managerDiscloseData) {
            // The two clicks are told apart by view id and each sends its own statistics event
            // before navigating.
            ArticleDiscloseView discloseView = (ArticleDiscloseView) mViewHolder.get(R.id.article_disclose_view);
            discloseView.setData(managerDiscloseData, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    Map<String, String> map = new HashMap<>();

                    if (id == R.id.disclose_goto_disclose) {
                        map.put("ac", "tj00019");
                        map.put("f", "1");
                        map.put("pvid", mPvId);
                        map.put("pid", DBManager.getInstance().getMP_ID());
                        StatisticsUtils.sendStatisticsData(map);

                        // Logged-in users go straight to publishing; others log in first with
                        // FLAG_PUBLISH, and onActivityResult opens publishing after a successful
                        // login.
                        if (DBManager.getInstance().isLogin()) {
                            ToPublishActivity.launch(ArticleDetailsActivity.this);
                        } else {
                            LoginActivity.launchForResult(ArticleDetailsActivity.this, FLAG_PUBLISH);
                        }
                    } else if (id == R.id.disclose_more_publish) {
                        map.put("ac", "tj00014");
                        map.put("f", "6");
                        map.put("pvid", mPvId);
                        map.put("pid", DBManager.getInstance().getMP_ID());
                        StatisticsUtils.sendStatisticsData(map);

                        // Opens the public detail page for DBManager's MP id with type 1.
                        PublicDetailActivity.launch(ArticleDetailsActivity.this, DBManager.getInstance().getMP_ID(), 1);
                    }
                }
            });

        }

        /**
         * 文章收藏
         * @param isCollect 是否收藏
         */
        @Override
        public void onArticleCollectResult(boolean isCollect) {
            mBottomBarView.setCollectSelect(isCollect);
        }

        /**
         * 文章点赞状态
         * @param isAdmired 是否点赞
         * @param admireCount 点赞数
         * @param admireAvatarList 点赞用户头像
         */
        @Override
        public void onArticleAdmireResult(boolean isAdmired, final int admireCount, List<String> admireAvatarList) {
            // The view's selected state marks an existing admire; only taps on an unselected view
            // that pass Tools.isGotoLogin send the request.
            final ArticleAdmireView admireView = (ArticleAdmireView) mViewHolder.get(R.id.article_admire_view);
            admireView.setData(isAdmired, admireCount, admireAvatarList);
            admireView.setOnAdmireViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scale animation plays on every tap, even when the article is already
                    // admired.
                    AnimationTools.startScalAnimation(ArticleDetailsActivity.this, v);
                    if (v.isSelected()) {
                        ToastUtils.showToast("您已经点过赞了");
                    } else {
                        if(Tools.isGotoLogin(ArticleDetailsActivity.this)){
                            mArticleManager.requestAdmire(mNewsId, new JsonCallback<TrampleOrLaudResult>() {
                                @Override
                                public void onFailure(int code, String errorMsg) {

                                }

                                @Override
                                public void onResponse(TrampleOrLaudResult result) {
                                    // Failures are ignored; only a response updates the view
                                    // through admireSuccess.
                                    admireView.admireSuccess();
                                }
                            });
                        }

                    }
                }
            });
        }

        /**
         * 专题推荐
         * @param managerSpeciallyData 专题推荐对象
         */
        @Override
        public void onArticleDelicateCardResult(final MainAttrModel.SpeciallyModel managerSpeciallyData) {
            ArticleCardView cardView = (ArticleCardView) mViewHolder.get(R.id.article_card_view);
            cardView.setData(managerSpeciallyData, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMoreStatistics();
                    // The card click opens the list for the card's specially id after sending the
                    // "查看更多" statistics.
                    ListDetailActivity.launcherDelicateList(ArticleDetailsActivity.this, managerSpeciallyData.getSpecially_id());
                }
            });
        }

        @Override
        public void onArticleShareInfoResult(ShareInfoModel shareInfoModel) {
            // A null share info leaves mShareModel null, which also makes the bottom-bar share
            // button do nothing.
            if (shareInfoModel != null) {
                mShareModel = new ShareModel();
                mShareModel.setShareDesc(shareInfoModel.getDescription());
                // The current user id is appended as a uid parameter to the share link, e.g.
                // uid=42; how it is joined to the URL is left to UrlUtils.addParams.
                mShareModel.setShareTargetLink(UrlUtils.addParams(shareInfoModel.getUrl(), "uid=" + DBManager.getInstance().getUserId()));
                mShareModel.setShareId(mNewsId);
                mShareModel.setSharePicUrl(shareInfoModel.getImg());
                mShareModel.setShareTitle(shareInfoModel.getTitle());

                // The bubble image and link are added only when the share reward flag is 1, so
                // they depend on onArticleUrlResult having run first.
                if (mCanShareReward == 1) {
                    mShareModel.setNotice(shareInfoModel.getBubbleImg());
                    mShareModel.setNoticeLink(shareInfoModel.getBubbleUrl());
                }

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each target records a statistics event with f "2" and its own si code:
                        // article_iv_share_wechat 1, friend circle 2, qq 3, sina 4, qq zone 5.
                        switch (v.getId()) {
                            case R.id.article_iv_share_friend_circle:
                                new ShareWeixin(ArticleDetailsActivity.this).shareToWx(mShareModel, false);
                                sendDot("2", "2");

                                break;
                            case R.id.article_iv_share_wechat:
                                new ShareWeixin(ArticleDetailsActivity.this).shareToWx(mShareModel, true);
                                sendDot("2", "1");
                                break;
                            case R.id.article_iv_share_qq:
                                ShareQQActivity.launch(ArticleDetailsActivity.this, mShareModel, true);
                                sendDot("2", "3");
                                break;
                            case R.id.article_iv_share_qq_zone:
                                ShareQQActivity.launch(ArticleDetailsActivity.this, mShareModel, false);
                                sendDot("2", "5");
                                break;
                            case R.id.article_iv_share_sina:
                                new WeiboShare().share(ArticleDetailsActivity.this, mShareModel);
                                sendDot("2", "4");
                                break;
                        }
                    }
                };

                mViewHolder.get(R.id.article_iv_share_friend_circle).setOnClickListener(onClickListener);
                mViewHolder.get(R.id.article_iv_share_wechat).setOnClickListener(onClickListener);
                mViewHolder.get(R.id.article_iv_share_qq).setOnClickListener(onClickListener);
                mViewHolder.get(R.id.article_iv_share_qq_zone).setOnClickListener(onClickListener);
                mViewHolder.get(R.id.article_iv_share_sina).setOnClickListener(onClickListener);
            }
        }

        /**
         * 活动宣传
         * @param imageUrl 活动图片
         * @param eventUrl 活动地址
         */
        @Override
        public void onArticleEventResult(String imageUrl, final String eventUrl) {
            FrescoView eventAdIv = (FrescoView) mViewHolder.get(R.id.article_iv_event_ad);
            eventAdIv.setVisibility(View.VISIBLE);
            // Height is 0.34285715 of the screen width; on a 1080 px wide screen that is 370.3,
            // cast down to 370 px.
            final float heightRatio = 0.34285715F;
            ViewGroup.LayoutParams lp = eventAdIv.getLayoutParams();

            lp.height = (int) (heightRatio * (float)ScreenUtils.getScreenWidth());
            lp.width = ScreenUtils.getScreenWidth();
            eventAdIv.setLayoutParams(lp);
            FrescoManager.setImageUri(eventAdIv, imageUrl);
            eventAdIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Links that BdttRouter recognizes go through in-app routing; any other URL
                    // opens in WebViewActivity with an empty title.
                    if (BdttRouter.isBdtt(eventUrl)) {
                        BdttRouter.bdttRouter(ArticleDetailsActivity.this, eventUrl, "");
                    } else {
                        WebViewActivity.launch(ArticleDetailsActivity.this, "", eventUrl, null);
                    }
                }
            });
        }

        /**
         * 相关文章
         * @param itemsModels 文章列表
         */
        @Override
        public void onArticleRelatedResult(List<NewsModel.ItemsModel> itemsModels) {
            // A null or empty list leaves the recommend view untouched and sends no exposure
            // statistics.
            if (itemsModels == null || itemsModels.size() == 0) {
                return;
            }

            ArticleRecommendView recommendView = (ArticleRecommendView) mViewHolder.get(R.id.article_recommend_view);
            recommendStatistics();
            recommendView.setData(itemsModels, new ArticleRecommendView.OnRecommendItemClickListener() {
                @Override
                public void onRecommendItemClick(View v, NewsModel.ItemsModel model) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ac", "listclick");
                    params.put("pvid", mPvId);
                    params.put("tid", mNewsId);
                    StatisticsUtils.sendStatisticsData(params);
                    // Each related-item click sends a listclick event carrying this article's id
                    // as tid, then HomeLauncherManager opens the item.
                    HomeLauncherManager.newsItemLauncher(ArticleDetailsActivity.this, model);
                }
            });
        }

        /**
         * 首批用户评论
         * @param commentModelList 第一批评论数据
         * @param commentCount 评论条数
         */
        @Override
        public void onArticleCommentResult(List<UserCommentResult.CommentModel> commentModelList, int commentCount) {
            // Batches are appended to mCommentData, so load-more pages accumulate; the count shown
            // on the bottom bar is the server total, not the list size.
            if (commentModelList != null && commentModelList.size() != 0) {
                addCommentHeaderView();
                mBottomBarView.setCommentCount(commentCount + "");
                mCommentData.addAll(commentModelList);
                mCommentAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                mCommentAdapter.notifyDataSetChanged();
                // Clearing the flag allows the next scroll-triggered load-more request.
                scrollLoadMore = false;
            } else {
                // An empty batch marks the list as finished and leaves scrollLoadMore unchanged.
                mCommentAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_NO_MORE);
            }
        }

        /**
         * 用户登陆状态刷新
         */
        @Override
        public void onUserLoginRefresh(boolean isCollect, boolean isAdmire, int admireCount) {
            // Collect and admire states are refreshed, then the comment list is emptied and
            // fetched again with true, so the list is rebuilt from its first page.
            ArticleAdmireView admireView = (ArticleAdmireView) mViewHolder.get(R.id.article_admire_view);
            if (mBottomBarView != null && admireView != null) {
                mBottomBarView.setCollectSelect(isCollect);
                admireView.refreshStatus(isAdmire, admireCount);
                mCommentData.clear();
                mCommentAdapter.notifyDataSetChanged();
                mArticleManager.getCommentData(mNewsId, true);
            }
        }

    };

    @Override
    public void onBackPressed() {
        // Back first closes an open comment dialog; cancleCommentDialog returning false means none
        // was open, and only then does the Activity finish.
        if (mBottomBarView != null) {
            if(!mBottomBarView.cancleCommentDialog()){
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied on every finish, including the one from the back button.
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    private void initData() {
        // A missing news id stays null and is passed on as is to the request and to statistics.
        mNewsId = getIntent().getStringExtra(INTENT_NEWS_ID);
        mNewsType = getIntent().getIntExtra(INTENT_NEWS_TYPE, NEWS_TYPE_NORMAL);
        // isShowTextSetting and the ad setup run right after the request is issued, without
        // waiting for its result.
        mArticleManager.doInitRequest(mNewsId, false);
        isShowTextSetting();
        inmobiAd();
    }

    /**
     * 文章底部bar点击监听
     */
    private ArticleBottomBarView.BottomClickListener mBottomClickListener = new ArticleBottomBarView.BottomClickListener() {
        @Override
        public void onCommentClickListener(View view) {
            // Scrolls the outer view so the top of the comment list sits at the top of the screen.
            BenDiScrollView scrollView = (BenDiScrollView) mViewHolder.get(R.id.article_bendi_scroll_view);
            int top = mRecyclerView.getTop();
            scrollView.scrollTo(0, top);
        }

        @Override
        public void onCollectClickListener(View view) {
            // The collect request is sent only when Tools.isGotoLogin returns true.
            if(Tools.isGotoLogin(ArticleDetailsActivity.this)){
                mArticleManager.requestCollect(view, mNewsId, new ArticleManager.OnCollectSuccessListener() {
                    @Override
                    public void collectSuccess(String collectType) {
                        // Any collectType other than "add" is treated as a removal; the EventBus
                        // event is posted for both outcomes.
                        if (collectType.equals("add")) {
                            sendCollectStatics("tj00011");
                            mBottomBarView.setCollectSelect(true);
                            ToastUtils.showToast("收藏成功");
                        } else {
                            sendCollectStatics("tj00024");
                            mBottomBarView.setCollectSelect(false);
                            ToastUtils.showToast("取消收藏成功");
                        }
                        EventBus.getDefault().post(new MessageNoDataEvent.CollectionCancel());
                    }
                });
            }

        }

        @Override
        public void onShareClickListener(View view) {
            if (mShareModel != null) {
                // An empty picture URL is replaced by a fixed logo image before the share window
                // opens.
                if (TextUtils.isEmpty(mShareModel.getSharePicUrl())) {
                    mShareModel.setSharePicUrl("http://static.example/ui/img/icon/icon_logo.png");
                }
                SharePopWindow.showShare(ArticleDetailsActivity.this, mShareModel, true);
            }
        }

        @Override
        public void onSendCommentClickListener(String content, int position) {
            if (!mIsCommenting) {
                mIsCommenting = true;
                int commentType;
                String id;
                // Position -1 means a comment on the article, using the news id as target; any
                // other position is a reply to the comment at that index, using its comment id.
                if (position == -1) {
                    commentType = ArticleCommentAdapter.COMMENT_LEVEL_ONE;
                    id = mNewsId;
                } else {
                    commentType = ArticleCommentAdapter.COMMENT_LEVEL_TWO;
                    Long commentId = mCommentData.get(position).getCommentId();
                    id = String.valueOf(commentId);
                }
                mArticleManager.sendComment(commentType, id, content, new JsonCallback<UserCommentResult>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        mIsCommenting = false;
                        mBottomBarView.canClickSend(true);
                    }

                    @Override
                    public void onResponse(UserCommentResult result) {
                        mIsCommenting = false;
                        // Only the first item of result_data is used; a level-one comment also
                        // updates the bottom-bar count from the server's total.
                        ArrayList<UserCommentResult.CommentModel> commentModels = result.getResult_data();
                        UserCommentResult.CommentModel commentModel = commentModels.get(0);
                        if (commentType == ArticleCommentAdapter.COMMENT_LEVEL_ONE) {
                            commentModel.setItemType(ArticleCommentAdapter.COMMENT_LEVEL_ONE);
                            mBottomBarView.setCommentCount(result.getComment_count());
                        } else {
                            commentModel.setItemType(ArticleCommentAdapter.COMMENT_LEVEL_TWO);
                        }

                        addCommentHeaderView();
                        // Inserted at position + 1: a new article comment, with position -1, lands
                        // at index 0; a reply to the comment at index 3 lands at index 4, right
                        // below it.
                        mCommentData.add(position + 1, commentModel);
                        mCommentAdapter.notifyDataSetChanged();
                        mBottomBarView.canClickSend(true);
                        // The dialog closes only after success; on failure it stays open and the
                        // send button is enabled again.
                        mBottomBarView.cancleCommentDialog();
                    }
                });
            }
        }
    };

    /**
     * Latched to true the first time timeCondition sees the WebView bottom and never reset, so
     * scrolling back up does not undo it.
     */
    private boolean isWebviewScrollBottom;
    /**
     * Set in onPageFinished; until then timeCondition does not measure the WebView.
     */
    private boolean isWebviewPageFinished;

    private void showNotice() {
        mViewHolder.get(R.id.article_share_reward_notice_iv).setVisibility(View.VISIBLE);
    }

    /**
     * 请求奖励
     */
    private void doRequestReward(final int rewardType) {
        // Failures are ignored; only read-article rewards show the result, while share rewards
        // give no visible feedback.
        ScoreManager.getScore(rewardType, mNewsId, new JsonCallback<RewardModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
            }

            @Override
            public void onResponse(RewardModel result) {
                if (result != null && rewardType == ScoreManager.REWARD_READ_ARTICLE) {
                    String readNumInfo = result.getInfo();
                    RewardModel.Reward reward = result.getReward();
                    // The coin amount comes from reward.getNum and the second line is the server's
                    // info text.
                    int moneyNum = reward.getNum();
                    View dialogView = LayoutInflater.from(ArticleDetailsActivity.this)
                            .inflate(R.layout.dialog_reward_read_article, null);

                    TextView tvRewardInfo = (TextView) dialogView.findViewById(R.id.article_reward_info);
                    TextView tvRewardNum = (TextView) dialogView.findViewById(R.id.article_reward_num);

                    tvRewardInfo.setText("恭喜您！获得" + moneyNum + "金币");
                    tvRewardNum.setText(readNumInfo);

                    // A Toast with a custom view shows the inflated reward layout centered
                    // vertically for the short duration.
                    Toast toast = new Toast(ArticleDetailsActivity.this.getApplicationContext());
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(dialogView);
                    toast.show();
                }
            }
        });
    }

    /**
     * 点击评论Child点击监听
     */
    private ArticleCommentAdapter.OnItemChildViewClickListener mChildClickListener = new ArticleCommentAdapter.OnItemChildViewClickListener() {
        @Override
        public void onChildViewClick(final View v, final int position) {
            // The tapped row's view and position are captured; on success both the model in
            // mCommentData and the views inside v are updated, so a later rebind shows the same
            // state.
            String commentId = String.valueOf(mCommentData.get(position).getCommentId());
            mArticleManager.commentAdmire(commentId, new ArticleManager.OnCommentAdmireSuccessListener() {
                @Override
                public void commentAdmireSuccess(String admire, String admireCount) {
                    ImageView ivAdmirePressed = (ImageView) v.findViewById(R.id.btn_zan_pressed);
                    TextView ivAdmireCount = (TextView) v.findViewById(R.id.tv_zan_count);
                    mCommentData.get(position).setIs_already_zan(admire);
                    mCommentData.get(position).setZan_count(admireCount);
                    // An admire value of "1" marks the comment as admired; any other value clears
                    // the pressed state.
                    if ("1".equals(admire)) {
                        ivAdmirePressed.setSelected(true);
                    } else {
                        ivAdmirePressed.setSelected(false);
                    }

                    ivAdmireCount.setText(admireCount);
                }
            });
        }
    };

    /**
     * The first call builds the WebView with the application context, adds it at index 0 of the
     * content container and wires the "Android" JavaScript object, the "showBigImage" bridge
     * handler and the page callbacks; later calls return the same instance.
     */
    private BenDiWebView getWebview() {
        if (mBenDiWebview == null) {
            mBenDiWebview = new BenDiWebView(getApplicationContext());
            LinearLayout container = (LinearLayout) mViewHolder.get(R.id.article_content_container);
            container.addView(mBenDiWebview, 0);
            mBenDiWebview.addJavascriptInterface(webViewJavaScriptFunction, "Android");
            mBenDiWebview.registerHandler("showBigImage", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction
                        function) {
                    // The bridge payload carries an index that gotoImagePager uses to open the
                    // image pager over the template data.
                    gotoImagePager(mArticleManager.getTempleContentData(), data);
                }
            });

            mBenDiWebview.setBenDiWebviewListener(new AbstractBenDiWebviewCallback() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Page finish enables the bottom check in timeCondition, hides the loading
                    // view and starts the read timer.
                    isWebviewPageFinished = true;
                    LoadingView loadingView = (LoadingView) mViewHolder.get(R.id.article_loadingView);
                    loadingView.loadingSuccess();
                    startTime();
                    NewsDetailResult templeContentData = mArticleManager.getTempleContentData();
                    // Images listed in the template data are downloaded natively, and each
                    // finished download is swapped into the page by replaceImage.
                    List<NewsImageResult> images = templeContentData.getImages();
                    if (images != null && images.size() > 0) {

                        loadImage(images);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                               SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    if (handler != null) {
                        // Cancelling the handler stops the load, so pages with certificate errors
                        // do not show.
                        handler.cancel();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Error texts accumulate in mErrorInfo across callbacks instead of replacing
                    // each other.
                    mErrorInfo = mErrorInfo + "ReceivedError--code--" + errorCode + "--ReceivedError--codeDesc--" + description;

                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    // The status code and reason phrase are read only on API 21 and above.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (errorResponse != null) {
                            mErrorInfo = mErrorInfo + "HttpError--code--" + errorResponse.getStatusCode() + "--HttpError--codeDes--" + errorResponse.getReasonPhrase();
                        }
                    }
                }
            });

        }

        return mBenDiWebview;
    }

    private WebViewJavaScriptFunction webViewJavaScriptFunction = new
            WebViewJavaScriptFunction() {

                @Override
                public void onJsFunctionCalled(String tag) {
                }

                @JavascriptInterface
                public void showBigImage(final String arrayStr) {
                    // JavaScript interface methods run on a WebView background thread, so starting
                    // the Activity is posted to the main-thread Handler.
                    mHandler.post(new Runnable() {
                        public void run() {
                            Intent mIntent = new Intent(ArticleDetailsActivity.this, ViewPagerPicsActivity.class);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("toast", arrayStr);
                            mBundle.putString("news_id", mNewsId);
                            mIntent.putExtras(mBundle);
                            startActivity(mIntent);
                        }
                    });
                }

            };

    private void gotoImagePager(NewsDetailResult data, String indexStr) {
        try {
            // A payload such as {"index":2} opens the pager at the third image; malformed JSON or
            // a missing index field is caught and printed, and nothing opens.
            int index = new JSONObject(indexStr).getInt("index");
            ImagePagerActivity.start(this, data, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadImage(List<NewsImageResult> imageResults) {
        for (NewsImageResult d : imageResults) {
            // Each URL loads through the ImageLoader singleton; failures are only logged.
            ImageLoader.getInstance().loadImage(d.getUrl(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Logger.d(getClass().getSimpleName(), failReason.toString());
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // getTempleContentUrl maps an image URL to the name the page uses; an
                    // IdentityHashMap matches keys by reference, not by equals, so the lookup
                    // returns a name only for the same String instance.
                    IdentityHashMap<String, String> templeContentUrl = mArticleManager.getTempleContentUrl();
                    if (templeContentUrl != null && templeContentUrl.size() > 0) {
                        replaceImage(mBenDiWebview, templeContentUrl.get(imageUri), imageUri);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    private void replaceImage(BenDiWebView webview, String name, String imageUrl) {
        try {
            String path = ImageLoader.getInstance().getDiskCache().get(imageUrl).getPath();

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


    private void inmobiAd() {
        boolean disableAd = false;
        // The cached detail_ad_close flag, when present, can turn off the Inmobi ad; it does not
        // affect the own ad below.
        NetCacheModel<Boolean> netCacheModel = SQLiteManager.load("detail_ad_close");
        if (netCacheModel != null) {
            disableAd = netCacheModel.getResultData();
        }

        View advertiseView = mViewHolder.get(R.id.article_advertise_view);
        // Hidden first, so if there is neither an own ad nor an allowed Inmobi ad the whole block
        // stays hidden.
        advertiseView.setVisibility(View.GONE);
        mInmobiView = (InmobiView) advertiseView.findViewById(R.id.detail_advertise_inmobi);
        final GuangAdvertiseModel advertise = DBManager.getInstance().getAd();

        View ourAdvertiseView = advertiseView.findViewById(R.id.detail_advertise_owner);

        // An own ad with a non-empty image always wins over the Inmobi ad.
        if (advertise != null && StringUtils.isNotEmpty(advertise.getImg())) { // 自家广告
            advertiseView.setVisibility(View.VISIBLE);

            ourAdvertiseView.setVisibility(View.VISIBLE);
            mInmobiView.setVisibility(View.GONE);
            TextView advertiseName = (TextView) advertiseView.findViewById(R.id.detail_advertise_title);
            advertiseName.setText(advertise.getTitle());

            int advertiseWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30);
            // Integer math: on a 3x screen 1080 px wide the width is 1080 - 90 = 990 px and the
            // height is 990 * 8 / 23 = 344 px.
            int advertiseHeight = advertiseWidth * 8 / 23;

            FrescoView advertiseFrescoView = (FrescoView) advertiseView.findViewById(R.id.detail_advertise_image);
            FrescoManager.setImageUri(advertiseFrescoView, advertise.getImg(), advertiseWidth, advertiseHeight);

            ourAdvertiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = advertise.getLink_url();
                    // In-app links go through BdttRouter; anything else, including an empty link,
                    // opens in WebViewActivity with the ad title.
                    if (StringUtils.isNotEmpty(link) && BdttRouter.isBdtt(link)) {
                        BdttRouter.bdttRouter(ArticleDetailsActivity.this, link, null);
                    } else {
                        WebViewActivity.launch(ArticleDetailsActivity.this, advertise.getTitle(), link, null);
                    }
                    advertiseDot("listclick", advertise.getAd_id());
                }
            });
        } else if (!disableAd) {
            // Exposure is recorded when the Inmobi block is shown, before the ad has loaded.
            statisticsAdExpo("inmobi");
            advertiseView.setVisibility(View.VISIBLE);
            ourAdvertiseView.setVisibility(View.GONE);
            mInmobiView.setVisibility(View.VISIBLE);
            mInmobiView.setViewWidth(this, ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30), false, new InmobiView.AdListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed() {
                    // On failure the block is hidden again; success needs no action because it was
                    // made visible beforehand.
                    advertiseView.setVisibility(View.GONE);
                    mInmobiView.setVisibility(View.GONE);
                }
            });

        }
    }

    public void startTime() {
        // A Runnable posted after one second increments mReadTime and reposts itself while the
        // count is below 6, so one chain stops at 6 ticks; each call starts its own chain, and
        // onDestroy cancels pending ones.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mReadTime++;
                if (mReadTime < ARTICLE_READ_CONDITION) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    public boolean timeCondition() {
        // Returns true only when the page has finished, the bottom has been reached, at least 6
        // ticks have passed and mCanReadReward is 1.
        BenDiScrollView scrollView = (BenDiScrollView) mViewHolder.get(R.id.article_bendi_scroll_view);

        // 是否已滚动到 WebView 底部
        if (!isWebviewScrollBottom && isWebviewPageFinished) {
            // Content height is in CSS pixels and getScale turns it into screen pixels: content
            // 2000 at scale 1.5 is 3000 px, and a scroll view 1800 px high scrolled to 1200 gives
            // 3000 - 3000 = 0, so the bottom counts as reached.
            isWebviewScrollBottom =
                    mBenDiWebview.getContentHeight() * mBenDiWebview.getScale()
                            - (scrollView.getHeight() + scrollView.getScrollY()) <= 0;
        }

        boolean readTimeMatch = false;
        if (isWebviewScrollBottom) {
            // The bottom can be reached before the timer finishes; a later scroll event then
            // re-checks once enough ticks have passed.
            if (mReadTime >= ARTICLE_READ_CONDITION) {
                readTimeMatch = true;
            } else {
                readTimeMatch = false;
            }
        } else {
            readTimeMatch = false;
        }

        //文章浏览奖励
        if (readTimeMatch && 1 == mCanReadReward) {
            return true;
        }
        return false;
    }

    /**
     * 广告曝光统计
     *
     * @param tid
     */
    private void statisticsAdExpo(String tid) {
        // Ad exposure event; the Inmobi path passes "inmobi" as the tid.
        Map<String, String> dot = new HashMap<>();
        dot.put("ac", "expo");
        dot.put("nc", "广告");
        dot.put("tid", tid);
        dot.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(dot);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as backing out of login, do nothing for either request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG_PUBLISH: // 登录成功，跳转到发布爆料详情页面
                    // Opens the same screen that ToPublishActivity.launch opens for users who were
                    // already logged in.
                    startActivity(new Intent(this, ToPublishActivity.class));
                    break;
                case FLAG_REWARD_MONEY:
                    // Requests the read reward right after login, without re-checking
                    // timeCondition, because the prompt only appeared after the condition had
                    // passed.
                    doRequestReward(ScoreManager.REWARD_READ_ARTICLE);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its container before it is destroyed.
        if (mBenDiWebview != null) {
            LinearLayout container = (LinearLayout) mViewHolder.get(R.id.article_content_container);
            container.removeView(mBenDiWebview);
            mBenDiWebview.clearHistory();
            mBenDiWebview.removeAllViews();
            mBenDiWebview.destroy();
        }

        if (mInmobiView != null) {
            mInmobiView.destroy();
        }

        // Both receivers registered in onCreate are unregistered here, matching those
        // registrations.
        if (mLoginStateReceiver != null) {
            unregisterReceiver(mLoginStateReceiver);
        }

        if (mShareReceiver != null) {
            unregisterReceiver(mShareReceiver);
        }

        // Dropping all pending callbacks stops the read timer and any posted image-viewer start
        // from running after the Activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Only onJsFunctionCalled is declared; showBigImage is an extra method on the anonymous
     * instance, reachable from JavaScript through its annotation.
     */
    public interface WebViewJavaScriptFunction {
        void onJsFunctionCalled(String tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the current page id from the news type, so events sent while this page is shown
        // carry it.
        if (mNewsType == NEWS_TYPE_NORMAL) {
            StatisticsUtils.CURRENT_PAGE_ID = "219";
        } else if (mNewsType == NEWS_TYPE_DISCLOSE) {
            StatisticsUtils.CURRENT_PAGE_ID = "439";
        }
        Map<String, String> map = new HashMap<>();
        map.put("ac", "load");
        map.put("nid", mNewsId);
        // A load event with the news id is sent on every resume, including returns from other
        // screens.
        StatisticsUtils.sendStatisticsData(map);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records this page as the last page when leaving, using the same type mapping as
        // onResume.
        if (mNewsType == NEWS_TYPE_NORMAL) {
            StatisticsUtils.LAST_PAGE_ID = "219";
        } else if (mNewsType == NEWS_TYPE_DISCLOSE) {
            StatisticsUtils.LAST_PAGE_ID = "439";
        }
    }

    /**
     * 广告 position 统计
     * @param actionCode
     *            所点击页面的code
     * @param id
     *            所点击页面的id
     */
    private void advertiseDot(String actionCode, String id) {
        // Ad event with a fixed position "219.1"; the own-ad click passes listclick and the ad id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", actionCode);
        params.put("nc", "广告");
        params.put("posi", "219.1");
        params.put("tid", id);
        params.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(params);
    }

    /**
     * f identifies the entry point and si the share target; the shown callers pass f "2".
     */
    private void sendDot(String fromShare, String dot) {
        Map<String, String> map = new HashMap<>();
        map.put("ac", "tj00010");
        map.put("f", fromShare);
        map.put("nid", mNewsId);
        map.put("si", dot);
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }

    /**
     * 查看更多
     */
    private void sendMoreStatistics() {
        // Sends only a target label, with no action code or news id.
        HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("targetlabel", "查看更多");
        StatisticsUtils.sendStatisticsData(statisticsMap);
    }

    /**
     * 相关推荐曝光统计
     */
    private void recommendStatistics() {
        // Related-items exposure event, sent once per non-empty related result.
        Map<String, String> map = new HashMap<>();
        map.put("ac", "expo");
        map.put("nid", mNewsId);
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }

    /**
     * 收藏以及取消收藏统计
     */
    private void sendCollectStatics(String code) {
        // The code tells add ("tj00011") from removal ("tj00024"); f is fixed at "1".
        Map<String, String> map = new HashMap<>();
        map.put("ac", code);
        map.put("f", "1");
        map.put("nid", mNewsId);
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }

    /**
     * Generic click event, used by the no-login dialog's two buttons.
     */
    private void sendClickStatics(String targetLabel) {
        HashMap<String, String> dotMap = new HashMap<>();
        dotMap.put("ac", "click");
        dotMap.put("targetlabel", targetLabel);
        StatisticsUtils.sendStatisticsData(dotMap);
    }
}
