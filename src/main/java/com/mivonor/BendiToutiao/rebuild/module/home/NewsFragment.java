/*
 * Shows one news channel as a pull-to-refresh RecyclerView list with a header view, and reports
 * exposure, click and refresh statistics for it. Data comes from HomeDataManager requests, or from
 * its per-channel cache when the channel has an entry in sRecord. It flows through
 * homeDataModelListener into successGetData, which fills mItemList, notifies the adapter and keeps
 * last_time and score for the next request. The field mRequestMode decides how a response is
 * merged: STATE_REFRESH replaces the list, STATE_LOAD_MORE appends, and the first load also fills
 * the header. A background HandlerThread gets the visible range when scrolling stops and computes
 * exposure and exposure-time statistics from it, while scroll and touch listeners track offset and
 * direction, nudge the list near the top and notify the host activity and a ScrollListener.
 */
package com.mivonor.BendiToutiao.rebuild.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseFragment;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.FooterView;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.module.home.adapter.NewsTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeDataManager;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeLauncherManager;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeNewsCacheManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.BaseItemView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.BenDiRecyclerView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.NewsFragmentHeaderView;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.RefreshBarView;
import com.mivonor.BendiToutiao.rebuild.module.location.LocationSwitchActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.widget.CustomDialog;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * 首页列表页fragment
 */
public class NewsFragment extends BaseFragment {

    private static final String TAG = "xxNewsFragment";
    /**
     * Argument keys used by getInstance to pass the channel id and name, which onCreate reads
     * back.
     */
    private static final String PAGER_NAME = "pager_name";
    private static final String PAGER_ID = "pager_id";
    /**
     * Values of the alert flag from getAlertRedBag: 1 shows the red-packet dialog, 0 shows the
     * server image dialog when an image and link are given.
     */
    private static final int ALERT_RED_PACKET = 1;
    private static final int ALERT_NO_PACKET = 0;
    /**
     * Message.what of the idle-scroll exposure message; onDestroy removes pending messages with
     * this code.
     */
    private static final int STATISTICS_ITEM_EXPO = 1;
    /**
     * Request code used when the location bar opens the location switch screen for a result.
     */
    public static final int REQUEST_CODE_CHANGE_PLACE_CODE = 97;

    private View mRootView;                             //rootView
    private LoadingView mLoadingView;
    private PtrHTFrameLayout mRefreshView;
    private NewsFragmentHeaderView mNewsHeaderView;
    private RefreshBarView mRefreshBarView;//刷新提示条
    /**
     * Scroll offset of the list as computed by getScollYDistance; 0 means the list is at its top,
     * which is what lets special channels start a pull. On a cache restore it is taken from
     * HomeDataManager.sRecord.
     */
    private int mHeaderViewTop;
    private BenDiRecyclerView mRecyclerView;
    private NewsTypeAdapter mNewsTypeAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Bound to the looper of the background exposure thread; each message carries the first and
     * last visible positions in arg1 and arg2.
     */
    private Handler mStatisticsHandler;
    private HandlerThread mExpoStatisticsThread;

    /**
     * News id to the time it was first seen in the visible range; an entry is removed once its
     * item passes above the top, and its duration moves to expoTimeMap.
     */
    private Map<String, Long> expoFirstTimeMap = new ArrayMap<>();
    /**
     * News id to exposure duration in milliseconds; it is filled and cleared within one
     * expoTimeStatistics call.
     */
    private ArrayMap<String, Long> expoTimeMap = new ArrayMap<>();
    /**
     * First visible position plus one from the previous expoTimeStatistics call; items from here
     * up to the new first position count as scrolled off the top.
     */
    private int flagPosition;
    /**
     * True until the first non-empty response is applied; while true, failures and empty responses
     * show the loading error screen instead of touching the refresh or footer state.
     */
    private boolean mFirstLoad = true;
    /**
     * Set after the first network load and after a refresh so onUIReset scrolls the list by 30dp;
     * cleared for load-more, cache restore and when a pull is prepared.
     */
    private boolean isPullToRefresh = false;    //是否是下拉别刷新
    private int mChannelId;
    private String mChannelName;
    /**
     * Page-view id fetched in onViewCreated, given to the adapter and header and added to
     * statistics events.
     */
    private String mPvId;

    /**
     * News ids visible at the previous exposure report; ids already in it are left out of the next
     * report.
     */
    private List<String> oldStatisticsIds = new ArrayList<>();

