/*
 * Shows one channel's news list with pull-to-refresh and automatic load-more, keeping the list,
 * the set of read news ids and the server's paging index in three per-channel caches so a new
 * launch can show the last list at once. onCreate builds the caches first, then the views
 * (getAdapter restores the caches into mEntites), the share sheet, and finally posts an auto
 * refresh. Both refresh and load-more go through requestData, whose success callback merges each
 * batch into mEntites, notifies the adapter and rewrites the caches. The first refresh replaces
 * the list, later refreshes prepend the batch plus a refresh-bar entry, and load-more appends. Row
 * share buttons open a sheet whose buttons reach onClick, a share-success broadcast sends a
 * forward report, GIF rows download on tap, and an event bus event marks the last clicked row as
 * read.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.IRequestCallback;
import com.mivonor.BendiToutiao.model.entity.api.AppNewsDataApi;
import com.mivonor.BendiToutiao.model.entity.api.ForwardNewsApi;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.result.NewsResult;
import com.mivonor.BendiToutiao.model.entity.SubNewsList;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.ActionSheet;
import com.mivonor.BendiToutiao.widget.ISLoadMoreFooterView;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;
import com.mivonor.BendiToutiao.widget.RoundProgressBar;
import com.mivonor.BendiToutiao.widget.ShareBackInterfImpl;
import com.common.android.share.manager.ShareManager;
import com.mivonor.BendiToutiao.rebuild.adapter.IViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.XCommonAdapter;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Serves as the caches' refresh callback (onRefresh) and as the click listener for every button in
 * the share sheet inflated by initViewShareView.
 */
