/*
 * Shows the news list of one channel, with pull-to-refresh and load-more. Three per-channel caches
 * back it: the list as JSON, the set of read news ids, and the server's paging index. getAdapter
 * restores all three, and initData then starts an automatic refresh that replaces the list once;
 * later refreshes prepend the new batch plus a marker row, and load-more appends filtered items.
 * Successful responses rewrite the list and index caches, a NewsReaded event marks the last tapped
 * row read, and an idle scroll reports the visible news ids on a worker thread.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MultipleItemViewHolder;
import com.mivonor.BendiToutiao.base.BaseNoMvpFragment;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.IRequestCallback;
import com.mivonor.BendiToutiao.model.entity.api.AppNewsDataApi;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.result.NewsResult;
import com.mivonor.BendiToutiao.retrofit_rx.http.HttpManager;
import com.mivonor.BendiToutiao.retrofit_rx.listener.HttpOnNextListener;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passed as the RefreshCallback to each of the three cache helpers; its onRefresh takes no action.
 */
public class LocalNewsFragment extends BaseNoMvpFragment  implements SimpleCacheHelper.RefreshCallback {

    /**
     * Position of this channel from CountNumUtils.getpositionOfObjectOnList; every statistics call
     * sends it plus one.
     */
    private  int mPositionThis;
    private PtrHTFrameLayout mPtrFrameLayout;
    private RecyclerView mRecyclerview;
    private View mLayoutLoadingPage;
    private ProgressBar mProgressBar ;
    private TextView mRefreshHeaderTv;
    private int mScreenWidth;
    /**
     * The three helpers use the keys newsCache_, newsCacheClick_ and newsCacheIndex_ followed by
     * the channel id, and are built once in initView.
     */
    private SimpleCacheHelper mCacheHelper;


    private SimpleCacheHelper mCacheHelperClick;

    private SimpleCacheHelper mCacheHelperIndex;

    /**
     * Request path chosen on each requestData call: autoRefreshNewsList for the first refresh,
     * newslist otherwise.
     */
    private String mUrl;
    private int mSize;

    /**
     * Built lazily by getAdapter over mEntites; initView sets it through that call before anything
     * else uses it.
     */
    private MultipleItemQuickAdapter mAdapter;

    /**
     * Set by the load-more listener before it posts a request and cleared at the start of onNext
     * and onError, so load-more callbacks arriving while one request is in flight are ignored;
     * refresh requests do not check it.
     */
    private boolean mDataLock;
    /**
     * Paging cursor taken from getIndex of each response, sent back as the index parameter except
     * on the first refresh, and cached as a JSON string.
     */
    private String mIndex;
    /**
     * Set by getAdapter when a cached list was restored; initView reads it to make the
     * RecyclerView visible.
     */
    private boolean mShowListFlag;
    private int mChannelId;
    /**
     * Position in mEntites of the marker row that follows the latest refreshed batch; stays 0
     * until a non-first refresh returns items.
     */
    private int mRefreshBarIndex;
    /**
     * Reused buffer of visible news ids filled by scroll worker threads, whose synchronized block
     * on this list keeps them from filling it at the same time.
     */
    private ArrayList mNewsIdList;
    /**
     * Adapter position of the last tapped row, -1 until a tap; onReceiveMessage marks that row
     * read.
     */
    private int mReadPosition = -1;

    /**
     * True until the first refresh succeeds; it selects the autoRefreshNewsList path without an
     * index and makes that response replace the whole list instead of being prepended.
     */
    private boolean mFirstRefreshFlag = true;


    /**
     * Stores the channel id as a Serializable under fragment_key; initView reads it back as
     * mChannelId.
     */
    public static BaseNoMvpFragment getInstance(Integer channel_id) {
        BaseNoMvpFragment sf = new LocalNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_key", channel_id);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment;
    }


