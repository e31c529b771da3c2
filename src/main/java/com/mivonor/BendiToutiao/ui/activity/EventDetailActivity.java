/*
 * Shows one event's detail page, a comment thread under it, and the favourite, share and
 * registration actions. onCreate works out news_id from the intent extras, builds the views and
 * calls getEventDetail. A successful detail response fills the header and the WebView and prepares
 * the share fields, then starts the first comment page and the favourite check. The network
 * callbacks share mutable state: news_id, the mCommentLists cache behind the comment adapter,
 * mHasFavor with collection_count, and forward_count. A share-success broadcast, two EventBus
 * messages and the ICommentCallback results from the comment dialog each feed back into that same
 * state.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.ICommentCallback;
import com.mivonor.BendiToutiao.model.entity.CommentAdmireResult;
import com.mivonor.BendiToutiao.model.entity.EventDetailResult;
import com.mivonor.BendiToutiao.model.entity.HasFavorResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.HorizontalListView;
import com.mivonor.BendiToutiao.widget.dialog.DialogCommentInput;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;
import com.common.androidlib.common.adapter.XCommonAdapter;
import com.common.androidlib.common.adapter.XCommonViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ListViewForScrollView;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.common.androidlib.widgets.ptr.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One activity handles the clicks for the header, the avatar row and the bottom bar, and also
 * receives the results of posting comments through ICommentCallback.
 */
public class EventDetailActivity extends BaseSwipeBackActivity implements View.OnClickListener, ICommentCallback {

    /**
     * Header picture, requested at full screen width and half that height.
     */
    private FrescoView mHeaderBigFrescoView;

    /**
     * Mapped to PullToRefreshLayout.SUCCEED or FAIL by requestComplete.
     */
    protected enum ResultStatus {FAIL, SUCCESS}
    private RelativeLayout layout_title_bar;
    /**
     * Horizontal row of registered users' avatars; tapping any item opens the full user list for
     * this event.
     */
    private HorizontalListView listview;
    /**
     * Avatar adapter; it is attached and refilled on every successful detail response.
     */
    private CommonAdapter<UserModel> adapter;
    /**
     * Comment page size; requestData sets it to 5 for both refresh and load-more.
     */
    private Integer mSize;
    public enum PullToRefreshType {REFRESH, LOAD_MORE}
    /**
     * Read in onCreate and again after a login event; the reply rows compare it with each reply's
     * uid.
     */
    private String user_id;
    /**
     * Its width is recomputed from the number of avatars in each detail response.
     */
    private RelativeLayout layout_list_container;
    private LinearLayout layout_top_section, layout_webview_container;
    private TextView tv_news_title;
    private TextView tv_status;
    private LinearLayout ll_apply_time;
    /**
     * news_id comes from the intent, then from a NewsList extra, then from a fixed fallback, and
     * finally from the detail response itself; referer_num defaults to "0".
     */
    private String news_id,referer_num;
    /**
     * When this equals "notification", back navigation also opens MainFragmentActivity.
     */
    private String from;

    private TextView tv_countdown;
    private TextView tv_address;
    private TextView tv_favor_count;
    /**
     * Favourite count from the detail response; operateFavorNews adjusts it locally after a
     * favourite is added or removed, without reloading.
     */
    private Integer collection_count;
    private TextView tv_entered_count;
    private TextView tv_remainder;
    private TextView tv_begin_time, tv_end_time, tv_apply_begin_time,tv_apply_end_time;
    //转发数量
    private TextView tv_forward_count;
    private WebView mWebView;
    private TextView tv_empty;

    /**
     * Starts the page by id. When the context is not an Activity, FLAG_ACTIVITY_NEW_TASK is added,
     * because Android requires it for starting an activity from a non-activity context.
     */
    public static void launch(Context context,String news_id,String channelId,String from){
        if(context!=null){
            Intent intent=new Intent(context,EventDetailActivity.class);
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("news_id",news_id);
            intent.putExtra("from",from);
            intent.putExtra("channelId",channelId);
            context.startActivity(intent);
        }
    }



