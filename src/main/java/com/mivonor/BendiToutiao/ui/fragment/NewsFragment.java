/*
 * Shows the local news feed: a pull-to-refresh list of NewsList rows, bound by an inner multi-type
 * adapter, below a header view that receives banner, block and promotion data. initView restores
 * the last list, the read ids and the paging index from three SimpleCacheHelper caches, wires the
 * refresh and load-more callbacks and starts an automatic refresh. requestData then fetches a
 * batch, merges it into mEntites (the adapter's own backing list) and writes the list and index
 * back to cache. mFirstRefreshFlag decides whether a refresh replaces the list or prepends to it,
 * and mRefreshBarIndex tracks a marker row placed between new and older items.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.StatisticsUtils;
import com.mivonor.BendiToutiao.adapter.MultipleItemViewHolder;
import com.mivonor.BendiToutiao.base.BaseNoMvpFragment;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.EnumValue;
import com.mivonor.BendiToutiao.config.EnumValue.PullToRefreshType;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.IRequestCallback;
import com.mivonor.BendiToutiao.interf.UserGuidInterf;
import com.mivonor.BendiToutiao.model.entity.api.AppNewsDataApi;
import com.mivonor.BendiToutiao.model.entity.result.BannerNews;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel.BlockModel;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.result.NewsResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.ui.activity.ChangePlaceActivity;
import com.mivonor.BendiToutiao.ui.activity.LoginActivity;
import com.mivonor.BendiToutiao.ui.activity.QRcodeActivity;
import com.mivonor.BendiToutiao.ui.activity.SearchActivity;
import com.mivonor.BendiToutiao.ui.activity.ToPublishActivity;
import com.mivonor.BendiToutiao.ui.activity.ToolbarHelper;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.IvGuidWithRLayout;
import com.mivonor.BendiToutiao.widget.LocationBar;
import com.mivonor.BendiToutiao.widget.NewsFragmentHeaderView;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.yanzhenjie.permission.PermissionListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class NewsFragment extends BaseNoMvpFragment implements SimpleCacheHelper.RefreshCallback {
    private RecyclerView mRecyclerView;
    private MultipleItemQuickAdapter mAdapter;
    private NewsFragmentHeaderView mHeaderView;
    private PtrHTFrameLayout mRefreshView;
    private TextView mRefreshHeaderTv;
    private LocationBar mLBbar;

    private UserGuidInterf userGuidDisclose;

    /**
     * Position in mEntites of the marker row (item type 7, category 99) appended after a later
     * refresh's batch. 0 means no marker; this is unambiguous because a marker always follows at
     * least one news item, so it sits at index 1 or above.
     */
    private int mRefreshBarIndex;

    /**
     * One cache each for the list, the set of read news ids and the paging index. They are created
     * and registered in handlerCache, read in initAdapter and unregistered in onDestroy.
     */
    private SimpleCacheHelper mCacheHelper, mCacheHelperClick, mCacheHelperIndex;
    /**
     * The batch from the most recent successful response, with read flags applied;
     * setRefreshHeadWithAction counts it for the tip text.
     */
    private List<NewsList> mLists = new ArrayList<>();
    /**
     * This same list instance is handed to the adapter, so every change here is what the
     * RecyclerView shows once notifyDataSetChanged runs; click and scroll positions are used
     * directly as indexes into it.
     */
    protected List<NewsList> mEntites = new ArrayList<>();
    /**
     * True until the first successful refresh and again after changePlaceRefreshList. While true,
     * a refresh uses the autoRefreshNewsList path without an index and replaces the whole list.
     */
    private boolean mFirstRefreshFlag = true;
    /**
     * Ids of news the user has opened; each new batch sets the read flag on any item whose id is
     * found here.
     */
    protected Set<String> mEntitesClick = new HashSet<>();
    /**
     * Paging cursor returned by the server and sent back as "index". While it is still null,
     * String.valueOf sends the text "null".
     */
    private String mIndex;
    /**
     * Adapter position of the last clicked row, or -1 before any click; consumed by
     * onReceiveMessage.
     */
    private int mReadPosition = -1;
    /**
     * Set from CountNumUtils in handlerCache and reported one-based in the click count after a
     * forward action succeeds.
     */
    private int mPositionThis;

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.layout_main_news;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        super.handleToolbar(mToolbarHelper);
        // 投稿
        mToolbarHelper.setLeftIvNoDefault(R.drawable.icon_disclose, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDisClose();
            }
        });
        // 地区选择
        mToolbarHelper.setMiddleIv(R.drawable.bdtt_logo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotFastClick()) {
                    CountNumUtils.saveCount("tj00002", "1", "", "", "", "", "");
                    Intent intent = new Intent(getActivity(), ChangePlaceActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 二维码
        mToolbarHelper.setRightCenterIV(R.drawable.icon_rqcode, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 110 is the only code preListener reacts to.
                getPremission(110, preListener, Manifest.permission.CAMERA);
            }
        });
        // 搜索
        mToolbarHelper.setRightIV(R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNotFastClick()) {
                    CountNumUtils.saveCount("tj00001", "", "", "", "", "", "");
                    Intent intent1 = new Intent(getActivity(), SearchActivity.class);
                    intent1.putExtra("search_type", 1);
                    startActivity(intent1);
                }
            }
        });
    }

    /**
     * Runs after the camera permission request. A grant is followed by a real open test, because
     * the QR screen needs a usable camera. A passing test opens QRcodeActivity with request code
     * 4; a failed test and a denial show the same toast.
     */
    PermissionListener preListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 110) {
                boolean cameraIsCanUse = cameraIsCanUse();
                if (cameraIsCanUse) {
                    CountNumUtils.saveCountExpand("onclick", "", "", "", "",
                            "", "", null, "");
                    Intent intent = new Intent(getContext(), QRcodeActivity.class);
                    startActivityForResult(intent, 4);
                    getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                } else {
                    Toast.makeText(getContext(), "您未授予相机权限", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 110) {
                Toast.makeText(getContext(), "您未授予相机权限", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Tries to open the default camera and round-trip its parameters; any exception along the way
     * yields false. Whenever open returned a camera, it is released afterwards so the QR screen
     * can open it.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }

    /**
     * Order matters here: handlerCache must create the caches before initAdapter reads them, and
     * mAdapter must exist before the listeners and header are attached. autoRefresh runs last so
     * its callback finds everything wired; it ends in onRefreshBegin, which calls requestData with
     * REFRESH.
     */
    @Override
    protected void initView() {
        // 初始化缓存支持类
        handlerCache();
        mRefreshView = (PtrHTFrameLayout) findViewById(R.id.ptr_refresh);
        mRefreshHeaderTv = (TextView) findViewById(R.id.tv_refresh_head);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recyclerView);
        mLBbar = (LocationBar) findViewById(R.id.lb_bar);
        mLBbar.setChangePlace(DBManager.getInstance(LocalNewsApplication.appContext).getRegionName());
        initAdapter();
        mHeaderView = new NewsFragmentHeaderView(mContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                0, R.drawable.recycler_item_line));
        mRecyclerView.setAdapter(mAdapter);
        settingRefreshListener();
        settingUserGuid();
        mAdapter.addHeaderView(mHeaderView);
        mAdapter.setPreLoadNumber(3);
        mRefreshView.autoRefresh();
        expo();
    }

    /**
     * Reports exposure each time scrolling stops. The ids of every row from the first to the last
     * visible position, inclusive, are gathered into a JSONArray and sent with ac=expo. Positions
     * past the end of mEntites and items with an empty id are skipped, so the array can be empty;
     * it is still sent. Only a LinearLayoutManager is handled.
     */
    private void expo() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 空闲的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // 仅适用于LinearLayoutManager
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        // 最后一个可见项的位置
                        int lastItemPosition = linearManager.findLastVisibleItemPosition();
                        // 第一个可见项的位置
                        int firstItemPosition = linearManager.findFirstVisibleItemPosition();

                        // Either finder returns -1 when nothing is visible, for example on an
                        // empty list, and no report is sent then.
                        if (lastItemPosition != -1 && firstItemPosition != -1) {
                            JSONArray newsIds = new JSONArray();
                            // Example: first visible 2 and last visible 5 check positions 2, 3, 4
                            // and 5.
                            for (int i = firstItemPosition; i < lastItemPosition + 1; i++) {
                                if (mEntites.size() > i) {
                                    NewsList entites = mEntites.get(i);
                                    if (!TextUtils.isEmpty(entites.getNewsId())) {
                                        newsIds.put(mEntites.get(i).getNewsId());
                                    }
                                }
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("ac", "expo");
                            StatisticsUtils.sendStatisticsData(params, newsIds);
                            Log.d("kevin", "onScrollStateChanged: " + StatisticsUtils.CURRENT_PAGE_ID);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds each cache only once, even if called again, then registers all three network
     * receivers. The fragment itself is passed as the RefreshCallback, and its onRefresh does
     * nothing.
     */
    private void handlerCache() {
        mPositionThis = CountNumUtils.getpositionOfObjectOnList(1);
        if (mCacheHelper == null) {
            mCacheHelper = new SimpleCacheHelper(getActivity(), "newsCache_0", this, false);
        }

        if (mCacheHelperClick == null) {
            mCacheHelperClick = new SimpleCacheHelper(getActivity(), "newsCacheClick_0", this, false);
        }

        if (mCacheHelperIndex == null) {
            mCacheHelperIndex = new SimpleCacheHelper(getActivity(), "newsCacheIndex_0", this, false);
        }

        mCacheHelper.registerNetWorkReceiver();
        mCacheHelperClick.registerNetWorkReceiver();
        mCacheHelperIndex.registerNetWorkReceiver();
    }

    /**
     * Runs only while mAdapter is null, so restored data is loaded once. Each cache string is
     * parsed with Gson into its own type. A missing entry or a null parse leaves the field
     * unchanged, so a first launch starts with an empty list, an empty read set and a null index.
     */
    protected void initAdapter() {
        if (mAdapter == null) {
            // 初始化缓存数据
            String jsonStr = mCacheHelper.getCacheData();
            if (jsonStr != null) {
                List<NewsList> datas = new Gson().fromJson(jsonStr, new TypeToken<List<NewsList>>() { }.getType());
                if (datas != null) {
                    mEntites.addAll(datas);
                }
            }

            // 初始化本地hashset数据
            String jsonStrClick = mCacheHelperClick.getCacheData();
            if (jsonStrClick != null) {
                Set<String> datas = new Gson().fromJson(jsonStrClick, new TypeToken<Set<String>>() { }.getType());
                if (datas != null) {
                    mEntitesClick.addAll(datas);
                }
            }

            // 初始化本地索引数据
            String jsonStrIndex = mCacheHelperIndex.getCacheData();
            if (jsonStrIndex != null) {
                String datas = new Gson().fromJson(jsonStrIndex, new TypeToken<String>() { }.getType());
                if (datas != null) {
                    mIndex = datas;
                }
            }
            // The adapter keeps mEntites itself, so later edits to that list reach the view.
            mAdapter = new MultipleItemQuickAdapter(mEntites);
        }
    }

    /**
     * Connects the three user actions to data: reaching the end calls requestData with LOAD_MORE,
     * pulling down calls requestData with REFRESH, and tapping a row records it for read marking,
     * logs it and forwards it.
     */
    public void settingRefreshListener() {
        // 设置上提加载时的样式
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // 设置向上加载更多回调
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(EnumValue.PullToRefreshType.LOAD_MORE);
            }
        }, mRecyclerView);
        // 下拉刷新
        mRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the header view allows it and the default
                // content check also passes.
                return mHeaderView.isCanScrollY() && super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(EnumValue.PullToRefreshType.REFRESH);
            }
        });
        // 条目点击监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stored so the NewsReaded event can later mark this row as read.
                mReadPosition = position;
                Integer category_type = mEntites.get(position).getNews_category();
                // Category 99 is the marker row added by requestData, so tapping it sends no
                // list-click statistics.
                if (!category_type.equals(99)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ac", "listclick");
                    params.put("nc", category_type + "");
                    params.put("tid", mEntites.get(position).getNewsId());
                    StatisticsUtils.sendStatisticsData(params);
                }
                try {
                    if (Utils.isNotFastClick()) {
                        // When the forward action reports success, the list jumps to the top and
                        // refreshes. Any exception thrown while forwarding is printed and
                        // swallowed.
                        ViewUtils.dealWithNewsListForwardAction(mEntites.get(position), getActivity(), "1", new IRequestCallback() {
                            @Override
                            public void onSucess(String content) {
                                CountNumUtils.saveCount("tj00006", "1", "" + (mPositionThis + 1), "", "", "", "");
                                scrollToTop();
                                mRefreshView.autoRefresh();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers one view type per entry of Constants.LIST_VIEW_LAYOUT_ITEM_IDS, using the array
     * index as the item type, so a NewsList item type must be a valid index there; the marker
     * row's type 7 depends on this. The screen width is read once, which needs the fragment
     * attached to an activity, and is passed to every bind.
     */
    public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<NewsList, MultipleItemViewHolder> {
        private final int mScreenWidth;

        public MultipleItemQuickAdapter(List data) {
            super(data);

            // 循环添加ItemType
            int[] ItemTypes = Constants.LIST_VIEW_LAYOUT_ITEM_IDS;
            for (int i = 0; i < ItemTypes.length; i++) {
                addItemType(i, ItemTypes[i]);
            }

            WindowManager wm1 = getActivity().getWindowManager();
            mScreenWidth = wm1.getDefaultDisplay().getWidth();
        }

        @Override
        protected MultipleItemViewHolder createBaseViewHolder(View view) {
            return new MultipleItemViewHolder(view);
        }

        @Override
        protected void convert(MultipleItemViewHolder viewHolder, NewsList newsList) {
            // A binding failure is printed and leaves that row unbound instead of ending the app.
            try {
                ViewUtils.bindDataToMultiItems(getActivity(), newsList, viewHolder, mScreenWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the guide overlay, anchored to the toolbar's left icon, only while the stored guid
     * flag is false. Tapping it stores the flag, removes the overlay and opens the publish flow,
     * so the guide keeps appearing until it is used.
     */
    private void settingUserGuid() {
        // 引导层
        if (!DBManager.getInstance(LocalNewsApplication.appContext).getGuid_disclose()) {
            userGuidDisclose = new IvGuidWithRLayout(getContext(),
                    findViewById(R.id.iv_toolbar_left),
                    R.drawable.guid_disclose,
                    1);
            userGuidDisclose.setGuidClickListener(new UserGuidInterf.onGuidClickListener() {
                @Override
                public void guidClickListener(View view) {
                    DBManager.getInstance(LocalNewsApplication.appContext).setGuid_disclose(true);
                    userGuidDisclose.removeImageGuid();
                    gotoDisClose();
                }
            });
            userGuidDisclose.showImageGuid();
        }
    }

    /**
     * Runs on the main thread after an opened article reports that it was read. If mReadPosition
     * is still in range, that row gets its read flag and the list is redrawn. Its id joins
     * mEntitesClick, which is then cached, so the mark survives a restart and is applied to later
     * batches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(final MessageNoDataEvent.NewsReaded newsReaded) {
        if (mReadPosition > -1 && mEntites.size() > mReadPosition) {
            try {
                NewsList m = mEntites.get(mReadPosition);
                m.setReadFlag(true);
                mEntites.remove(mReadPosition);
                mEntites.add(mReadPosition, m);
                mAdapter.notifyDataSetChanged();
                mEntitesClick.add(mEntites.get(mReadPosition).getNewsId());
                mCacheHelperClick.putDataToCache(new Gson().toJson(mEntitesClick));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Jumps to the first row and starts a refresh, which reaches requestData through the
     * pull-to-refresh handler.
     */
    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
        mRefreshView.autoRefresh();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Applies the push transition to every plain startActivity from this fragment;
     * startActivityForResult, used for the QR screen, is not affected.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Shared by the toolbar icon and the guide overlay. A shown guide is first dismissed and
     * marked as seen. A logged-in user then goes to the publish screen, and anyone else goes to
     * login.
     */
    private void gotoDisClose() {
        if (Utils.isNotFastClick()) {
            if (userGuidDisclose != null) {
                userGuidDisclose.removeImageGuid();
                DBManager.getInstance(LocalNewsApplication.appContext).setGuid_disclose(true);
            }
            boolean isLogin = DBManager.getInstance(LocalNewsApplication.appContext).isLogin();
            if (isLogin) {
                Intent intent2 = new Intent(getActivity(), ToPublishActivity.class);
                intent2.putExtra("fromPage",  "MainFragmentActivity");
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            } else {
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent1);
            }
        }
    }

    /**
     * @param type 请求类型（REFRESH,LOAD_MORE）
     */
    public void requestData(final PullToRefreshType type) {
        // The region id is read at call time, so a refresh after a region change asks for the new
        // region.
        final ArrayMap<String, String> request_params = new ArrayMap<>();
        String area_id = DBManager.getInstance(getActivity()).getRegionId();
        // 有参
        request_params.put("action", "new");
        request_params.put("region_id", area_id);
        request_params.put("region_type", "1");
        request_params.put("source_type", "1");
        request_params.put("channel_id", "1");
        String mUrl = "newslist";

        int mSize;
        // Both types ask for 10 items. Only the very first refresh uses the autoRefreshNewsList
        // path and omits the index; later refreshes and every load-more use newslist with the
        // current mIndex.
        if (type == PullToRefreshType.REFRESH) {
            mSize = 10;
            if (mFirstRefreshFlag) {
                mUrl = "autoRefreshNewsList";
            } else {
                request_params.put("index", String.valueOf(mIndex));
            }
        } else {
            mSize = 10;
            request_params.put("index", String.valueOf(mIndex));
        }
        request_params.put("size", String.valueOf(mSize));

        AppNewsDataApi appNewsDataApi = new AppNewsDataApi(new HttpOnNextListener<NewsResult>() {
            @Override
            public void onNext(NewsResult newsResult) {
                // A missing result or missing data still stops the spinner or marks load-more as
                // failed. Only a null result returns here; a result without data still updates the
                // header below.
                if (newsResult == null || newsResult.getResult_data() == null) {
                    if (type == PullToRefreshType.REFRESH) {
                        mRefreshView.refreshComplete();
                    } else {
                        mAdapter.loadMoreFail();
                    }
                    if (newsResult == null) {
                        return;
                    }
                }
                BannerNews scroll = newsResult.getScroll();
                List<BlockModel> blocks = newsResult.block;
                List<BlockModel> promotions = newsResult.promotion;
                // The header receives the first-refresh flag before it is cleared further down.
                mHeaderView.notifyNewsFragmentHeaderView(scroll, blocks, promotions, mFirstRefreshFlag);

                if (newsResult != null && newsResult.getResult_data() != null) {
                    mLists = newsResult.getResult_data();
                    mIndex = newsResult.getIndex();
                    // 标记点击过的条目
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
                            // Later refresh example: the list holds 20 rows with the marker at
                            // index 10 and a batch of 8 arrives. A marker is appended to the batch
                            // (9 rows), the old marker at 10 is removed, pinned and vote-head rows
                            // are dropped from the old rows, the batch goes on top, and the new
                            // marker lands at index 8. An empty later batch leaves the list
                            // untouched.
                            if (!mFirstRefreshFlag) {
                                if (mLists.size() > 0) {
                                    NewsList mNewsList = new NewsList();
                                    mNewsList.setItem_type(7); // 手动添加一个刷新条目的标记Item
                                    mNewsList.setNews_category(99);
                                    mLists.add(mLists.size(), mNewsList);
                                    if (mRefreshBarIndex > 0) {
                                        mEntites.remove(mRefreshBarIndex);
                                    }
                                    addRefreshLists();
                                    // The batch, whose last element is the marker, now starts at
                                    // index 0 of mEntites, so the marker's index is the batch size
                                    // minus one.
                                    mRefreshBarIndex = mLists.size() - 1;
                                }
                            } else {
                                // 首次刷新
                                mEntites.clear();
                                mRefreshBarIndex = 0;
                                if (mLists.size() > 0) {
                                    mEntites.addAll(mLists);
                                }
                            }
                            mFirstRefreshFlag = false;
                            // 刷新新闻条目
                            mRefreshView.refreshComplete();
                            mAdapter.loadMoreComplete();
                            setRefreshHeadWithAction("animation_action_show");
                            mAdapter.notifyDataSetChanged();

                            // 延时隐藏刷新提示
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setRefreshHeadWithAction("animation_action_hidden");
                                }
                            }, 1200);
                            // The whole list, marker item included, and the paging index are
                            // persisted after every successful refresh or load-more, so the next
                            // launch restores them in initAdapter.
                            mCacheHelper.putDataToCache(new Gson().toJson(mEntites));
                            mCacheHelperIndex.putDataToCache(new Gson().toJson(mIndex));
                        }
                    } else {
                        // 加载更多
                        if (mLists != null && mLists.size() > 0) {
                            addLoadMoreData();
                            mAdapter.loadMoreComplete();
                            mAdapter.notifyDataSetChanged();
                            mCacheHelper.putDataToCache(new Gson().toJson(mEntites));
                            mCacheHelperIndex.putDataToCache(new Gson().toJson(mIndex));
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                }
            }

            /**
             * 添加加载更多的数据
             */
            private void addLoadMoreData() {
                // 删除置顶label的条目
                ArrayList<NewsList> removeList = new ArrayList<>();
                // Pinned items (is_top 1), category 10 with item type 19, and categories 9 and 7
                // are taken out of the batch before it is appended. Such rows therefore only come
                // from the latest refresh at the top. An item that matches twice is listed twice,
                // which removeAll tolerates.
                int mSize = mLists.size();
                for (int i = 0; i < mSize; i++) {
                    if (mLists.get(i).getLabels() != null && mLists.get(i).getLabels().getIs_top() == 1) {
                        removeList.add(mLists.get(i));
                    }
                }
                if (mLists != null) {
                    int size = mLists.size();
                    for (int i = 0; i < size; i++) {
                        NewsList newsList = mLists.get(i);
                        if (newsList.getNews_category() == 10 && newsList.getItem_type() == 19) {
                            removeList.add(mLists.get(i));
                        }
                        if (newsList.getNews_category() == 9 || newsList.getNews_category() == 7) {
                            removeList.add(mLists.get(i));
                        }
                    }
                }
                mLists.removeAll(removeList);
                mEntites.addAll(mLists);
            }

            /**
             * 添加刷新的条目
             */
            private void addRefreshLists() {
                // Before the new batch goes to index 0, pinned rows and, through removeVoteHead,
                // vote-head and category 9 or 7 rows are removed from the existing list. Only the
                // new batch's copies of such rows remain.
                ArrayList<NewsList> topNewsList = new ArrayList<>();
                final int mEntitesSize = mEntites.size();
                for (int i = 0; i < mEntitesSize; i++) {
                    NewsList newsList = mEntites.get(i);
                    if (newsList.getLabels() != null && newsList.getLabels().getIs_top() == 1) {
                        topNewsList.add(newsList);
                    }
                }
                mEntites.removeAll(topNewsList);
                removeVoteHead();
                mEntites.addAll(0, mLists);
            }

            /**
             * 去除点赞的Head
             */
            private void removeVoteHead() {
                // Applies the same matching rules that addLoadMoreData uses on a batch, here to
                // the whole of mEntites.
                ArrayList<NewsList> removeNewsList = new ArrayList<>();
                if (mEntites != null) {
                    int size = mEntites.size();
                    for (int i = 0; i < size; i++) {
                        NewsList newsList = mEntites.get(i);
                        if (newsList.getNews_category() == 10 && newsList.getItem_type() == 19) {
                            removeNewsList.add(mEntites.get(i));
                        }
                        if (newsList.getNews_category() == 9 || newsList.getNews_category() == 7) {
                            removeNewsList.add(mEntites.get(i));
                        }
                    }
                }
                mEntites.removeAll(removeNewsList);
            }

            @Override
            public void onError(Throwable e) {
                // A failed first refresh with nothing to show installs the load-error layout as
                // the empty view, only if none is set yet. Every failed refresh stops the spinner
                // and redraws, and a failed load-more is reported to the adapter. Exceptions
                // raised while handling the error are printed.
                super.onError(e);
                try {
                    if (type == PullToRefreshType.REFRESH) {
                        if (mFirstRefreshFlag) {
                            if (mEntites != null && mEntites.size() == 0) {
                                if (mAdapter.getEmptyView() == null) {
                                    View emptyView = LayoutInflater.from(getActivity()).
                                            inflate(R.layout.layout_load_more_footer_load_error, null);
                                    mAdapter.setEmptyView(emptyView);
                                }
                                mRefreshView.refreshComplete();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mRefreshView.refreshComplete();
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mRefreshView.refreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (type == PullToRefreshType.LOAD_MORE) {
                        mAdapter.loadMoreFail();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        }, (RxAppCompatActivity) getActivity());
        // 设置请求路径
        appNewsDataApi.setRefreshPath(mUrl);
        // 设置请求参数对象
        appNewsDataApi.setRequestParams(request_params);
        // 请求网络
        HttpManager.getInstance().doHttpDeal(appNewsDataApi);
    }

    /**
     * 设置刷新动画
     * @param action 动画动作
     */
    public void setRefreshHeadWithAction(String action) {
        // Only the two action strings used in requestData are handled; any other value does
        // nothing. This also keeps the null that getAnimationWithRefreshHead returns for unknown
        // actions from being used.
        Animation animationWithRefreshHead = null;
        // Subtracts one when the batch ends with the marker item appended on later refreshes.
        // For example, 10 news items plus the marker give "10". An empty batch gives 0 and shows
        // the no-news text.
        final int count = mLists.size() > 0
                && Integer.valueOf(99).equals(mLists.get(mLists.size() - 1).getNews_category())
                ? mLists.size() - 1 : mLists.size();
        if ("animation_action_show".equals(action)) {
            animationWithRefreshHead = getAnimationWithRefreshHead(action);
            animationWithRefreshHead.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mRefreshHeaderTv.setVisibility(View.VISIBLE);
                }
            });
            mRefreshHeaderTv.startAnimation(animationWithRefreshHead);
            if (count > 0) {
                mRefreshHeaderTv.setText("已为您推荐" + count + "条最热资讯");
            } else {
                mRefreshHeaderTv.setText("暂时没有新闻推荐");
            }
        } else if ("animation_action_hidden".equals(action)) {
            animationWithRefreshHead = getAnimationWithRefreshHead(action);
            animationWithRefreshHead.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    mRefreshHeaderTv.setVisibility(View.GONE);
                }
            });
            mRefreshHeaderTv.startAnimation(animationWithRefreshHead);
        }
    }

    /**
     * 获取刷新过渡动画
     *
     * @param action 动画开关
     * @return 对应的动画，未知动作返回null
     */
    public Animation getAnimationWithRefreshHead(String action) {
        // For "hidden", the view slides up by its own height (Y goes from 0 to -1.0 of its size)
        // over 500 ms. For "show", alpha goes from 0 to 1 over 500 ms.
        Animation mAnimation = null;
        if ("animation_action_hidden".equals(action)) {
            mAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            mAnimation.setDuration(500);
        } else if ("animation_action_show".equals(action)) {
            mAnimation = new AlphaAnimation(0.0f, 1.0f);
            mAnimation.setDuration(500);
        }
        return mAnimation;
    }

    /**
     * After a region change, the first-refresh flag is set again so the next response replaces the
     * whole list instead of prepending to it, and the last batch is cleared. The location bar
     * shows the new name at once, and autoRefresh starts the request.
     */
    public void changePlaceRefreshList(String regionName) {
        mLBbar.setChangePlace(regionName);
        mFirstRefreshFlag = true;
        mLists.clear();
        mRefreshView.autoRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page ids are set only while the fragment is visible, so a hidden instance leaves the
        // shared values alone.
        if (isVisible()) {
            CountNumUtils.lastpage = "201";
            StatisticsUtils.LAST_PAGE_ID = "201";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Boolean isVisible = isVisible();
        // Marks this screen as the current page for both counters, only while the fragment is
        // visible.
        if (isVisible) {
            CountNumUtils.page = "201";
            StatisticsUtils.CURRENT_PAGE_ID = "201";
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receivers registered in handlerCache. The null checks cover the case
        // where initView never ran, and an exception from unregistering is printed so that
        // super.onDestroy still runs.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
