/*
 * Shows one channel's news list in a pull-to-refresh list view that loads more pages
 * automatically, and keeps three disk caches: the list itself, the set of read news ids and the
 * paging index. getAdapter fills mEntites from those caches the first time the adapter is built.
 * Both the pull handler and the load-more handler call requestData. Its response either replaces
 * the list on the first refresh, puts new items in front of the list with a marker row after them,
 * or appends a page, and then writes the list and index back to the caches. A row click remembers
 * readPosition and readItem so that a later NewsReaded event can mark that row read. A share tap
 * fills the share fields, and a share-success broadcast then reports the forward while the
 * fragment is not paused.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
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
import com.mivonor.BendiToutiao.base.BaseFragment2;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.IRequestCallback;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.NewsResult;
import com.mivonor.BendiToutiao.model.entity.SubNewsList;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.ISLoadMoreFooterView;
import com.mivonor.BendiToutiao.rebuild.adapter.CommonViewHolder;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Also acts as the RefreshCallback of its three SimpleCacheHelper instances, though its onRefresh
 * does nothing.
 */
public class VideoNewsFragment extends BaseFragment2 implements SimpleCacheHelper.RefreshCallback {
    private PtrClassicFrameLayout mPtrFrameLayout;

    private XCommonAdapter<NewsList> mAdapter;

    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    private PullableListView mPullableListView;

    /**
     * Read from the arguments under "fragment_key" in onCreate. It is appended to each cache name
     * and sent as channel_id in list requests and as "f" in statistics.
     */
    private Integer channelId;
    /**
     * Page size sent as "size". Every branch of requestData sets it to 10 before the request is
     * built.
     */
    private Integer mSize;
    private TextView tv_refresh_header;
    /**
     * Paging cursor from the last server response, also restored from the index cache. It is sent
     * as "index" on load-more requests and on refreshes after the first one. It stays null until a
     * response or the cache supplies it.
     */
    private String index;
    //缓存新闻列表
    private SimpleCacheHelper mCacheHelper;
    //缓存已读
    private SimpleCacheHelper mCacheHelperClick;
    //缓存刷新
    private SimpleCacheHelper mCacheHelperIndex;
    // 条目点击流水性资源跟踪
    protected Set<String> mEntitesClick = new HashSet<String>();
    //分享跟踪
    private Long sharedNews_id;
    /**
     * Items of the latest response only. setRefreshHeadWithAction counts these to build the "new
     * items" banner text.
     */
    private List<NewsList> mLists = new ArrayList<>();
    /**
     * Set in onCreate for four specific channel ids to 0 through 3. Statistics maps send it plus
     * one as "ci".
     */
    private Integer position_this;
    /**
     * Full display width in pixels, read once in onCreate. Used to give the video cover a 16:9
     * height.
     */
    private int screenWidth;
    /**
     * Position of the last clicked row. -1 means no row has been clicked yet, and onReceiveMessage
     * ignores events in that state.
     */
    private int readPosition = -1;
    /**
     * The object that sat at readPosition when it was clicked. onReceiveMessage compares by
     * identity to be sure the row still holds the same item.
     */
    private NewsList readItem;
    /**
     * The constructor sets it true and onDestroy clears it. onViewCreated shows the loading page
     * only while it is true.
     */
    private boolean firstLoad = false;
    /**
     * True after onPause or while setUserVisibleHint reports the fragment hidden. While true,
     * fetchData skips its auto refresh and share broadcasts are not reported.
     */
    private boolean isOnPause = false;

    /** 下拉刷新枚举 */
    public enum PullToRefreshType
    {
        /**
         * REFRESH either replaces the list or puts new items in front of it. LOAD_MORE appends the
         * next page after the current items.
         */
        REFRESH, LOAD_MORE
    }

    /** 获取数据结果的两种状态：SUCCESS：成功；FAIL：失败； */
    protected enum ResultStatus
    {
        FAIL, SUCCESS
    }
    /**
     * New instances start with firstLoad set, so the first view created shows the loading page
     * until a response or failure hides it.
     */
    public VideoNewsFragment(){
        firstLoad = true;
    }

