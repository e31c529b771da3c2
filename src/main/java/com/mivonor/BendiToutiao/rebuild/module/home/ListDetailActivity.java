/*
 * Shows one paginated news list, either a delicate card list (type 1) or a topic list (type 2),
 * and records statistics for it. The static launchers put the list id and type in the Intent;
 * onCreate reads them, builds a header that depends on the type, requests the first page and sends
 * a load event. Each response stores an index that the next request sends back, so load-more and
 * reload both just call getData again. The first successful response fills the header and clears
 * mFirstLoad, which decides how later empty or failed pages are shown. Scrolling reports newly
 * visible news ids as exposure events, using oldStatisticsIds to skip repeats.
 */
package com.mivonor.BendiToutiao.rebuild.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.home.adapter.NewsTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.module.home.listener.AppBarStateChangeListener;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeDataManager;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeLauncherManager;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeNewsCacheManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.DelicateCardModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;
import com.mivonor.BendiToutiao.rebuild.module.home.widget.BaseItemView;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * ListDetailActivity 专题专辑详情
 */

public class ListDetailActivity extends BaseActivity {

    //Intent参数的key
    private static final String INTENT_LIST_ID = "intent_list_id";
    /**
     * Holds TYPE_DELICATE or TYPE_TOPIC; getIntentData reads it with a default of 0, which matches
     * neither, so no header is inflated and getData sends no request.
     */
    private static final String INTENT_TYPE = "intent_type";

    private static final int TYPE_DELICATE = 1 ;
    private static final int TYPE_TOPIC = 2 ;

    private CollapsingToolbarLayout mCtlView;//折叠布局
    private RecyclerView mRecyclerView;
    private ImageView mIvBack;//返回按钮
    private ImageView mIvShare;//分享按钮
    private TextView mTvSubtitle;//精品卡副标题
    private LoadingView mLoadingView;//状态View

    private FrescoView mImageFrescoView;//精品卡头图

    private LinearLayoutManager mLinearLayoutManager;
    private NewsTypeAdapter mAdapter;
    /**
     * Set from inflate with a non-null root, which returns that root, so this is the container
     * layout and the header views are looked up inside it.
     */
    private View headerView;

    /**
     * Appended to on each page and never cleared; expoStatistics indexes it directly with layout
     * positions.
     */
    private List<NewsModel.ItemsModel> mDatas = new ArrayList<>();

    private String mListId;//列表的ID
    private int mShowType ;

    /**
     * Null on the first request; replaced by the index of every non-null response so the next
     * getData asks for the following page.
     */
    private String mIndex;//接口参数，由上一次返回的字段获得
    private ShareInfoModel mShareInfo;//分享信息
    /**
     * True until the first non-null response reaches firstLoad; decides between the full-screen
     * error or empty view and the list footer state.
     */
    private boolean mFirstLoad = true;

    /**
     * News ids that were visible at the previous idle scroll, used to avoid reporting the same
     * exposure twice in a row.
     */
    private List<String> oldStatisticsIds = new ArrayList<>();//统计曝光用