    /**
     * Set by the host through setParentHidden; while true, scrolling does not change the home
     * icon.
     */
    private boolean mParentHidden;
    /**
     * Bound to the looper of the thread that constructs the fragment; runs the delayed scroll
     * restore and the scroll nudges.
     */
    private Handler mHandler = new Handler();
    /**
     * Passed to NewsTypeAdapter; each change here is followed by an adapter notify call, and the
     * exposure thread reads it by position.
     */
    private List<NewsModel.ItemsModel> mItemList = new ArrayList<>();
    private static final int STATE_NORMAL = 1;
    private static final int STATE_REFRESH = 2;
    private static final int STATE_LOAD_MORE = 3;
    /**
     * Chooses how the next response is merged and which UI state a failure resets; it keeps the
     * last mode used, so a reload after a failure repeats that mode.
     */
    private int mRequestMode = STATE_NORMAL;//refresh的状态
    /**
     * Paging values sent with every request: last time and score come from the last non-empty
     * response, and onLoadMore derives both offsets from mItemList.
     */
    private String mLastTime = "";//保存lastTime去请求数据
    private int mOffset;//频道offset变量
    private int mAdOffset;//广告offset变量
    private String mScore;

    /**
     * Last direction of a scroll step over 5 pixels; it is only assigned SCROLL_UP or SCROLL_DOWN,
     * so a touch-up nudge uses the most recent direction.
     */
    private ScrollState mScrollState = ScrollState.SCROLL_IDLE;

    private enum ScrollState {
        SCROLL_UP, SCROLL_DOWN, SCROLL_IDLE,
    }