    /**
     * 返回一个Fragment对象
     *
     * @return 一个新的VideoNewsFragment对象
     */
    public static BaseFragment2 getInstance(Integer channel_id) {
        Log.i("----", "-----0.getInstance--------channelId--" + channel_id);
        // The channel id travels in the arguments Bundle, so onCreate can read it back under the
        // same "fragment_key" key.
        VideoNewsFragment fragment = new VideoNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragment_key", channel_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = getActivity().getWindowManager();
        // Captured once per fragment. Rows bound later reuse this width even if the display
        // changes.
        screenWidth = wm.getDefaultDisplay().getWidth();
        channelId = (Integer) getArguments().getSerializable("fragment_key");
        // Only these four ids assign position_this. Any other channel leaves it null.
        if (channelId == 16) {
            position_this = 0;
        } else if (channelId == 7) {
            position_this = 1;
        } else if (channelId == 17) {
            position_this = 2;
        } else if (channelId == 19) {
            position_this = 3;
        }
        //创建一个类的示例
        if (mCacheHelper == null) {
            // Each helper name ends with the channel id, so every channel keeps its own list,
            // read-set and index caches. The null checks keep the existing helpers if onCreate
            // runs again on the same instance.
            mCacheHelper =
                    new SimpleCacheHelper(getActivity(), "newsCache_" + channelId, this,false);
        }
        if (mCacheHelperClick == null) {
            mCacheHelperClick =
                    new SimpleCacheHelper(getActivity(), "newsCacheClick_" + channelId, this,false);
        }
        if (mCacheHelperIndex == null) {
            mCacheHelperIndex =
                    new SimpleCacheHelper(getActivity(), "newsCacheIndex_" + channelId, this,false);
        }
        // Page-view id attached as "pvid" to every statistics map sent from this fragment.
        mPvId = StatisticsUtils.getPvId(getActivity());
    }


    private View layout_loading_page;
    private ProgressBar progressBar;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
             // The loading page and progress bar come from the inflated layout. Both network
             // callbacks later hide layout_loading_page.
             layout_loading_page = view.findViewById(R.id.layout_loading_page);
             progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Only a freshly constructed fragment shows the loading page. After onDestroy has cleared
        // firstLoad, both views are hidden.
        if(firstLoad){
            layout_loading_page.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            layout_loading_page.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent. The fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.base_list_fragment3, null);
        // Builds the list, footer, adapter and listeners before the view is returned, so
        // onViewCreated and later callbacks find them ready.
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("----", "-----4.onActivityCreated(Bundle savedInstanceState) -------channelId--" + channelId);
        // Each cache helper registers its own network receiver. onDestroy unregisters all three.
        mCacheHelper.registerNetWorkReceiver();
        mCacheHelperClick.registerNetWorkReceiver();
        mCacheHelperIndex.registerNetWorkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the share-success action so that mBroadcastReceiver can report the forward.
        // onDestroy unregisters this receiver.
        intentFilter.addAction("com.mivonor.newsShareSuccess");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initView(View view) {
        mPtrFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.load_more_list_view_ptr_frame);
        // The refresh header stays visible for at least 1000 ms even when the response arrives
        // sooner.
        mPtrFrameLayout.setLoadingMinTime(1000);
        // Ties the "last updated" time shown by the header to this fragment object.
        mPtrFrameLayout.setLastUpdateTimeRelateObject(this);
        tv_refresh_header = (TextView) view.findViewById(R.id.tv_refresh_head);
        mLoadMoreListViewContainer =
                (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        // Reaching the end of the list triggers onLoadMore without a tap on the footer.
        mLoadMoreListViewContainer.setAutoLoadMore(true);
        ISLoadMoreFooterView footerView = new ISLoadMoreFooterView(getActivity());
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The same footer view serves as the displayed load-more view and as the handler of its
        // state changes.
        mLoadMoreListViewContainer.setLoadMoreView(footerView);
        mLoadMoreListViewContainer.setLoadMoreUIHandler(footerView);
        mPullableListView = (PullableListView) view.findViewById(R.id.mPullableListView);
        // showListFlag is only set inside getAdapter, which runs on a later line, so this check
        // sees the value left by an earlier getAdapter call on this instance.
        if (showListFlag) {
            mPullableListView.setVisibility(View.VISIBLE);
        }
        mPullableListView.setAdapter(getAdapter());
        // Puts the footer into its "not empty, more available" state, so scrolling to the end can
        // start the first load-more.
        mLoadMoreListViewContainer.loadMoreFinish(false, true);
        setDivider();
        setListener();
    }