    public static void launcherDelicateList(Context context, String delicateNewsId) {
        Intent intent = new Intent(context, ListDetailActivity.class);
        intent.putExtra(INTENT_LIST_ID, delicateNewsId);
        intent.putExtra(INTENT_TYPE, TYPE_DELICATE);
        // A start from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it is added only in
        // that case.
        if (! (context instanceof  Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launcherTopicList(Context context, String topicNewsId) {
        Intent intent = new Intent(context, ListDetailActivity.class);
        intent.putExtra(INTENT_LIST_ID, topicNewsId);
        intent.putExtra(INTENT_TYPE, TYPE_TOPIC);
        if (! (context instanceof  Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delicate_news_list);
        // The order matters: initView branches on mShowType, so the intent must be read first, and
        // getData's callback uses mLoadingView and mAdapter, so the views must exist before the
        // request.
        getIntentData();
        initView();
        getData();
        statisticsLoad();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.delicate_news_list_iv_back);
        mIvShare = (ImageView) findViewById(R.id.delicate_news_list_iv_share);
        mIvBack.setOnClickListener(mOnClickListener);
        mIvShare.setOnClickListener(mOnClickListener);

        mLoadingView = (LoadingView) findViewById(R.id.delicate_news_list_loading_view);
        mLoadingView.setOnLoadingClickListener(mLoadingClickListener);

        mRecyclerView = (RecyclerView) findViewById(R.id.delicate_news_list_rv);

        mLinearLayoutManager = new LinearLayoutManager(this);//创建RecyclerView的layoutManager
        mRecyclerView.setLayoutManager(mLinearLayoutManager);//给RecyclerView加上
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mAdapter = new NewsTypeAdapter(this, mDatas,mPvId);
        mRecyclerView.setAdapter(mAdapter);//给RecyclerView加上adapter
        mAdapter.setOnItemClickListener(mOnItemClickListener);//给adapter里面的item加上OnClick
        // Reaching the end of the list calls getData, which sends the saved mIndex.
        mAdapter.setOnLoadMoreListener(mOnLoadMoreListener,mRecyclerView);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.delicate_news_list_collapsing_appbar_layout);
        RelativeLayout mContainerLayout = (RelativeLayout) findViewById(R.id.list_collapsing_rl_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.delicate_news_list_toolbar);
        toolbar.setTitle("专题");
        appBarLayout.addOnOffsetChangedListener(mAppBarStateChangeListener);

        mCtlView = (CollapsingToolbarLayout) findViewById(R.id.delicate_news_list_collapsing_toolbar_layout);
        mCtlView.setCollapsedTitleTextColor(Color.BLACK);//折叠后的字体颜色
        mCtlView.setExpandedTitleColor(Color.WHITE);//展开后的字体颜色
        if (mShowType == TYPE_DELICATE) {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_view_delicate, mContainerLayout);//把头部布局塞入容器中
            mImageFrescoView = (FrescoView) headerView.findViewById(R.id.delicate_news_list_iv);
            mTvSubtitle = (TextView) headerView.findViewById(R.id.delicate_news_list_tv_subtitle);
        }else if (mShowType == TYPE_TOPIC) {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_view_topic, mContainerLayout);
            View headerImgContainer = headerView.findViewById(R.id.topic_header_container);
            ViewGroup.LayoutParams lp = headerImgContainer.getLayoutParams();
            int width = ScreenUtils.getScreenWidth();
            // Worked example: on a 1080 px wide screen the header is 1080 by 475, since 1080 /
            // 2.27 is about 475.8 and the cast truncates it.
            int height = (int) (ScreenUtil.screenWidth / 2.27f);
            lp.width = width;
            lp.height = height;
            headerImgContainer.setLayoutParams(lp);//设置头图的长宽

            mCtlView.setExpandedTitleGravity(Gravity.TOP);
            // Multiplies before dividing in integer math, so a 475 px header puts the expanded
            // title 316 px from the top.
            mCtlView.setExpandedTitleMarginTop(height * 2 / 3);
            mCtlView.setExpandedTitleTextAppearance(R.style.collapsingToolbarTopicExpendStyle);
            mCtlView.setCollapsedTitleTextAppearance(R.style.collapsingToolbarTopicStyle);

        }
    }

    public void getIntentData() {
        Intent intent = getIntent();
        mListId = intent.getStringExtra(INTENT_LIST_ID);
        mShowType = intent.getIntExtra(INTENT_TYPE,0);
    }


    /****************获取网络数据 开始*******************/
    public void getData() {
        if (mShowType == TYPE_DELICATE) {
            // Both types share one callback, so every page of either list goes through the same
            // success and failure handling.
            HomeDataManager.getDelicateNewsData(mIndex,mListId,mDelicateNewsCallback);
        }else if (mShowType == TYPE_TOPIC) {
            HomeDataManager.getTopicNewsData(mIndex,mListId,mDelicateNewsCallback);
        }
    }

