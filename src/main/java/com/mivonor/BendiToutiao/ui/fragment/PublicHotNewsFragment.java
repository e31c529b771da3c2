/*
 * Shows a paged, pull-to-refresh list of public-account articles from the
 * "Publicaccount/readingPage" endpoint. Each day's account block is flattened into a header row
 * (item type 7) followed by that account's news rows. onCreate builds two SimpleCacheHelper
 * instances keyed by the category: one stores the list that was shown, the other the ids of opened
 * articles. getCommonAdapter loads those ids before the adapter exists, and requestData uses them
 * to flag rows as read. A click records the row and opens a detail screen, and a later NewsReaded
 * event marks that row and saves the id set. Refresh restarts paging and grouping, load more sends
 * the page number the server last returned, and each user action also sends a statistics event.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.adapter.PublicAdapter;
import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.base.BaseListFragmentPublicHot;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.CategoryModel;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.PublicLocalNews;
import com.mivonor.BendiToutiao.model.entity.PublicLocalNewsMap;
import com.mivonor.BendiToutiao.model.entity.PublicLocalNewsResult;
import com.mivonor.BendiToutiao.model.entity.PublicNoInfo;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.module.details.ArticleDetailsActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.PublicDetailActivity;
import com.mivonor.BendiToutiao.utils.SimpleCacheHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicHotNewsFragment extends BaseListFragmentPublicHot<NewsList> implements SimpleCacheHelper.RefreshCallback {
    private CategoryModel mCategoryModel;
    private SimpleCacheHelper mCacheHelper;
    private String mKey;
    private SimpleCacheHelper mCacheHelperClick;
    private String mKey_click;
    /**
     * Ids of articles the user has opened, restored from and written back to mCacheHelperClick as
     * a JSON array; being a set, reopening an article adds no duplicate.
     */
    protected Set<String> mEntitesClick = new HashSet<>();
    private Integer screenWidth;
    /**
     * Index of the last clicked row, paired with readItem below so the read event can confirm the
     * row at that index is still the same object before flagging it.
     */
    private int readPosition = -1;
    private NewsList readItem;
    /**
     * 页数
     */
    private Integer page;
    /**
     * 条数
     */
    private Integer mSize;
    Long mIndex;
    /**
     * 新闻去重
     */
    String tempkey = "";

    /**
     * The category travels in the arguments bundle under "fragment_key", which onCreate reads
     * back, so a fragment the system re-creates from its arguments still finds its category.
     */
    public static BaseFragment getInstance(CategoryModel categoryModel) {
        PublicHotNewsFragment fragment = new PublicHotNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_key", categoryModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设备屏幕宽度
        WindowManager wm1 = getActivity().getWindowManager();
        // Pixel width of the default display, handed to PublicAdapter when the adapter is built.
        screenWidth = wm1.getDefaultDisplay().getWidth();
        mCategoryModel = (CategoryModel) getArguments().getSerializable("fragment_key");

        /**
         * 主要是用来添加缓存作用
         */
        mKey = mCategoryModel.getTabIndex() + "" + mCategoryModel.getTitleBarTabIndex();
        // Both cache keys come from the two tab indexes, e.g. tab 3 in title-bar tab 1 gives "31"
        // for the list cache and "3_click_1" for the click cache, so the two stores never share a
        // key.
        mKey_click = mCategoryModel.getTabIndex() + "_click_" + mCategoryModel.getTitleBarTabIndex();
        // Each helper is created once with this fragment as its refresh callback; onDestroy
        // unregisters both.
        if (null == mCacheHelper) {
            mCacheHelper = new SimpleCacheHelper(getActivity(), mKey, this);
        }
        if (null == mCacheHelperClick) {
            mCacheHelperClick = new SimpleCacheHelper(getActivity(), mKey_click, this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //点击重新加载
        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View view) {
                // Reload shows the loading state first, then requests the first page again.
                mLoadingView.loading();
                requestData(PullToRefreshType.REFRESH);
            }

            @Override
            public void onSettingClick(View view) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.NewsReaded newsReaded) {
        Logger.d("4.2eventbus", "NewsReaded_onReceiveMessage");
        // -1 means nothing has been clicked yet. The size and item checks cover a list that a
        // refresh changed after the click.
        if (readPosition > -1 && mEntites.size() > readPosition && mEntites.get(readPosition) == readItem) {
            NewsList m = mEntites.get(readPosition);
            m.setReadFlag(true);
            // Removing and re-adding the same object at the same index leaves the list unchanged;
            // the flag set just above is what changes, and notifyDataSetChanged redraws it.
            mEntites.remove(readPosition);
            mEntites.add(readPosition, m);
            mAdapter.notifyDataSetChanged();
            // The whole id set is serialized and overwrites the click cache, so the next
            // getCommonAdapter call can restore every read mark.
            mEntitesClick.add(mEntites.get(readPosition).getNewsId());
            mCacheHelperClick.putDataToCache(BdttJson.object2String(mEntitesClick));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangePlace changePlace) {
        Logger.d("4.2eventbus", "ChangePlace_onReceiveMessage");
        // A place change discards the current paging and reloads the first page.
        requestData(PullToRefreshType.REFRESH);
    }

    @Override
    public void onDestroy() {
        mCacheHelper.unRegisterNetWorkReceiver();
        mCacheHelperClick.unRegisterNetWorkReceiver();
        super.onDestroy();
    }

    /**
     * 下拉刷新
     */
    @Override
    protected void onPullToRefresh() {
        // Pull-to-refresh and load-more send identical statistics fields; only the request type
        // passed on differs.
        Map<String, String> map = new HashMap<>();
        map.put("ac", "tj00005");
        map.put("f", "601");
        map.put("ci", "1");
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
        requestData(PullToRefreshType.REFRESH);
    }

    /**
     * 上拉加载
     */
    @Override
    protected void onPullToLoadMore() {
        Map<String, String> map = new HashMap<>();
        map.put("ac", "tj00005");
        map.put("f", "601");
        map.put("ci", "1");
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
        requestData(PullToRefreshType.LOAD_MORE);
    }

    /**
     * 新闻跳转
     */
    @Override
    protected void onPullableListViewItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Saved before navigating away so the NewsReaded event that may follow can locate and flag
        // this row.
        readPosition = position;
        NewsList newsList = mEntites.get(position);
        readItem = newsList;
        String ac = null;
        String f;
        String nid;
        String pid;
        String ci = null;
        Integer item_type = newsList.getItem_type();
        Integer category_type = mEntites.get(position).getNews_category();
        // Type 7 rows are the account headers built in requestData, so a header click opens the
        // account page with its mp_id, while any other row opens the article.
        if (item_type == 7) {
            ac = "tj00014";
            f = "2";
            nid = null;
            pid = newsList.getPublicNoInfo().getId();
            Intent intentpublicdetail = new Intent(getActivity(), PublicDetailActivity.class);
            intentpublicdetail.putExtra("mp_id", String.valueOf(newsList.getPublicNoInfo().getId()));
            startActivity(intentpublicdetail);
        } else {
            ac = "tj00008";
            f = "601";
            nid = mEntites.get(position).getNewsId();
            pid = null;
            ci = "1";
            ArticleDetailsActivity.launch(PublicHotNewsFragment.this.getActivity(), newsList.getNewsId(), ArticleDetailsActivity.NEWS_TYPE_NORMAL);
        }
        //统计:阅读资讯热点
        Map<String, String> map = new HashMap<>();
        // For header clicks nid is null and nc comes from String.valueOf on the row's category;
        // pid and ci are added only when non-empty, so each click type sends only its own
        // identifier.
        map.put("ac", ac);
        map.put("f", f);
        map.put("nid", nid);
        map.put("nc", String.valueOf(category_type));
        map.put("pvid", mPvId);
        if (StringUtils.isNotEmpty(pid)) {
            map.put("pid", pid);
        }
        if (StringUtils.isNotEmpty(ci)) {
            map.put("ci", ci);
        }
        StatisticsUtils.sendStatisticsData(map);
    }

    /**
     * 各自的adapter
     *
     * @return
     */
    @Override
    protected PublicAdapter getCommonAdapter() {
        // Read ids are restored only on the first call, before the adapter is built, so rows from
        // the first response can already be marked; later calls return null and create no second
        // adapter.
        if (mAdapter == null) {
            String jsonStrClick = mCacheHelperClick.getCacheData();
            if (!TextUtils.isEmpty(jsonStrClick)) {
                List<String> dataList = BdttJson.string2Array(jsonStrClick, String.class);
                if (dataList != null && !dataList.isEmpty()) {
                    mEntitesClick.addAll(dataList);
                }
            }
            return new PublicAdapter(mEntites, getActivity(), screenWidth);
        }
        return null;
    }

    /**
     * 第一次加载
     */
    @Override
    public void fetchData() {
        // The first load goes through the refresh view's auto-refresh rather than calling
        // requestData directly.
        mRefreshView.autoRefresh();
    }

    @Override
    public void onRefresh() {
        requestData(PullToRefreshType.REFRESH);
    }

    /**
     * Refresh omits the page parameter, while load more sends the page value stored from the
     * previous response; both ask for 10 items and send the user id under both "user_id" and
     * "uid".
     */
    public void requestData(PullToRefreshType type) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        if (type == PullToRefreshType.REFRESH) {
            mSize = 10;
            // Clearing the grouping key lets the first block of a fresh list always get its
            // header; on load more the key carries over, so a page starting with the same date and
            // account as the last block adds no second header.
            tempkey = "";
        } else if (type == PullToRefreshType.LOAD_MORE) {
            mSize = 10;
            request_params.put("page", String.valueOf(page));
        }
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("size", String.valueOf(mSize));
        OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/readingPage", request_params, this, new JsonCallback<PublicLocalNewsResult>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure an empty list brings up the add section; a failed load more keeps the
                // shown rows and only marks the footer failed, while a failed refresh shows the
                // error state.
                if (mEntites.size() == 0) {
                    showPublicHotAddSection(true);
                }
                if (type == PullToRefreshType.LOAD_MORE) {
                    mAdapter.loadMoreFail();
                } else {
                    mLoadingView.loadingError();
                    mRefreshView.refreshComplete();
                }
            }
            @Override
            public void onResponse(PublicLocalNewsResult result) {
                // A null result on refresh clears the list and shows no add section. On load more
                // it ends the loading state and the load-more footer.
                if (result == null) {
                    if (type == PullToRefreshType.REFRESH) {
                        mLoadingView.loadingSuccess();
                        mEntites.clear();
                        mAdapter.notifyDataSetChanged();
                        mRefreshView.refreshComplete();
                        showPublicHotAddSection(false);
                    } else {
                        mLoadingView.loadingSuccess();
                        mAdapter.loadMoreEnd();
                    }
                } else {
                    List<NewsList> mNewsListsTemp = new ArrayList<>();
                    if (result.getResult_data() != null) {
                        List<PublicLocalNewsMap> publicLocalNewsMapList = result.getResult_data();
                        // The server's page value replaces the stored one and is what the next
                        // load more will send.
                        page = result.getPage();
                        int iCount = publicLocalNewsMapList.size();
                        for (int i = 0; i < iCount; i++) {
                            PublicLocalNewsMap publicLocalNewsMap = publicLocalNewsMapList.get(i);
                            String date = publicLocalNewsMap.getDate();
                            //当天公众号数据
                            List<PublicLocalNews> mp_list = publicLocalNewsMap.getMp_list();
                            int jCount = mp_list.size();
                            //当天可以的公众号数据
                            for (int j = 0; j < jCount; j++) {
                                PublicLocalNews publicLocalNews = mp_list.get(j);
                                //公众号信息
                                PublicNoInfo mp_info = publicLocalNews.getMp_info();
                                //新闻列表
                                List<NewsList> newsLists = publicLocalNews.getNews_list();
                                //去重
                                if (!(date + mp_info.getPublic_name()).equals(tempkey)) {
                                    //加入公众号信息
                                    NewsList dateLine = new NewsList();
                                    // A synthetic header row: group flag set, type 7, carrying the
                                    // account info and the block's date but no article of its own.
                                    dateLine.setGroupFlag(true);
                                    dateLine.setItem_type(7);
                                    //公众号名称
                                    dateLine.setPublicNoInfo(mp_info);
                                    //新闻时间
                                    dateLine.setNewsDate(date);
                                    mNewsListsTemp.add(dateLine);
                                }
                                // The key is updated after every block, so grouping compares only
                                // with the block just before it: blocks (d1, A), (d1, A), (d1, B),
                                // (d1, A) produce headers for the first, third and fourth blocks.
                                tempkey = date + mp_info.getPublic_name();
                                int kCount = newsLists.size();
                                for (int k = 0; k < kCount; k++) {
                                    mNewsListsTemp.add(newsLists.get(k));
                                }
                            }
                        }
                        // Marks rows whose id is in the click set; the remove-then-add at the same
                        // index keeps the order and size unchanged, so the loop index stays valid.
                        if (mNewsListsTemp != null) {
                            for (int i = 0; i < mNewsListsTemp.size(); i++) {
                                NewsList nl = mNewsListsTemp.get(i);
                                String newsId = nl.getNewsId();
                                if (mEntitesClick.contains(newsId)) {
                                    nl.setReadFlag(true);
                                }
                                mNewsListsTemp.remove(i);
                                mNewsListsTemp.add(i, nl);
                            }
                        }
                        // Refresh replaces the list outright; the cache is overwritten only when
                        // the page has rows, so an empty response keeps the previously cached
                        // list.
                        if (type == PullToRefreshType.REFRESH) {
                            mLoadingView.loadingSuccess();
                            mEntites.clear();
                            if (!(mNewsListsTemp == null || mNewsListsTemp.size() == 0)) {
                                //添加缓存数据
                                mCacheHelper.putDataToCache(BdttJson.object2String(mNewsListsTemp));
                                mEntites.addAll(mNewsListsTemp);
                            }
                            mRefreshView.refreshComplete();
                            mAdapter.notifyDataSetChanged();

                            if (mEntites.size() != 0) {
                                // Pull-to-refresh is re-enabled here only once there are rows.
                                mRefreshView.setEnabled(true);
                            }
                        } else {
                            // 加载更多
                            if (mNewsListsTemp == null || mNewsListsTemp.size() == 0) {
                                mAdapter.loadMoreEnd();
                            } else {
                                //只有一个默认值时，就需要清除list
                                if (mEntites.size() == 1 && mEntites.get(0).getItem_type() == 0) {
                                    mEntites.clear();
                                }
                                mEntites.addAll(mNewsListsTemp);
                                mAdapter.loadMoreComplete();
                                mAdapter.notifyDataSetChanged();

                                //添加缓存数据
                                mCacheHelper.putDataToCache(BdttJson.object2String(mEntites));
                            }
                        }
                        // Empty list after either path shows the add section; otherwise the empty
                        // view and add section are both hidden.
                        if (mEntites.size() == 0) {
                            showPublicHotAddSection(true);
                        } else {
                            setEmptyViewShow(false);
                            showPublicHotAddSection(false);
                        }
                    } else if (type == PullToRefreshType.REFRESH) {
                        // A response with no result_data ends the refresh without touching the
                        // current rows.
                        mLoadingView.loadingSuccess();
                        mRefreshView.refreshComplete();
                    } else {
                        mLoadingView.loadingSuccess();
                        mAdapter.loadMoreEnd();
                    }
                }
            }
        });
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Scrolling to the top also starts a refresh.
        mRefreshView.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page id "401" is recorded only while this fragment is visible, as current on resume
        // and as last on pause.
        if (isVisibleToUser) {
            StatisticsUtils.CURRENT_PAGE_ID = "401";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isVisibleToUser) {
            StatisticsUtils.LAST_PAGE_ID = "401";
        }
    }

}