    /**
     * initView must run first because it builds the caches, views and adapter the other two use;
     * initData only posts the refresh, which therefore runs after setListeners has installed the
     * PtrHandler.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        setListeners();
    }

    /**
     * The helpers exist here because onViewCreated has run initView; their network receivers are
     * unregistered in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCacheHelper.registerNetWorkReceiver();
        mCacheHelperClick.registerNetWorkReceiver();
        mCacheHelperIndex.registerNetWorkReceiver();
    }

    private void initView(View view) {
        WindowManager wm = this.getActivity().getWindowManager();
        // Screen width in pixels, passed to every row binding in the adapter's convert.
        mScreenWidth = wm.getDefaultDisplay().getWidth();

        mChannelId=(Integer) getArguments().getSerializable("fragment_key");
        mPositionThis = CountNumUtils.getpositionOfObjectOnList(mChannelId);

        mNewsIdList = new ArrayList<String>();
        // The null checks keep the same helpers if the view is created again for this fragment
        // instance.
        if(mCacheHelper == null)
            mCacheHelper = new SimpleCacheHelper(this.getActivity(),  "newsCache_" + mChannelId, this,false);
        if(mCacheHelperClick == null)
            mCacheHelperClick = new SimpleCacheHelper(this.getActivity(),  "newsCacheClick_" + mChannelId, this,false);
        if(mCacheHelperIndex == null)
            mCacheHelperIndex = new SimpleCacheHelper(this.getActivity(),  "newsCacheIndex_" + mChannelId, this,false);


        mPtrFrameLayout = (PtrHTFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // The refresh header stays at least 1000 ms, the last-update time is kept for this
        // fragment, and horizontal drags do not start a pull.
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        mPtrFrameLayout.disableWhenHorizontalMove(true);


        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        if (mShowListFlag) mRecyclerview.setVisibility(View.VISIBLE);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // getAdapter reads the three caches on its first call, so the helpers must be built above
        // before this line.
        mRecyclerview.setAdapter(getAdapter());
        mRecyclerview.addItemDecoration(new DividerItemDecoration(getContext(), 0, R.drawable.recycler_item_line));
        mLayoutLoadingPage = view.findViewById(R.id.layout_loading_page);
        mProgressBar =(ProgressBar) view.findViewById(R.id.progressBar);
        mRefreshHeaderTv =(TextView) view.findViewById(R.id.tv_refresh_head);
        // mFirstLoad stays true until onDestroy, so the loading page is shown here; onNext and
        // onError hide it once a response arrives.
        if (mFirstLoad) {
            mLayoutLoadingPage.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mLayoutLoadingPage.setVisibility(View.GONE);
        }

        mAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    private void initData() {
        // Posting, even with zero delay, queues autoRefresh behind the current work; autoRefresh
        // then calls onRefreshBegin, which requests a REFRESH.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh();
            }
        }, 0);
    }

    private void setListeners() {

        mRecyclerview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Kept for onReceiveMessage, which marks this row read when the NewsReaded event
                // arrives.
                mReadPosition = position;

                Integer category_type = mEntites.get(position).getNews_category();

                // Category 99 is the marker row added after refreshed batches; taps on it are not
                // counted.
                if (!category_type.equals(99)) {
                    CountNumUtils.saveCount("tj00008", mChannelId + "", (mPositionThis + 1) + "", mEntites.get(position).getNewsId() + "", "", category_type + "", "");
                }

                try {
                    // isNotFastClick filters rapid repeat taps; when the forward action reports
                    // success, a statistic is saved and the list scrolls to the top and refreshes.
                    if (Utils.isNotFastClick()){
                            ViewUtils.dealWithNewsListForwardAction(mEntites.get(position), getActivity(), mChannelId + "",new IRequestCallback() {
                                @Override
                                public void onSucess(String content) {
                                        CountNumUtils.saveCount("tj00006", mChannelId + "", (mPositionThis + 1) + "", "", "", "", "");
                                        scrollToTop();
                                }

                            });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only the idle state is acted on: the rows then on screen are reported as exposures.
        mRecyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The copy is made on the UI thread so the worker loop reads a list that later
                    // edits of mEntites cannot change.
                    final List<NewsList> entites = new ArrayList<>(mEntites);
                    Thread newThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                // 判断是当前layoutManager是否为LinearLayoutManager
                                // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法

                                if (layoutManager instanceof LinearLayoutManager) {
                                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                                    // 获取最后一个可见view的位置
                                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();

                                    // Both positions are -1 when nothing is laid out, and then no
                                    // report is sent. Example: first 3 and last 7 cover indices 3
                                    // to 7, up to five ids, skipping indices past the snapshot's
                                    // end and rows with empty ids.
                                    if (lastItemPosition != -1 && firstItemPosition != -1) {
                                      // Clearing and filling happen under the buffer's own lock,
                                      // and saveCountExpand receives a copy of it.
                                      synchronized (mNewsIdList) {
                                        mNewsIdList.clear();
                                        Logger.d("scrolldadian", "firstItemPosition" + firstItemPosition + "lastItemPosition" + lastItemPosition);

                                        for (int i = firstItemPosition; i < lastItemPosition + 1; i++) {

                                            if (entites.size() > i && !TextUtils.isEmpty(entites.get(i).getNewsId()))
                                                mNewsIdList.add(entites.get(i).getNewsId());
                                        }

                                        CountNumUtils.saveCountExpand("expo", "", "", "", "", "", "", new ArrayList<String>(mNewsIdList), "");
                                        Logger.d("4.3ddadian", mNewsIdList.toString());
                                      }
                                    }

                                }
                            } catch (Exception e) {
                            }

                        }
                    });
                    newThread.start();
                }
            }
        });

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Only manual pulls are counted; refreshes started by autoRefresh from initData or
                // scrollToTop are not.
                if (!mPtrFrameLayout.isAutoRefresh()) {
                    CountNumUtils.saveCount("tj00005", mChannelId + "", (mPositionThis + 1) + "", "", "", "", "");
                }

                requestData(PullToRefreshType.REFRESH);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                if (!mDataLock) {
                    mDataLock = true;
                    // requestData runs from the RecyclerView's message queue, after the adapter's
                    // load-more callback has returned.
                    mRecyclerview.post(new Runnable() {
                        @Override
                        public void run() {

                            // Load-more is counted only when no auto refresh is running.
                            if (!mPtrFrameLayout.isAutoRefresh()) {
                                CountNumUtils.saveCount("tj00007", mChannelId + "", (mPositionThis + 1) + "", "", "", "", "");
                            }

                            try {
                                requestData(PullToRefreshType.LOAD_MORE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }, mRecyclerview);
    }


    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    /**
     * Shows or hides the banner above the list. The count is the size of the last batch, minus one
     * when its last row is the marker: ten news plus the marker give 10.
     * Integer.valueOf(99).equals also handles a null category. The text is set at once while the
     * fade-in runs, visibility changes only when each animation ends, and any other actionType
     * does nothing.
     */
    public void setRefreshHeadWithAction(final String actionType){
        int count = mLists.size();
        if (count > 0 && Integer.valueOf(99).equals(mLists.get(count - 1).getNews_category())) count--;
        if ("animation_action_show".equals(actionType)) {
            Animation animation_show = getAnimationWithRefreshHead(actionType);
            animation_show.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRefreshHeaderTv.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRefreshHeaderTv.startAnimation(animation_show);
            if (count > 0) {
                mRefreshHeaderTv.setText("已为您推荐" + count + "条最热资讯");
            } else {
                mRefreshHeaderTv.setText("暂时没有新闻推荐");
            }
        } else if ("animation_action_hidden".equals(actionType)) {
            Animation animation_hidden = getAnimationWithRefreshHead(actionType);
            animation_hidden.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRefreshHeaderTv.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRefreshHeaderTv.startAnimation(animation_hidden);
        }
    }