    /**
     * Starts the page from a full NewsList item. onCreate prefers that item's id, share link and
     * category over any plain news_id extra.
     */
    public static void launcher(Context context, NewsList newsItem,String channelId) {

        if(context!=null){
            Intent intent=new Intent(context,EventDetailActivity.class);
            intent.putExtra("newsItem", newsItem);
            intent.putExtra("channelId",channelId);
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Main list; the event header is its header view and the comments are its rows.
     */
    private PullableListView mCommentsListView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private CommonAdapter<UserCommentResult.CommentModel> mCommentsAdapter;
    /**
     * Comment cache that mCommentsAdapter is built over, so changing this list and then notifying
     * the adapter updates the rows. Load-more takes its paging cursor from the last element.
     */
    private ArrayList<UserCommentResult.CommentModel> mCommentLists=new ArrayList<>();
    /**
     * Most recent page returned by the comment request, before it is merged into mCommentLists.
     */
    private List<UserCommentResult.CommentModel> mLists=new ArrayList<>();
    private boolean isOnPause=false;
    /**
     * Empty-state footer, added only when a refresh returns no comments.
     */
    private View baseListfooterView;
    /**
     * Users shown as avatars; each detail response replaces this list.
     */
    private List<UserModel> itemList = new ArrayList<>();
    private Integer news_category = 0;
    /**
     * Share fields are filled from the detail response, normalised by initShareData, and handed to
     * SharePopWindow.
     */
    private String shareTitle, shareTargetLink, shareDesc, sharePicUrl;
    /**
     * Registered in onCreate and unregistered in onDestroy. A share-success broadcast makes the
     * page report the forward to the server.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //分享成功接收广播
            if ("com.mivonor.newsShareSuccess".equals(action)) {
                // news_id must parse as a number here. The forward is reported only for ids
                // greater than zero.
                if (news_id != null && Long.parseLong(news_id) > 0) {
                    requestForwardNews();
                }
            }
        }
    };
    /**
     * One callback instance serves every getEventDetail call (onCreate, the refresh event and the
     * login event). A failure leaves the page as it was.
     */
    JsonCallback<EventDetailResult> mNewsDetailListener = new JsonCallback<EventDetailResult>(){

        @Override
        public void onFailure(int code, String errorMsg) {

        }

        @Override
        public void onResponse(EventDetailResult eventDetailResult) {
            // A null result changes nothing and also skips the comment and favourite requests,
            // because those are only started at the end of this branch.
            if (eventDetailResult != null){
                String address = eventDetailResult.getAddress();
                String news_title = eventDetailResult.getNews_title();
                String entered_count = eventDetailResult.getEntered_count();
                String remainder = eventDetailResult.getRemainder();
                String begin_time = eventDetailResult.getBegin_time();
                String end_time = eventDetailResult.getEnd_time();
                String countdown = eventDetailResult.getCountdown();
                String online_status = eventDetailResult.getOnline_status();
                collection_count = eventDetailResult.getCollection_count();
                forward_count = eventDetailResult.getForward_count();
                String content_url = eventDetailResult.getContent_url();
                String entered = eventDetailResult.getEntered();
                String begin_apply_time = eventDetailResult.getBegin_apply();
                String end_apply_time = eventDetailResult.getEnd_apply();
                String imgUrl = "";
                List<NewsPicUrl> news_pic_url = eventDetailResult.getNews_pic_url();
                // The server's id replaces the local one, so every later comment, favourite and
                // forward request uses it.
                news_id = eventDetailResult.getNews_id();
                // Only the first picture is used. Its height is half the screen width, for example
                // 1080 * 360 / 720 = 540 px.
                if (news_pic_url!=null&&news_pic_url.size()>0){
                    if (news_pic_url.get(0)!=null){
                        imgUrl = news_pic_url.get(0).getUrl();
                        int headerBigHeight = screenWidth * 360 / 720;
                        FrescoManager.setImageUri(mHeaderBigFrescoView, imgUrl, screenWidth, headerBigHeight);
                    }

                }
                tv_news_title.setText(news_title);
                // online_status "0" means review and "2" means ended; both disable the apply
                // button. "1" means open, and the button stays enabled unless entered is "1". Any
                // other value leaves the status label and the button untouched.
                if ("0".equals(online_status)){
                    //活动回顾
                    tv_status.setText("活动回顾");
                    tv_status.setTextColor(Color.parseColor("#E15F41"));
                    tv_apply.setEnabled(false);
                    tv_apply.setText("报名");
                }else if ("1".equals(online_status)){
                    if ("1".equals(entered)){
                        //已报名
                        tv_status.setText("报名中");
                        tv_status.setTextColor(Color.parseColor("#169E49"));
                        tv_apply.setEnabled(false);
                        tv_apply.setText("已报名");
                    }else {
                        //未报名
                        tv_status.setText("报名中");
                        tv_status.setTextColor(Color.parseColor("#169E49"));
                        tv_apply.setEnabled(true);
                        tv_apply.setText("报名");
                    }
                }else if ("2".equals(online_status)){
                    //已结束
                    tv_status.setText("已结束");
                    tv_status.setTextColor(Color.parseColor("#ffd760"));
                    tv_apply.setEnabled(false);
                    tv_apply.setText("报名");
                }
                // These fields are concatenated as returned, so a missing value shows up as the
                // text "null".
                tv_entered_count.setText(entered_count+"人已报名");
                tv_remainder.setText(new StringBuilder().append("剩余名额：").append(remainder).toString());
                tv_begin_time.setText(new StringBuilder().append(begin_time).append(" - ").toString());
                tv_end_time.setText(end_time);
                tv_countdown.setText(new StringBuilder().append("倒计时：").append(countdown).toString());
                tv_address.setText(address);
                // The apply-time row is hidden when either bound is empty, and shown again when
                // both are present on a later reload.
                if (!TextUtils.isEmpty(begin_apply_time)&&!TextUtils.isEmpty(end_apply_time)){
                    ll_apply_time.setVisibility(View.VISIBLE);
                    tv_apply_begin_time.setText(new StringBuilder().append(begin_apply_time).append("-").toString());
                    tv_apply_end_time.setText(end_apply_time);
                }else {
                    ll_apply_time.setVisibility(View.GONE);
                }
                tv_favor_count.setText(String.valueOf(collection_count)+"收藏");
                tv_forward_count.setText(String.valueOf(forward_count)+"分享");
                // The WebView reloads content_url on every detail response, including reloads
                // triggered by events.
                mWebView.loadUrl(content_url);
                //头像添加部分
                itemList = eventDetailResult.getUsers();
                // Each avatar takes 45 dp. On a 1080 px screen at density 3, ten avatars need 1350
                // px, which is more than 1080 - 390 = 690 px, so the width becomes 1080 - 450 =
                // 630 px. The test subtracts 130 dp, but the width that is assigned subtracts 150
                // dp.
                if (itemList != null && itemList.size()>0){
                    int container_width = DensityUtil.dp2px(mContext,itemList.size()*45);
                    if (container_width>(screenWidth-DensityUtil.dp2px(mContext,130))){
                        container_width = screenWidth-DensityUtil.dp2px(mContext,150);
                    }
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(container_width, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    layout_list_container.setLayoutParams(lp);
                    // Setting the adapter again before replace means the row rebinds from the new
                    // itemList.
                    listview.setAdapter(adapter);
                    adapter.replace(itemList);
                }


                // A share link that came with the NewsList extra is kept. The server's forward_url
                // is used only when no link is set yet.
                shareTitle = eventDetailResult.getNews_title();
                shareDesc = eventDetailResult.getNews_title()+"...";
                sharePicUrl = imgUrl;
                if (Utils.isEmpty(shareTargetLink)){
                    shareTargetLink = eventDetailResult.getForward_url();
                }
                // initShareData runs on every reload. Once "single" has been rewritten, the link
                // no longer contains that word, so later calls leave it unchanged.
                initShareData();
                // Comments and favourite state are requested only after the detail arrives, so
                // they use the server's news_id.
                requestData(PullToRefreshType.REFRESH);
                hasFavorRequest();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        WindowManager windowManager = getWindowManager();
        // Width in pixels, used for the header picture and for sizing the avatar row.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        Serializable obj = getIntent().getSerializableExtra("newsItem");
        from = getIntent().getStringExtra("from");
        news_id = getIntent().getStringExtra("news_id");
        channelId = getIntent().getStringExtra("channelId");
        // A NewsList extra overrides the news_id extra and also supplies the share link and
        // category.
        if (obj != null && obj instanceof NewsList) {
            NewsList mNewsList = (NewsList) obj;
            news_id = mNewsList.getNewsId();

            referer_num = mNewsList.getReferer_num();
            shareTargetLink = mNewsList.getForward_url();
            news_category = mNewsList.getNews_category();
        }
        Log.i("-----news_id-------",""+news_id);
        // With no id from either extra, a fixed id is used so that requests always carry a value.
        if (TextUtils.isEmpty(news_id)) {
            news_id = "15100036";
        }
        if (TextUtils.isEmpty(referer_num)) {
            referer_num="0";
        }
        initView();
        setDivider();
        setListener();
        getEventDetail();
        user_id = DBManager.getInstance().getUserId();
        mPvId = StatisticsUtils.getPvId(this);
        mCommentsListView.setAdapter(getAdapter());
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mivonor.newsShareSuccess");
        registerReceiver(mReceiver, filter);
        // The read notification is posted 500 ms after creation instead of immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new MessageNoDataEvent.NewsReaded());
            }
        },500);
    }

    /**
     * 收到刷新通知时重新加载活动详情
     *
     * @param refreshEventDetailEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.RefreshEventDetail refreshEventDetailEvent) {
        Logger.d("4.2eventbus", "RefreshEventDetail_onReceiveMessage" );
        getEventDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin refreshEventDetailEvent) {
        Logger.d("4.2eventbus", "UserLogin_onReceiveMessage" );
        user_id = DBManager.getInstance().getUserId();
        hasFavorRequest();
        getEventDetail();
        requestData(PullToRefreshType.REFRESH);
    }
    /**
     * 初始化本地新闻转发参数
     */
    private void initShareData() {
        //修改转发URL
        if (shareTargetLink!=null){
            shareTargetLink = shareTargetLink.replace("single", "openForwardArticle");
        }
        if (shareDesc == null || "".equals(shareDesc) || "null".equalsIgnoreCase(shareDesc)) {
            shareDesc = shareTitle+"...";
        }
        if (sharePicUrl == null || "".equals(sharePicUrl) || "null".equalsIgnoreCase(sharePicUrl)) {
            sharePicUrl = "http://benditoutiao.oss-cn-hangzhou.aliyuncs.com/ui/img/icon/icon_logo.png";
        }
        Log.i("params:", "title:" + shareTitle + ",desc:" + shareDesc + ",target:" + shareTargetLink  + "pic_url:" + sharePicUrl);
    }

    /**
     * Binds every view, inserts the event header into the comment list and configures the WebView.
     * It also installs the keyboard-close and title-bar fade listeners.
     */
    private void initView() {

        mCommentsListView = (PullableListView) findViewById(R.id.base_listview);
        // The header is inflated without a parent and added to the list, so the picture view
        // inside it is looked up through header.findViewById.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_event_detail_header, null);
        mCommentsListView.addHeaderView(header);
        baseListfooterView = LayoutInflater.from(this).inflate(R.layout.activity_event_detail_footer, null);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_refresh_view);
        layout_title_bar = (RelativeLayout) findViewById(R.id.layout_title_bar_event);
        mWebView = (WebView) findViewById(R.id.webview);
        try {
            // Tags are appended to the default user agent. A failure is shown as a toast and the
            // default agent is kept.
            mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " MicroMessenger BendiToutiao/2.0.0");
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        mWebView.getSettings().setBlockNetworkImage(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        //取消密码保存提醒
        mWebView.getSettings().setSavePassword(false);
        // These three named bridges are removed before the "Android" bridge is added, which leaves
        // WebAppInterface as the object this class exposes to page scripts.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.setSaveEnabled(false);
        // Page scripts reach WebAppInterface as window.Android.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");

        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_entered_count = (TextView) findViewById(R.id.tv_entered_count);
        tv_remainder = (TextView) findViewById(R.id.tv_remainder);
        tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_apply_begin_time = (TextView) findViewById(R.id.tv_apply_begin_time);
        tv_apply_end_time = (TextView) findViewById(R.id.tv_apply_end_time);
        ll_apply_time = (LinearLayout) findViewById(R.id.ll_apply_time);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_forward_count = (TextView) findViewById(R.id.tv_forward_count);
        tv_empty = (TextView) findViewById(R.id.empty_view);
        tv_more_comment = (TextView) findViewById(R.id.tv_more_comment);
        // tv_more_comment is given focus here and again after each load-more.
        tv_more_comment.requestFocus();
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_apply = (TextView)findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(this);
        mHeaderBigFrescoView = (FrescoView) header.findViewById(R.id.img_one);

        img_share2 = (ImageView) findViewById(R.id.img_share2);
        layout_detail_comment = (RelativeLayout) findViewById(R.id.layout_detail_comment);
        img_favor2 = (ImageView) findViewById(R.id.img_favor2);
        tv_favor_count = (TextView) findViewById(R.id.tv_favor_count);
        //设置点击事件
        img_share2.setOnClickListener(this);
        img_favor2.setOnClickListener(this);
        tv_forward_count.setOnClickListener(this);
        tv_favor_count.setOnClickListener(this);
        layout_detail_comment.setOnClickListener(this);
        layout_whole= (RelativeLayout) findViewById(R.id.layout_whole);

        listview = (HorizontalListView) findViewById(R.id.listview);
        layout_list_container = (RelativeLayout) findViewById(R.id.layout_list_container);
        layout_top_section = (LinearLayout) findViewById(R.id.layout_top_section);
        layout_webview_container = (LinearLayout) findViewById(R.id.layout_webview_container);
        layout_top_section.setOnClickListener(this);
        // Each avatar row only sets the user's picture; a tap is handled by the list's item
        // listener.
        adapter = new CommonAdapter<UserModel>(this, itemList, R.layout.item_event_avatar) {
            @Override
            public void convert(UserModel userModel, CommonViewHolder viewHolder) {
                FrescoManager.setImageUriWithWebpSet((FrescoView) viewHolder.getView(R.id.img_avatar), userModel.getAvatar());
            }
        };
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventUsersActivity.launch(EventDetailActivity.this, String.valueOf(news_id));
            }
        });
        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        //监听键盘状态变化 start
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();//获取屏幕的高度
        // A third of the screen height is the threshold, for example 1920 / 3 = 640 px. If the
        // root layout's bottom moves down by more than that, the keyboard is taken as closed.
        final int keyHeight = screenHeight/3;//判断键盘弹出/收起的高度阈值，屏幕的1/3

