/*
 * Shows one news channel's picture feed in a pull-to-refresh list with automatic load-more, and
 * lets the reader share items. onCreate builds three per-channel caches before initViews, because
 * getAdapter (reached from initViews) seeds the rows, the read-id set and the paging index from
 * them; initDatas then starts an automatic refresh. requestData sends each request through
 * HttpManager, and its callback merges the page into mEntites, the list the adapter draws, then
 * caches the list and the server's index. A row click records readPosition and readItem so a later
 * read event can grey that row, and a share-success broadcast reports the forward to the server.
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
import android.widget.TextView;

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
import com.mivonor.BendiToutiao.widget.ShareBackInterfImpl;
import com.common.android.share.manager.ShareManager;
import com.mivonor.BendiToutiao.rebuild.adapter.IViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.XCommonAdapter;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullableListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautyPicsActivity extends BaseSwipeBackActivity implements SimpleCacheHelper.RefreshCallback, View.OnClickListener {
    /**
     * Ids of news already opened, loaded from the click cache in getAdapter; every new page marks
     * matching items as read, so read rows stay grey across reloads.
     */
    protected Set<String> mEntitesClick = new HashSet<>();
    private ProgressBar progressBar;
    private TextView tv_refresh_header;
    private View layout_loading_page;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Page size sent as "size"; requestData sets it to 10 on every path.
     */
    private Integer mSize;
    /**
     * mCacheHelper stores mEntites as JSON, mCacheHelperClick the read-id set and
     * mCacheHelperIndex the paging index, each keyed by channel id.
     */
    private SimpleCacheHelper mCacheHelper;
    private SimpleCacheHelper mCacheHelperClick;
    private SimpleCacheHelper mCacheHelperIndex;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;
    private XCommonAdapter<NewsList> mAdapter;
    private Context mContext;
    private Integer channelId;
    /**
     * Paging cursor from the last successful response; sent as "index" with every load-more and
     * with each refresh after the first, and restored from cache at startup.
     */
    private String index;
    private PullableListView mPullableListView;
    /**
     * Holds only the most recent response page; setRefreshHeadWithAction counts it to build the
     * header text.
     */
    private List<NewsList> mLists = new ArrayList<>();
    private String page_title_unicode;
    /**
     * Set on row click together with readItem; onReceiveMessage acts only while this index is
     * non-negative, within the list, and still holds that same object.
     */
    private int readPosition = -1;
    private NewsList readItem;
    /**
     * Set true in onCreate before initViews so the loading page is shown until the first response
     * or error hides it.
     */
    private boolean firstLoad = false;
    private boolean isOnPause = false;
    private Dialog mShareDialog;
    private ShareManager mShareManager;


    /**
     * Rows the adapter draws: the first refresh replaces it, later refreshes prepend to it,
     * load-more appends, and it is written to the channel cache after each successful page.
     */
    protected List<NewsList> mEntites = new ArrayList<>();

    /**
     * Channel's position from CountNumUtils; every statistics call reports it plus one.
     */
    private Integer position_this;
    /**
     * True until the first successful refresh; it selects the autoRefreshNewsList path with no
     * index and makes that refresh replace the whole list instead of prepending.
     */
    private boolean firstRefreshFlag = true;
    private boolean showListFlag = false;
    private int screenWidth;
    /**
     * Index in mEntites of the refresh bar added by the latest later refresh, 0 while none exists.
     * It stays valid because load-more only appends after it, and the banner and read updates
     * replace items in place.
     */
    private int refreshBarIndex;
    private String shareTitle;
    private String sharePicUrl;
    private String shareTargetLink;
    private Long sharedNews_id;
    private String shareDesc;
    private View shareView;
    /**
     * Reports a forward only when a share-success broadcast arrives while the activity is in the
     * foreground and initShareData has set a positive news id.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivonor.newsShareSuccess".equals(action) && !isOnPause
                    && sharedNews_id != null && sharedNews_id > 0L) {
                requestForwardNews();
            }
        }
    };
    /**
     * On a successful forward report, logs an analytics event with the channel map; the response
     * object itself is not read.
     */
    HttpOnNextListener forwardApi = new HttpOnNextListener() {
        @Override
        public void onNext(Object o) {
            MobclickAgent.onEvent(LocalNewsApplication.appContext, "_forward_event_", Utils.getChannelMap(LocalNewsApplication.appContext));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_titleandlist);
        mContext = this;
        firstLoad = true;
        WindowManager wm1 = this.getWindowManager();
        // Full screen width in pixels; the adapter uses it to size images.
        screenWidth = wm1.getDefaultDisplay().getWidth();
        channelId = getIntent().getIntExtra("channelId", 0);
        page_title_unicode = getIntent().getStringExtra("page_title_unicode");
        // Position used in every statistics call below as position_this + 1.
        position_this = CountNumUtils.getpositionOfObjectOnList(channelId);
        Log.i("----", "-----1.onCreate(Bundle savedInstanceState)--------channelId--" + channelId);

        //创建频道数据缓存
        if (mCacheHelper == null) {
            // The caches must exist before initViews, since getAdapter reads all three to seed the
            // list.
            mCacheHelper = new SimpleCacheHelper(this, "newsCache_" + channelId, this, false);
        }
        //创建频道点击缓存
        if (mCacheHelperClick == null) {
            mCacheHelperClick = new SimpleCacheHelper(this, "newsCacheClick_" + channelId, this, false);
        }
        if (mCacheHelperIndex == null) {
            mCacheHelperIndex = new SimpleCacheHelper(this, "newsCacheIndex_" + channelId, this, false);
        }
        initViews();

        // The share sheet view is built before any row can be bound, so the share click handler
        // always has shareView to show.
        initViewShareView();

        // ShareManager gets the saved state; onDestroy releases it.
        initViewShare(savedInstanceState);

        // Runs last: it needs the title and pull-to-refresh views from initViews and starts the
        // first refresh.
        initDatas();


    }

    /**
     * Divider drawable and height read by setDivider; protected so a subclass can override them.
     */
    protected Integer getListViewDividerResId() {
        return R.color.bg_tiny_gray;
    }

    protected Integer getListViewDividerHeight() {
        return DensityUtil.dp2px(this, 1);
    }


    private void initViews() {

        // Enables the swipe-back gesture of the base activity.
        mSwipeBackLayout.setEnableGesture(true);

        layout_loading_page = findViewById(R.id.layout_loading_page);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if(firstLoad){
            layout_loading_page.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
            layout_loading_page.setVisibility(View.GONE);
        }
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
        // Keeps the refresh header visible at least one second even when the request returns
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        tv_refresh_header = (TextView) findViewById(R.id.tv_refresh_head);

        mLoadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        // The footer view serves as both the load-more view and its UI handler, so it displays the
        // loading, finished and error states.
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        ISLoadMoreFooterView footerView = new ISLoadMoreFooterView(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mLoadMoreListViewContainer.setLoadMoreView(footerView);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footerView);

        mPullableListView = (PullableListView) findViewById(R.id.mPullableListView);
        if(showListFlag){
            mPullableListView.setVisibility(View.VISIBLE);
        }
        // getAdapter also fills mEntites from cache, so cached rows are in the adapter before any
        // request returns.
        mPullableListView.setAdapter(getAdapter());
        // Puts the load-more container into an idle state that still allows more pages.
        mLoadMoreListViewContainer.loadMoreFinish(false, true);
        setDivider();
        setListener();
    }

    private void setDivider() {
        if (Build.VERSION.SDK_INT >= 11) {
            // Multiplying the scroll friction by 10 makes flings stop sooner; setFriction exists
            // only from API 11.
            mPullableListView.setFriction(ViewConfiguration.getScrollFriction() * 10);
        }

        mPullableListView.setDivider(getResources().getDrawable(getListViewDividerResId()));
        mPullableListView.setDividerHeight(getListViewDividerHeight());
        mPullableListView.setHeaderDividersEnabled(false);
        mPullableListView.setFooterDividersEnabled(true);
    }

    private void setListener() {
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and item are stored so onReceiveMessage can confirm the row has not
                // changed by the time the read event arrives.
                readPosition = position;
                readItem = mEntites.get(position);
                Integer category_type = mEntites.get(position).getNews_category();
                // Items of category 99, such as the inserted refresh bar, are not counted as news
                // clicks.
                if (!category_type.equals(99)) {
                    CountNumUtils.saveCount("tj00008", String.valueOf(channelId), "" + (position_this + 1), "" + mEntites.get(position).getNewsId(), "", "" + category_type, "");

                }
                try {
                    // Utils.isNotFastClick drops repeated taps; any exception from the forward
                    // action is only printed.
                    if (Utils.isNotFastClick()) {
                        ViewUtils.dealWithNewsListForwardAction(mEntites.get(position), BeautyPicsActivity.this, "", new IRequestCallback() {
                            @Override
                            public void onSucess(String content) {
                                // The forward action's success callback counts a statistic and
                                // scrolls to the top, which starts a new automatic refresh.
                                CountNumUtils.saveCount("tj00006", String.valueOf(channelId), "" + (position_this + 1), "", "", "", "");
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
                // A pull-down only starts while the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mPullableListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i("----", "-----onRefreshBegin--------channelId--" + String.valueOf(channelId));
                // Automatic refreshes (the first load, scrollToTop) are not counted; only a manual
                // pull records this statistic.
                if (!mPtrFrameLayout.isAutoRefresh()) {
                    CountNumUtils.saveCount("tj00005", String.valueOf(channelId), "" + (position_this + 1), "", "", "", "");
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
                Log.i("----", "-----onLoadMore--------channelId--" + String.valueOf(channelId));
                // Same rule for load-more: no statistic while an automatic refresh is running.
                if (!mPtrFrameLayout.isAutoRefresh()) {
                    CountNumUtils.saveCount("tj00007", String.valueOf(channelId), "" + (position_this + 1), "", "", "", "");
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

    private void initDatas() {
        tv_title.setText(page_title_unicode);
        // All three network receivers are registered here and unregistered in onDestroy.
        mCacheHelper.registerNetWorkReceiver();
        mCacheHelperClick.registerNetWorkReceiver();
        mCacheHelperIndex.registerNetWorkReceiver();

        //广播注册
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivonor.newsShareSuccess");
        // Registered here and unregistered in onDestroy; it listens only for the share-success
        // action.
        registerReceiver(mBroadcastReceiver, intentFilter);
        firstRefreshFlag = true;
        if(!isOnPause){
            // Posting, even with zero delay, runs autoRefresh after the current pass, when the
            // frame is attached; it calls onRefreshBegin and so requestData(REFRESH). Nothing
            // starts if the activity is already paused.
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh();
                }
            }, 0);
        }
    }


    /**
     * The first refresh uses the autoRefreshNewsList path and sends no index. Every later refresh
     * and each load-more uses newslist with the stored index. All requests share the region,
     * channel and source parameters and a size of 10.
     */
    public void requestData(final PullToRefreshType type) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        String area_id = DBManager.getInstance(this).getRegionId();
        request_params.put("action", "new");
        request_params.put("region_id", area_id);
        request_params.put("region_type", "1");
        request_params.put("source_type", "1");
        request_params.put("channel_id", String.valueOf(channelId));
        String url = "newslist";
        if (type == PullToRefreshType.REFRESH) {
            mSize = 10;
            if (firstRefreshFlag) {
                url = "autoRefreshNewsList";
            } else {
                request_params.put("index", String.valueOf(index));
                mSize = 10;
            }
        } else {
            mSize = 10;
            request_params.put("index", String.valueOf(index));
        }
        request_params.put("size", String.valueOf(mSize));

        AppNewsDataApi appNewsDataApi = new AppNewsDataApi(new HttpOnNextListener<NewsResult>() {
            @Override
            public void onNext(NewsResult result) {
                // Both outcomes reveal the list and hide the loading page.
                mPullableListView.setVisibility(View.VISIBLE);
                layout_loading_page.setVisibility(View.GONE);
                // A null result or data leaves mEntites untouched. After a refresh it stops the
                // spinner and still allows more pages; after a load-more it reports that no more
                // pages exist.
                if (result == null || result.getResult_data() == null) {
                    if (type == PullToRefreshType.REFRESH) {
                        mPtrFrameLayout.refreshComplete();
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                    } else {
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
                    }
                    return;
                }
                mLists = result.getResult_data();
                // index comes from the response before the merge, so the next request continues
                // from this page.
                index = result.getIndex();
                for (int i = 0; i < mLists.size(); i++) {
                    NewsList nl = mLists.get(i);
                    String newsId = nl.getNewsId();
                    // Incoming items whose id is in mEntitesClick are flagged read before they
                    // reach the list.
                    if (mEntitesClick.contains(newsId)) {
                        nl.setReadFlag(true);
                    }
                    mLists.remove(i);
                    mLists.add(i, nl);
                }
                if (type == PullToRefreshType.REFRESH) {
                    if (mLists != null && mLists.size() >= 0) {
                        // Later refreshes keep the current rows and place the new page above them.
                        if (firstRefreshFlag == false) {
                            if (mLists.size() > 0 && mEntites.size() > 0) {
                                if (mEntites.get(0) != null) {
                                    // If the head row is item_type 0 and its first scroll_news
                                    // entry has a picture, the head is replaced by an item_type 1
                                    // entry built from that entry, keeping only its first picture
                                    // URL, before the new items are placed above it.
                                    if (mEntites.get(0).getItem_type() == 0) {
                                        List<SubNewsList> subNewsLists = mEntites.get(0).getScroll_news();
                                        if (subNewsLists != null && !subNewsLists.isEmpty() && subNewsLists.get(0) != null) {
                                            SubNewsList mSubNewsLists = subNewsLists.get(0);
                                            if (subNewsLists.get(0).getNews_pic_url() != null && subNewsLists.get(0).getNews_pic_url().size() > 0 && subNewsLists.get(0).getNews_pic_url().get(0) != null) {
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
                                                List<NewsPicUrl> newList = new ArrayList<>();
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
                            }

                            // The refresh bar (item_type 7, category 99) follows the new page.
                            // Example: 10 new items plus the bar make 11, so the bar lands at
                            // index 10 and refreshBarIndex becomes 10. The next refresh removes
                            // index 10 before prepending, because prepending would shift the old
                            // bar.
                            if (mLists.size() > 0) {
                                //填加刷新条
                                NewsList mNewsList = new NewsList();
                                mNewsList.setItem_type(7);
                                mNewsList.setNews_category(99);
                                mLists.add(mLists.size(), mNewsList);

                                // Only a bar added here is removed; it is never at index 0, since
                                // at least one news item precedes it.
                                if (refreshBarIndex > 0) {
                                    mEntites.remove(refreshBarIndex);
                                }
                                mEntites.addAll(0, mLists);
                                refreshBarIndex = mLists.size() - 1;
                            }
                        } else {
                            // The first refresh replaces everything, including rows restored from
                            // cache.
                            mEntites.clear();
                            if (mLists.size() > 0) {
                                mEntites.addAll(mLists);
                            }
                        }

                        // Clearing the flag sends every later refresh down the index-and-prepend
                        // path.
                        firstRefreshFlag = false;
                        mPtrFrameLayout.refreshComplete();
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                        // The header fades in over 500 ms and is hidden 1200 ms after this call,
                        // so it stays fully visible for about 700 ms.
                        setRefreshHeadWithAction("animation_action_show");
                        mAdapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setRefreshHeadWithAction("animation_action_hidden");
                            }
                        }, 1200);
                        // The whole list and the index are cached after each successful page, so
                        // the next launch restores both.
                        mCacheHelper.putDataToCache(new Gson().toJson(mEntites));
                        mCacheHelperIndex.putDataToCache(new Gson().toJson(index));
                    }
                } else {
                    // A non-empty page is appended at the end; an empty one ends load-more with no
                    // more pages.
                    if (mLists != null && mLists.size() > 0) {
                        mEntites.addAll(mLists);
                        mLoadMoreListViewContainer.loadMoreFinish(false, true);
                        mAdapter.notifyDataSetChanged();
                        mCacheHelper.putDataToCache(new Gson().toJson(mEntites));
                        mCacheHelperIndex.putDataToCache(new Gson().toJson(index));
                    } else {
                        mLoadMoreListViewContainer.loadMoreFinish(false, false);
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
                        // The error layout is added only when the first refresh fails with no
                        // cached rows. It is attached to the list's parent once, guarded by the
                        // getEmptyView check. Other refresh failures just stop the spinner and
                        // keep the current rows.
                        if (firstRefreshFlag) {
                            if (mEntites != null && mEntites.size() == 0) {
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
                                mLoadMoreListViewContainer.loadMoreFinish(false, true);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mPtrFrameLayout.refreshComplete();
                                mLoadMoreListViewContainer.loadMoreFinish(false, true);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mPtrFrameLayout.refreshComplete();
                            mLoadMoreListViewContainer.loadMoreFinish(false, true);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A load-more failure shows "load failed, tap to load more" in the footer.
                        mLoadMoreListViewContainer.loadMoreError(0, "加载失败，点击加载更多");
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }, this);
        // The path chosen above is set on the API object before HttpManager sends it.
        appNewsDataApi.setRefreshPath(url);
        appNewsDataApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(appNewsDataApi);
    }

    /**
     * REFRESH replaces or prepends rows in requestData; LOAD_MORE appends them.
     */
    public enum PullToRefreshType {
        REFRESH, LOAD_MORE
    }



    /**
     * For "show" the text is set at once, but the view becomes VISIBLE only when the fade-in ends.
     * For "hidden" it slides up and then becomes GONE. Any other action does nothing.
     */
    public void setRefreshHeadWithAction(final String action) {
        Animation animation = null;
        // Subtracts one only when mLists ends with the refresh bar that later refreshes append.
        // Example: 10 news plus the bar reads "发现10条新内容". On the first refresh no bar is
        // appended, so 10 news read as 10.
        int count = mLists.size();
        if (count > 0 && Integer.valueOf(7).equals(mLists.get(count - 1).getItem_type())) {
            count--;
        }
        if ("animation_action_show".equals(action)) {
            animation = getAnimationWithRefreshHead(action);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    tv_refresh_header.setVisibility(View.VISIBLE);
                }
            });
            tv_refresh_header.startAnimation(animation);
            // With no new items the header reads "no news recommendations for now".
            if (count > 0) {
                tv_refresh_header.setText("发现" + count + "条新内容");
            } else {
                tv_refresh_header.setText("暂时没有新闻推荐");
            }
        } else if ("animation_action_hidden".equals(action)) {
            animation = getAnimationWithRefreshHead(action);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    tv_refresh_header.setVisibility(View.GONE);
                }
            });
            tv_refresh_header.startAnimation(animation);
        }
    }

    /**
     * Returns a 500 ms slide up by the view's own height for "hidden", a 500 ms fade-in for
     * "show", and null for anything else; setRefreshHeadWithAction requests only those two.
     */
    public Animation getAnimationWithRefreshHead(String action) {
        Animation animation = null;
        if ("animation_action_hidden".equals(action)) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            animation.setDuration(500);
        } else if ("animation_action_show".equals(action)) {
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
        }
        return animation;
    }


    /**
     * Built only once. The first call restores the three caches, skipping any whose data is null,
     * and creates the adapter over mEntites.
     */
    protected BaseAdapter getAdapter() {
        if (mAdapter == null) {
            String jsonStr = mCacheHelper.getCacheData();
            if (jsonStr != null) {
                // 通过Gson解析成list对象。
                List<NewsList> datas = new Gson().fromJson(jsonStr, new TypeToken<List<NewsList>>() {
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
                // The index was cached with Gson.toJson on a String, so it is parsed back as a
                // String.
                String datas = new Gson().fromJson(jsonStrIndex, new TypeToken<String>() {
                }.getType());
                if (datas != null) {
                    index = datas;
                }
            }
            // The adapter is given mEntites, and every later change to that list is followed by
            // notifyDataSetChanged.
            mAdapter = new XCommonAdapter<NewsList>(mContext, mEntites, Constants.LIST_VIEW_LAYOUT_ITEM_IDS) {
                @Override
                public void convert(NewsList newsList, IViewHolder viewHolder) {
                    Integer type = newsList.getItem_type();
                    List<NewsPicUrl> pics = newsList.getNewsPicUrl();

                    final String newsTitle = newsList.getNewsTitle();
                    final String click_count = String.valueOf(newsList.getClick_count());
                    boolean isRead = newsList.isReadFlag();
                    final String newsId = newsList.getNewsId();
                    String comment_count = String.valueOf(newsList.getComment_count());
                    newsList.getWall_count();
                    final String forwardUrl = newsList.getForward_url();
                    String picurl = "";
                    // Width starts at 1 so a missing or zero width never divides by zero; height
                    // starts at 0, so a row without a picture gets zero image height.
                    int mWidthTemp = 1;
                    int mHeightTemp = 0;
                    if (pics != null && pics.size() != 0) {
                        if (pics.get(0).getUrl() != null) {
                            picurl = pics.get(0).getUrl();
                            if (pics.get(0) != null && pics.get(0).getWidth() > 0) {
                                mWidthTemp = pics.get(0).getWidth();
                            }
                            mHeightTemp = pics.get(0).getHeight();
                        }

                    }
                    final String picUrlShare = picurl;
                    // Example: a 1080 px screen at density 3 loses 90 px, giving width 990; a
                    // 600×400 picture becomes 400*990/600 = 660 px high, in integer arithmetic.
                    final int mWidth = screenWidth - DensityUtil.dp2px(mContext, 30);//padding处理，最佳宽度。
                    final int mHeight = mHeightTemp * mWidth / mWidthTemp;

                    // Only type 17 is bound here. Every other type goes through
                    // ViewUtils.bindDataToMultiItems, and its exceptions are only printed, so one
                    // bad row does not stop binding.
                    if (type == 17) {
                        viewHolder.setText(R.id.tv_read_count, click_count);
                        viewHolder.setText(R.id.tv_comment_count, comment_count);
                        View img_share = viewHolder.getView(R.id.img_share);
                        img_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The share fields are filled from this row at tap time because
                                // one sheet serves all rows; the sheet is created on the first tap
                                // and reused.
                                initShareData(forwardUrl, newsTitle, picUrlShare, newsId);
                                if (mShareDialog == null) {
                                    mShareDialog = ActionSheet.showSheet(mContext, shareView);
                                }
                                if (!mShareDialog.isShowing()) {
                                    mShareDialog.show();
                                }
                            }
                        });
                        switch (type) {
                            case 17: {  // 美女专区
                                // The title is hidden when it is empty or exactly "美女".
                                if (Utils.isEmpty(newsTitle) || "美女".equals(newsTitle)) {
                                    viewHolder.setViewVisibility(R.id.tv_title, false);
                                } else {
                                    viewHolder.setText(R.id.tv_title, newsTitle);
                                    viewHolder.setViewVisibility(R.id.tv_title, true);
                                }
                                // Read rows get a grey title, unread rows a dark one.
                                if (isRead) {
                                    viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#A8A8A8"));
                                } else {
                                    viewHolder.setTextViewColor(R.id.tv_title, Color.parseColor("#444444"));
                                }
                                ImageView imageView = (ImageView) viewHolder.getView(R.id.img_one);
                                // Setting both the maximum and minimum height makes the image view
                                // take the computed height.
                                imageView.setMaxHeight(mHeight);
                                imageView.setMinimumHeight(mHeight);
                                viewHolder.setImageURI(R.id.img_one, picUrlShare, R.drawable.default_img_blank);
                                break;
                            }
                        }
                    } else {
                        //其他复杂的设计采用数据bind到子视图。
                        try {
                            ViewUtils.bindDataToMultiItems(BeautyPicsActivity.this, newsList, viewHolder, screenWidth);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        return mAdapter;
    }

    /**
     * Sends the user id under both "user_id" and "uid", with the shared news id and the rewritten
     * link set by initShareData; forwardApi handles the result.
     */
    public void requestForwardNews() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance(this).getUserId());
        request_params.put("uid", DBManager.getInstance(this).getUserId());
        request_params.put("news_id", String.valueOf(sharedNews_id));
        request_params.put("forward_target", shareTargetLink);
        ForwardNewsApi forwardNewsApi = new ForwardNewsApi(forwardApi, this);
        forwardNewsApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(forwardNewsApi);
    }

    /**
     * Long.parseLong throws NumberFormatException for a null or non-numeric id, and the exception
     * reaches the share click handler. The link has every "single" replaced by
     * "openForwardArticle".
     */
    private void initShareData(String linkUrl, String newsTitle, String picurl, String news_id) {
        shareTargetLink = linkUrl;
        shareDesc = newsTitle + "...";
        sharePicUrl = picurl;
        shareTitle = newsTitle;
        sharedNews_id = Long.parseLong(news_id);

        if (shareTargetLink != null) {
            shareTargetLink = linkUrl.replace("single", "openForwardArticle");
        }

        if (shareDesc == null || "".equals(shareDesc) || "null".equalsIgnoreCase(shareDesc)) {
            shareDesc = newsTitle + "...";
        }

        // A missing picture, or the literal text "null", falls back to a fixed logo image.
        if (sharePicUrl == null || "".equals(sharePicUrl) || "null".equalsIgnoreCase(sharePicUrl)) {
            sharePicUrl = "http://static.example/ui/img/icon/icon_logo.png";
        }
    }

    /**
     * Marks the item at readPosition as read when the detail screen reports it. The id is
     * persisted so the read state survives reloads. The bounds and item checks skip an index
     * outside the current list or one that holds another item since the click.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.NewsReaded newsReaded) {
        Logger.d("4.2eventbus", "NewsReaded_onReceiveMessage");
        if (readPosition > -1 && mEntites.size() > readPosition && mEntites.get(readPosition) == readItem) {
            try {
                NewsList m = mEntites.get(readPosition);
                m.setReadFlag(true);
                mEntites.remove(readPosition);
                mEntites.add(readPosition, m);
                mAdapter.notifyDataSetChanged();
                // The whole id set is rewritten to the click cache on each read.
                mEntitesClick.add(mEntites.get(readPosition).getNewsId());
                mCacheHelperClick.putDataToCache(new Gson().toJson(mEntitesClick));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        Log.i("---prepareFetchData-", "---------onResume--------" + channelId);
        super.onResume();
        // Clearing isOnPause lets share-success broadcasts trigger forward reports again.
        isOnPause = false;
        StatisticsUtils.CURRENT_PAGE_ID = "5711";
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
        StatisticsUtils.LAST_PAGE_ID = "711";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every unregister runs inside one try block, so the first failure skips the remaining
        // steps, including the ShareManager release; errors are only printed.
        firstLoad = false;
        try {
            if (mCacheHelper != null) {
                mCacheHelper.unRegisterNetWorkReceiver();
            }
            if (mCacheHelperClick != null) {
                mCacheHelperClick.unRegisterNetWorkReceiver();
            }
            if (mCacheHelperIndex != null) {
                mCacheHelperIndex.unRegisterNetWorkReceiver();
            }
            unregisterReceiver(mBroadcastReceiver);
            mShareManager.onDestory();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * RefreshCallback from SimpleCacheHelper; this activity does nothing in it.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Jumps to the first row, then starts an automatic refresh, which onRefreshBegin does not
     * count as a manual pull.
     */
    public void scrollToTop() {
        try {
            mPullableListView.setSelection(0);
            mPtrFrameLayout.autoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The share sheet view is inflated once; each of its six buttons routes to onClick.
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

    /**
     * Each share button closes the sheet, then sends through ShareManager with the link tagged by
     * a distinct forward_target number from 1 to 5. One target gets the title, description and
     * link as a single text with the picture. Cancel only closes the sheet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_wechat:
                dismissShareDialog();
                mShareManager.sendWeChat("YOUR_WECHAT_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=1");
                break;
            case R.id.iv_share_friend_circle:
                dismissShareDialog();
                mShareManager.sendWeChatPyq("YOUR_WECHAT_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=2");
                break;
            case R.id.iv_share_sina:
                dismissShareDialog();
                mShareManager.sendWeibo("YOUR_WEIBO_APP_KEY", sharePicUrl, shareTitle + " " + shareDesc + " " + shareTargetLink + "&&forward_target=5");
                break;
            case R.id.iv_share_qq:
                dismissShareDialog();
                mShareManager.sendQQ("YOUR_QQ_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=3");
                break;
            case R.id.iv_share_qq_zone:
                dismissShareDialog();
                mShareManager.sendQQZone("YOUR_QQ_APP_ID", shareTitle, shareDesc, sharePicUrl, shareTargetLink + "&&forward_target=4");
                break;
            case R.id.tv_share_cancel:
                dismissShareDialog();
                break;
            default:
                break;
        }
    }

    private void initViewShare(Bundle savedInstanceState) {
        mShareManager = new ShareManager(this, savedInstanceState, new ShareBackInterfImpl(mContext));
    }

    /**
     * Does nothing when the sheet was never created or is already hidden.
     */
    private void dismissShareDialog() {
        if (mShareDialog != null) {
            if (mShareDialog.isShowing()) {
                mShareDialog.dismiss();
            }
        }
    }

    protected static enum ResultStatus {
        FAIL, SUCCESS;
    }

}
