/*
 * Shows a scrolling second-level news list in one of two modes: local mode (channel "1") fetches
 * its first page when opened, while the nation modes (channel "2") start from items handed over by
 * the launching fragment and fetch only on pull-to-refresh or load-more. Every request goes
 * through HomeDataManager.getSecondLevelData with the shared cursor state mIndex, mTopIndex and
 * mServerNeedTag. mNewsListCallback updates that state and merges the returned items into
 * mDataList, the same list object the adapter renders. Pull-to-refresh puts new items above a
 * refresh-bar marker with the older items below it, and load-more appends. Scroll events drive
 * exposure statistics and the adapter's visible range, and finish() hands a result back to the
 * caller.
 */
package com.mivonor.BendiToutiao.rebuild.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.home.adapter.NewsTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeDataManager;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeLauncherManager;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeNewsCacheManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.BaseItemView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.RefreshBarView;
import com.mivonor.BendiToutiao.rebuild.module.interest.SubscribeActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 当前页面需要注意的几点：
 * <p>
 * 1.intent带入一个serverNeed参数，去重的依据，需要拿出最后一条index进行请求数据
 * 2.intent带入一个index参数，拿出之后，请求之后，设置最后一天index进行保存
 */
public class NewsListActivity extends BaseActivity implements View.OnClickListener {

    //本地
    public static final int INTENT_TYPE_LOCAL = 1;
    //全国
    public static final int INTENT_TYPE_NATION = 2;
    //全国，返回时回传数据
    public static final int INTENT_TYPE_NATION_NO_SCROLL = 3;
    //传递时类型
    private static final String INTENT_TYPE = "intent_type";
    //传递标记
    private static final String INTENT_SERVER_NEED_TAG = "intent_server_need_tag";
    //传递当前集合
    private static final String INTENT_ITEM_LIST = "intent_item_list";
    //传递当前位置
    public static final String INTENT_INDEX = "intent_index";
    //传递广告位置
    public static final String INTENT_ADVERTISE_POSITION = "intent_advertise_position";
    //传递返回数据
    public static final String INTENT_RESULT_NATION_DATA = "intent_result_nation_data";
    //返回当前集合条数
    private static final int defaultBackSize = 10;

    /**
     * One of the INTENT_TYPE_* values read from the intent; -1 if absent, in which case getData()
     * fetches nothing and the statistics page id is left unchanged.
     */
    private int mType;
    /**
     * Set in initData: "2" for both nation modes, "1" for everything else, and sent with every
     * request.
     */
    private String mChannelId;
    /**
     * Cursor values sent with every request. The callback overwrites them only with non-empty
     * server values, so a response that omits one keeps the previous cursor.
     */
    private String mServerNeedTag = "";
    private String mTopIndex = "";
    private String mIndex = "";
    private String mPvId;
    //广告索引
    private int mAdvertisePosition;

    private RecyclerView mRecyclerView;
    private PtrHTFrameLayout mRefreshView;

    private NewsTypeAdapter mNewsTypeAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    //刷新的view
    private RefreshBarView mRefreshNoticeBar;
    //刷新的数据
    private NewsModel.ItemsModel mModelRefreshBar;
    private LoadingView mLoadingView;

    private TextView mTvRight;
    private TextView mTvTitle;

    /**
     * Handed to the adapter in initView, so it must be changed in place (clear/addAll), never
     * reassigned, or the adapter would keep showing a stale list.
     */
    private List<NewsModel.ItemsModel> mDataList = new ArrayList<>();
    /**
     * Starts as MODE_REFRESH, so a reload tapped from the error view before any pull or load-more
     * repeats a refresh request.
     */
    private int mRequestMode = HomeConstants.MODE_REFRESH;
    /**
     * True until the first non-null response arrives. It decides whether an empty or failed result
     * shows the full-page empty/error view or only the refresh bar. Nation modes clear it at once
     * because they open with data.
     */
    private boolean firstLoad = true;
    /**
     * News ids visible at the last idle scroll; expoStatistics reports only ids outside this set.
     */
    private List<String> oldStatisticsIds = new ArrayList<>();