    /**
     * Returns a 500 ms fade-in for show, a 500 ms slide up by the view's own height for hidden,
     * and null for any other value, which setRefreshHeadWithAction never passes.
     */
    public Animation getAnimationWithRefreshHead(String actionType){
        Animation mAnimation = null;
        if ("animation_action_hidden".equals(actionType)) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            mAnimation = mHiddenAction;
            mHiddenAction.setDuration(500);
        } else if ("animation_action_show".equals(actionType)) {
            AlphaAnimation mShowAction = new AlphaAnimation(0.0f, 1.0f);
            mShowAction.setDuration(500);
            mAnimation = mShowAction;
        }
        return mAnimation;
    }

    /**
     * Runs on the main thread. The bounds check skips the update when no row was tapped or the
     * list has shrunk since the tap. The row is flagged, put back at the same position, and its id
     * added to the read set, which is saved whole as JSON; the set ignores a repeated id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.NewsReaded newsReaded) {

        Logger.d("4.2eventbus", "NewsReaded_onReceiveMessage");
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
     * Latest batch from the server, replaced in each onNext and read by setRefreshHeadWithAction
     * for its count.
     */
    private List<NewsList> mLists = new ArrayList<>();

    /**
     * Rows the adapter shows; the adapter is built over this list, and the code that edits it
     * afterwards calls notifyDataSetChanged.
     */
    protected List<NewsList> mEntites = new ArrayList<>();
    //记录已读【缓存】标签
    protected Set<String> mEntitesClick = new HashSet<String>();

    /**
     * Read by initView to choose between the loading page and the plain list; onDestroy sets it
     * false.
     */
    private boolean mFirstLoad = true;


    /**
     * The first call restores the cached list, the read-id set and the paging index, each only
     * when its cache returns non-null and parses to non-null, then wraps mEntites; later calls
     * return the same adapter. The index is parsed as a JSON string because requestData saves it
     * with toJson.
     */
    protected MultipleItemQuickAdapter getAdapter() {
        if (mAdapter == null) {

            String jsonStr = mCacheHelper.getCacheData();
            if (jsonStr != null) {
                List<NewsList> datas = new Gson().fromJson(jsonStr, new TypeToken<List<NewsList>>() {
                }.getType());
                if (datas != null) {
                    mEntites.addAll(datas);
                    mShowListFlag = true;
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
                String datas = new Gson().fromJson(jsonStrIndex, new TypeToken<String>() {
                }.getType());
                if (datas != null) {
                    mIndex = datas;
                }
            }



            mAdapter = new MultipleItemQuickAdapter(mEntites);

        }
        return mAdapter;
    }



    /**
     * Builds parameters for the stored region and this channel and picks the path. The first
     * REFRESH uses autoRefreshNewsList with no index; later REFRESH and every LOAD_MORE use
     * newslist with mIndex; size is 10 in each case. onNext or onError below handles the result.
     */
    public  void requestData(final PullToRefreshType type) {

        ArrayMap<String, String> request_params = new ArrayMap<>();
        String area_id = DBManager.getInstance(getActivity()).getRegionId();
        request_params.put("action","new");
        request_params.put("region_id",area_id);
        request_params.put("region_type","1");
        request_params.put("source_type","1");
        request_params.put("channel_id",String.valueOf(mChannelId));




        mUrl = "newslist";
        if (type == PullToRefreshType.REFRESH) {
            mSize = 10;
            if (mFirstRefreshFlag) {
                mUrl = "autoRefreshNewsList";
            } else {
                request_params.put("index", String.valueOf(mIndex));
                mSize = 10;
            }
        } else {


            mSize = 10;
            request_params.put("index", String.valueOf(mIndex));
        }


        request_params.put("size", String.valueOf(mSize));

        AppNewsDataApi appNewsDataApi = new AppNewsDataApi(new HttpOnNextListener<NewsResult>() {
            @Override
            public void onNext(NewsResult subjectList) {

                // The lock and the loading page are released before the null check, so an empty or
                // null response still allows another load-more.
                mDataLock = false;
                mRecyclerview.setVisibility(View.VISIBLE);
                mLayoutLoadingPage.setVisibility(View.GONE);
                if (subjectList != null && subjectList.getResult_data() != null) {


                    mLists = subjectList.getResult_data();
                    mIndex = subjectList.getIndex();


                    // Rows whose id is in the read set get the read flag before binding; each
                    // element goes back at its own index, so size and order are unchanged.
                    for (int i = 0; i < mLists.size(); i++) {
                        NewsList nl = mLists.get(i);
                        String newsId = nl.getNewsId();
                        if (mEntitesClick.contains(newsId))
                            nl.setReadFlag(true);
                        mLists.remove(i);
                        mLists.add(i, nl);
                    }




                    /* 1、下拉刷新时，在列表最前面添加数据。
                       2、上拉刷新时，在列表最后添加。*/

                    if (type == PullToRefreshType.REFRESH) {

                        // mLists cannot be null here, since onNext has just iterated it, and the
                        // size test always passes, so every refresh with data reaches this block.
                        if (mLists != null && mLists.size() >= 0) {


                            // On a later refresh with items, a marker row (item type 7, category
                            // 99) ends the batch, the previous marker is removed, the batch goes
                            // to the front, and the marker's position is saved. Example: 10 items
                            // plus marker put it at index 10; load-more only appends after it, so
                            // that index still holds at the next refresh. An empty later refresh
                            // leaves the list unchanged.
                            if (!mFirstRefreshFlag) {

                                if (mLists.size() > 0) {
                                    NewsList mNewsList = new NewsList();
                                    mNewsList.setItem_type(7);
                                    mNewsList.setNews_category(99);
                                    mLists.add(mLists.size(), mNewsList);

                                    // The initial 0, before any marker exists, is never removed
                                    // here.
                                    if (mRefreshBarIndex > 0) {
                                        // Removed before addRefreshLists changes mEntites, while
                                        // the stored index still points at the old marker.
                                        mEntites.remove(mRefreshBarIndex);
                                    }
                                    addRefreshLists();


                                    // The batch now sits at the front of mEntites, so its last
                                    // element, the marker, is at mLists.size() - 1.
                                    mRefreshBarIndex = mLists.size() - 1;

                                }
                            } else {
                                // The first successful refresh replaces the whole list, rows
                                // restored from the cache included, and adds no marker.
                                mEntites.clear();
                                if (mLists.size() > 0) {
                                    mEntites.addAll(mLists);
                                }
                            }
                            mFirstRefreshFlag = false;
                            mPtrFrameLayout.refreshComplete();
                            mAdapter.loadMoreComplete();
                            // The banner fades in now and is hidden again 1200 ms later by the
                            // posted runnable.
                            setRefreshHeadWithAction("animation_action_show");

                            mAdapter.notifyDataSetChanged();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setRefreshHeadWithAction("animation_action_hidden");
                                }
                            }, 1200L);

                            // The list, marker row included, and the new index are saved so
                            // getAdapter can restore them when the fragment is next created.
                            mCacheHelper.putDataToCache(new Gson().toJson(mEntites));
                            mCacheHelperIndex.putDataToCache(new Gson().toJson(mIndex));

                        }

                    } else {

                        // An empty page ends load-more; otherwise the filtered items are appended
                        // and both list and index are cached.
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
                } else if (type == PullToRefreshType.REFRESH) {
                    // A null result or null data only ends the refresh, leaving the list
                    // unchanged.
                    mPtrFrameLayout.refreshComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            }

            /**
             * 方法描述：去掉置顶和推荐类条目后，把新数据追加到列表末尾
             */
            private void addLoadMoreData() {

                // Collects items of the new page to drop: those labelled top, votes (category 10
                // with item type 19) and categories 9 and 7. An item that matches several tests is
                // listed more than once, which removeAll tolerates.
                ArrayList<NewsList> removeList = new ArrayList<NewsList>();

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
             * 方法描述 ：移除旧的置顶文章和推荐类条目，把新数据插到列表最前面
             */
            private void addRefreshLists() {

                // Top-labelled rows already in the list are dropped, then removeVoteHead drops
                // existing vote and category 9 or 7 rows, and only then is the batch inserted at
                // position 0. The batch's own such rows are kept, so only the latest ones remain.
                ArrayList<NewsList> topNewsList =new  ArrayList<NewsList>();
                int mEntitesSize = mEntites.size();
                for (int i = 0; i < mEntitesSize; i++) {
                    NewsList newsList = mEntites.get(i);
                    if (newsList.getLabels() != null){

                         if ( newsList.getLabels().getIs_top() == 1) {
                            topNewsList.add(newsList);
                        }
                    }
                }

                mEntites.removeAll(topNewsList);
                removeVoteHead();

                mEntites.addAll(0, mLists);

            }

            /***
             * 方法描述：移除投票和推荐类条目
             */
            private void removeVoteHead() {
                // Uses the same category tests as addLoadMoreData, applied to mEntites; it runs
                // before the batch is inserted, so the new batch is not filtered.
                ArrayList<NewsList> removeNewsList =new  ArrayList<NewsList>();;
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
                super.onError(e);
                // Released first so a later load-more can run whatever happens below.
                mDataLock = false;
                try {
                    mLayoutLoadingPage.setVisibility(View.GONE);
                    mRecyclerview.setVisibility(View.VISIBLE);
                    // A failed load-more releases mDataLock and marks the load as failed in the
                    // adapter. Only a failed refresh ends the
                    // pull-to-refresh state.
                    if (type == PullToRefreshType.REFRESH) {

                        // When the first refresh fails and nothing was restored from cache, the
                        // error layout becomes the adapter's empty view, set only once; each
                        // branch then ends the pull state and redraws.
                        if (mFirstRefreshFlag) {

                            if (mEntites != null && mEntites.size() == 0) {

                                if (mAdapter.getEmptyView() == null) {
                                    View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_load_more_footer_load_error, null);
                                    mAdapter.setEmptyView(emptyView);
                                }
                                mPtrFrameLayout.refreshComplete();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mPtrFrameLayout.refreshComplete();
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mPtrFrameLayout.refreshComplete();
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mAdapter.loadMoreFail();
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }

        }, (RxAppCompatActivity) getActivity());
        // The path and parameters chosen above are set on the API object before HttpManager sends
        // it.
        appNewsDataApi.setRefreshPath(mUrl);
        appNewsDataApi.setRequestParams(request_params);
        HttpManager.getInstance().doHttpDeal(appNewsDataApi);
    }


    /**
     * Registers view type i with layout Constants.LIST_VIEW_LAYOUT_ITEM_IDS[i], so each item type
     * is an index into that array.
     */
    public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<NewsList, MultipleItemViewHolder> {

        public MultipleItemQuickAdapter(List data) {
            super(data);

            int[] ItemTypes = Constants.LIST_VIEW_LAYOUT_ITEM_IDS;

            for (int i = 0; i < ItemTypes.length; i++) {
                addItemType(i, ItemTypes[i]);
            }
        }

        @Override
        protected MultipleItemViewHolder createBaseViewHolder(View view) {
            return new MultipleItemViewHolder(view);
        }

        @Override
        protected void convert(MultipleItemViewHolder viewHolder, NewsList newsList) {
            try {
                // Binding is left to ViewUtils with the stored screen width; an exception from one
                // row is printed and does not reach the RecyclerView.
                ViewUtils.bindDataToMultiItems(LocalNewsFragment.this.getActivity(), newsList, viewHolder, mScreenWidth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after a successful forward action; scrolls to the first row and starts an auto
     * refresh, which onRefreshBegin does not count as a manual pull.
     */
    public void scrollToTop() {
        try {
            mRecyclerview.scrollToPosition(0);
            mPtrFrameLayout.autoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected enum ResultStatus {
        FAIL, SUCCESS
    }

    public enum PullToRefreshType {
        REFRESH, LOAD_MORE
    }

    @Override
    public void onResume() {
        Log.i("---prepareFetchData-", "---------onResume--------" + mChannelId);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Callback from the three cache helpers; this fragment takes no action on it.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Unregisters the receivers registered in onActivityCreated; exceptions are printed so that
     * super.onDestroy still runs.
     */
    @Override
    public  void onDestroy() {
        mFirstLoad = false;
        try {
            if (mCacheHelper != null) mCacheHelper.unRegisterNetWorkReceiver();
            if (mCacheHelperClick != null) mCacheHelperClick.unRegisterNetWorkReceiver();
            if (mCacheHelperIndex != null) mCacheHelperIndex.unRegisterNetWorkReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
