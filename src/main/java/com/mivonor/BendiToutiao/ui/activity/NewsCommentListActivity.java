/*
 * Shows one channel's news list, with the channel id and title taken from the launching intent,
 * and fills it from the server. Pull-to-refresh and load-more both go through requestData. Its
 * callback writes each fetched page into mLists, then either merges it into mEntites (the
 * adapter's backing list) or shows an empty or error state. Refreshes prepend the page and add a
 * marker row after it, while load-more appends a filtered page. Clicks, items that scroll into
 * view, and page resumes are reported through StatisticsUtils. Ids of read news are kept so rows
 * in later pages arrive already marked as read.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MultipleItemViewHolder;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.EnumValue;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.IRequestCallback;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;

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

public class NewsCommentListActivity extends BaseNoMvpActivity {
    /**
     * Sent as channel_id with every list request; onPause and onResume also map it to a statistics
     * page id.
     */
    private String mChannelId;
    /**
     * Holds only the most recently fetched page and is replaced on each successful response;
     * setRefreshHeadWithAction counts its rows.
     */
    private List<NewsList> mLists = new ArrayList<>();
    /**
     * The adapter is built on this same list, so each change here shows up after a
     * notifyDataSetChanged call.
     */
    protected List<NewsList> mEntites = new ArrayList<>();//列表数据集合
    private PtrHTFrameLayout mRefreshView;
    private RecyclerView mRecyclerView;
    private MultipleItemQuickAdapter mAdapter;
    private LoadingView mLoadingView;
    /**
     * Paging cursor taken from the last successful response and sent as index by every newslist
     * request.
     */
    private String mIndex;/**指针*/
    /**
     * Stays true until the first response with a non-null item list arrives; until then, refreshes
     * call autoRefreshNewsList without an index.
     */
    private boolean mFirstRefreshFlag = true;

    /**
     * Ids of news marked as read, used to set the read flag on matching rows of later pages.
     */
    protected Set<String> mEntitesClick = new HashSet<>();

    private int mPositionThis;
    /**
     * Position of the last clicked row, or -1 when no row has been clicked.
     */
    private int mReadPosition = -1;

    /**
     * A null context does nothing; otherwise the channel id and title are passed as extras that
     * getIntentData reads back.
     */
    public static void launch(Context context, String channelId, String title) {
        if (context != null) {
            Intent intent = new Intent(context, NewsCommentListActivity.class);
            intent.putExtra("channelId", channelId);
            intent.putExtra("title", title);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as an application or service context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_comment;
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        mToolbarHelper.setDefaultNavigation();
        // Clicking the title runs titleDobleClickListener, so a quick double tap refreshes the
        // list.
        mToolbarHelper.getToolbar().findViewById(R.id.toolbar_title).setOnClickListener(titleDobleClickListener);
    }

    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Runs first so that mChannelId is set before the automatic refresh below sends its
        // request.
        getIntentData();
        mPositionThis = StatisticsUtils.getpositionOfObjectOnList(1);

        mLoadingView = (LoadingView) findViewById(R.id.news_comment_loading_view);
        // The reload button puts the view back into its loading state and retries as a refresh;
        // the settings button does nothing.
        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onSettingClick(View v) {
            }

            @Override
            public void onReloadClick(View v) {
                mLoadingView.loading();
                requestData(EnumValue.PullToRefreshType.REFRESH);
            }
        });
        mRefreshView = (PtrHTFrameLayout) findViewById(R.id.ptr_refresh);
        mRefreshHeaderTv = (TextView) findViewById(R.id.tv_refresh_head);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_recyclerView);

        /**
         * 获取自定义适配类
         */
        getAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 0, R.drawable.recycler_item_line));
        // getAdapter must already have run here, because settingRefreshListener dereferences
        // mAdapter as well.
        mRecyclerView.setAdapter(mAdapter);

        // The refresh handler has to be installed before autoRefresh, because autoRefresh reaches
        // requestData through onRefreshBegin.
        settingRefreshListener();
        mRefreshView.autoRefresh();
        // Installs exposure reporting on the list; it only fires once the user scrolls and the
        // list comes to rest.
        expo();
    }

    /**
     * Creates the adapter only once, over mEntites.
     */
    protected void getAdapter() {
        if (mAdapter == null)
            mAdapter = new MultipleItemQuickAdapter(mEntites);
    }

    /**
     * 多布局adapter
     */
    public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<NewsList, MultipleItemViewHolder> {
        /**
         * Read once when the adapter is built and passed to every bind call.
         */
        private final int mScreenWidth;

        /**
         * Registers view type i for the layout at index i of Constants.LIST_VIEW_LAYOUT_ITEM_IDS,
         * so an item's type must be a valid index into that array.
         */
        public MultipleItemQuickAdapter(List data) {
            super(data);
            int[] ItemTypes = Constants.LIST_VIEW_LAYOUT_ITEM_IDS;
            for (int i = 0; i < ItemTypes.length; i++) {
                addItemType(i, ItemTypes[i]);
            }
            WindowManager wm1 = getWindowManager();
            mScreenWidth = wm1.getDefaultDisplay().getWidth();
        }

        @Override
        protected MultipleItemViewHolder createBaseViewHolder(View view) {
            return new MultipleItemViewHolder(view);
        }

        @Override
        protected void convert(MultipleItemViewHolder multipleItemViewHolder, final NewsList newsList) {
            // Binding exceptions are printed and not thrown, so one bad item does not stop the
            // list from drawing.
            try {
                ViewUtils.bindDataToMultiItems(NewsCommentListActivity.this, newsList, multipleItemViewHolder, mScreenWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Wires load-more, pull-to-refresh and row clicks to requestData and to the click statistics.
     */
    public void settingRefreshListener() {
        // The load-more footer counts as an adapter position, which is why expo skips positions
        // past the end of mEntites.
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        //上拉加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fired when the user scrolls near the bottom; the request sends the current
                // mIndex to fetch the next page.
                requestData(EnumValue.PullToRefreshType.LOAD_MORE);
            }
        }, mRecyclerView);

        //下拉刷新
        mRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull, and every autoRefresh call, ends here as a REFRESH request.
                requestData(EnumValue.PullToRefreshType.REFRESH);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Remembered so that onReceiveMessage can later mark this row as read.
                mReadPosition = position;
                Integer category_type = mEntites.get(position).getNews_category();

                // Category 99 is the marker row that requestData inserts after refreshed pages, so
                // it sends no listclick statistic.
                if (!category_type.equals(99)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ac", "listclick");
                    params.put("nc", "" + category_type);
                    params.put("pvid", mPvId);
                    params.put("tid", mEntites.get(position).getNewsId());
                    StatisticsUtils.sendStatisticsData(params);
                }
                try {
                    // Repeated fast taps are ignored, so one click cannot open the same news
                    // twice.
                    if (Utils.isNotFastClick()) {
                        ViewUtils.dealWithNewsListForwardAction(mEntites.get(position), NewsCommentListActivity.this, "1", new IRequestCallback() {
                            @Override
                            public void onSucess(String content) {
                                // On success, the forward action's callback scrolls to the top and
                                // refreshes.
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
     * 新闻阅读状态改变，数据更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.NewsReaded event) {
        // Skips the update when no row was clicked (-1) or the list has since shrunk below that
        // position.
        if (mReadPosition > -1 && mEntites.size() > mReadPosition) {
            try {
                NewsList m = mEntites.get(mReadPosition);
                m.setReadFlag(true);
                // The read row is removed and reinserted at the same index before the whole list
                // is redrawn.
                mEntites.remove(mReadPosition);
                mEntites.add(mReadPosition, m);
                mAdapter.notifyDataSetChanged();
                // Recording the id lets onResponse mark the same news as read when it shows up in
                // a later page.
                mEntitesClick.add(mEntites.get(mReadPosition).getNewsId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scrolls to the first row, then starts a pull-to-refresh.
     */
    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
        mRefreshView.autoRefresh();
    }

    private long mLastTime;
    private long mCurTime;
    /**
     * Two title clicks less than 300 ms apart start a refresh.
     */
    View.OnClickListener titleDobleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mLastTime = mCurTime;
            mCurTime = System.currentTimeMillis();
            // Example: clicks at 1000 and 1250 ms give 250 < 300, so the list refreshes. A first
            // click has mLastTime 0, so the gap is huge and nothing happens.
            if (mCurTime - mLastTime < 300) {
                // Resetting both timestamps means a third quick click starts a new pair and does
                // not trigger a second refresh.
                mCurTime = 0;
                mLastTime = 0;
                mRefreshView.autoRefresh();
            }
        }
    };

    /**
     * 从上一个Activity接收需要的参数
     */
    public void getIntentData() {
        // The channel id read here drives both the request parameters and the statistics page ids.
        mChannelId = getIntent().getStringExtra("channelId");
        String toolBarTitle = getIntent().getStringExtra("title");
        mToolbarHelper.setTitle(toolBarTitle);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every activity started from this screen uses the push-right-in and push-left-out
        // transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * 请求新闻列表数据
     *
     * @param type
     */
    public void requestData(final EnumValue.PullToRefreshType type) {
        // Region id, region type, source type and channel id are sent with every request. The
        // endpoint and the index depend on the type and on whether a first refresh has succeeded
        // yet.
        ArrayMap<String, String> request_params = new ArrayMap();
        String area_id = DBManager.getInstance().getRegionId();

        request_params.put("action", "new");
        request_params.put("region_id", area_id);
        request_params.put("region_type", "1");
        request_params.put("source_type", "1");
        request_params.put("channel_id", mChannelId);

        String mUrl = "newslist";

        // The first refresh calls autoRefreshNewsList with no index. Later refreshes and all
        // load-mores call newslist with index set to mIndex. Every request asks for 10 items.
        if (type == EnumValue.PullToRefreshType.REFRESH) {
            int mSize = 10;
            if (mFirstRefreshFlag) {
                //用户第一次刷新
                mUrl = "autoRefreshNewsList";
            } else {
                request_params.put("index", String.valueOf(mIndex));
            }
            request_params.put("size", String.valueOf(mSize));
        } else {
            int mSize = 10;
            request_params.put("index", String.valueOf(mIndex));
            request_params.put("size", String.valueOf(mSize));
        }

        // Example: a later refresh posts to HOST_BIG followed by channel/newslist.
        OkHttpManager.post(HttpValue.HOST_BIG + "channel/" + mUrl, request_params, this, new JsonCallback<NewsResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // The error view replaces the list only when nothing has been loaded; otherwise
                // the rows already shown stay on screen.
                if (mEntites.size() == 0) {
                    mLoadingView.loadingError();
                }
                try {
                    if (type == EnumValue.PullToRefreshType.REFRESH) {
                        if (mFirstRefreshFlag) {
                            /**首次进入列表界面*/
                            if (mEntites != null && mEntites.size() == 0) {
                                mRefreshView.refreshComplete();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mRefreshView.refreshComplete();
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            /**请求过一次或多次*/
                            mRefreshView.refreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed load-more lets the footer offer a retry, and mIndex stays
                        // unchanged so the retry asks for the same page.
                        mAdapter.loadMoreFail();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

            // Appends the new page to mEntites after dropping its pinned items (is_top 1),
            // category 10 items of type 7...
            private void addLoadMoreData() {
                ArrayList<NewsList> removeList = new ArrayList();
                int mSize = mLists.size();
                for (int i = 0; i < mSize; i++) {
                    if (mLists.get(i).getLabels().getIs_top() == 1) {
                        removeList.add(mLists.get(i));
                    }
                }

                if (mLists != null) {
                    for (int i = 0, l = mLists.size(); i < l; i++) {
                        NewsList newsList = mLists.get(i);
                        if ((newsList.getNews_category() == 10) && (newsList.getItem_type() == 19)) {
                            removeList.add(mLists.get(i));
                        }
                        if (((newsList.getNews_category() == 9) || (newsList.getNews_category() == 7))) {
                            removeList.add(mLists.get(i));
                        }
                    }
                }

                // An item can be collected more than once, for example a pinned category 9 item;
                // removeAll simply removes it.
                mLists.removeAll(removeList);
                mEntites.addAll(mLists);
            }

            // Drops the old pinned rows and the category 10/type 19 and category 9/7 rows from
            // mEntites, then inserts the whole new page at the top. This way each refresh's own
            // pinned and special rows replace the previous ones.
            private void addRefreshLists() {
                // 下拉刷新字符
                ArrayList<NewsList> topNewsList = new ArrayList<>();
                int mEntitesSize = mEntites.size();
                for (int i = 0; i < mEntitesSize; i++) {
                    NewsList newsList = mEntites.get(i);
                    if ((null != newsList.getLabels()) && (newsList.getLabels().getIs_top() == 1)) {
                        topNewsList.add(newsList);
                    }
                }
                mEntites.removeAll(topNewsList);
                removeVoteHead();
                mEntites.addAll(0, mLists);
            }

            // Removes from the displayed list every row of category 10 with item type 19, and
            // every row of category 9 or 7.
            private void removeVoteHead() {
                ArrayList<NewsList> removeNewsList = new ArrayList<>();
                if (mEntites != null) {
                    for (int i = 0, size = mEntites.size(); i < size; i++) {
                        NewsList newsList = mEntites.get(i);

                        if ((newsList.getNews_category() == 10) && (newsList.getItem_type() == 19)) {
                            removeNewsList.add(mEntites.get(i));
                        }

                        if (((newsList.getNews_category() == 9)) || (newsList.getNews_category() == 7)) {
                            removeNewsList.add(mEntites.get(i));
                        }
                    }
                }

                mEntites.removeAll(removeNewsList);
            }

            @Override
            public void onResponse(NewsResult newsResult) {
                // An empty or null result leaves the list and the cursor unchanged, and only ends
                // the refresh or the load-more.
                if (newsResult == null || newsResult.getItems() == null) {
                    if (type == EnumValue.PullToRefreshType.REFRESH) {
                        mRefreshView.refreshComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                    return;
                }
                // mLists now holds this page; on the refresh path it also gains the marker row,
                // which setRefreshHeadWithAction leaves out of the count.
                mLists = newsResult.getItems();
                // Updated on refresh as well, so a later load-more continues from the cursor of
                // the newest response.
                mIndex = newsResult.getIndex();

                // Sets the read flag on rows whose id was recorded in mEntitesClick; the item is
                // removed and reinserted at the same index.
                for (int i = 0; i < mLists.size(); i++) {
                    NewsList nl = mLists.get(i);
                    String newsId = nl.getNewsId();
                    if (mEntitesClick.contains(newsId)) {
                        nl.setReadFlag(true);
                    }
                    mLists.remove(i);
                    mLists.add(i, nl);
                }

                if (type == EnumValue.PullToRefreshType.REFRESH) {
                    // 加载成功消除下拉字符出现则刷新
                    if (mLists != null && mLists.size() >= 0) {
                        /**
                         *  1. 首次刷新
                         *  2. 非首次
                         */
                        if (!mFirstRefreshFlag) {
                            /**非首次刷新*/
                            if (mLists.size() > 0) {
                                // Marker row of category 99 and item type 7, placed after the
                                // refreshed page; row clicks recognise it by category 99.
                                NewsList mNewsList = new NewsList();
                                mNewsList.setItem_type(7);
                                mNewsList.setNews_category(99);
                                mLists.add(mLists.size(), mNewsList);
                                // The old marker is removed before addRefreshLists shifts the
                                // rows, so mRefreshBarIndex still points at it. A value of 0 means
                                // no marker has been placed yet.
                                if (mRefreshBarIndex > 0) {
                                    mEntites.remove(mRefreshBarIndex);
                                }
                                addRefreshLists();
                                // Since the page is inserted at position 0, the marker lands at
                                // its last index. Example: 10 news plus the marker gives 11 rows,
                                // so the index is 10.
                                mRefreshBarIndex = mLists.size() - 1;
                            }
                        } else {
                            /**首次刷新*/
                            mLoadingView.loadingSuccess();
                            // The first successful refresh replaces the list outright and adds no
                            // marker row.
                            mEntites.clear();
                            if (mLists.size() > 0) {
                                mEntites.addAll(mLists);
                            }
                        }
                        // From now on, refreshes use newslist with an index and add marker rows.
                        mFirstRefreshFlag = false;

                        mRefreshView.refreshComplete();
                        mAdapter.loadMoreComplete();

                        // The header text fades in now and is slid away 1200 ms later by the
                        // delayed runnable below.
                        setRefreshHeadWithAction("animation_action_show");

                        mAdapter.notifyDataSetChanged();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setRefreshHeadWithAction("animation_action_hidden");
                            }
                        }, 1200);
                    }
                } else {
                    //添加加载更多
                    if (mLists != null && mLists.size() > 0) {
                        // Filters the page and appends it; an empty page ends paging instead
                        // (loadMoreEnd).
                        addLoadMoreData();
                        mAdapter.loadMoreComplete();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    private TextView mRefreshHeaderTv;
    /**
     * Position of the current marker row in mEntites, where 0 means none.
     */
    private int mRefreshBarIndex;

    public void setRefreshHeadWithAction(String action) {
        // After a non-initial refresh, mLists ends with the marker row, which is not counted.
        // For example, 10 news items plus the marker give "10". A count of 0 or below shows the
        // no-news text.
        int count = mLists.size();
        if (count > 0 && Integer.valueOf(99).equals(mLists.get(count - 1).getNews_category())) {
            count--;
        }
        // Example: a page of 10 news followed by the marker shows a count of 10. An empty page
        // shows the no-news text instead.
        if ("animation_action_show".equals(action)) {
            //显示下拉刷新文字
            Animation animationWithRefreshHead = getAnimationWithRefreshHead(action);
            animationWithRefreshHead.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The header becomes visible only after the 500 ms fade-in finishes.
                    mRefreshHeaderTv.setVisibility(View.VISIBLE);
                }
            });

            mRefreshHeaderTv.startAnimation(animationWithRefreshHead);
            if (count > 0) {
                mRefreshHeaderTv.setText("已为您推荐" + count + "条最热资讯");
            } else {
                mRefreshHeaderTv.setText("暂时没有新闻推荐");
            }
        } else if (("animation_action_hidden".equals(action))) {
            //隐藏下拉刷新文字
            Animation animationWithRefreshHead = getAnimationWithRefreshHead(action);
            animationWithRefreshHead.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // Hidden (GONE) once the slide-up finishes.
                    mRefreshHeaderTv.setVisibility(View.GONE);
                }
            });

            mRefreshHeaderTv.startAnimation(animationWithRefreshHead);
        }
    }

    /**
     * 设置下拉刷新头动画效果
     *
     * @param action
     * @return
     */
    public Animation getAnimationWithRefreshHead(String action) {
        // Any action other than these two returns null; setRefreshHeadWithAction passes only these
        // two.
        Animation animation = null;

        if ("animation_action_hidden".equals(action)) {
            // Moves the header up by its own full height (-1.0 relative to itself) over 500 ms.
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            animation.setDuration(500);
        } else if ("animation_action_show".equals(action)) {
            // Fades the header from fully transparent to opaque over 500 ms.
            animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
        }

        return animation;
    }

    /**
     * 曝光
     */
    private List<String> oldStatisticsIds = new ArrayList<String>();

    /**
     * When scrolling stops, reports as exposed the ids of visible rows that were not visible the
     * last time scrolling stopped. The ids are kept in oldStatisticsIds between calls.
     */
    private void expo() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // Only the idle state counts, so rows that merely scroll past are not
                    // reported.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        int lastItemPosition = RecyclerView.NO_POSITION;
                        int firstItemPosition = RecyclerView.NO_POSITION;
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                            lastItemPosition = linearManager.findLastVisibleItemPosition();
                            firstItemPosition = linearManager.findFirstVisibleItemPosition();
                            // No visible positions means there is nothing to report and the
                            // previous visible set is kept.
                            if (lastItemPosition == RecyclerView.NO_POSITION || firstItemPosition == RecyclerView.NO_POSITION) {
                                return;
                            }
                            JSONArray newsIds = new JSONArray();
                            for (int i = firstItemPosition; i < lastItemPosition + 1; i++) {
                                // visible positions may include the load-more footer beyond the data
                                if (mEntites.size() <= i) {
                                    continue;
                                }
                                String newsId = mEntites.get(i).getNewsId();
                                if (!TextUtils.isEmpty(newsId)) {
                                    // Example: if rows 0 to 4 were visible last time and rows 3 to
                                    // 8 are visible now, only the ids of rows 5 to 8 are sent.
                                    if (oldStatisticsIds.size() <= 0 || !oldStatisticsIds.contains(newsId)) {
                                        newsIds.put(newsId);
                                    }
                                }
                            }
                            // The remembered set becomes exactly the rows visible now, so a row
                            // that leaves the screen and comes back is reported again.
                            oldStatisticsIds.clear();
                            // The extra bound leaves out the load-more footer position.
                            for (int i = firstItemPosition; i < lastItemPosition + 1 && i < mEntites.size(); i++) {
                                String newsId = mEntites.get(i).getNewsId();
                                oldStatisticsIds.add(newsId);
                            }
                            // Nothing is sent when every visible id was already reported or is
                            // empty.
                            if (newsIds.length() != 0) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("ac", "expo");
                                params.put("pvid", mPvId);
                                StatisticsUtils.sendStatisticsData(params, newsIds);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Channels 1, 2 and 16 map to the same page ids set in onResume; any other channel leaves
        // LAST_PAGE_ID unchanged.
        if ("1".equals(mChannelId)) {
            StatisticsUtils.LAST_PAGE_ID = "202";
        } else if ("2".equals(mChannelId)) {
            StatisticsUtils.LAST_PAGE_ID = "207";
        } else if ("16".equals(mChannelId)) {
            StatisticsUtils.LAST_PAGE_ID = "203";
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any other channel leaves CURRENT_PAGE_ID unchanged.
        if ("1".equals(mChannelId)) {
            StatisticsUtils.CURRENT_PAGE_ID = "202";
        } else if ("2".equals(mChannelId)) {
            StatisticsUtils.CURRENT_PAGE_ID = "207";
        } else if ("16".equals(mChannelId)) {
            StatisticsUtils.CURRENT_PAGE_ID = "203";
        }

        // A load statistic with the channel id is sent on every resume, including the first one.
        HashMap<String, String> params2 = new HashMap<String, String>();
        params2.put("ac", "load");
        params2.put("push", push);
        params2.put("nc", mChannelId);
        StatisticsUtils.sendStatisticsData(params2);
    }
}