    /**
     * Shared by all three request paths (pull-to-refresh, load-more, reload), which record
     * mRequestMode before calling, so the callback branches on that field, not on anything in the
     * response.
     */
    private HomeDataManager.NewsListCallBack mNewsListCallback = new HomeDataManager.NewsListCallBack() {
        @Override
        public void successCallback(NewsModel newNewsModel) {
            // A null model only ends the loading and refresh indicators. firstLoad stays as it
            // was, so a later failure can still show the full-page error.
            if (newNewsModel == null) {
                mLoadingView.loadingSuccess();
                mRefreshView.refreshComplete();
            } else {
                String serverTag = newNewsModel.getRemvduplicate();
                String topIndex = newNewsModel.getTop_index();
                String index = newNewsModel.getIndex();
                if (!TextUtils.isEmpty(serverTag)) {
                    mServerNeedTag = serverTag;
                }
                if (!TextUtils.isEmpty(topIndex)) {
                    mTopIndex = topIndex;
                }
                if (!TextUtils.isEmpty(index)) {
                    mIndex = index;
                }
                List<NewsModel.ItemsModel> homeNewsList = newNewsModel.getItems();
                // Ad count and begin describe the list before merging: begin is the number of
                // non-ad items. Local mode subtracts one from the ad count passed on.
                int length = (mDataList == null) ? 0 : mDataList.size();
                int advertiseNum = HomeDataManager.getAdvertiseNum(mDataList);
                int begin = mDataList.size() - advertiseNum;
                int advertisePosition = (mType == INTENT_TYPE_LOCAL) ? 1 : 0;
                if (homeNewsList != null && homeNewsList.size() > 0) {
                    if (mRequestMode == HomeConstants.MODE_REFRESH) {
                        // How many old entries are the refresh bar: 1 when it is removed from the
                        // old list below, 0 when it was not there.
                        int tempIndex = 1;
                        // After the first load each refresh shows the new-item count and adds the
                        // refresh-bar marker after the new items, moving it out of the old list so
                        // only one marker exists.
                        if (!firstLoad) {
                            mRefreshNoticeBar.showRefreshBar(homeNewsList.size());
                            homeNewsList.add(mModelRefreshBar);
                            int refreshIndex = mDataList.indexOf(mModelRefreshBar);
                            if (refreshIndex != -1) {
                                mDataList.remove(refreshIndex);
                            } else {
                                tempIndex = 0;
                            }
                        }
                        // Combined list is now old items (without bar), new items, bar.
                        homeNewsList.addAll(0, mDataList);
                        HomeDataManager.executeSecondLevelAds(newNewsModel, advertiseNum - advertisePosition, begin, mAdvertisePosition);
                        List<NewsModel.ItemsModel> tempList = homeNewsList;
                        // Rotates the combined list so the new items and bar come first. Example:
                        // old list of 5 including the bar, 3 new items: combined = 4 old + 3 new +
                        // bar; subList(4, 8) = 3 new + bar; appending the 4 old items through the
                        // sublist view also extends the backing list, giving 3 new + bar + 4 old.
                        if (homeNewsList.size() > length && length > 0) {
                            tempList = homeNewsList.subList(length - tempIndex, homeNewsList.size());
                            for (int i = 0; i < length - tempIndex; i++) {
                                tempList.add(homeNewsList.get(i));
                            }
                        }
                        // tempList is a view of homeNewsList, not of mDataList, so clearing
                        // mDataList first does not empty the source being copied.
                        mDataList.clear();
                        mDataList.addAll(tempList);
                        mNewsTypeAdapter.notifyDataSetChanged();
                        mLoadingView.loadingSuccess();
                        mRefreshView.refreshComplete();
                    } else if (mRequestMode == HomeConstants.MODE_LOAD_MORE) {
                        // Load-more keeps the old items first and appends the new ones; no refresh
                        // bar is touched.
                        homeNewsList.addAll(0, mDataList);
                        HomeDataManager.executeSecondLevelAds(newNewsModel, advertiseNum - advertisePosition, begin, mAdvertisePosition);
                        mDataList.clear();
                        mDataList.addAll(homeNewsList);
                        mNewsTypeAdapter.notifyDataSetChanged();
                        mNewsTypeAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                    }
                } else {
                    if (mRequestMode == HomeConstants.MODE_LOAD_MORE) {
                        mNewsTypeAdapter.notifyDataSetChanged();
                        mNewsTypeAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                    } else if (mRequestMode == HomeConstants.MODE_REFRESH) {
                        // An empty refresh after the first load shows the bar with a count of 0.
                        // On the first load it shows the empty page instead.
                        if (!firstLoad) {
                            mRefreshNoticeBar.showRefreshBar(0);
                        } else {
                            mLoadingView.loadEmpty(R.drawable.empty_publish, "暂无数据");
                        }
                        mRefreshView.refreshComplete();
                    }
                }
                // Cleared after any non-null response, even one with no items.
                firstLoad = false;
            }
        }

        @Override
        public void failureCallback(int code, String errorMsg) {
            // Only the first load replaces the page with the error view; later failures keep the
            // shown items and just stop the active indicator.
            if (firstLoad) {
                mLoadingView.loadingError();
            }
            if (mRequestMode == HomeConstants.MODE_REFRESH) {
                mRefreshView.refreshComplete();
            } else if (mRequestMode == HomeConstants.MODE_LOAD_MORE) {
                mNewsTypeAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
            }
        }
    };