    /**
     * 设置分割线
     */
    private void setDivider() {
        // Ten times the default scroll friction, which shortens how far a fling carries the list.
        mPullableListView.setFriction(ViewConfiguration.getScrollFriction() * 10);
        mPullableListView.setDivider(getResources().getDrawable(getListViewDividerResId()));
        // The divider drawable is drawn one pixel tall, with dividers also shown beside header and
        // footer views.
        mPullableListView.setDividerHeight(1);
        mPullableListView.setHeaderDividersEnabled(true);
        mPullableListView.setFooterDividersEnabled(true);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mPullableListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Remembered for onReceiveMessage. Both fields are overwritten on every
                        // click, so only the latest click can be marked read.
                        readPosition = position;
                        readItem = mEntites.get(position);
                        Integer category_type = mEntites.get(position).getNews_category();
                        // Rows with category 99 are the marker rows that requestData appends after
                        // a refresh. Their clicks are not counted in statistics.
                        if (!category_type.equals(99)) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("ac", "tj00008");
                            map.put("f", String.valueOf(channelId));
                            map.put("ci", "" + (position_this + 1));
                            map.put("pvid", mPvId);
                            map.put("nc", "" + category_type);
                            map.put("nid", mEntites.get(position).getNewsId());
                            StatisticsUtils.sendStatisticsData(map);
                        }
                        try{
                            // Utils.isNotFastClick filters repeated taps, so a double tap opens
                            // the item only once.
                            if (Utils.isNotFastClick()) {
                                // ViewUtils decides how to open the item. If it reports success
                                // through the callback, a tj00006 event is sent and the list
                                // scrolls to the top and refreshes.
                                ViewUtils.dealWithNewsListForwardAction(mEntites.get(position), getActivity(), "" + String.valueOf(channelId), new IRequestCallback() {
                                    @Override
                                    public void onSucess(String content) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("ac", "tj00006");
                                        map.put("f", ""+String.valueOf(channelId));
                                        map.put("ci", "" + (position_this + 1));
                                        map.put("pvid", mPvId);
                                        StatisticsUtils.sendStatisticsData(map);
                                        scrollToTop();
                                    }
                                });
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

        // 下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when PtrDefaultHandler finds the list view scrolled
                // to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mPullableListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refreshes started by autoRefresh (from fetchData or scrollToTop) are not
                // counted. Only a manual pull sends tj00005.
                if (!(mPtrFrameLayout.isAutoRefresh())) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("ac", "tj00005");
                    map.put("f", ""+String.valueOf(channelId));
                    map.put("ci", "" + (position_this + 1));
                    map.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(map);
                }
                try{
                    // The refresh itself goes through requestData. The response or failure
                    // callback calls refreshComplete to close the header.
                    requestData(PullToRefreshType.REFRESH);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // 滑动加载更多
        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                Log.i("----", "-----onLoadMore--------channelId--" + channelId);
                // As with refresh, the tj00007 load-more event is skipped while an automatic
                // refresh is running.
                if (!(mPtrFrameLayout.isAutoRefresh())) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("ac", "tj00007");
                    map.put("f", ""+String.valueOf(channelId));
                    map.put("ci", "" + (position_this + 1));
                    map.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(map);
                }
                try{
                    requestData(PullToRefreshType.LOAD_MORE);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadMoreScroll(AbsListView.OnScrollListener onScrollListener) {
                Logger.d("4.3ddadian", "first" + mPullableListView.getFirstVisiblePosition() + "end" + mPullableListView.getLastVisiblePosition());
                // The list reports -1 positions when no row is laid out. No exposure is sent in
                // that case.
                if (mPullableListView.getFirstVisiblePosition() == -1 || mPullableListView.getLastVisiblePosition() == -1 ) {
                    return ;
                }
                JSONArray jsonArray = new JSONArray();
                List<String> expoList = new ArrayList<String>();
                // Walks the visible positions inclusive of the last one. Positions beyond
                // mEntites, or rows without a news id, are skipped.
                for (int i = mPullableListView.getFirstVisiblePosition(); i < mPullableListView.getLastVisiblePosition() + 1; i++) {
                    if (mEntites.size() > i && !(TextUtils.isEmpty(mEntites.get(i).getNewsId()))) {
                        expoList.add(mEntites.get(i).getNewsId());
                        // Only ids that were not visible at the previous scroll go into the
                        // payload, while expoList keeps every visible id. Example: last time a, b,
                        // c were visible and now b, c, d are, so the payload is [d] and the stored
                        // set becomes b, c, d.
                        if (!mLastTimeExpoArray.contains(mEntites.get(i).getNewsId())) {
                            jsonArray.put(mEntites.get(i).getNewsId());
                        }
                    }
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("ac", "expo");
                map.put("pvid", mPvId);
                // Sent on every scroll callback, even when the payload array is empty.
                StatisticsUtils.sendStatisticsData(map, jsonArray);
                mLastTimeExpoArray.clear();
                mLastTimeExpoArray.addAll(expoList);
            }

        });

    }

    /**
     * Jumping to row 0 first lets autoRefresh pass the pull check and begin a REFRESH through
     * onRefreshBegin. Because it is an auto refresh, no tj00005 event is sent.
     */
    public void scrollToTop(){
        try {
            mPullableListView.setSelection(0);
            mPtrFrameLayout.autoRefresh();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public void setRefreshHeadWithAction(String action) {
        // Counts the items of the latest response held in mLists, not the whole list.
        int count = mLists.size();
        // For "show", the header fades in over 500 ms and becomes VISIBLE when the animation ends.
        // Its text is set right away.
        if ("animation_action_show".equals(action)) {
            Animation action_show = getAnimationWithRefreshHead(action);
            action_show.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_refresh_header.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });//动画加监听
            tv_refresh_header.startAnimation(action_show);
            // Subtracts the marker row that a later refresh appends to mLists. With 10 news plus
            // the marker, count is 11 and the header says 10. A count of 0 news shows the no-news
            // text.
            if (count > 0 && Integer.valueOf(99).equals(mLists.get(count - 1).getNews_category())) {
                count--;
            }
            if (count > 0) {
                tv_refresh_header.setText("发现" + count + "条新内容");
            } else {
                tv_refresh_header.setText("暂时没有新闻推荐");
            }
        } else if ("animation_action_hidden".equals(action)) {
            Animation action_hidden = getAnimationWithRefreshHead(action);
            action_hidden.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tv_refresh_header.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });//动画加监听
            tv_refresh_header.startAnimation(action_hidden);
        }
    }

    /**
     * Returns null for any action other than the two recognised strings. Both callers pass only
     * those strings.
     */
    public Animation getAnimationWithRefreshHead(String action){
        Animation animation = null;
        if ("animation_action_hidden".equals(action)) {
            // Moves the view from its place to one full own height upward, which slides the banner
            // out of sight over 500 ms.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -1f);
            animation.setDuration(500);
        } else if ("animation_action_show".equals(action)){
            AlphaAnimation mShowAction = new AlphaAnimation(0.0f, 1.0f);
            mShowAction.setDuration(500);
            animation = mShowAction;
        }
        return animation;
    }

    /**
     * EventBus处理新闻已读事件，标记已读并缓存
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.NewsReaded event) {
        Logger.d("4.2eventbus", "NewsReaded_onReceiveMessage");
        // readPosition comes from the last row click. The event is ignored when no row was clicked
        // or the list has since shrunk below that position or holds another item there. The entry
        // is replaced in place, and its id is saved to the click cache as a JSON set.
        if (readPosition > -1 && mEntites.size() > readPosition && mEntites.get(readPosition) == readItem) {
            try {
                NewsList m = mEntites.get(readPosition);
                m.setReadFlag(true);
                // Removing and re-adding the same object keeps its position, and
                // notifyDataSetChanged then redraws the row with the read flag.
                mEntites.remove(readPosition);
                mEntites.add(readPosition, m);
                mAdapter.notifyDataSetChanged();
                // The whole set of read ids is rewritten to the click cache each time. getAdapter
                // and requestData use it to restore read flags.
                mEntitesClick.add(mEntites.get(readPosition).getNewsId());
                mCacheHelperClick.
                        putDataToCache(new Gson().toJson(mEntitesClick));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回listview分割线颜色
     */
    protected Integer getListViewDividerResId() {
        // Colour resource used as the list divider drawable in setDivider.
        return R.color.bg_tiny_gray;
    }

    /**
     * 返回listview分割线的高度
     */
    protected Integer getListViewDividerHeight() {
        return DensityUtil.dp2px(getActivity(), 1);
    }

    /** 数据的Adapter */
    protected BaseAdapter getAdapter() {
        // Built once per fragment. The first call also loads all three caches, so the list shows
        // cached news before any network response.
        if (mAdapter == null) {
            // The list cache holds mEntites as a Gson JSON array. A missing cache leaves the list
            // empty and showListFlag false.
            String jsonStr = mCacheHelper.getCacheData();
            if (jsonStr != null) {
                List<NewsList> datas = new Gson().fromJson(jsonStr,
                        new TypeToken<List<NewsList>>() {
                        }.getType());
                if (datas != null) {
                    mEntites.addAll(datas);
                    showListFlag = true;
                }
            }

            // The click cache holds the read ids as a JSON array that is parsed back into a Set.
            String jsonStrClick = mCacheHelperClick.getCacheData();
            if (jsonStrClick != null) {
                Set<String> datas = new Gson().fromJson(jsonStrClick,
                        new TypeToken<Set<String>>() {
                        }.getType());
                if (datas != null) {
                    mEntitesClick.addAll(datas);
                }
            }

            // The index was cached with Gson.toJson of a String, so it is read back as a JSON
            // string value.
            String jsonStrIndex = mCacheHelperIndex.getCacheData();
            if (jsonStrIndex != null) {
                String datas = new Gson().fromJson(jsonStrIndex,
                        new TypeToken<String>() {
                        }.getType());
                if (datas != null) {
                    index = datas;
                }
            }

            // The adapter wraps mEntites itself, so changes to that list become visible after
            // notifyDataSetChanged.
            mAdapter =
                    new XCommonAdapter<NewsList>(getActivity(), mEntites,Constants.LIST_VIEW_LAYOUT_ITEM_IDS) {
                        @Override
                        public void convert(NewsList newsList, CommonViewHolder viewHolder) {
                            Integer type = newsList.getItem_type();
                            List<NewsPicUrl> pics = newsList.getNewsPicUrl();
                            String newsTitle = newsList.getNewsTitle();
                            String click_count = String.valueOf(newsList.getClick_count());
                            String newsId = newsList.getNewsId();
                            String comment_count = String.valueOf(newsList.getComment_count());
                            String linkurl = newsList.getLinkurl();
                            String shareUrl = newsList.getForward_url();
                            String duration = newsList.getDuration();

                            String picurl = "";
                            int width = 0;
                            int height = 0;
                            // Takes the picture data from the first NewsPicUrl only when it and
                            // its url exist. A width of zero or less is left at 0.
                            if (pics != null && pics.size() != 0 && pics.get(0) != null && pics.get(0).getUrl() != null) {
                                picurl = pics.get(0).getUrl();
                                if (pics.get(0).getWidth() != null && pics.get(0).getWidth() > 0) {
                                    width = pics.get(0).getWidth();
                                }
                                height = pics.get(0).getHeight();
                            }

                            // A separate local copy of the picture url for the share click
                            // listener below.
                            String picUrlTenmp = picurl;

                            // Type 19 rows show only the first picture in the h5 image view.
                            // Without pictures the view is given the string "failure" as its uri.
                            if (type == 19) {
                                FrescoView h5FrescoView = viewHolder.getView(R.id.iv_h5_activity);
                                if (pics != null && pics.size() != 0) {
                                    FrescoManager.setImageUri(h5FrescoView, pics.get(0).getUrl());
                                } else {
                                    FrescoManager.setImageUri(h5FrescoView, "failure");
                                }
                            }

                            // Type 16 rows bind title, read count, comment count, duration, share
                            // button and a cover sized to the screen width.
                            if (type == 16) {
                                //Fresco图片处理
                                viewHolder.setText(R.id.tv_title, newsTitle);
                                viewHolder.setText(R.id.tv_read_count, click_count);
                                viewHolder.setText(R.id.tv_comment_count, comment_count);
                                viewHolder.setText(R.id.tv_duration, duration);
                                ImageView img_cover = viewHolder.getView(R.id.img_cover);
                                View img_share = viewHolder.getView(R.id.img_share);
                                // The listener captures this row's link, title, picture and id.
                                // Tapping share copies them into the share fields and then opens
                                // the share window with those fields.
                                img_share.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initShareData(shareUrl, newsTitle, picUrlTenmp, newsId);
                                        SharePopWindow.showShare(
                                                getActivity(),
                                                shareTitle,
                                                shareDesc,
                                                sharePicUrl,
                                                shareTargetLink,
                                                false);
                                    }
                                });

                                // The cover is 9/16 of the screen width. Example: a 1080 px screen
                                // gives 1080 * 9 / 16 = 607 px with integer division.
                                int STANDARD_COEFFICIENT = 9;
                                int SCALE_COEFFICIENT = 16;
                                FrescoView frescoView = viewHolder.getView(R.id.img_one);
                                int imgWidth = (screenWidth);
                                int imgHeight = (imgWidth * STANDARD_COEFFICIENT / SCALE_COEFFICIENT);
                                frescoView.setMaxHeight(imgHeight);
                                frescoView.setMinimumHeight(imgHeight);
                                FrescoManager.setImageUri(frescoView, picurl);
                                // The overlay cover gets the same height as the image, so it
                                // covers the image exactly.
                                img_cover.setMaxHeight(imgHeight);
                                img_cover.setMinimumHeight(imgHeight);

                            }
                        }
                    };
        }
        return mAdapter;
    }




    @Override
    public void fetchData() {
        Log.i("---prepareFetchData-", "---------channelId--------" + channelId);
        // Resets the first-refresh state so the coming refresh replaces the list.
        firstRefreshFlag = true;
        // A paused or hidden fragment does not refresh. isOnPause is set by onPause and
        // setUserVisibleHint.
        if (!isOnPause) {
            // A zero delay still posts the call to the view's message queue, so autoRefresh runs
            // after the current work finishes.
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh();
                }
            }, 0);
        }
    }


    /**
     * Set once in onCreate from StatisticsUtils.getPvId.
     */
    private String mPvId;


    /**
     * The four share fields are filled by initShareData on a share tap. The share window and
     * requestForwardNews read them afterwards.
     */
    private String shareTargetLink;
    private String shareDesc;
    private String sharePicUrl;
    private String shareTitle;


    /**
     * True until a refresh response is handled, and set again by fetchData. It selects the
     * first-refresh endpoint and the replace-instead-of-prepend path.
     */
    private boolean firstRefreshFlag = true;
    /**
     * Set when the list cache restored data, so initView can show the list without waiting for the
     * network.
     */
    private boolean showListFlag = false;
    /** 刷新过程中请求网络数据 */
    public void requestData(final PullToRefreshType type) {
        // Every request carries the current region id from DBManager, fixed region and source
        // types and the channel id.
        ArrayMap<String, String> request_params = new ArrayMap<>();
                String area_id = DBManager.getInstance(getActivity()).getRegionId();//把当前区域的ID传到后台
                request_params.put("action", "new");
                request_params.put("region_id", area_id);
                request_params.put("region_type", "1");
                request_params.put("source_type", "1");
                request_params.put("channel_id", String.valueOf(channelId));
                // "newslist" with an index serves load-more and later refreshes. The first refresh
                // uses "autoRefreshNewsList" and sends no index.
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
        // The NewsResult callback handles both outcomes on the list UI, and for REFRESH the
        // behaviour depends on firstRefreshFlag at response time.
        OkHttpManager.post(HttpValue.HOST_BIG + "channel/" + url, request_params, this, new JsonCallback<NewsResult>(){
            @Override
            public void onFailure(int code, String errorMsg) {
                    try {
                        // Either outcome hides the loading page and reveals the list, so a failure
                        // never leaves the spinner showing.
                        layout_loading_page.setVisibility(View.GONE);
                        mPullableListView.setVisibility(View.VISIBLE);
                        if (type == PullToRefreshType.REFRESH) {
                            if (firstRefreshFlag) {
                                // Only a failed first refresh with nothing cached gets the error
                                // empty view. It is inflated and added next to the list once, then
                                // reused.
                                if (mEntites != null && mEntites.size() == 0) {
                                    View emptyView = mPullableListView.getEmptyView();
                                    if (emptyView == null) {
                                        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_load_more_footer_load_error, null);
                                        ((ViewGroup) mPullableListView.getParent()).addView(emptyView);
                                        mPullableListView.setEmptyView(emptyView);
                                        emptyView.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                    }
                                    // Each refresh branch closes the header and resets the footer,
                                    // so a new pull or load-more can start.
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
                            // A failed load-more shows the error text in the footer instead of
                            // touching the list.
                            mLoadMoreListViewContainer.loadMoreError(0, "加载失败，点击加载更多");
                        }
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
            }

            @Override
            public void onResponse(NewsResult newsResult) {
                // A null result or null item list only reveals the list. The data, index and
                // caches stay as they were.
                mPullableListView.setVisibility(View.VISIBLE);
                layout_loading_page.setVisibility(View.GONE);
                if (newsResult != null && newsResult.getItems() != null) {

                    mLists = newsResult.getItems();
                    // The new index is kept for the next request and, on the paths that cache,
                    // written to the index cache.
                    index = newsResult.getIndex();
                    int size = mLists.size();
                    // Any item whose id is in the read set gets its read flag, so rows read
                    // earlier stay marked after reloading.
                    for (int i = 0; i < mLists.size(); i++) {
                        NewsList nl = mLists.get(i);
                        String newsId = nl.getNewsId();
                        if (mEntitesClick.contains(newsId)) {
                            nl.setReadFlag(true);
                        }
                        mLists.remove(i);
                        mLists.add(i, nl);
                    }
                    // 刷新
                    if (type == PullToRefreshType.REFRESH) {
                        if (mLists != null && mLists.size() >= 0) {

                            // Later refreshes keep the old items and put the new ones in front.
                            // The first refresh takes the else branch and replaces everything.
                            if (!firstRefreshFlag) {
                                // When the current head item has item_type 0 and its first scroll
                                // news has a picture, the head is replaced by a type 1 banner
                                // built from that scroll news.
                                if (mLists.size() > 0 && mEntites.size() > 0 && mEntites.get(0) != null && mEntites.get(0).getItem_type() == 0) {
                                    List<SubNewsList> subNewsLists = mEntites.get(0).getScroll_news();
                                    if (subNewsLists != null && subNewsLists.size() > 0 && subNewsLists.get(0) != null) {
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
                                            List<NewsPicUrl> newList = new ArrayList<NewsPicUrl>();
                                            NewsPicUrl newsPicUrl = new NewsPicUrl();
                                            newsPicUrl.setUrl(mSubNewsLists.getNews_pic_url().get(0).getUrl());
                                            newList.add(newsPicUrl);
                                            banner.setNewsPicUrl(newList);
                                            mEntites.remove(0);
                                            mEntites.add(0,banner);
                                        }
                                    }
                                }
                                if (mLists.size() > 0) {
                                    NewsList mNewsList = new NewsList();
                                    // The marker row (item_type 7, category 99) is appended after
                                    // the new items. setRefreshHeadWithAction and the click
                                    // handler both treat category 99 as this marker.
                                    mNewsList.setItem_type(7);
                                    mNewsList.setNews_category(99);
                                    mLists.add(mLists.size(), mNewsList);
                                    // Drops the marker row from the previous refresh while it
                                    // still sits at its remembered index. This must happen before
                                    // the new items are prepended, because prepending shifts it.
                                    // Only an index above 0 is removed, so the initial value 0
                                    // leaves the list alone.
                                    if (refreshBarIndex > 0) {
                                        mEntites.remove(refreshBarIndex);
                                    }
                                    if (mEntites != null) {
                                        int size1 = mEntites.size();
                                        // Removes only the first old item with category 10 and
                                        // item_type 19, then stops scanning.
                                        for (int i = 0; i < size1; i++) {
                                            NewsList newsList = mEntites.get(i);
                                            if (newsList.getNews_category() == 10 && newsList.getItem_type() == 19) {
                                                mEntites.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                    // After prepending, the marker sits at mLists.size() - 1,
                                    // which is stored as refreshBarIndex. Example: 10 news plus
                                    // the marker make 11 items, so the marker is at index 10.
                                    mEntites.addAll(0, mLists);
                                    //把首页刷新条的位置记住；便于下一次删除；因为刷新出的新闻有N条，定位刷新条我就只在刷新后加一次授标用刷新条的索引

                                    refreshBarIndex = mLists.size()-1;
                                }
                            } else {
                                // The first refresh drops cached and earlier items and resets
                                // refreshBarIndex to 0, so the next refresh removes nothing at
                                // index 0.
                                mEntites.clear();
                                refreshBarIndex = 0;
                                if (mLists.size() > 0) {
                                    mEntites.addAll(mLists);
                                }
                            }
                            // From now on refreshes take the prepend path, until fetchData sets
                            // the flag again.
                            firstRefreshFlag = false;
                            mPtrFrameLayout.refreshComplete();
                            mLoadMoreListViewContainer.loadMoreFinish(false, true);
                            // The banner is shown on every refresh whose response has items,
                            // including an empty list, which shows the no-news text.
                            setRefreshHeadWithAction("animation_action_show");
                            mAdapter.notifyDataSetChanged();

                            // The Handler is created on the thread running this callback and hides
                            // the banner 1200 ms later.
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    setRefreshHeadWithAction("animation_action_hidden");
                                }
                            };
                            handler.postDelayed(runnable, 1200);

                            // The full list and the new index are cached after each refresh, so
                            // getAdapter can restore them on the next start.
                            mCacheHelper
                                    .putDataToCache(new Gson().toJson(mEntites));
                            mCacheHelperIndex
                                    .putDataToCache(new Gson().toJson(index));

                        }
                    }
                    // 加载
                    else {
                        // A non-empty page is appended after dropping its first item with category
                        // 10 and item_type 19, and the list and index are cached again.
                        if (mLists != null && mLists.size() > 0) {
                            if (mLists != null) {
                                int size1 = mLists.size();
                                for (int i = 0; i < size1; i++) {
                                    NewsList newsList = mLists.get(i);
                                    if (newsList.getNews_category() == 10 && newsList.getItem_type() == 19) {
                                        mLists.remove(i);
                                        break;
                                    }
                                }
                            }
                            mEntites.addAll(mLists);
                            mLoadMoreListViewContainer.loadMoreFinish(false, true);
                            mAdapter.notifyDataSetChanged();
                            mCacheHelper
                                    .putDataToCache(new Gson().toJson(mEntites));
                            mCacheHelperIndex
                                    .putDataToCache(new Gson().toJson(index));
                        } else {
                            // An empty page switches the footer to "no more data", so auto
                            // load-more stops.
                            mLoadMoreListViewContainer.loadMoreFinish(false, false);
                        }
                    }

                }
            }
        });
    }
    //上报转发
    public void requestForwardNews() {
        // Reports a completed share. The logged-in user id is sent under both "user_id" and "uid",
        // with the shared news id and target link.
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        request_params.put("user_id", DBManager.getInstance(getActivity()).getUserId());
        request_params.put("uid", DBManager.getInstance(getActivity()).getUserId());
        request_params.put("news_id", String.valueOf(sharedNews_id));
        request_params.put("forward_target", shareTargetLink);
        OkHttpManager.post(HttpValue.HOST_BIG + "Article/forward", request_params,this,new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(Object result) {
                        // Only a successful report records the "_forward_event_" analytics event
                        // with the channel map.
                        MobclickAgent.onEvent(LocalNewsApplication.appContext, "_forward_event_", Utils.getChannelMap(LocalNewsApplication.appContext));
            }
        });
    }
    /**
     * Fills the share fields from one row. news_id must parse as an int, or Integer.parseInt
     * throws.
     */
    private void initShareData(String linkUrl, String newsTitle, String picurl, String news_id) {
        shareTargetLink = linkUrl;
        shareDesc = newsTitle + "...";
        sharePicUrl = picurl;
        shareTitle = newsTitle;
        sharedNews_id = (long) Integer.parseInt(news_id);
        if (shareTargetLink != null)
            shareTargetLink = linkUrl.replace("single", "openForwardArticle");
        if (shareDesc == null || "".equals(shareDesc) || "null".equalsIgnoreCase(shareDesc)) {
            shareDesc = newsTitle + "...";
        }
        // Rows without a picture url fall back to a fixed logo image.
        if (sharePicUrl == null || "".equals(sharePicUrl) || "null".equalsIgnoreCase(sharePicUrl)) {
            sharePicUrl = "http://static.example/ui/img/icon/icon_logo.png";
        }
    }
    /**
     * Index of the marker row from the previous refresh, or 0 when there is none. requestData
     * removes that row before prepending the next batch.
     */
    private int refreshBarIndex;

    /**分享成功广播*/
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.mivonor.newsShareSuccess".equals(action)) {
                if (!isOnPause) {
                    if (sharedNews_id != null && sharedNews_id > 0) {
                        requestForwardNews();
                    }
                }
            }
        }


    };


    /** 列表数据 */
    protected List<NewsList> mEntites = new ArrayList<NewsList>();

    //每次曝光跟踪流水的id
    private ArrayList<String> mLastTimeExpoArray = new ArrayList<String>();


    @Override
    public void onResume() {
        Log.i("---prepareFetchData-", "---------onResume--------" + channelId);
        super.onResume();
        // Clears the pause flag so fetchData and the share receiver work again.
        isOnPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    public void onDestroy() {
        // Clears firstLoad, so views created later skip the loading page. The try block means a
        // failing unregister does not stop super.onDestroy.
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
            getActivity().unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("---prepareFetchData-", "---------setUserVisibleHint--------" + isVisibleToUser + "--channelId" + channelId);
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility drives isOnPause too, so a hidden page in a pager neither auto-refreshes nor
        // reports shares.
        if(isVisibleToUser){
            isOnPause = false;
        }else {
            isOnPause = true;
        }
    }

    @Override
    public void onRefresh() {

    }

}