public class FunnyNewsActivity extends BaseSwipeBackActivity implements SimpleCacheHelper.RefreshCallback,
        View.OnClickListener {

    /**
     * Share state (shareDesc here and shareTitle, sharePicUrl, shareTargetLink, sharedNews_id
     * below) is filled by initShareData when a row's share button is tapped and read later by
     * onClick and requestForwardNews.
     */
    private String shareDesc;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private PtrHTFrameLayout mPtrFrameLayout;
    private PullableListView mPullableListView;
    private XCommonAdapter<NewsList> mAdapter;
    /**
     * Backing list of the adapter: getAdapter hands it to XCommonAdapter, every change to it in
     * this class is followed by notifyDataSetChanged, and item click positions index it directly.
     */
    protected List<NewsList> mEntites = new ArrayList<>();
    /**
     * Ids of news the user has opened; restored from mCacheHelperClick in getAdapter, grown in
     * onReceiveMessage, and checked in requestData so new results already read get their read
     * flag.
     */
    protected Set<String> mEntitesClick = new HashSet<>();
    /**
     * Latest batch from the server; besides being merged into mEntites it is read by
     * setRefreshHeadWithAction to count the new items.
     */
    private List<NewsList> mLists = new ArrayList<>();
    private Context mContext;
    /**
     * Each helper is keyed by channelId (for channel 5: "newsCache_5", "newsCacheClick_5",
     * "newsCacheIndex_5"), so channels never share cached data.
     */
    private SimpleCacheHelper mCacheHelper;
    private SimpleCacheHelper mCacheHelperClick;
    private SimpleCacheHelper mCacheHelperIndex;
    private Integer channelId;
    /**
     * Position of this channel from CountNumUtils; every counted event reports it plus one.
     */
    private Integer position_this;
    /**
     * readPosition and readItem are captured together on item click; onReceiveMessage marks the
     * row only while that position still holds the same object, and -1 means no click yet.
     */
    private int readPosition = -1;
    private NewsList readItem;
    /**
     * Set to true in onCreate before initViews so the full-screen loading page shows until the
     * first response arrives; onDestroy sets it back to false.
     */
    private boolean firstLoad = false;
    private RelativeLayout layout_loading_page;
    private ProgressBar progressBar;
    private TextView tv_refresh_header;
    /**
     * Paging cursor returned with each response; sent back as "index" on later refreshes and on
     * load-more, and restored from mCacheHelperIndex at start.
     */
    private String index;
    /**
     * True until the first successful refresh: it selects the autoRefreshNewsList path without an
     * index, and makes the success handler replace the list instead of prepending.
     */
    private boolean firstRefreshFlag = true;
    /**
     * Set by getAdapter when cached entries were found.
     */
    private boolean showListFlag = false;
    /**
     * Index in mEntites of the refresh-bar entry added by the last non-first refresh; 0 means none
     * has been placed yet. Example: a later refresh with 10 items appends the bar to make 11,
     * prepends them, and stores 10; a next refresh with 5 items first removes the old bar at 10,
     * prepends 6 entries and stores 5.
     */
    private int refreshBarIndex;

    private int screenWidth;
    private String page_title_unicode;

    /**
     * Set in onPause and cleared in onResume; it blocks the initial auto refresh, the forward
     * report on share broadcasts, and attaching a downloaded GIF while the activity is paused.
     */
    private boolean isOnPause = false;
    /**
     * Created lazily from shareView on the first share tap and reused for every later row.
     */
    private Dialog mShareDialog;
    private View shareView;

    private ShareManager mShareManager;
    private String shareTitle;
    private String sharePicUrl;
    private String shareTargetLink;
    /**
     * Must be set and above zero before a share-success broadcast sends a forward report.
     */
    private Long sharedNews_id;
    /**
     * Chooses the request path, the parameters and the merge rule in requestData, and which error
     * handling applies.
     */
    public static enum PullToRefreshType {
        REFRESH, LOAD_MORE;
    }

    protected static enum ResultStatus {
        FAIL, SUCCESS;
    }

    /**
     * Overridable divider colour and height, applied by setDivider.
     */
    protected Integer getListViewDividerResId() {
        return R.color.bg_tiny_gray;
    }

    protected Integer getListViewDividerHeight() {
        return DensityUtil.dp2px(this, 1);
    }

    /**
     * Listens for the share-success broadcast registered in initDatas; it reports a forward only
     * while the activity is in front and a news id was stored by initShareData.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivonor.newsShareSuccess".equals(action)) {
                if(!isOnPause){
                    if(sharedNews_id!=null&&sharedNews_id>0){
                        requestForwardNews();
                    }
                }

            }
        }
    };

    /**
     * Order matters here: the three caches must exist before initViews, because getAdapter reads
     * them, and initDatas comes last because it starts the first refresh. A missing "channelId"
     * extra falls back to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_titleandlist);
        mContext = this;
        firstLoad = true;
        WindowManager wm1 = this.getWindowManager();
        // Screen width in pixels, used in convert to size image rows to the list width.
        screenWidth = wm1.getDefaultDisplay().getWidth();
        channelId = this.getIntent().getIntExtra(
                "channelId", 0);
        page_title_unicode = getIntent().getStringExtra("page_title_unicode");
        position_this = CountNumUtils.getpositionOfObjectOnList(channelId);
        Log.i("----", "-----1.onCreate(Bundle savedInstanceState)--------channelId--" + channelId);
        if (null == mCacheHelper) {
            mCacheHelper = new SimpleCacheHelper(this, "newsCache_"
                    + channelId, this, false);
        }
        if (null == mCacheHelperClick) {
            mCacheHelperClick = new SimpleCacheHelper(this, "newsCacheClick_"
                    + channelId, this, false);
        }
        if (null == mCacheHelperIndex) {
            mCacheHelperIndex = new SimpleCacheHelper(this, "newsCacheIndex_"
                    + channelId, this, false);
        }
        initViews();
        initViewShareView();
        initViewShare(savedInstanceState);
        initDatas();
    }


    /**
     * Wires the loading page, the pull-to-refresh frame, the load-more container with its footer
     * and the list view, then sets the adapter, the divider and the listeners.
     */
    private void initViews() {
        mSwipeBackLayout.setEnableGesture(true);
        layout_loading_page = (RelativeLayout) findViewById(R.id.layout_loading_page);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (firstLoad) {
            layout_loading_page.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            layout_loading_page.setVisibility(View.GONE);
        }

        mPtrFrameLayout = (PtrHTFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header visible for at least 1000 ms even when the response comes back
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);

        tv_refresh_header = (TextView) findViewById(R.id.tv_refresh_head);

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        // The same footer view is both the visible load-more view and its UI handler, so it
        // receives the loading, finished and error states.
        ISLoadMoreFooterView footerView = new ISLoadMoreFooterView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        mLoadMoreListViewContainer.setLoadMoreView(footerView);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footerView);

        mPullableListView = (PullableListView) findViewById(R.id.mPullableListView);
        if (showListFlag) {
            mPullableListView.setVisibility(View.VISIBLE);
        }

        mPullableListView.setAdapter(getAdapter());
        // Marks the list as not empty with more data available, so scrolling to the end can start
        // load-more before any response has arrived.
        mLoadMoreListViewContainer.loadMoreFinish(false, true);
        setDivider();
        setListener();
    }

    /**
     * setFriction needs API 11 or higher; multiplying the default scroll friction by 10 makes
     * flings stop sooner.
     */
    private void setDivider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mPullableListView.setFriction(ViewConfiguration.getScrollFriction() * 10);
        mPullableListView.setDivider(getResources().getDrawable(
                getListViewDividerResId()));
        mPullableListView.setDividerHeight(getListViewDividerHeight());
        mPullableListView.setHeaderDividersEnabled(false);
        mPullableListView.setFooterDividersEnabled(true);
    }

    /**
     * Installs three listeners: item click opens a row, pull-to-refresh calls requestData with
     * REFRESH, and reaching the end calls it with LOAD_MORE.
     */
    private void setListener() {
        mPullableListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Remembered so the later read event can mark this exact row; the position
                        // is used directly as an index into mEntites.
                        readPosition = position;
                        readItem = mEntites.get(position);
                        Integer category_type = mEntites.get(position).getNews_category();
                        if (!category_type.equals(99)) { // 过滤刷新条
                            CountNumUtils.saveCount("tj00008", ""+String.valueOf(channelId),
                                    "" + (position_this + 1), "" + mEntites.get(position).getNewsId(), "", "" + category_type, "");
                        }

                        try {
                            // Taps that come too quickly are dropped; on success the forward
                            // action records an event and scrolls to the top, which also starts a
                            // refresh.
                            if (Utils.isNotFastClick()) {
                                ViewUtils.dealWithNewsListForwardAction(mEntites.get(position), FunnyNewsActivity.this, "", new IRequestCallback() {
                                    @Override
                                    public void onSucess(String content) {
                                        CountNumUtils.saveCount("tj00006", ""+String.valueOf(channelId), "" + (position_this + 1), "", "", "", "");
                                        scrollToTop();
                                    }
                                });

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mPullableListView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                Log.i("----", "-----onRefreshBegin--------channelId--" + channelId);
                // Only user pulls are counted; refreshes started by autoRefresh, from initDatas or
                // scrollToTop, are not.
                if (!mPtrFrameLayout.isAutoRefresh()) {
                    CountNumUtils.saveCount("tj00005", ""+String.valueOf(channelId),
                            "" + (position_this + 1), "", "", "", "");
                }
                try {
                    requestData(PullToRefreshType.REFRESH);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                Log.i("----", "-----onLoadMore--------channelId--" + channelId);
                // Load-more is counted only when the frame is not inside an auto refresh.
                if (!mPtrFrameLayout.isAutoRefresh()) {
                    CountNumUtils.saveCount("tj00007", ""+String.valueOf(channelId),
                            "" + (position_this + 1), "", "", "", "");
                }
                try {
                    requestData(PullToRefreshType.LOAD_MORE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadMoreScroll(AbsListView.OnScrollListener onScrollListener) {

            }
        });
    }


    /**
     * Sets the title, registers the caches' network receivers and the share-success receiver, and
     * queues the first auto refresh.
     */
    private void initDatas() {
        tv_title.setText(page_title_unicode);
        mCacheHelper.registerNetWorkReceiver();
        mCacheHelperClick.registerNetWorkReceiver();
        mCacheHelperIndex.registerNetWorkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivonor.newsShareSuccess");
        registerReceiver(mBroadcastReceiver, intentFilter);
        firstRefreshFlag = true;

        // The refresh is posted rather than called, so it runs from the message queue after
        // onCreate returns and the frame has been laid out.
        if (!isOnPause) {
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh();
                }
            }, 0);
        }
    }

    /**
     * Page size sent as "size"; every branch below sets it to 10.
     */
    private Integer mSize;

    /**
     * 拉取资讯接口数据
     *
     * @param type 刷新或加载更多
     */
    public void requestData(final PullToRefreshType type) {

        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        // Region id read from the local database; region and source type are fixed values.
        String area_id = DBManager.getInstance(mContext).getRegionId();
        request_params.put("action", "new");
        request_params.put("region_id", area_id);
        request_params.put("region_type", "1");
        request_params.put("source_type", "1");
        request_params.put("channel_id", String.valueOf(channelId));
        String url = "newslist";
        if (type == PullToRefreshType.REFRESH) {
            mSize = 10;
            // 下拉刷新的话
            if (firstRefreshFlag) {
                url = "autoRefreshNewsList";
            } else {
                request_params.put("index", String.valueOf(index));
                mSize = 10;
            }
        } else {
            // 加载更多的话 使用返回的index
            mSize = 10;
            request_params.put("index", String.valueOf(index));
        }

        request_params.put("size", String.valueOf(mSize));


        AppNewsDataApi appNewsDataApi = new AppNewsDataApi(
                new HttpOnNextListener<NewsResult>() {
                    @Override
                    public void onNext(NewsResult result) {
                        // Any response hides the loading page and shows the list, even one without
                        // data.
                        mPullableListView.setVisibility(View.VISIBLE);
                        layout_loading_page.setVisibility(View.GONE);
                        if (result != null && result.getResult_data() != null) {
                            mLists = result.getResult_data();
                            // The cursor is taken from each response before merging, so the next
                            // request continues from this batch.
                            index = result.getIndex();

                            int newListSize = mLists.size();
                            // Flags items the user has already read, using the ids restored from
                            // cache or gathered by onReceiveMessage.
                            for (int i = 0; i < mLists.size(); i++) {
                                NewsList nl = mLists.get(i);
                                String newsId = nl.getNewsId();
                                if (mEntitesClick.contains(newsId)) {
                                    nl.setReadFlag(true);
                                }
                                mLists.remove(i);
                                mLists.add(i, nl);
                            }

                            if (type == PullToRefreshType.REFRESH) {
                                if (mLists != null && mLists.size() >= 0) {

                                    // On a later refresh, if the head row is item type 0 and its
                                    // first scroll news has a first picture, the head is replaced
                                    // by an item type 1 row built from that scroll news with only
                                    // its first picture url.
                                    if (!firstRefreshFlag) {
                                        if (mLists.size() > 0 && mEntites.size() > 0 && mEntites.get(0) != null && mEntites.get(0).getItem_type() == 0) {
                                            List<SubNewsList> subNewsLists = mEntites.get(0).getScroll_news();
                                            if (subNewsLists != null && !subNewsLists.isEmpty() && subNewsLists.get(0) != null) {
                                                SubNewsList mSubNewsLists = subNewsLists.get(0);
                                                if (subNewsLists.get(0).getNews_pic_url() != null && subNewsLists.get(0).getNews_pic_url().size() > 0) {
                                                    if (subNewsLists.get(0).getNews_pic_url().get(0) != null) {
                                                        NewsList banner = new NewsList();
                                                        banner.setItem_type(1);
                                                        banner.setNews_category(mSubNewsLists.getNews_category());
                                                        banner.setLinkurl(mSubNewsLists.getLink_url());
                                                        banner.setNewsTitle(mSubNewsLists.getNews_title());
                                                        banner.setNewsId(mSubNewsLists.getNews_id());
                                                        banner.setNewsDetail(mSubNewsLists.getNews_detail());
                                                        banner.setNewsFrom(mSubNewsLists.getNews_from());
                                                        banner.setClick_count(mSubNewsLists.getClick_count());
                                                        banner.setNews_category(mSubNewsLists.getNews_category());
                                                        List<NewsPicUrl> newList = new ArrayList<NewsPicUrl>();
                                                        NewsPicUrl newsPicUrl = new NewsPicUrl();
                                                        newsPicUrl.setUrl(mSubNewsLists.getNews_pic_url().get(0).getUrl());
                                                        newList.add(newsPicUrl);
                                                        banner.setNewsPicUrl(newList);
                                                        mEntites.remove(0);
                                                        mEntites.add(0, banner);
                                                    }
                                                }
                                            }
                                        }

                                        // A non-empty batch gets the refresh-bar entry (type 7,
                                        // category 99) at its end, the previous bar is removed,
                                        // and the batch plus bar goes to the top; refreshBarIndex
                                        // then points at the new bar.
                                        if (mLists.size() > 0) { // 下拉刷新到新的数据了,将刷新条插进去 -- 顶部刷新条的实现
                                            NewsList mNewsList = new NewsList(); // 插入刷新条实体
                                            mNewsList.setItem_type(7);
                                            mNewsList.setNews_category(99);
                                            mLists.add(mLists.size(), mNewsList);

                                            // 第二次或以上次刷新需置换给刷新条
                                            if (refreshBarIndex > 0) {
                                                mEntites.remove(refreshBarIndex);
                                            }
                                            mEntites.addAll(0, mLists);
                                            refreshBarIndex = mLists.size() - 1;
                                        }


                                    } else { // 首次刷新
                                        // The first refresh discards anything restored from cache
                                        // and shows only the server batch.
                                        mEntites.clear();
                                        if (mLists.size() > 0)
                                            mEntites.addAll(mLists);
                                    }
                                    // From here on refreshes use "newslist" with the index and
                                    // prepend instead of replace.
                                    firstRefreshFlag = false;
                                    mPtrFrameLayout.refreshComplete();
                                    mLoadMoreListViewContainer.loadMoreFinish(
                                            false, true);

                                    // The header banner fades in with the new-item count and is
                                    // hidden 1200 ms later by a slide-up; both animations last 500
                                    // ms.
                                    setRefreshHeadWithAction(ANIMATION_ACTION_SHOW);
                                    mAdapter.notifyDataSetChanged();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setRefreshHeadWithAction(ANIMATION_ACTION_HIDDEN);
                                        }
                                    }, 1200);

                                    // The full list and the cursor are written after every
                                    // successful merge, so getAdapter can restore both on the next
                                    // launch.
                                    mCacheHelper.putDataToCache(new Gson()
                                            .toJson(mEntites));
                                    mCacheHelperIndex.putDataToCache(new Gson()
                                            .toJson(index));
                                }
                            } else {
                                // Load-more appends the batch at the end; an empty batch reports
                                // no more data, which stops further automatic load-more.
                                if (mLists != null && mLists.size() > 0) {
                                    mEntites.addAll(mLists);
                                    mLoadMoreListViewContainer.loadMoreFinish(
                                            false, true);
                                    mAdapter.notifyDataSetChanged();
                                    mCacheHelper.putDataToCache(new Gson()
                                            .toJson(mEntites));
                                    mCacheHelperIndex.putDataToCache(new Gson()
                                            .toJson(index));
                                }else{
                                    mLoadMoreListViewContainer.loadMoreFinish(
                                            false, false);
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        try {
                            layout_loading_page.setVisibility(View.GONE);
                            mPullableListView.setVisibility(View.VISIBLE);
                            if (type == PullToRefreshType.REFRESH) {
                                // 只有下拉刷新的话, 才会显示失败时候的界面
                                if (firstRefreshFlag) {
                                    // Only a failed first refresh with nothing to show adds the
                                    // error layout as the list's empty view; the null check means
                                    // it is added once.
                                    if (mEntites != null
                                            && mEntites.size() == 0) {
                                        if (mPullableListView.getEmptyView() == null) {
                                            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_load_more_footer_load_error, null);
                                            ((ViewGroup) mPullableListView.getParent()).addView(emptyView);
                                            mPullableListView.setEmptyView(emptyView);
                                            emptyView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                        }
                                        mPtrFrameLayout.refreshComplete();
                                        mLoadMoreListViewContainer.loadMoreFinish(
                                                false, true);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        mPtrFrameLayout.refreshComplete();
                                        mLoadMoreListViewContainer.loadMoreFinish(
                                                false, true);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else { // 再次刷新
                                    mPtrFrameLayout.refreshComplete();
                                    mLoadMoreListViewContainer.loadMoreFinish(false, true);
                                    mAdapter.notifyDataSetChanged();
                                }
                                // 加载更多
                            } else {
                                // The footer shows this text and lets the user tap to try loading
                                // more again.
                                mLoadMoreListViewContainer.loadMoreError(0, "加载失败，点击加载更多");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, this);

        // The path and parameters must be set before the api object is given to HttpManager.
        appNewsDataApi.setRefreshPath(url);
        appNewsDataApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(appNewsDataApi);
    }

    private static final String ANIMATION_ACTION_HIDDEN = "animation_action_hidden";
    private static final String ANIMATION_ACTION_SHOW = "animation_action_show";

    public void setRefreshHeadWithAction(String action) {
        // The header count subtracts one from the last batch size when it ends with the bar entry
        // that a non-empty later refresh appends to mLists. Example: 10 new items plus the bar
        // gives 11, so the header shows 10. A count of 0 or less shows the no-news text instead.
        int count = mLists.size();
        if (count > 0 && Integer.valueOf(7).equals(mLists.get(count - 1).getItem_type())) {
            count--;
        }
        // SHOW fades the header in and makes it visible at the end of the fade; the text is the
        // count computed above, or the no-news text when it is zero. HIDDEN slides it up and sets
        // it GONE at the end.
        if (ANIMATION_ACTION_SHOW.equals(action)) {
            Animation animationWithRefreshHead = getAnimationWithRefreshHead(action);
            animationWithRefreshHead.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_refresh_header.setVisibility(View.VISIBLE);
                }
            });

            tv_refresh_header.startAnimation(animationWithRefreshHead);
            if (count > 0) {
                tv_refresh_header.setText("发现" + count + "条新内容");
            } else {
                tv_refresh_header.setText("暂时没有新闻推荐");
            }

        } else if (ANIMATION_ACTION_HIDDEN.equals(action)) {

            Animation animationWithRefreshHead = getAnimationWithRefreshHead(action);
            animationWithRefreshHead.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_refresh_header.setVisibility(View.GONE);
                }
            });
            tv_refresh_header.startAnimation(animationWithRefreshHead);
        }
    }


    /**
     * HIDDEN gives a slide from 0 to minus one own height on the y axis, SHOW gives a fade from 0
     * to 1, both 500 ms; any other action returns null, and setRefreshHeadWithAction only passes
     * the two constants.
     */
    public Animation  getAnimationWithRefreshHead(String action) {
        Animation animation = null;
        if (ANIMATION_ACTION_HIDDEN.equals(action)) {
            animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
            animation.setDuration(500);
        } else if (ANIMATION_ACTION_SHOW.equals(action)) {
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);

        }
        return animation;
    }


    /**
     * Built once: before creating the adapter it loads the cached list, read ids and cursor, so
     * the first render already shows the last saved list. Each cache entry is read only when
     * present, and a null parse result leaves the field unchanged.
     */
    protected BaseAdapter getAdapter() {
        if (mAdapter == null) {
            String jsonStr = mCacheHelper.getCacheData();
            if (jsonStr != null) {
                // A TypeToken is needed because Gson cannot read the element type of a generic
                // list from a plain class.
                List<NewsList> datas = new Gson().fromJson(jsonStr,
                        new TypeToken<List<NewsList>>() {
                        }.getType());
                if (datas != null) {
                    mEntites.addAll(datas);
                    showListFlag = true;
                }
            }
            String jsonStrClick = mCacheHelperClick.getCacheData();
            if (jsonStrClick != null) {
                Set<String> datas = new Gson().fromJson(jsonStrClick, new TypeToken<Set<String>>() {
                }.getType());
                if (datas != null) {
                    mEntitesClick.addAll(datas);
                }
            }
            String jsonStrIndex = mCacheHelperIndex.getCacheData();
            if (jsonStrIndex != null) {
                // The cursor was stored through Gson as a JSON string, so it is parsed back as a
                // String.
                String datas = new Gson().fromJson(jsonStrIndex, new TypeToken<String>() {
                }.getType());
                if (datas != null) {
                    index = datas;
                }
            }

            mAdapter = new XCommonAdapter<NewsList>(mContext, mEntites,
                    Constants.LIST_VIEW_LAYOUT_ITEM_IDS) {

                @Override
                public void convert(final NewsList newsList, IViewHolder viewHolder) {
                    final Integer type = newsList.getItem_type();
                    List<NewsPicUrl> pics = newsList.getNewsPicUrl();

                    final String newsTitle = newsList.getNewsTitle();
                    final String click_count = String.valueOf(newsList.getClick_count());
                    boolean isRead = newsList.isReadFlag();
                    final String newsId = newsList.getNewsId();
                    final String comment_count = String.valueOf(newsList.getComment_count());
                    final String wall_count = String.valueOf(newsList.getWall_count());
                    final String linkUrl = newsList.getLinkurl();
                    final String forwardUrl = newsList.getForward_url();
                    final String newsDetail = newsList.getNewsDetail();

                    String picurl = "";
                    String gifurl = "";
                    // Width defaults to 1 so the scaling below never divides by zero; the image
                    // height is scaled to the list width while keeping its ratio. Example: 1080 px
                    // screen at density 3 leaves 1080 - 90 = 990 px, so a 600 x 400 picture gets
                    // 400 * 990 / 600 = 660 px; a missing height gives 0.
                    int mWidthTemp = 1;
                    int mHeightTemp = 0;
                    if (pics != null && pics.size() != 0 && pics.get(0).getUrl() != null) {
                        picurl = pics.get(0).getUrl();
                        gifurl = pics.get(0).getGif_url();
                        if (pics.get(0) != null && pics.get(0).getWidth() > 0) {
                            mWidthTemp = pics.get(0).getWidth();
                        }
                        mHeightTemp = pics.get(0).getHeight();
                    }

                    final String picUrlShare = picurl;
                    final String gifUrlShare = gifurl;
                    int mWidth = screenWidth - DensityUtil.dp2px(mContext, 30);
                    int mHeight = mHeightTemp * mWidth / mWidthTemp;
                    if (type == 9 || type == 10 || type == 11) {

                        viewHolder.setText(R.id.tv_read_count, click_count);
                        viewHolder.setText(R.id.tv_comment_count, comment_count);

                        // Stores this row's link, title, picture and id as the share data, then
                        // shows the single shared sheet, creating it on first use.
                        View img_share = viewHolder.getView(R.id.img_share);
                        img_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initShareData(forwardUrl, newsTitle, picUrlShare, newsId);
                                if (mShareDialog == null)
                                    mShareDialog = ActionSheet.showSheet(mContext, shareView);
                                if (!mShareDialog.isShowing()) {
                                    mShareDialog.show();
                                }
                            }
                        });
                        // Type 9 shows the text only, type 10 the picture with an optional GIF
                        // button, and type 11 both; read rows get the lighter text colour.
                        switch (type) {
                            case 9:
                                viewHolder.setText(R.id.tv_desc, newsDetail);
                                if (isRead) {
                                    viewHolder.setTextViewColor(R.id.tv_desc, Color.parseColor("#A8A8A8"));
                                } else {
                                    viewHolder.setTextViewColor(R.id.tv_desc, Color.parseColor("#444444"));
                                }
                                break;
                            case 10:
                                final ImageView imageView10 = (ImageView) viewHolder.getView(R.id.img_one);
                                imageView10.setMaxHeight(mHeight);
                                imageView10.setMinimumHeight(mHeight);
                                viewHolder.setImageURI(R.id.img_one, picUrlShare, R.drawable.default_img_blank);
                                final View btn_paly10 = viewHolder.getView(R.id.iv_play_gif);

                                // The play button appears only when the row has a GIF url; tapping
                                // it disables and hides itself and shows the progress bar at 1
                                // before downloading, so one tap starts one download.
                                if (!Utils.isEmpty(gifUrlShare)) {
                                    btn_paly10.setVisibility(View.VISIBLE);
                                    btn_paly10.setEnabled(true);
                                    final RoundProgressBar progressBar10 = (RoundProgressBar) viewHolder.getView(R.id.progressBar);

                                    progressBar10.setVisibility(View.INVISIBLE);
                                    final ImageView img_one10 = (ImageView) viewHolder.getView(R.id.img_one);
                                    btn_paly10.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            btn_paly10.setEnabled(false);
                                            btn_paly10.setVisibility(View.GONE);
                                            progressBar10.setVisibility(View.VISIBLE);
                                            progressBar10.setProgress(1);
                                            startLoadGif(img_one10, gifUrlShare, btn_paly10, progressBar10);
                                        }
                                    });
                                } else {
                                    btn_paly10.setVisibility(View.GONE);
                                }
                                break;
                            case 11:
                                viewHolder.setText(R.id.tv_desc, newsDetail);
                                if (isRead) {
                                    viewHolder.setTextViewColor(R.id.tv_desc, Color.parseColor("#A8A8A8"));
                                } else {
                                    viewHolder.setTextViewColor(R.id.tv_desc, Color.parseColor("#444444"));
                                }

                                final ImageView imageView11 = (ImageView) viewHolder.getView(R.id.img_one);
                                imageView11.setMaxHeight(mHeight);
                                imageView11.setMinimumHeight(mHeight);
                                viewHolder.setImageURI(R.id.img_one, picUrlShare, R.drawable.default_img_blank);
                                final View btn_paly11 = viewHolder.getView(R.id.iv_play_gif);

                                if (!Utils.isEmpty(gifUrlShare)) {
                                    btn_paly11.setVisibility(View.VISIBLE);
                                    btn_paly11.setEnabled(true);
                                    final RoundProgressBar progressBar11 = (RoundProgressBar) viewHolder.getView(R.id.progressBar);

                                    progressBar11.setVisibility(View.INVISIBLE);
                                    final ImageView img_one11 = (ImageView) viewHolder.getView(R.id.img_one);
                                    btn_paly11.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            btn_paly11.setEnabled(false);
                                            btn_paly11.setVisibility(View.GONE);
                                            progressBar11.setVisibility(View.VISIBLE);
                                            progressBar11.setProgress(1);
                                            startLoadGif(img_one11, gifUrlShare, btn_paly11, progressBar11);
                                        }
                                    });
                                } else {
                                    btn_paly11.setVisibility(View.GONE);
                                }

                                break;
                        }

                    }

                }
            };
        }
        return mAdapter;
    }

    /**
     * Result handler of the forward report: on success it records an analytics event with the
     * channel map.
     */
    HttpOnNextListener forwardApi = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(final Object data) {

            MobclickAgent.onEvent(LocalNewsApplication.appContext, "_forward_event_",
                    Utils.getChannelMap(LocalNewsApplication.appContext));
        }
    };

    /**
     * Reports the forward of sharedNews_id to shareTargetLink; the user id is sent under both
     * "user_id" and "uid".
     */
    public void requestForwardNews() {

        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        request_params.put("news_id", String.valueOf(sharedNews_id));
        request_params.put("forward_target", shareTargetLink);

        ForwardNewsApi forwardNewsApi = new ForwardNewsApi(forwardApi, this);
        forwardNewsApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(forwardNewsApi);
    }

    /**
     * The link has "single" replaced by "openForwardArticle"; the description is the title plus
     * "..." (for "Rain" it is "Rain..."). An empty or "null" picture url falls back to the logo
     * image.
     */
    private void initShareData(final String linkUrl, String newsTitle, String picurl, String news_id) {
        shareTargetLink = linkUrl;
        shareDesc = newsTitle + "...";
        sharePicUrl = picurl;
        shareTitle = newsTitle;
        sharedNews_id = Long.parseLong(news_id);
        if (null!=shareTargetLink) {
            shareTargetLink = shareTargetLink.replace("single", "openForwardArticle");
        }

        if (shareDesc == null || "".equals(shareDesc) || "null".equalsIgnoreCase(shareDesc))
            shareDesc = newsTitle + "...";
        if (sharePicUrl == null || "".equals(sharePicUrl) || "null".equalsIgnoreCase(sharePicUrl)) {
            sharePicUrl = "http://cdn.example/ui/img/icon/icon_logo.png";
        }
    }


    /**
     * Delivered on the main thread by the event bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.NewsReaded NewsReadedEvent) {
        Logger.d("4.2eventbus", "NewsReaded_onReceiveMessage");
        // This marks the item at the position remembered at click time, if it is still the clicked
        // one: a list that shifted, through a refresh or prepend, since the click is left alone. An
        // out-of-range position is ignored.
        if (readPosition > -1 && mEntites.size() > readPosition && mEntites.get(readPosition) == readItem) {
            try {
                NewsList m = mEntites.get(readPosition);
                // Flags the row, refreshes the list, then adds its id to the read set and stores
                // the whole set as JSON, so the flag survives a relaunch and applies to the same
                // news in later batches.
                m.setReadFlag(true);
                mEntites.remove(readPosition);
                mEntites.add(readPosition, m);
                mAdapter.notifyDataSetChanged();
                mEntitesClick.add(mEntites.get(readPosition).getNewsId());
                mCacheHelperClick.putDataToCache(new Gson().toJson(mEntitesClick));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One client shared by every GIF download; its settings are applied again on each call.
     */
    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    /**
     * Downloads the GIF with redirects allowed, up to 10 retries and a 60 s timeout. Progress is
     * shown as a whole percent, for example 250000 of 1000000 bytes gives 25, and the bar hides at
     * 100.
     */
    public void startLoadGif(final ImageView img_one, String gifUrl, final View iv_play_gif, final RoundProgressBar progressBar) {

        asyncHttpClient.setEnableRedirects(true);
        asyncHttpClient.setMaxConnections(10);
        asyncHttpClient.setMaxRetriesAndTimeout(10, 60 * 1000);
        Log.i("----gifUrl---", gifUrl);
        asyncHttpClient.get(gifUrl, new AsyncHttpResponseHandler() {

            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                int progressInt = bytesWritten * 100 / totalSize;
                if (progressInt >= 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progressInt);
                }
            }

            // The bytes are decoded into a GifDrawable and attached only while the activity is not
            // paused; stopGifAni stops whichever GIF was current before this one takes its place.
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                try {
                    final GifDrawable drawable = new GifDrawable(binaryData);
                    if (!isOnPause) {
                        img_one.setImageDrawable(drawable);
                        stopGifAni(drawable, iv_play_gif);
                        iv_play_gif.setVisibility(View.GONE);
                        // Tapping the play button replays a stopped GIF after stopping the other
                        // current one; tapping the image stops a playing GIF and shows the play
                        // button again.
                        iv_play_gif.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!drawable.isPlaying()) {
                                    stopGifAni(drawable, iv_play_gif);
                                    drawable.start();
                                    iv_play_gif.setVisibility(View.GONE);
                                }
                            }
                        });

                        img_one.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (drawable.isPlaying()) {
                                    drawable.stop();
                                    iv_play_gif.setVisibility(View.VISIBLE);
                                    iv_play_gif.setEnabled(true);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed download hides the progress, enables the play button again for a retry, and
            // shows a busy message.
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                progressBar.setVisibility(View.INVISIBLE);
                iv_play_gif.setVisibility(View.VISIBLE);
                iv_play_gif.setEnabled(true);
                Toast.makeText(mContext, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The current GIF and its play button, kept so the next GIF to play can stop this one and show
     * its button again.
     */
    private GifDrawable preGifDrawable;
    private View preIv_play_gif;

    /**
     * Stops the previous GIF if it is playing and restores its play button, then records the given
     * pair as current; called before the new drawable is played.
     */
    public void stopGifAni(GifDrawable drawable, View iv_play_gif) {
        if (preGifDrawable != null && preGifDrawable.isPlaying()) {
            preGifDrawable.stop();
            if (preIv_play_gif != null) {
                preIv_play_gif.setVisibility(View.VISIBLE);
                preIv_play_gif.setEnabled(true);
            }
        }
        preGifDrawable = drawable;
        preIv_play_gif = iv_play_gif;
    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onResume() {
        Log.i("---prepareFetchData-", "---------onResume--------" + channelId);
        super.onResume();
        this.isOnPause = false;
        // The page id is set on resume and saved as the last page on pause.
        StatisticsUtils.CURRENT_PAGE_ID = "731";
    }


    @Override
    public void onPause() {
        super.onPause();
        this.isOnPause = true;
        StatisticsUtils.LAST_PAGE_ID = "731";
    }


    /**
     * Undoes the registrations made in initDatas and releases the share manager; it is all in one
     * try block, so an exception stops the remaining steps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        firstLoad = false;
        try {
            if (mCacheHelper != null)
                mCacheHelper.unRegisterNetWorkReceiver();

            if (mCacheHelperClick != null)
                mCacheHelperClick.unRegisterNetWorkReceiver();

            if (mCacheHelperIndex != null)
                mCacheHelperIndex.unRegisterNetWorkReceiver();

            unregisterReceiver(mBroadcastReceiver);
            mShareManager.onDestory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //头部有个刷新条，滚动到0
    public void scrollToTop() {
        try {
            // Jumping to row 0 first lets the refresh frame start; the autoRefresh then runs
            // onRefreshBegin without counting a user pull.
            mPullableListView.setSelection(0);
            mPtrFrameLayout.autoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated once; every share target and the cancel button route to this activity's onClick.
     */
    private void initViewShareView() {
        shareView = LayoutInflater.from(this).inflate(R.layout.layout_share1, null);
        shareView.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
        shareView.findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        shareView.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        shareView.findViewById(R.id.iv_share_qq_zone).setOnClickListener(this);
        shareView.findViewById(R.id.iv_share_sina).setOnClickListener(this);
        shareView.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_wechat://微信
                dismissShareDialog();
                mShareManager.sendWeChat("WECHAT_APP_ID_PLACEHOLDER", shareTitle, shareDesc, sharePicUrl,
                        shareTargetLink + "&&forward_target=1");
                break;
            case R.id.iv_share_friend_circle://朋友圈
                dismissShareDialog();
                mShareManager.sendWeChatPyq("WECHAT_APP_ID_PLACEHOLDER", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=2");
                break;
            case R.id.iv_share_sina://新浪微博
                dismissShareDialog();
                mShareManager.sendWeibo("WEIBO_APP_ID_PLACEHOLDER", sharePicUrl,
                        shareTitle + " " + shareDesc + " " + shareTargetLink + "&&forward_target=5");
                break;
            case R.id.iv_share_qq://QQ好友
                dismissShareDialog();
                mShareManager.sendQQ("QQ_APP_ID_PLACEHOLDER", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=3");
                break;
            case R.id.iv_share_qq_zone://QQ空间
                dismissShareDialog();
                mShareManager.sendQQZone("QQ_APP_ID_PLACEHOLDER", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=4");
                break;
            case R.id.tv_share_cancel://取消
                dismissShareDialog();
                break;
        }

    }

    /**
     * Created in onCreate with the saved state, so it exists before any share button can be
     * tapped.
     */
    private void initViewShare(Bundle savedInstanceState) {
        mShareManager = new ShareManager(this, savedInstanceState, new ShareBackInterfImpl(mContext));
    }

    /**
     * Does nothing when the sheet was never created or is already hidden.
     */
    private void dismissShareDialog() {
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }
}