    private PtrDefaultHandler mDefaultHandler = new PtrDefaultHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Pull-to-refresh starts only when the first item is fully visible, i.e. the list is
            // at the top.
            return mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // The mode must be set before the request so the callback merges results as a refresh.
            mRequestMode = HomeConstants.MODE_REFRESH;
            HomeDataManager.getSecondLevelData(mRequestMode, mChannelId, mIndex, mTopIndex, mServerNeedTag, mNewsListCallback);
            sendStatistics("pullrefresh", "");
        }
    };

    private BaseHeaderFootAdapter.OnLoadMoreListener mOnLoadMoreListener = new BaseHeaderFootAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore(int state) {
            mRequestMode = HomeConstants.MODE_LOAD_MORE;
            // Load-more state is STATE_LOADING while a request runs. Success and failure set it back
            // to STATE_INVISIBLE.
            mNewsTypeAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_LOADING);
            HomeDataManager.getSecondLevelData(mRequestMode, mChannelId, mIndex, mTopIndex, mServerNeedTag, mNewsListCallback);
        }
    };

    private LoadingView.OnLoadingClickListener mLoadingListener = new LoadingView.OnLoadingClickListener() {
        @Override
        public void onReloadClick(View v) {
            // Repeats whichever mode was last requested, with the current cursors.
            mLoadingView.loading();
            HomeDataManager.getSecondLevelData(mRequestMode, mChannelId, mIndex, mTopIndex, mServerNeedTag, mNewsListCallback);
        }

        @Override
        public void onSettingClick(View v) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    };

    private View.OnClickListener mOnRefreshBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendStatistics("refreshclick", "");
            refreshPage();
        }
    };

    /**
     * Used by the fragment to open a nation mode with the items it already shows. The request code
     * lets it receive backData's result in onActivityResult.
     */
    public static void launcher(Fragment fragment, ArrayList<NewsModel.ItemsModel> itemsModels, int type, String index, int requestCode, String serverNeed, int advertisePosition) {
        Intent intent = new Intent(fragment.getContext(), NewsListActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra(INTENT_INDEX, index);
        intent.putExtra(INTENT_ITEM_LIST, itemsModels);
        intent.putExtra(INTENT_SERVER_NEED_TAG, serverNeed);
        intent.putExtra(INTENT_ADVERTISE_POSITION, advertisePosition);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.activity_main_news_fade_enter, 0);
    }

    /**
     * Opens without an item list or index, so nation modes started here show an empty list until a
     * refresh.
     */
    public static void launcher(Context context, int type, String serverNeed) {
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra(INTENT_TYPE, type);
        intent.putExtra(INTENT_SERVER_NEED_TAG, serverNeed);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // The pv id must exist before initView, which passes it to the adapter, and initView must
        // run before initData, which adds items to the adapter.
        mPvId = StatisticsUtils.getPvId(this);
        initView();
        initData();
        statisticsLoad();
    }

    /**
     * Sets the global statistics page id to 209 for local and 207 for nation modes, then sends the
     * "load" event.
     */
    private void statisticsLoad() {
        if (mType == INTENT_TYPE_LOCAL) {
            StatisticsUtils.CURRENT_PAGE_ID = "209";
        } else if (mType == INTENT_TYPE_NATION || mType == INTENT_TYPE_NATION_NO_SCROLL) {
            StatisticsUtils.CURRENT_PAGE_ID = "207";
        }
        sendStatistics("load", "");
    }

    private void initData() {
        mModelRefreshBar = HomeDataManager.createRefreshBar();
        // The type has to be read here, before getData() branches on it.
        mType = getIntent().getIntExtra(INTENT_TYPE, -1);
        mAdvertisePosition = getIntent().getIntExtra(INTENT_ADVERTISE_POSITION, 0);
        mServerNeedTag = getIntent().getStringExtra(INTENT_SERVER_NEED_TAG);
        if (mType == INTENT_TYPE_NATION || mType == INTENT_TYPE_NATION_NO_SCROLL) {
            mChannelId = "2";
            List<NewsModel.ItemsModel> itemsModels = (List<NewsModel.ItemsModel>) getIntent().getSerializableExtra(INTENT_ITEM_LIST);
            if (itemsModels != null && itemsModels.size() > 0) {
                mNewsTypeAdapter.addData(0, itemsModels);
            }
            mIndex = getIntent().getStringExtra(INTENT_INDEX);
            // The list already has content, so the next refresh is treated as a later one and
            // shows the refresh bar.
            firstLoad = false;
        } else {
            mChannelId = "1";
        }
        getData();
    }

    private void initView() {
        mRefreshNoticeBar = (RefreshBarView) findViewById(R.id.news_activity_refresh_notice_bar);
        mLoadingView = (LoadingView) findViewById(R.id.news_activity_loading_view);
        ImageView mIvBack = (ImageView) findViewById(R.id.news_activity_header_iv_back);
        mTvRight = (TextView) findViewById(R.id.news_activity_header_tv_right);
        mTvTitle = (TextView) findViewById(R.id.news_activity_header_tv_title);
        mIvBack.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.news_recycler_view);
        mRefreshView = (PtrHTFrameLayout) findViewById(R.id.news_ptr_view);
        // Zero-length animations and no change animations, so the notifyDataSetChanged calls after
        // each merge redraw without animation. The cast relies on the default animator being a
        // SimpleItemAnimator.
        closeDefaultAnimator(mRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getBaseContext());
        mNewsTypeAdapter = new NewsTypeAdapter(this, mDataList, mPvId);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mNewsTypeAdapter);
        mRefreshView.setPtrHandler(mDefaultHandler);
        //曝光统计与可见位置监听
        mRecyclerView.addOnScrollListener(mScrollListener);
        //加载更多监听
        mNewsTypeAdapter.setOnLoadMoreListener(mOnLoadMoreListener, mRecyclerView);
        //点击重新加载
        mLoadingView.setOnLoadingClickListener(mLoadingListener);
        //添加点击监听
        mNewsTypeAdapter.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<NewsModel.ItemsModel>() {
            @Override
            public void onItemClick(NewsModel.ItemsModel data, BaseViewHolder holder, int position) {
                // Looks the item up again in mDataList by position; any exception here is caught
                // and printed so a bad click does not crash the list.
                try {
                    //设置已读
                    NewsModel.ItemsModel itemModel = mDataList.get(position);
                    // 放入缓存
                    HomeNewsCacheManager instance = HomeNewsCacheManager.getInstance();
                    instance.executeNewsClick(itemModel.getNews_id());

                    //判断状态
                    itemModel.setRead(true);
                    // Marks the row read in memory and on its view right away, so the change shows
                    // without rebinding.
                    if (holder.getConvertView() instanceof BaseItemView) {
                        ((BaseItemView) holder.getConvertView()).setItemViewRead(true);
                    }
                    HomeLauncherManager.newsItemLauncher(NewsListActivity.this, mDataList.get(position));
                    statisticsItemClick(itemModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the refresh-bar row scrolls to the top and triggers the same pull-to-refresh
        // path.
        mNewsTypeAdapter.setOnRefreshBarClick(mOnRefreshBarClickListener);
    }

    private void getData() {
        if (mType == INTENT_TYPE_LOCAL) {
            local();
        } else if (mType == INTENT_TYPE_NATION || mType == INTENT_TYPE_NATION_NO_SCROLL) {
            nation();
        }
    }

    private void nation() {
        // Nation modes show the preloaded items and send no request here, so the loading view is
        // dismissed immediately.
        mTvTitle.setText("全国资讯");
        mTvRight.setText("定制");
        mTvRight.setTextColor(Color.parseColor("#658199"));
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStatistics("click", "定制");
                SubscribeActivity.launcher(getBaseContext(), SubscribeActivity.InnerTypeOfHome);
            }
        });
        mLoadingView.loadingSuccess();
    }

    private void local() {
        mTvTitle.setText("本地资讯");
        // Uses MODE_REFRESH directly; mRequestMode already holds that value on first open, so the
        // callback handles the answer as the first refresh.
        HomeDataManager.getSecondLevelData(HomeConstants.MODE_REFRESH, mChannelId, mIndex, mTopIndex, mServerNeedTag, mNewsListCallback);
        mLoadingView.loading();
    }

    @Override
    public void onBackPressed() {
        // Goes through finish() so the back key also sets the result in backData.
        finish();
    }

    /**
     * The nation no-scroll mode returns at most the first defaultBackSize items plus the current
     * index. Refresh-bar items are skipped, so fewer may come back. Example: 30 items, 2 of
     * them refresh bars within the first 10, returns 8. Other modes return only the count of non-ad items,
     * e.g. 25 items with 4 ads returns 21.
     */
    private void backData() {
        Intent intent = new Intent();
        if (mType == INTENT_TYPE_NATION_NO_SCROLL) {
            if (mDataList != null) {
                // Takes at most the first defaultBackSize positions.
                int backSize = mDataList.size() < defaultBackSize ? mDataList.size() : defaultBackSize;
                Bundle bundle = new Bundle();

                ArrayList<NewsModel.ItemsModel> itemsModels = new ArrayList<>();
                for (int i = 0; i < backSize; i++) {
                    if (mDataList.get(i).getStyle() == HomeConstants.STYLE_NEWS_REFRESH_BAR) {
                        continue;
                    }
                    itemsModels.add(mDataList.get(i));
                }

                bundle.putSerializable(INTENT_RESULT_NATION_DATA, itemsModels);
                intent.putExtras(bundle);
                intent.putExtra(INTENT_INDEX, mIndex);
                setResult(RESULT_OK, intent);
            }
        } else {
            // Non-ad item count, the value the fragment launcher accepts back as
            // advertisePosition.
            intent.putExtra(INTENT_ADVERTISE_POSITION, mDataList == null ? 0 : mDataList.size() - HomeDataManager.getAdvertiseNum(mDataList));
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish() for the caller to receive it.
        backData();
        super.finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_activity_header_iv_back:
                finish();
                break;
        }
    }

    private void refreshPage() {
        // Scrolling to the top first lets checkCanDoRefresh pass when autoRefresh starts.
        mRecyclerView.scrollToPosition(0);
        mRefreshView.autoRefresh();
    }

    /**
     * Runs only when scrolling stops. It reports ids in the visible window that were not visible
     * at the previous stop, then remembers the current window. Example: previous window A,B,C, now
     * B,C,D: only D is sent. Any exception is discarded.
     */
    private void expoStatistics(int newState) {
        try {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int lastItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (lastItemPosition != -1 && firstItemPosition != -1) {
                    //最新状态
                    JSONArray newsIds = new JSONArray();
                    String newsId;
                    for (int i = firstItemPosition; i < lastItemPosition + 1 && i < mDataList.size(); i++) {
                        newsId = mDataList.get(i).getNews_id();
                        if (mDataList.size() > i && !TextUtils.isEmpty(newsId)) {
                            // With no previous window, every non-empty id in view is reported.
                            if (oldStatisticsIds.size() <= 0) {
                                newsIds.put(newsId);
                            } else {
                                if (!oldStatisticsIds.contains(newsId)) {
                                    newsIds.put(newsId);
                                }
                            }
                        }
                    }
                    //旧的重新设置下
                    oldStatisticsIds.clear();
                    // The remembered window includes empty ids; they never match a reported id
                    // because empty ids are never reported.
                    for (int i = firstItemPosition; i < lastItemPosition + 1 && i < mDataList.size(); i++) {
                        newsId = mDataList.get(i).getNews_id();
                        oldStatisticsIds.add(newsId);
                    }
                    // Nothing is sent when every visible id was already visible last time.
                    if (newsIds.length() != 0) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("ac", "expo");
                        params.put("pvid", mPvId);
                        StatisticsUtils.sendStatisticsData(params, newsIds);
                    }
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * 滚动状态变化
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            expoStatistics(newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Passes the first fully visible and last visible positions to the adapter on every
            // scroll step. The null checks cover scroll calls that arrive before initView has
            // finished.
            if (mNewsTypeAdapter != null && mLinearLayoutManager != null) {
                mNewsTypeAdapter.setVisiblePosition(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition(), mLinearLayoutManager.findLastVisibleItemPosition());
            }
        }
    };

    /**
     * Sends a "listclick" event with the test label from DBManager, the item's category label, its
     * news id and this page's pv id.
     */
    private void statisticsItemClick(NewsModel.ItemsModel itemModel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ac", "listclick");
        params.put("testlabel", DBManager.getInstance().getTestLabel());
        // Delicate items are reported under a fixed category label instead of their own.
        if (itemModel.getStyle() == HomeConstants.STYLE_NEWS_DELICATE) {
            params.put("nc", "精品");
        } else {
            params.put("nc", itemModel.getCategory());
        }
        params.put("tid", itemModel.getNews_id());
        params.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(params);
    }

    /**
     * Shared event sender that tags every event with this page's pv id.
     */
    public void sendStatistics(String actionCode, String targetLabel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ac", actionCode);
        params.put("targetlabel", targetLabel);
        params.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(params);
    }

    public void closeDefaultAnimator(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores this page's statistics id when the activity returns to the foreground, since
        // other pages change the same global field.
        if (mType == INTENT_TYPE_LOCAL) {
            StatisticsUtils.CURRENT_PAGE_ID = "209";
        } else if (mType == INTENT_TYPE_NATION || mType == INTENT_TYPE_NATION_NO_SCROLL) {
            StatisticsUtils.CURRENT_PAGE_ID = "207";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the same page id on pause as on resume.
        if (mType == INTENT_TYPE_LOCAL) {
            StatisticsUtils.CURRENT_PAGE_ID = "209";
        } else if (mType == INTENT_TYPE_NATION || mType == INTENT_TYPE_NATION_NO_SCROLL) {
            StatisticsUtils.CURRENT_PAGE_ID = "207";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter and saves the read-state clicks collected in HomeNewsCacheManager.
        mNewsTypeAdapter.onDestroy();
        HomeNewsCacheManager.getInstance().commit();
    }
}