    /**
     * Builds a fragment for one channel; the id and name go through the arguments Bundle, which
     * Android keeps when it recreates the fragment.
     */
    public static NewsFragment getInstance(int id, String channelName) {
        NewsFragment f = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGER_ID, id);
        bundle.putString(PAGER_NAME, channelName);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the channel id stays 0 and the name null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelId = bundle.getInt(PAGER_ID);
            mChannelName = bundle.getString(PAGER_NAME);
        }
        // The exposure thread starts here, before any view exists, and onDestroy stops it.
        initExpoStatisticsThread();
    }

    private void initExpoStatisticsThread() {
        mExpoStatisticsThread = new HandlerThread("statistices-thread");
        mExpoStatisticsThread.start();
        // Runs on the background thread, so both statistics methods read mItemList off the main
        // thread.
        mStatisticsHandler = new Handler(mExpoStatisticsThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 and arg2 are the first and last visible adapter positions sent from
                // onScrollStateChanged.
                expoStatistics(msg.arg1, msg.arg2);
                expoTimeStatistics(msg.arg1, msg.arg2);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view;
        // The page-view id must be set before initView, which hands it to the adapter and the
        // header.
        mPvId = StatisticsUtils.getPvId(getActivity());
        initView();
        getData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //Loading layout
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.news_fragment_loading_view);
        // A reload click repeats the request with the current mode and paging values.
        mLoadingView.setOnLoadingClickListener(mLoadingClickListener);
        mRefreshView = (PtrHTFrameLayout) mRootView.findViewById(R.id.news_fragment_ptr);
        mRefreshView.setPtrHandler(mPtrHandler);
        // Horizontal drags do not start a pull, so sideways gestures inside the list keep working.
        mRefreshView.disableWhenHorizontalMove(true);
        mRefreshView.addPtrUIHandler(mPtrUIHandler);
        mRecyclerView = (BenDiRecyclerView) mRootView.findViewById(R.id.news_fragment_recycler);
        //初始化adapter
        mNewsTypeAdapter = new NewsTypeAdapter(getActivity(), mItemList, mPvId);
        //设置RecyclerView
        mLinearLayoutManager = new LinearLayoutManager((getContext()));
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mNewsTypeAdapter);
        mRecyclerView.addOnScrollListener(mRecyclerViewScrollListener);
        // The touch listener returns false, so the RecyclerView still handles every touch.
        mRecyclerView.setOnTouchListener(mOnTouchListener);
        mNewsHeaderView = new NewsFragmentHeaderView(getContext());
        //非特殊频道不显示位置栏
        if (!HomeDataManager.isSpecialChannel(mChannelId)) {
            mNewsHeaderView.getLocationBar().setVisibility(View.GONE);
        }

        // Only non-recommend channels get a no-more view and a clickable footer; successGetData
        // keeps the recommend channel able to load more.
        if (!HomeDataManager.isRecommendChannel(mChannelId)) {
            final FooterView loadMoreView = mNewsTypeAdapter.getLoadMoreView();
            loadMoreView.setNoMoreView(LayoutInflater.from(getContext()).inflate(R.layout.news_fragment_no_more_data, null));
            loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The no-more state is set when a non-recommend channel gets an empty
                    // page. Only then does a footer tap go to onRecommendClickListener.
                    if (mNewsTypeAdapter.getState() == BaseHeaderFootAdapter.STATE_NO_MORE && onRecommendClickListener != null) {
                        onRecommendClickListener.onClick(loadMoreView);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        // Shows the stored region name in the location bar; tapping the bar opens
        // LocationSwitchActivity through mClickLocationBar.
        mNewsHeaderView.getLocationBar().setChangePlace(DBManager.getInstance().getRegionName());
        mNewsHeaderView.getLocationBar().setOnClickListener(mClickLocationBar);
        mNewsHeaderView.setPvId(mPvId);
        // The header sits ahead of the news items, which is why successGetData shifts inserted
        // positions by one.
        mNewsTypeAdapter.addHeaderView(mNewsHeaderView);
        //item点击
        mNewsTypeAdapter.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<NewsModel.ItemsModel>() {
            @Override
            public void onItemClick(NewsModel.ItemsModel itemModel, BaseViewHolder holder, int position) {
                HomeNewsCacheManager newsClickCacheManager = HomeNewsCacheManager.getInstance();
                // Marks the news as clicked in the cache manager and as read in the model, then
                // updates the row view directly so it shows the read state without a rebind.
                newsClickCacheManager.executeNewsClick(mItemList.get(position).getNews_id());
                mItemList.get(position).setRead(true);
                if (holder.getConvertView() instanceof BaseItemView) {
                    BaseItemView baseItemView = (BaseItemView) holder.getConvertView();
                    baseItemView.setItemViewRead(true);
                }
                HomeLauncherManager.newsItemLauncher(getContext(), mItemList.get(position));
                statisticsItemClick(itemModel);
            }
        });

        //加载更多
        mNewsTypeAdapter.setOnLoadMoreListener(new BaseHeaderFootAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageId) {

                // Example: 20 items for which getAdOffset returns 3 give mAdOffset 3 and mOffset
                // 17.
                mAdOffset = HomeDataManager.getAdOffset(mItemList);
                mOffset = mItemList.size() - mAdOffset;
                mRequestMode = STATE_LOAD_MORE;
                // The footer shows loading before the request; the callback later sets it to
                // invisible or no-more.
                mNewsTypeAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_LOADING);
                HomeDataManager.getHomePageNewsData(mRequestMode, mChannelId,
                        mLastTime, mOffset, mAdOffset, mScore, homeDataModelListener);
            }
        }, mRecyclerView);
    }

    /**
     * 初始化数据
     */
    public void getData() {
        // When sRecord holds a key for this channel, the cached model is applied as a restore;
        // with no cached model, or no key, the data is requested from the network.
        if (isDestroyPage()) {
            NewsModel newsModel = HomeDataManager.getCache(mChannelId);
            if (null != newsModel) {
                // isRestore true skips writing the cache again and restores the saved scroll
                // offset.
                successGetData(newsModel, true);
            } else {
                HomeDataManager.getHomePageNewsData(mRequestMode, mChannelId, mLastTime, mOffset, mAdOffset, mScore, homeDataModelListener);
            }
        } else {
            HomeDataManager.getHomePageNewsData(mRequestMode, mChannelId, mLastTime, mOffset, mAdOffset, mScore, homeDataModelListener);
        }
    }

    private JsonCallback<NewsModel> homeDataModelListener = new JsonCallback<NewsModel>() {
        @Override
        public void onResponse(NewsModel newsModel) {
            successGetData(newsModel, false);
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            // Before the first success the whole page shows the error view with a reload option;
            // later failures only end the spinner or hide the footer, so the current list stays.
            if (mFirstLoad) {
                mLoadingView.loadingError();
            } else {
                if (mRequestMode == STATE_LOAD_MORE) {
                    mNewsTypeAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                } else {
                    mRefreshView.refreshComplete();
                }
            }
        }
    };

    /**
     * 成功获取数据
     *
     * @param newsModel 新闻model
     */
    private void successGetData(NewsModel newsModel, final boolean isRestore) {
        // A null model, null items and an empty item list are all handled as no data.
        if (null == newsModel || newsModel.getItems() == null || newsModel.getItems().size() == 0) {
            if (mFirstLoad) {
                mLoadingView.loadingError();
            } else {
                // On an empty load-more, the recommend channel goes back to the invisible state so it
                // can load again. Other channels switch the footer to the no-more view.
                if (mRequestMode == STATE_REFRESH)
                    mRefreshView.refreshComplete();
                else if (mRequestMode == STATE_LOAD_MORE) {
                    if (HomeDataManager.isRecommendChannel(mChannelId)) {
                        mNewsTypeAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                    } else {
                        mNewsTypeAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_NO_MORE);
                    }
                }
            }
        } else {

            // Fresh network data is merged into the cache; restored data came from the cache, so
            // it is not written back.
            if (!isRestore) {
                saveCache(newsModel);
            } else {
                // The offset saved in sRecord for this channel becomes the current scroll offset.
                mHeaderViewTop = HomeDataManager.sRecord.get(mChannelId);
                isPullToRefresh = false;
            }

            // Size before the new items are added, used as the insert start for load-more.
            int startPosition = mItemList.size();
            List<NewsModel.ItemsModel> listItem = newsModel.getItems();
            // Only the first load fills the header with the scroll, block and promotion parts of
            // the response.
            if (mFirstLoad) {
                if (mChannelId == 1) {
                    Log.i(TAG, "successGetData: " + newsModel.getScroll() + newsModel.getBlock() + newsModel.getPromotion());
                }
                mNewsHeaderView.notifyNewsFragmentHeaderView(
                        newsModel.getScroll(),
                        newsModel.getBlock(),
                        newsModel.getPromotion()
                );
                // Both the first load and a refresh replace the whole list and redraw everything.
                mItemList.clear();
                mItemList.addAll(listItem);
                mNewsTypeAdapter.notifyDataSetChanged();
                mRefreshView.refreshComplete();
            } else {
                if (mRequestMode == STATE_REFRESH) {
                    mItemList.clear();
                    mItemList.addAll(listItem);
                    mNewsTypeAdapter.notifyDataSetChanged();
                    mRefreshView.refreshComplete();
                } else if (mRequestMode == STATE_LOAD_MORE) {
                    mItemList.addAll(listItem);
                    // Positions are shifted by one for the header; e.g. 10 existing items and 10
                    // new ones notify positions 11 to 20.
                    mNewsTypeAdapter.notifyItemRangeInserted(startPosition + 1, listItem.size());
                    mNewsTypeAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                }
            }
            if (mFirstLoad) {
                //延时恢复上次的滑动位置
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Integer distanceY = HomeDataManager.sRecord.get(mChannelId);
                        if (isRestore && distanceY != null) {
                            mRecyclerView.scrollTo(0, distanceY);
                        }
                    }
                }, 500);
                // Dialogs are only considered on the first non-empty load, never on refresh or
                // load-more.
                alertDialog(newsModel.getAlertRedBag(), newsModel.getAlert());
            }
            mLoadingView.loadingSuccess();

            if (null != mRefreshBarView) {
                if (!mFirstLoad) {
                    if (mRequestMode != STATE_LOAD_MORE) {//加载更多在这边不做处理
                        mRefreshBarView.showRefreshBar(listItem.size());
                    }
                }
            }

            // True after the first network load and after a refresh, false after load-more and
            // after a restore.
            isPullToRefresh = mRequestMode == STATE_LOAD_MORE || isRestore ? false : true; //加载更多/不刷新 都不滑动

            // Kept after each non-empty response and sent with the next request of any mode.
            mLastTime = newsModel.getLast_time();
            mScore = newsModel.getScore();
            // Cleared last, so every branch above still sees whether this was the first load.
            mFirstLoad = false;
        }
    }

    /**
     * 提醒弹框
     *
     * @param alert 弹框逻辑标识
     */
    private void alertDialog(int alert, final NewsModel.AlertModel alertModel) {
        // The host must be a MainFragmentActivity, or this cast throws.
        final MainFragmentActivity pActivity = (MainFragmentActivity) getActivity();
        // Dialogs only show while the activity is running, this fragment is resumed and the home
        // fragment is not hidden.
        boolean isResume = isActivityRunning(pActivity) && isResumed() && !pActivity.isHomeFragmentHidden();
        if (alert == ALERT_RED_PACKET && isResume) {
            new CustomDialog.Builder(getActivity())
                    .style(R.style.custom_dialog_default_style)
                    .cancelTouchout(false)
                    .view(R.layout.reward_money_dialog)
                    .heightdp(364)
                    .widthdp(284)
                    .build()
                    .addViewOnclick(R.id.dialog_home_reward_money_close, new CustomDialog.OnDialogViewClickListener() {
                        @Override
                        public void onDialogClick(CustomDialog customDialog, View view) {
                            sendStatistics("click", "关红包");
                            // The choice is reported to the server as 0 for close and 1 for open.
                            HomeDataManager.uploadRewardAlert("0");
                            customDialog.animationDismiss();
                        }
                    })
                    .addViewOnclick(R.id.dialog_home_reward_money_bg, new CustomDialog.OnDialogViewClickListener() {
                        @Override
                        public void onDialogClick(CustomDialog customDialog, View view) {
                            sendStatistics("click", "开红包");
                            HomeDataManager.uploadRewardAlert("1");
                            TaskCenterActivity.launcher(getContext());
                            customDialog.dismiss();
                        }
                    }).show();
        } else if (alert == ALERT_NO_PACKET && isResume) {

            // The server image dialog needs both an image and a link; without them nothing is
            // shown.
            if (null != alertModel
                    && !StringUtils.isEmpty(alertModel.getImg()) &&
                    !StringUtils.isEmpty(alertModel.getUrl())) {
                int screenWidth = ScreenUtils.getScreenWidth();
                // Height is 0.94 of the screen width; e.g. a 1080 px wide screen gives a 1080 by
                // 1015 px image area.
                int screenHeight = (int) (ScreenUtils.getScreenWidth() * 0.94f);
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_server_img, null);
                View ivServerImg = inflate.findViewById(R.id.dialog_server_img);
                ViewGroup.LayoutParams lp = ivServerImg.getLayoutParams();
                lp.width = screenWidth;
                lp.height = screenHeight;
                ivServerImg.setLayoutParams(lp);
                new CustomDialog.Builder(getActivity())
                        .style(R.style.custom_dialog_default_style)
                        .cancelTouchout(false)
                        .view(inflate)
                        .widthpx(-1)
                        .heightpx(-2)
                        .build()
                        .loadImg(R.id.dialog_server_img, alertModel.getImg())
                        .addViewOnclick(R.id.dialog_server_img, new CustomDialog.OnDialogViewClickListener() {
                            @Override
                            public void onDialogClick(CustomDialog customDialog, View view) {
                                BdttRouter.bdttRouter(getActivity(), alertModel.getUrl(), "");
                                customDialog.dismiss();
                            }
                        })
                        .addViewOnclick(R.id.dialog_server_img_close, new CustomDialog.OnDialogViewClickListener() {
                            @Override
                            public void onDialogClick(CustomDialog customDialog, View view) {
                                customDialog.animationDismiss();
                            }
                        }).show();
            }
        }
    }


    /**
     * 保存缓存数据
     */
    private void saveCache(NewsModel newsModel) {
        // Non-empty header lists on screen replace those in the response, so the cache matches
        // what the header shows, since only the first load fills the header.
        if (mNewsHeaderView != null) {
            List<NewsModel.ItemsModel> bannerModel = mNewsHeaderView.getBannerModel();
            List<NewsModel.BlockModel> imageList = mNewsHeaderView.getImageList();
            List<NewsModel.BlockModel> smallBannerList = mNewsHeaderView.getSmallBannerList();
            if (bannerModel != null && bannerModel.size() > 0) {
                newsModel.setScroll(bannerModel);
            }
            if (imageList != null && imageList.size() > 0) {
                newsModel.setBlock(imageList);
            }
            if (smallBannerList != null && smallBannerList.size() > 0) {
                newsModel.setPromotion(smallBannerList);
            }
        }

        // saveCache runs before mItemList is updated, so below mItemList still holds the items
        // from before this response.
        NewsModel cacheNewsModel = newsModel.cloneNewsModel();
        if (!mFirstLoad) {
            // For a refresh on a special channel the cache keeps the new items followed by the old
            // ones; e.g. 5 new and 20 old items give 25 cached.
            if (mRequestMode == STATE_REFRESH && HomeDataManager.isSpecialChannel(mChannelId)) {
                List<NewsModel.ItemsModel> items = cacheNewsModel.getItems();
                items.addAll(mItemList);
            } else if (mRequestMode == STATE_LOAD_MORE) {
                List<NewsModel.ItemsModel> items = cacheNewsModel.getItems();
                if (items != null && items.size() > 0) {
                    items.addAll(0, mItemList);
                }
            }
        }
        HomeDataManager.setCache(mChannelId, cacheNewsModel);
    }

    /**
     * 判断是否销毁该页面
     */
    private boolean isDestroyPage() {

        // A key for this channel in HomeDataManager.sRecord is the only test.
        HashMap<Integer, Integer> sRecord = HomeDataManager.sRecord;
        Set<Integer> integers = sRecord.keySet();
        return integers.contains(mChannelId);
    }


    private RecyclerView.OnScrollListener mRecyclerViewScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Position -1 means no item is laid out, and the whole update is skipped.
            int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition(); // 第一个可见item位置
            if (firstItemPosition >= 0) {
                int firstVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition(); // 第一个完全可见item位置
                // Tells the host to switch the home icon: false while position 0 is fully visible,
                // true once it is not; steps with dy 0 and a hidden parent change nothing.
                if (!mParentHidden && firstVisibleItemPosition == 0 && dy != 0) {
                    if (getActivity() instanceof OnMainIconChangeListener) {
                        ((OnMainIconChangeListener) getActivity()).onHomeIconChanged(false);
                    }
                } else if (!mParentHidden && dy != 0) {
                    if (getActivity() instanceof OnMainIconChangeListener) {
                        ((OnMainIconChangeListener) getActivity()).onHomeIconChanged(true);
                    }
                }

                //监听滑动距离
                mHeaderViewTop = getScollYDistance();

                int state = 0; //0:停止|正在滑动, 1:向上滑动, 2:向下滑动

                //向下滑动
                if (dy < 0 && dy < -5) {
                    mScrollState = ScrollState.SCROLL_DOWN;
                    state = NewsFragment.ScrollListener.DOWN;
                }
                //向上滑动
                else if (dy > 0 && dy > 5) {
                    mScrollState = ScrollState.SCROLL_UP;
                    state = ScrollListener.UP;
                }
                mNewsTypeAdapter.setVisiblePosition(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition(),
                        mLinearLayoutManager.findLastVisibleItemPosition());
                if (mScrollListener != null) {
                    mScrollListener.scroll(state);
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Exposure is only reported when scrolling stops; the positions are read here on the
            // main thread and handed to the background handler.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                Message message = new Message();
                message.arg1 = mLinearLayoutManager.findFirstVisibleItemPosition();
                message.arg2 = mLinearLayoutManager.findLastVisibleItemPosition();
                message.what = STATISTICS_ITEM_EXPO;
                mStatisticsHandler.sendMessage(message);
            }
        }
    };

    private PtrDefaultHandler mPtrHandler = new PtrDefaultHandler() {

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // On special channels a pull only starts with the list exactly at offset 0; other
            // channels use the library's default content check.
            return HomeDataManager.isSpecialChannel(mChannelId) ? mHeaderViewTop == 0 :
                    super.checkCanDoRefresh(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A refresh resets the channel offset to 0 but keeps the last time, score and ad
            // offset from before.
            mOffset = 0;
            mRequestMode = STATE_REFRESH;
            HomeDataManager.getHomePageNewsData(mRequestMode, mChannelId,
                    mLastTime, mOffset, mAdOffset, mScore, homeDataModelListener);
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On finger lift within 30dp of the top, the move is finished: scrolling down snaps
            // back to 0, scrolling up covers the rest of the 30dp. Example with 30dp as 90 px and
            // an offset of 40 px: down scrolls by -50, up by 50.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mScrollState == ScrollState.SCROLL_DOWN && Math.abs(mHeaderViewTop) < ScreenUtils.dp2px(30)) {
                    handlePostMoveY(-(ScreenUtils.dp2px(30) - Math.abs(mHeaderViewTop)));
                } else if (mScrollState == ScrollState.SCROLL_UP && Math.abs(mHeaderViewTop) < ScreenUtils.dp2px(30)) {
                    handlePostMoveY(ScreenUtils.dp2px(30) - Math.abs(mHeaderViewTop));
                }
            }
            return false;
        }
    };

    private LoadingView.OnLoadingClickListener mLoadingClickListener = new LoadingView.OnLoadingClickListener() {
        @Override
        public void onReloadClick(View view) {
            // Shows the loading state again, then repeats the last request.
            mLoadingView.loading();
            HomeDataManager.getHomePageNewsData(mRequestMode, mChannelId,
                    mLastTime, mOffset, mAdOffset, mScore, homeDataModelListener);
        }

        @Override
        public void onSettingClick(View view) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    };

    private PtrUIHandler mPtrUIHandler = new PtrUIHandler() {
        @Override
        public void onUIReset(PtrFrameLayout frame) {
            // After the refresh header resets, a list that was just refreshed scrolls down by 30dp
            // through handlePostMoveY, which only acts while the location bar is visible.
            if (isPullToRefresh) {
                handlePostMoveY(ScreenUtils.dp2px(30));
            }
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            // Cleared when a new pull starts, so this pull's reset only scrolls if the response
            // sets it again.
            isPullToRefresh = false;
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {

        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {

        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        }
    };

    private View.OnClickListener mClickLocationBar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            LocationSwitchActivity.launcherForResult(NewsFragment.this,
                    LocationSwitchActivity.InnerTypeOfHome, true, REQUEST_CODE_CHANGE_PLACE_CODE);
            sendStatistics("click", "城市切换");
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 首页item曝光时长统计
     */
    private void expoTimeStatistics(int firstVisibleItemPoi, int lastVisibleItemPoi) {
        try {
            long curTimeMillis = System.currentTimeMillis();
            // Records when each item in the visible range is first seen; the loop runs from first
            // plus one to last, and ids already present keep their original time.
            for (int i = firstVisibleItemPoi + 1; i < lastVisibleItemPoi + 1; i++) {
                if (mItemList.size() > i && !expoFirstTimeMap.containsKey(mItemList.get(i).getNews_id())) {
                    expoFirstTimeMap.put(mItemList.get(i).getNews_id(), curTimeMillis);
                }
            }

            // Items between the previous and the new first position have passed the top, and their
            // time since first seen becomes the exposure duration. Example: flagPosition 3 and
            // first visible 5 check positions 3 to 5.
            if (firstVisibleItemPoi + 1 > flagPosition) {
                for (int i = flagPosition; i < firstVisibleItemPoi + 1; i++) {
                    Long first;
                    if ((first = expoFirstTimeMap.remove(mItemList.get(i).getNews_id())) != null) {
                        expoTimeMap.put(mItemList.get(i).getNews_id(), curTimeMillis - first);
                    }
                }
            }

            // Each key leads to one event carrying the whole map as JSON in expo_array; the map is
            // cleared afterwards, so a duration is only sent in this call.
            for (String key : expoTimeMap.keySet()) {
                Long value = expoTimeMap.get(key);
                Log.i(TAG, "expoTimeStatistics: newsId-----" + key + "||||time---" + value + "\n");
                HashMap<String, String> map = new HashMap<>();
                map.put("ac", "expo");
                map.put("pvid", mPvId);
                map.put("f", "" + mChannelId);
                map.put("channel", mChannelName);
                map.put("expo_array", BdttJson.object2String(expoTimeMap));
                StatisticsUtils.sendStatisticsData(map);
            }
            expoTimeMap.clear();

            // Kept for the next call as the start of the range that scrolled off.
            flagPosition = firstVisibleItemPoi + 1;
        } catch (Exception e) {

        }
    }

    /**
     * Estimates the scroll offset from the first visible row as its position times its height
     * minus its top; e.g. position 0 with top -40 gives 40, position 2 with height 300 and top -50
     * gives 650. A row must be laid out, which onScrolled checks first.
     */
    public int getScollYDistance() {
        int position = mLinearLayoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = mLinearLayoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();

        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * Scrolls after 30 ms, and only while the location bar is shown, so on channels where initView
     * hid the bar nothing moves.
     */
    private void handlePostMoveY(final int distanceY) {
        if (mNewsHeaderView.getLocationBar().getVisibility() != View.GONE) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.smoothScrollBy(0, distanceY);
                }
            }, 30L);
        }
    }

    public void setParentHidden(boolean hidden) {
        mParentHidden = hidden;
    }

    /**
     * 外部调用刷新fragment
     * 滑动到第一个位置
     */
    public void refreshPage() {
        // Jumps to the top, starts the refresh through the pull-to-refresh layout, and reports a
        // tab refresh event.
        mRecyclerView.scrollToPosition(0);
        mRefreshView.autoRefresh();
        sendRefreshStatistics();
    }

    public float getScrollDistance() {
        return mHeaderViewTop;
    }

    /**
     * Sends a generic event with an action, a target label and the page-view id.
     */
    private void sendStatistics(String ac, String label) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("ac", ac);
        map.put("targetlabel", label);
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }

    /**
     * Reports a list click with category, test label, news id, channel and page-view id.
     */
    private void statisticsItemClick(NewsModel.ItemsModel itemModel) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ac", "listclick");
        // Delicate items are reported under a fixed category instead of their own.
        if (itemModel.getStyle() == HomeConstants.STYLE_NEWS_DELICATE) {
            map.put("nc", "精品");
        } else {

            map.put("nc", itemModel.getCategory());
        }
        map.put("testlabel", DBManager.getInstance().getTestLabel());
        map.put("tid", itemModel.getNews_id());
        map.put("f", String.valueOf(mChannelId));
        map.put("channel", mChannelName);
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }

    private void sendRefreshStatistics() {
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("ac", "tabrefresh");
        map1.put("channel", mChannelName);
        StatisticsUtils.sendStatisticsData(map1);
    }


    /**
     * 首页item 曝光统计
     */
    private void expoStatistics(int firstVisibleItemPoi, int lastVisibleItemPoi) {
        // -1 means no visible item, so nothing is reported.
        if (lastVisibleItemPoi == -1 || firstVisibleItemPoi == -1) {
            return;
        }
        try {
            JSONArray expoArray = new JSONArray();
            for (int i = firstVisibleItemPoi; i < lastVisibleItemPoi + 1; i++) {
                if (mItemList.size() <= i) {
                    continue;
                }
                String newsId = mItemList.get(i).getNews_id();
                if (!TextUtils.isEmpty(newsId)) {
                    // Only ids missing from the previous report are added; e.g. previous ids A, B,
                    // C and now B, C, D report only D.
                    if (oldStatisticsIds.size() <= 0 || !oldStatisticsIds.contains(newsId)) {
                        expoArray.put(newsId);
                    }
                }
            }
            // The previous set is then replaced with every id now visible, so an item that leaves
            // and comes back is reported again.
            oldStatisticsIds.clear();
            for (int i = firstVisibleItemPoi; i < lastVisibleItemPoi + 1; i++) {
                if (mItemList.size() <= i) {
                    continue;
                }
                String newsId = mItemList.get(i).getNews_id();
                oldStatisticsIds.add(newsId);
            }

            // Nothing is sent when every visible id was already reported.
            if (expoArray.length() == 0) {
                return;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("ac", "expo");
            map.put("pvid", mPvId);
            map.put("f", "" + mChannelId);
            map.put("channel", mChannelName);
            map.put("testlabel", DBManager.getInstance().getTestLabel());
            StatisticsUtils.sendStatisticsData(map, expoArray);
        } catch (Exception e) {
            Log.i(TAG, "expoStatistics: " + e.toString());
        }
    }

    /**
     * Set by the host and called only from the footer tap while the adapter is in the no-more
     * state.
     */
    private View.OnClickListener onRecommendClickListener;

    public void setOnRecommendClickListener(View.OnClickListener listener) {
        this.onRecommendClickListener = listener;
    }


    private ScrollListener mScrollListener;

    public void setScrollListener(ScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * Receives UP or DOWN for scroll steps over 5 pixels, and 0, which is neither constant, for
     * smaller steps.
     */
    public interface ScrollListener {
        int UP = 0x001;
        int DOWN = 0x002;

        void scroll(int direction);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover pause and resume calls that come before onViewCreated has created
        // the header.
        if (null != mNewsHeaderView) {
            mNewsHeaderView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mNewsHeaderView) {
            mNewsHeaderView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending exposure messages are dropped before the thread's looper quits, then the
        // adapter's own onDestroy runs.
        mStatisticsHandler.removeMessages(STATISTICS_ITEM_EXPO);
        mExpoStatisticsThread.quit();
        mNewsTypeAdapter.onDestroy();
    }
}