    private JsonCallback<DelicateCardModel> mDelicateNewsCallback = new JsonCallback<DelicateCardModel>() {
        @Override
        public void onFailure(int code, String errorMsg) {
            // Only the first load has the full-screen error view with reload. Later failures reset
            // the footer to the same STATE_INVISIBLE that a successful page sets.
            if (mFirstLoad) {
                mLoadingView.loadingError();//第一次加载失败展示
            } else {
                mAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);//不是第一次加载失败展示
            }
        }

        @Override
        public void onResponse(DelicateCardModel result) {
            // A null result shows the empty view on any page, not only the first, and leaves
            // mIndex unchanged.
            if (result != null) {
                // The index is saved before the items are checked, so even an empty page moves the
                // next request forward.
                mIndex = result.getIndex();
                List<NewsModel.ItemsModel> items = result.getItems();
                HomeDataManager.executeIsRead(items);//遍历设置是否已读过的状态

                // Saved before firstLoad runs, because firstLoad sets mFirstLoad to false; without
                // this copy an empty first page would get the NO_MORE footer instead of the empty
                // view.
                boolean firstPage = mFirstLoad;
                // Runs before the item check, so the header and loadingSuccess apply even when the
                // first page is empty, after which loadEmpty replaces the content.
                firstLoad(result);

                if (items != null && items.size() != 0) {
                    mAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                    mDatas.addAll(items);//添加数据
                }else {
                    if (firstPage) {
                        mLoadingView.loadEmpty(R.drawable.empty_event, "暂无数据");
                    } else {
                        mAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_NO_MORE);
                    }
                }
                // Called for every non-null result, including empty pages, so footer state changes
                // are redrawn too.
                mAdapter.notifyDataSetChanged();
            } else {
                mLoadingView.loadEmpty(R.drawable.empty_event, "暂无数据");
            }
        }
    };

    /**
     * Does anything only while mFirstLoad is true, so the header, title and share info come from
     * the first successful page alone.
     */
    private void firstLoad(DelicateCardModel result) {
        if (mFirstLoad) {
            String title = result.getTitle();
            mShareInfo = result.getForward_info();
            String url = result.getSpecially_img();
            String subtitle = result.getSubtitle();
            String topicUrl = result.getTopic_banner();
            if (mShowType == TYPE_DELICATE) {
                mTvSubtitle.setText(subtitle);
                mCtlView.setTitle(title);
                FrescoManager.setImageUri(mImageFrescoView, url);
            }else if (mShowType == TYPE_TOPIC) {
                // Topic header views have no fields, so they are looked up again inside headerView
                // here.
                TextView tvDesc = (TextView) headerView.findViewById(R.id.topic_header_desc);
                // An empty subtitle hides the description line instead of leaving a blank gap.
                if (StringUtils.isEmpty(result.getSubtitle())) {
                    tvDesc.setVisibility(View.GONE);
                }else {
                    tvDesc.setText(result.getSubtitle());
                }
                FrescoView headerFrescoView = (FrescoView) headerView.findViewById(R.id.topic_header_img);
                FrescoManager.setImageUri(headerFrescoView,topicUrl);
                mCtlView.setTitle(title);
            }

            // Clearing the flag here means later failures reset the footer and no longer show the
            // full-screen error.
            mFirstLoad = false;
            mLoadingView.loadingSuccess();
        }
    }
    /****************获取网络数据 结束*******************/


    @Override
    protected void onResume() {
        super.onResume();
        // Sets the global page id by type: 208 for delicate and 211 for topic. Type 0 leaves the
        // previous value in place.
        if (mShowType == TYPE_DELICATE) {
            StatisticsUtils.CURRENT_PAGE_ID = "208";
        }else if (mShowType == TYPE_TOPIC){
            StatisticsUtils.CURRENT_PAGE_ID = "211";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mShowType == TYPE_DELICATE) {
            StatisticsUtils.CURRENT_PAGE_ID = "208";
        }else if (mShowType == TYPE_TOPIC){
            StatisticsUtils.CURRENT_PAGE_ID = "211";
        }
    }

    /************************** 监听事件 开始 ******************************/

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.delicate_news_list_iv_back) {
                finish();
            }else if (v.getId() == R.id.delicate_news_list_iv_share) {
                // mShareInfo stays null until the first page loads, so taps before that do nothing
                // and send no share event.
                if (mShareInfo!= null) {//点击分享按钮的时候
                    sendShareStatistics();//分享按钮上传统计
                    SharePopWindow.showShare(ListDetailActivity.this,
                            mShareInfo.getTitle(),
                            mShareInfo.getDescription(),
                            mShareInfo.getImg(),
                            mShareInfo.getUrl(), false);
                }
            }
        }
    };

    private LoadingView.OnLoadingClickListener mLoadingClickListener = new LoadingView.OnLoadingClickListener() {
        @Override
        public void onReloadClick(View v) {
            // Shows the loading state, then requests again with the current mIndex. After a
            // first-load failure mIndex is still null, so this repeats the first page.
            mLoadingView.loading();
            getData();
        }

        @Override
        public void onSettingClick(View v) {

        }
    };

    private BaseHeaderFootAdapter.OnLoadMoreListener mOnLoadMoreListener = new BaseHeaderFootAdapter.OnLoadMoreListener() {
        @Override
        public void onLoadMore(int state) {
            // The state argument is ignored; which page comes next depends only on mIndex.
            getData();//加载更多
        }
    };

    private BaseMultiItemTypeAdapter.OnItemClickListener<NewsModel.ItemsModel> mOnItemClickListener = new BaseMultiItemTypeAdapter.OnItemClickListener<NewsModel.ItemsModel>() {
        @Override
        public void onItemClick(NewsModel.ItemsModel data, BaseViewHolder holder, int position) {
            // Every exception is swallowed, so if the launch throws, the cache, read-state and
            // click-statistics steps after it are skipped.
            try {
                HomeLauncherManager.newsItemLauncher(ListDetailActivity.this,data);//对item里面的数据进行跳转

                String newsId = data.getNews_id();
                String category = data.getCategory();

                HomeNewsCacheManager instance = HomeNewsCacheManager.getInstance();
                // The click is kept in the cache manager and written out in onDestroy through
                // commit.
                instance.executeNewsClick(newsId);//把点击过的新闻存入缓存

                // Marks the model and the visible row as read, so the row looks read right away
                // without a rebind, and rebinding it later keeps that look.
                data.setRead(true);//给当前的item设置已经浏览过的状态
                if (holder.getConvertView() instanceof BaseItemView) {
                    ((BaseItemView)holder.getConvertView()).setItemViewRead(true);
                }

                sendListClickStatistics(newsId, category);
            } catch (Exception e) {
            }
        }
    };


    /**
     * Expanded gives white icons and shows the delicate subtitle; collapsed gives black icons. Any
     * other state hides the subtitle, so it is already gone when the bar reaches collapsed.
     */
    private AppBarLayout.OnOffsetChangedListener mAppBarStateChangeListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == AppBarStateChangeListener.State.EXPANDED) {//展开后的状态
                mIvBack.setImageResource(R.drawable.icon_back_white);
                mIvShare.setImageResource(R.drawable.icon_share_white);
                if (mShowType == TYPE_DELICATE) {
                    mTvSubtitle.setVisibility(View.VISIBLE);
                }
            } else if (state == AppBarStateChangeListener.State.COLLAPSED) {//折叠后的状态
                mIvBack.setImageResource(R.drawable.icon_back_black);
                mIvShare.setImageResource(R.drawable.icon_share_black);
            } else {
                if (mShowType == TYPE_DELICATE) {
                    mTvSubtitle.setVisibility(View.GONE);
                }
            }
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            expoStatistics(newState);//曝光用的滑动监听
        }


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Guards against scroll callbacks that arrive before initView has created the adapter
            // and layout manager.
            if (mAdapter == null || mLinearLayoutManager == null) {
                return;
            }

            //当前的可视区域头部的item position
            int firstCompletelyVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
            //当前的可视区域尾部的item position
            int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            //把可视区域的位置传给adapter
            mAdapter.setVisiblePosition(firstCompletelyVisibleItemPosition,lastVisibleItemPosition);
        }
    };

    /************************** 监听事件 结束 ******************************/

    /************************** 统计代码 开始 ******************************/
    /**
     * 计算曝光上传统计
     */
    private void expoStatistics(int newState) {
        try {
            // Exposure is counted only when scrolling stops, not on every frame of movement.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) { //停止滑动
                int lastItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                // LinearLayoutManager reports -1 when no item is visible, such as an empty list,
                // and then nothing is sent.
                if (lastItemPosition == -1 || firstItemPosition == -1) {
                    return;
                }

                JSONArray newsIds = new JSONArray();
                String newsId;
                // The range is inclusive at both ends, so positions 3 to 7 cover five rows.
                for (int i = firstItemPosition; i < lastItemPosition + 1; i++) { //遍历可视的item
                    // Positions at or past mDatas.size(), such as a footer row, are skipped.
                    if (mDatas.size() > i) {
                        newsId = mDatas.get(i).getNews_id();
                        if (!TextUtils.isEmpty(newsId)) {
                            // Only ids missing from the previous idle set are reported. For
                            // example, if the last set was a, b, c and now b, c, d are visible,
                            // only d is sent.
                            if (oldStatisticsIds.size() <= 0 || !oldStatisticsIds.contains(newsId)) {//新的曝光集合中是否包含老的曝光集合中的新闻id
                                newsIds.put(newsId);//遍历可视的item 如果有新的item就加入list
                            }
                        }
                    }
                }

                // The old set is rebuilt from all rows now visible, empty ids included, so the
                // next idle stop compares against exactly this screen.
                oldStatisticsIds.clear();
                for (int i = firstItemPosition; i < lastItemPosition + 1; i++) {
                    if (mDatas.size() > i) {
                        newsId = mDatas.get(i).getNews_id();
                        oldStatisticsIds.add(newsId);//老的可视的list
                    }
                }

                // An event is sent only if at least one new id appeared; scrolling back over the
                // same rows sends nothing.
                if (newsIds.length() != 0){
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ac", "expo");
                    params.put("pvid", mPvId);
                    StatisticsUtils.sendStatisticsData(params,newsIds);//发送统计数据
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 精品卡分享统计
     */
    private void sendShareStatistics() {
        HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("ac", "click");
        // The same fixed tid label is sent for both list types.
        statisticsMap.put("tid", "精品卡分享");
        statisticsMap.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(statisticsMap);
    }

    /**
     * 加载统计
     */
    private void statisticsLoad() {
        HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("ac", "load");
        // Sent once, from onCreate, with the list id as the target label.
        statisticsMap.put("targetlabel", mListId);
        statisticsMap.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(statisticsMap);
    }

    /**
     * 列表item点击统计
     */
    private void sendListClickStatistics(String newsId, String category) {
        HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("ac", "listclick");
        statisticsMap.put("tid", newsId);
        // Delicate lists use a fixed category label, while topic lists use each clicked item's own
        // category.
        if (mShowType == TYPE_DELICATE) {
            statisticsMap.put("nc", "精品");
        }else {
            statisticsMap.put("nc", category);
        }
        statisticsMap.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(statisticsMap);
    }

    /************************** 统计代码 结束 ******************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Writes out the read clicks that executeNewsClick recorded while the page was open.
        HomeNewsCacheManager.getInstance().commit();//销毁页面的时候commit一下
    }
}