        layout_whole.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //oldBottom表示变化前布局的底部坐标，bottom表示变化后布局的底部坐标
                //bottom - oldBottom 大于阈值说明键盘关闭

                if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    //键盘关闭
                    if (secondLevelCommentId != null){
                        secondLevelCommentId = null;
                        et_input.setHint("赶快来说几句吧~");
                    }
                }
            }
        });
        //监听键盘状态变化 end

        mCommentsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                // While the header row is visible, the title bar's alpha follows how far it has
                // scrolled out, with a floor of 0.2. A 600 px header scrolled 300 px gives 0.5, or
                // 127. Scrolled 60 px gives 0.1, which is raised to 0.2, or 51. Further down the
                // bar is opaque.
                if(firstVisibleItem==0){
                    View view0 = mCommentsListView.getChildAt(0);   //第一个子view
                    if(view0!=null) {
                        int top = -view0.getTop();  //第一个view已滑出顶部的距离
                        headerHeight = view0.getHeight();  //第一个view的高度。
                        if ((top <= headerHeight)&&(top>=0)) {
                            float f = ((float)top / headerHeight);
                            if(f<0.2f){
                                f=0.2f;
                            }
                            // mutate() stops the alpha change from affecting other drawables that
                            // share this background's state.
                            layout_title_bar.getBackground().mutate().setAlpha((int)(255 * f));  //alpha是int值类型，传入时范围为 0~255.
                        }
                    }
                }else if(firstVisibleItem>0){
                    layout_title_bar.getBackground().mutate().setAlpha(255);
                }else{
                    layout_title_bar.getBackground().mutate().setAlpha(0);
                }
            }
        });
    }

    /**
     * Height of the first visible list child, updated on each scroll while the header is on
     * screen.
     */
    private int headerHeight;

    /**
     * Makes flings stop four times faster and turns off both pull gestures. requestData re-enables
     * pull-up after the first refresh response.
     */
    private void setDivider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mCommentsListView.setFriction(ViewConfiguration.getScrollFriction() * 4);  //ListView 滑动衰减系数。
        }
        mCommentsListView.setFocusable(false);
        mCommentsListView.setFocusableInTouchMode(false);
        mCommentsListView.setHeaderDividersEnabled(false);
        mCommentsListView.setFooterDividersEnabled(false);
        mCommentsListView.enablePullDown(false);
        mCommentsListView.enablePullUp(false);
    }

    /**
     * Pull-down reloads the first comment page and pull-up appends the next one.
     */
    private void setListener() {
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                requestData(PullToRefreshType.REFRESH);
            }
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                requestData(PullToRefreshType.LOAD_MORE);
            }
        });
    }

    /**
     * Finishes the refresh or load-more animation on the activity's own layout.
     */
    protected void requestComplete(ResultStatus resultStatus, PullToRefreshType type) {
        // Exceptions thrown while finishing are caught and only logged.
        int status = resultStatus.ordinal();
        int result = PullToRefreshLayout.SUCCEED;
        if (status == ResultStatus.FAIL.ordinal()) {
            result = PullToRefreshLayout.FAIL;
        }
        try {
            switch (type) {
                case REFRESH:
                    mPullToRefreshLayout.refreshFinish(result);
                    break;
                case LOAD_MORE:
                    mPullToRefreshLayout.loadmoreFinish(result);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but finishes the given layout; requestData passes
     * mPullToRefreshLayout.
     */
    protected void requestComplete(ResultStatus resultStatus, PullToRefreshType type, PullToRefreshLayout pullToRefreshLayout) {
        int status = resultStatus.ordinal();
        int result = PullToRefreshLayout.SUCCEED;
        if (status == ResultStatus.FAIL.ordinal()) {
            result = PullToRefreshLayout.FAIL;
        }
        try {
            switch (type) {
                case REFRESH:
                    pullToRefreshLayout.refreshFinish(result);
                    break;
                case LOAD_MORE:
                    pullToRefreshLayout.loadmoreFinish(result);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty view with the given text, and does nothing when the layout has no empty
     * view.
     */
    protected void setEmptyText(int resId) {
        if (tv_empty!=null) {
            setEmptyViewShow(true);
            tv_empty.setText(resId);
        }
    }

    protected void setEmptyViewShow(boolean isShow) {
        if (tv_empty!=null) {
            tv_empty.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取活动内容详情
     */
    public void getEventDetail() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id",DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("activity_id", String.valueOf(news_id));
        OkHttpManager.post(HttpValue.HOST_BIG+"Activity/detail",request_params,this,mNewsDetailListener);
    }
    /**
     * Share count from the detail response, incremented locally after each successful forward
     * report.
     */
    private Integer forward_count;
    /**
     * Decides whether a favourite tap adds or cancels. hasFavorRequest and operateFavorNews set
     * it, and it defaults to false.
     */
    private boolean mHasFavor = false;
    /**
     * 收藏/取消收藏操作
     */
    public void operateFavorNews() {
        img_favor2.setEnabled(false);
        tv_favor_count.setEnabled(false);
        ArrayMap<String,String> request_params=new ArrayMap<>();
        final String favor_type;
        final String url;
        if (!mHasFavor) {
            favor_type = "add";
            url = "collectionDo";
        } else {
            favor_type = "batch_del";
            url = "collectionCancel";
        }
        // The choice is fixed when the request is made, so the response applies the action that
        // was actually sent even if mHasFavor changed meanwhile.
        final String request_type = favor_type;
        request_params.put("action", favor_type);
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("user_id",DBManager.getInstance().getUserId());
        OkHttpManager.post(HttpValue.HOST_BIG+"Article/"+url,request_params,this,new JsonCallback<Object>(){

            @Override
            public void onFailure(int code, String errorMsg) {
                img_favor2.setEnabled(true);
                tv_favor_count.setEnabled(true);
            }

            @Override
            public void onResponse(Object result) {
                img_favor2.setEnabled(true);
                tv_favor_count.setEnabled(true);
                if (request_type.equals("add")){
                    mHasFavor=true;
                    img_favor2.setSelected(true);
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    // The count is updated locally instead of reloading the detail. On cancel it
                    // never goes below zero.
                    collection_count++;
                    tv_favor_count.setText(String.valueOf(collection_count)+"收藏");
                }else{
                    mHasFavor=false;
                    img_favor2.setSelected(false);
                    Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    if (collection_count>0){
                        collection_count--;
                        tv_favor_count.setText(String.valueOf(collection_count)+"收藏");
                    }
                    // Other screens are told a favourite was removed; adding one posts no event.
                    EventBus.getDefault().post(new MessageNoDataEvent.CollectionCancel());
                }
            }
        });
    }



    private TextView tv_apply;

    /**
     * Likes a comment. The like view is disabled during the request and re-enabled on failure or
     * when the server reports zan "1". A null response is read as "already liked".
     */
    private void requestDianZan(final String comment_id, final CommonViewHolder viewHolder , final View zanView) {

       zanView.setEnabled(false);
        ArrayMap<String,String> request_params=new ArrayMap<>();
        request_params.put("comment_id", comment_id);
        request_params.put("uid",DBManager.getInstance().getUserId());
        OkHttpManager.post(HttpValue.HOST_COMMENT+"comment/admire",request_params,this, new JsonCallback<CommentAdmireResult>(){

            @Override
            public void onFailure(int code, String errorMsg) {
                zanView.setEnabled(true);
            }

            @Override
            public void onResponse(CommentAdmireResult commentAdmirResult) {
                if(commentAdmirResult!=null) {
                    viewHolder.setText(R.id.tv_zan_count,commentAdmirResult.getZan_count());
                    final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zan_anim);
                    if ("1".equals(commentAdmirResult.getZan())){
                        final TextView tv_one_zan_pressed = (TextView)viewHolder.getView(R.id.tv_one_zan_pressed);
                        tv_one_zan_pressed.setVisibility(View.VISIBLE);
                        tv_one_zan_pressed.startAnimation(animation);
                        // The +1 label is shown with the like animation and hidden again after
                        // 1000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_one_zan_pressed.setVisibility(View.INVISIBLE);
                            }
                        },1000);

                        zanView.setSelected(true);
                        zanView.setEnabled(true);
                    }
                    // The matching cached comment is marked liked and given the new count, so
                    // rebinding that row later keeps the state. Removing and re-adding at the same
                    // index leaves the list order and size unchanged.
                    for (int i = 0 ;i <mCommentLists.size();i++){
                        UserCommentResult.CommentModel cm = mCommentLists.get(i);
                        if (comment_id.equals(String.valueOf(cm.getCommentId()))){
                           mCommentLists.remove(i);
                            cm.setIs_already_zan("1");
                            cm.setZan_count(commentAdmirResult.getZan_count());
                            mCommentLists.add(i, cm);
                        }
                    }

                }else{
                    Toast.makeText(mContext, "您已经点过赞了", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Requests a page of five comments. Load-more sends the last cached comment's id as "index",
     * and omits it when the cache is empty, which asks for the first page again. The pull
     * animation is finished before the body is looked at.
     */
    private void requestData(final PullToRefreshType type) {

        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("action","new_comment");
        request_params.put("news_id", String.valueOf(news_id));
        if (type == PullToRefreshType.REFRESH) {
            mSize=5;
        } else if (type == PullToRefreshType.LOAD_MORE) {
            mSize=5;
            if(mCommentLists.size()>0) {
                request_params.put("index", String.valueOf(mCommentLists.get(mCommentLists.size() - 1).getCommentId()));
            }
        }
        request_params.put("size", String.valueOf(mSize));
        request_params.put("user_id",DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        OkHttpManager.post(HttpValue.HOST_COMMENT+"comment/listbynews",request_params,this,new JsonCallback<UserCommentResult>(){

            @Override
            public void onFailure(int code, String errorMsg) {
                requestComplete(ResultStatus.FAIL,type,mPullToRefreshLayout);
            }

            @Override
            public void onResponse(UserCommentResult usercomment) {
                requestComplete(ResultStatus.SUCCESS,type,mPullToRefreshLayout);
                if(usercomment!=null) {
                    // comment_count must be a numeric string; the total is shown in brackets.
                    int count = Integer.parseInt(usercomment.getComment_count());

                    tv_comment_count.setText("("+String.valueOf(count)+")");
                    mLists = usercomment.getResult_data();
                    if (mLists != null) {
                        for (UserCommentResult.CommentModel parentCommentModel : mLists){
                            ArrayList<UserCommentResult.CommentModel> childCommentModelList = parentCommentModel.getComment_list();
                            // Every embedded reply is marked item_type 0, the normal reply row,
                            // keeping its position.
                            for(int i =0 ;i<childCommentModelList.size(); i++){
                                UserCommentResult.CommentModel cm = childCommentModelList.get(i);
                                childCommentModelList.remove(i);
                                cm.setItem_type(0);
                                childCommentModelList.add(i, cm);
                            }
                            //回复数多于已展示的5条时追加"查看全部回复"项
                            if (parentCommentModel.getCommentLinkCnt()>childCommentModelList.size()&&childCommentModelList.size()==5){
                                UserCommentResult.CommentModel cm = new UserCommentResult.CommentModel();
                                cm.setItem_type(1);
                                childCommentModelList.add(cm);
                            }
                            parentCommentModel.setComment_list(childCommentModelList);
                        }
                    }
                    // A refresh replaces the cache and enables pull-up; load-more appends to it.
                    if (type == PullToRefreshType.REFRESH) {
                        mCommentsListView.enablePullUp(true);
                        mCommentLists.clear();
                        if (mLists != null) {
                            mCommentLists.addAll(mLists);
                        }
                        if (mCommentLists.size() == 0) {
                            // Both footers are removed first so that a footer is never added
                            // twice. The empty-state footer comes back only when the refreshed
                            // list is empty.
                            mCommentsListView.removeFooterView(baseListfooterView);
                            mCommentsListView.removeFooterView(loadErrorView);
                            mCommentsListView.addFooterView(baseListfooterView);
                        } else {
                            mCommentsListView.removeFooterView(loadErrorView);
                            mCommentsListView.removeFooterView(baseListfooterView);
                        }
                    } else if (type == PullToRefreshType.LOAD_MORE) {
                        if (mLists != null&&mLists.size()>0) {
                            mCommentLists.addAll(mLists);
                            tv_more_comment.requestFocus();
                        }else{
                            tv_more_comment.requestFocus();
                        }

                    }
                    // The adapter reads mCommentLists directly, so a notify is enough here.
                    mCommentsAdapter.notifyDataSetChanged();
                }

            }
        });
    }
    /**
     *检查是否已经收藏
     */
    public void hasFavorRequest() {
        img_favor2.setEnabled(false);
        tv_favor_count.setEnabled(false);
        ArrayMap<String,String> request_params=new ArrayMap<>();
        request_params.put("action","check_user");
        request_params.put("user_id",DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("news_id", String.valueOf(news_id));
        OkHttpManager.post(HttpValue.HOST_BIG+"Article/collectionExist",request_params,this,new JsonCallback<HasFavorResult>(){

            @Override
            public void onFailure(int code, String errorMsg) {
                img_favor2.setEnabled(true);
                tv_favor_count.setEnabled(true);
                mHasFavor=false;
            }

            @Override
            public void onResponse(HasFavorResult result) {
                img_favor2.setEnabled(true);
                tv_favor_count.setEnabled(true);
                String favor_status;
                if (result!=null){
                    favor_status=result.getFavor_status();
                    if (!"0".equals(favor_status)){
                        //已收藏
                        img_favor2.setSelected(true);
                        mHasFavor=true;
                    }else{
                        //未收藏
                        img_favor2.setSelected(false);
                        mHasFavor=false;
                    }
                }else{
                    //未收藏
                    img_favor2.setSelected(false);
                    mHasFavor=false;
                }
            }
        });
    }

    /**
     * 新闻转发时调用
     */
    public void requestForwardNews() {
        ArrayMap<String,String> request_params=new ArrayMap<>();
        request_params.put("user_id",DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("forward_target", shareTargetLink);
        OkHttpManager.post(HttpValue.HOST_BIG+"Article/forward",request_params,this,new JsonCallback<Object>(){

            @Override
            public void onFailure(int code, String errorMsg) {
            }

            @Override
            public void onResponse(Object result) {

                MobclickAgent.onEvent(mContext,"_forward_event_" ,Utils.getChannelMap());
                forward_count++;
                tv_forward_count.setText(String.valueOf(forward_count) + "分享");

            }
        });
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * This constructor leaves mContext null; initView uses the constructor that takes the
         * activity.
         */
        public WebAppInterface() {

        }
        public WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         *
         * @param nid newsId
         */
        @JavascriptInterface
        public void openNewsDetailPage(String nid){
            ArticleDetailsActivity.launch(mContext,nid,ArticleDetailsActivity.NEWS_TYPE_NORMAL);
        }

    }


    /**
     * 评论内容输入框
     */
    private EditText et_input;
    private TextView tv_comment_count;
    private String mPvId;
    private ImageView img_share2,img_favor2;
    private RelativeLayout layout_detail_comment;
    private RelativeLayout layout_whole;
    /**
     * Screen width in pixels, set in onCreate before any response can read it.
     */
    private Integer screenWidth;
    /**
     * Channel from the intent, sent as "f" in the page-load statistics.
     */
    private String channelId;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_apply:
                Map<String,String> params = new HashMap<String,String>();
                params.put("ac", "tj00021");
                params.put("f", "1");
                params.put("nid", news_id);
                params.put("pvid", mPvId);
                StatisticsUtils.sendStatisticsData(params);
                String uid = Utils.getUserId(EventDetailActivity.this);
                if (uid!=null) {
                    EventFormActivity.launch(EventDetailActivity.this,String.valueOf(news_id));
                }
                break;
            case R.id.layout_detail_comment:
                showCommentInputDialog("赶快来说几句吧！");
                break;
            case R.id.iv_back:
                // When the page was opened from a notification, the main screen is started before
                // finishing, so back does not leave the app.
                if (from!=null&&"notification".equals(from)){
                    startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
                }
                finish();
                break;
            case R.id.img_favor2:
            case R.id.tv_favor_count:
                String userId = Utils.getUserId(EventDetailActivity.this);
                if(userId!=null) {
                    operateFavorNews();
                }
                break;
            case R.id.img_share2:
            case R.id.tv_forward_count:
                boolean isPen = false;
                SharePopWindow.showShare ( this, shareTitle, shareDesc, sharePicUrl, shareTargetLink, isPen );
                break;
        }
    }

    /**
     * 展示评论输入放大界面(二级回复)
     */
    public void showCommentInputDialog(String hint_content) {
        final DialogCommentInput dialogCommentInput = new DialogCommentInput(this,"写评论", "", "确定", true,true, "取消",hint_content);
        dialogCommentInput.setCancel(true);
        dialogCommentInput.SetOnSuccessListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogCommentInput.SetOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogCommentInput.dismiss();
            }
        });
        dialogCommentInput.show();
        // The input field belongs to the dialog and exists once it has been shown, so it is
        // fetched after show().
        et_input=dialogCommentInput.et_input;
        final TextView tv_dialog_callbak=dialogCommentInput.tv_dialog_callbak;
        TextView tv_dialog_cancle=dialogCommentInput.tv_dialog_cancle;

        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogCommentInput.dismiss();
            }
        });

        tv_dialog_callbak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"_send_comment_event_" ,Utils.getChannelMap());
                String api = "tj00020";
                Map<String,String> params = new HashMap<String,String>();
                params.put("ac", api);
                params.put("f", "3");
                params.put("nid", news_id);
                params.put("pvid", mPvId);
                params.put("si",DBManager.getInstance().getUserId());
                StatisticsUtils.sendStatisticsData(params);
                String contents = et_input.getText().toString().trim();
                // Blank text and the literal "null" are not sent, and nothing is sent without a
                // logged-in user. The results come back through the onSucess callbacks.
                if (!TextUtils.isEmpty(contents)&&!"null".equalsIgnoreCase(contents)) {
                    String user_id = Utils.getUserId(EventDetailActivity.this);
                    if(user_id!=null) {
                        if (secondLevelCommentId!=null){
                            dialogCommentInput.dismiss();
                            Utils.sendSecondLevelComment(EventDetailActivity.this,tv_dialog_callbak,et_input,String.valueOf(secondLevelCommentId),user_id,EventDetailActivity.this);
                        }else {
                            dialogCommentInput.dismiss();
                            Utils.sendComment(EventDetailActivity.this,tv_dialog_callbak,et_input,String.valueOf(news_id),user_id,EventDetailActivity.this);
                        }

                    }
                }
            }
        });
    }

    @Override
    public void onSucess(int count) {

    }

    private TextView tv_more_comment;

    @Override
    public <T> void onSucess(int count, List<T> lists) {
        mCommentsListView.removeFooterView(baseListfooterView);
        mCommentsListView.removeFooterView(loadErrorView);
        tv_comment_count.setText("("+String.valueOf(count)+")");
        List<UserCommentResult.CommentModel> tempCommentLists =  (List<UserCommentResult.CommentModel>)lists;
        for (UserCommentResult.CommentModel parentCommentModel : tempCommentLists){
            ArrayList<UserCommentResult.CommentModel> childCommentModelList = new ArrayList<UserCommentResult.CommentModel>();
            for(int i =0 ;i<childCommentModelList.size(); i++){
                UserCommentResult.CommentModel cm = childCommentModelList.get(i);
                childCommentModelList.remove(i);
                cm.setItem_type(0);
                childCommentModelList.add(i, cm);
            }
            parentCommentModel.setComment_list(childCommentModelList);
        }
        mCommentLists.addAll(0, tempCommentLists);
        mCommentsAdapter.replace(mCommentLists);
    }

    @Override
    public <T> void onSucess(int count, T t) {
        UserCommentResult.CommentModel cm = (UserCommentResult.CommentModel)t;
        for (UserCommentResult.CommentModel parentCommentModel : mCommentLists){
            if (parentCommentModel.getCommentId().equals(cm.getCommentId())){
                ArrayList<UserCommentResult.CommentModel> childCommentModelList = parentCommentModel.getComment_list();
                childCommentModelList.add(0,cm);
                parentCommentModel.setComment_list(childCommentModelList);
                parentCommentModel.setCommentLinkCnt(parentCommentModel.getCommentLinkCnt() + 1);
            }
        }
        mCommentsAdapter.replace(mCommentLists);
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);

        layout_webview_container.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    public void finish() {
        super.finish();
            Log.d( "LocalNews", ">>finish" );
            mWebView.loadData ("<a></a>", "text/html", "utf-8");
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause=true;
        int id = 319;
        StatisticsUtils.LAST_PAGE_ID = String.valueOf(id);

        try {
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isOnPause=false;
        int id = 319;
        StatisticsUtils.CURRENT_PAGE_ID = String.valueOf(id);
        Map<String,String> params = new HashMap<String,String>();
        String api = "load";
        params.put("ac", api);
        params.put("f", channelId);
        params.put("nid", news_id);
        params.put("push", push);
        StatisticsUtils.sendStatisticsData(params);
        try {
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (from!=null&&"notification".equals(from)){
            startActivityDefault(new Intent(mContext, MainFragmentActivity.class));
            finishDefault();
        }else{
            super.onBackPressed();
            finishDefault();
        }

    }

    /**
     * Builds the comment adapter once, over mCommentLists. Each row binds the comment, its like
     * button, a reply tap that targets this comment, and a nested list of replies. The anonymous
     * adapter's two fields are overwritten on every row bind.
     */
    public CommonAdapter<UserCommentResult.CommentModel> getAdapter() {
        if (mCommentsAdapter == null) {
            mCommentsAdapter = new CommonAdapter<UserCommentResult.CommentModel>(this, mCommentLists, R.layout.item_comment_gray) {
                XCommonAdapter<UserCommentResult.CommentModel> mSecondeCommentAdapter;
                ListViewForScrollView secondListView;
                @Override
                public void convert(final UserCommentResult.CommentModel commentModel, final CommonViewHolder viewHolder) {
                    viewHolder.setText(R.id.tv_time,commentModel.getCommentDate());
                    // A missing or literal "null" region shows a fallback label.
                    viewHolder.setText(R.id.tv_region_name, commentModel.getRegion_name()!=null&&!"null".equals(commentModel.getRegion_name())?commentModel.getRegion_name():"位置未知");
                    viewHolder.setText(R.id.tv_comment, commentModel.getCommentStr());
                    viewHolder.setText(R.id.tv_zan_count,commentModel.getZan_count());
                    FrescoManager.setImageUriWithWebpSet((FrescoView) viewHolder.getView(R.id.img_avatar), commentModel.getUserAvatorUrl());
                    final View zanView = viewHolder.getView(R.id.btn_zan_pressed);
                    String is_already_zan = commentModel.getIs_already_zan();
                    // The selected state follows the cached is_already_zan, which requestDianZan
                    // updates after a successful like.
                    if ("1".equals(is_already_zan)){
                        zanView.setSelected(true);
                    }else {
                        zanView.setSelected(false);
                    }
                    zanView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mContext,"_zan_event_" , Utils.getChannelMap());
                            String user_id = Utils.getUserId(EventDetailActivity.this);
                            if(user_id!=null) {
                                // The cached flag is checked first, so a comment already marked
                                // liked sends no request.
                                if ("1".equals(commentModel.getIs_already_zan())) {
                                    Toast.makeText(mContext, "您已经点过赞", Toast.LENGTH_SHORT).show();
                                } else {
                                    requestDianZan(String.valueOf(commentModel.getCommentId()),viewHolder,zanView);
                                }
                            }

                        }
                    });
                    final String nickName = commentModel.getUserName();
                    viewHolder.setText(R.id.tv_nickname, nickName);
                    View view = viewHolder.getView(R.id.comment_item);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is shown before the target id is set. That order is fine
                            // because the id is read only when send is tapped.
                            showCommentInputDialog("回复："+nickName);
                            secondLevelCommentId = commentModel.getCommentId();
                        }
                    });

                    // The holder's position indexes mCommentLists, the same list the adapter binds
                    // from.
                    int position = viewHolder.getPosition();
                     secondListView = (ListViewForScrollView) viewHolder.getView(R.id.mSecondCommentsListView);
                    secondListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider_second_comment));
                    secondListView.setDividerHeight(DensityUtil.dp2px(mContext,1));
                    UserCommentResult.CommentModel parentCommentModel = mCommentLists.get(position);
                    List<UserCommentResult.CommentModel> childCommentModelList = parentCommentModel.getComment_list();
                    // The two layouts correspond to the item_type values 0 and 1 that requestData
                    // assigns.
                    int[]ids = {R.layout.item_comment_second,R.layout.item_comment_second_more};
                    mSecondeCommentAdapter = new XCommonAdapter<UserCommentResult.CommentModel>(mContext,childCommentModelList,ids) {

                                @Override
                                public void convert(final UserCommentResult.CommentModel secondCommentModel, XCommonViewHolder viewHolder) {
                                    Integer type = secondCommentModel.getItem_type();
                                    if (type!=null){
                                        switch (type){
                                            case 0:
                                                viewHolder.setText(R.id.tv_region_name, secondCommentModel.getRegion_name());
                                                viewHolder.setText(R.id.tv_comment, secondCommentModel.getCommentStr());
                                                // A reply is prefixed "我-" when its uid matches the
                                                // user_id read in onCreate and again after a login.
                                                if (user_id!=null&&user_id.equals(String.valueOf(secondCommentModel.getUid()))){
                                                    viewHolder.setText(R.id.tv_nickname, "我-" + secondCommentModel.getUserName());
                                                }else{
                                                    viewHolder.setText(R.id.tv_nickname, secondCommentModel.getUserName());
                                                }
                                                break;
                                            case 1:
                                                // The label shows the parent's total reply count,
                                                // not the number embedded.
                                                viewHolder.setText(R.id.tv_load_more,"查看全部回复("+commentModel.getCommentLinkCnt()+")");
                                                LinearLayout vv = (LinearLayout) viewHolder.getView(R.id.load_more_section);
                                                vv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Opens the full reply page for this comment.
                                                        NewCommentsActivity.launcher(EventDetailActivity.this,news_id,String.valueOf(commentModel.getCommentId()));
                                                    }
                                                });
                                                break;
                                        }
                                }

                                }
                            };
                    secondListView.setAdapter(mSecondeCommentAdapter);
                    // Like the outer list in setDivider, the nested replies list is made
                    // non-focusable.
                    secondListView.setFocusable(false);
                    secondListView.setFocusableInTouchMode(false);

                }
            };
        }
        return mCommentsAdapter;
    }

    /**
     * 二级回复的目标评论id
     */
    Long secondLevelCommentId;




}
