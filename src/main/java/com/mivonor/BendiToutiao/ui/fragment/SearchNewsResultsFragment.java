/*
 * Shows a news list that is either a keyword or tab search result or one tab of the home or local
 * channel, chosen by the CategoryModel in the arguments. Search instances (tabIndex -1) load on
 * fetchData. For other tabs fetchData only attaches the adapter, and later loads come from pulls
 * or updateLocation. requestData turns the category, the shared search model and the stored region
 * into form parameters, posts them to the "appnews/list" endpoint, and replaces or extends
 * mEntites in the callback. LoadCompleteCallBack and ShowResultCallBack, declared at the end, let
 * a host learn when the view exists and when a result has been shown; AttentionFragment uses them
 * too.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.base.BaseListFragment;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.result.CategoryModel;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsResult;
import com.mivonor.BendiToutiao.model.entity.result.SearchRequestModel;
import com.mivonor.BendiToutiao.rebuild.adapter.CommonViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.XCommonAdapter;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsResultsFragment extends BaseListFragment<NewsList> {

    /**
     * Static and shared by all instances; the search factory and setSearchStr overwrite it for
     * every search result list.
     */
    private static SearchRequestModel mSearchRequestModel;
    private String mKey;
    private List<NewsList> lists = new ArrayList<>();
    private Integer mSize;
    private CategoryModel mCategoryModel;
    private XCommonAdapter<NewsList> mXCommonAdapter;
    /**
     * These defaults apply until onCreate finds stored ids. requestData fills area_id from the
     * stored region id only when area_id is empty.
     */
    private String area_id = "101010"; // 地域代号
    private String city_id = "101000"; // 市级城市代号
    /**
     * Becomes true in onCreateView, once mPullToRefreshLayout exists for updateLocation to use.
     */
    private boolean mInitPageCompleted = false;


    private LoadCompleteCallBack mCallBack;
    private ShowResultCallBack mShowResultCallBack;

    /**
     * Screen width in pixels, passed to each row binding in the adapter.
     */
    private int screenWidth;

    public static BaseFragment getInstance(CategoryModel categoryModel) {
        SearchNewsResultsFragment f = new SearchNewsResultsFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragment_key", categoryModel);
        f.setArguments(args);
        return f;
    }

    public static BaseFragment getInstance(SearchRequestModel searchRequestModel) {
        SearchNewsResultsFragment f = new SearchNewsResultsFragment();
        Bundle args = new Bundle();
        CategoryModel categoryModel = new CategoryModel();
        // A tabIndex of -1 marks a search instance; requestData and the empty-text choices test
        // for it.
        categoryModel.tabIndex = -1;
        args.putSerializable("fragment_key", categoryModel);
        // The search model is not put into the bundle; only the static field carries it.
        mSearchRequestModel = searchRequestModel;
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm1 = getActivity().getWindowManager();
        // Read once here and used for every row the adapter binds.
        screenWidth = wm1.getDefaultDisplay().getWidth();
        mCategoryModel = (CategoryModel) getArguments().getSerializable("fragment_key");
        String region_id = DBManager.getInstance().getRegionId();
        String cityId = DBManager.getInstance().getCityId();
        // Stored ids replace the field defaults only when non-empty.
        if (!TextUtils.isEmpty(region_id)) {
            area_id = region_id;
        }
        if (!TextUtils.isEmpty(cityId)) {
            city_id = cityId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Set before returning, so isInitPageCompleted turns true as soon as the view tree exists.
        mInitPageCompleted = true;
        mPullToRefreshLayout.showRefreshTime(toString(), null);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mCallBack != null) {
            mCallBack.onViewLoadCompleted(view, savedInstanceState,this);
        }
        // Pull-down is off, so new first pages come from fetchData or updateLocation's
        // autoRefreshing.
        mPullableListView.enablePullDown(false);
    }

    /**
     * city_id is kept. area_id is kept too, except that the local list replaces it with a stored
     * region id when the triggered refresh runs requestData.
     */
    public void updateLocation(String city_id, String area_id) {
        this.city_id = city_id;
        this.area_id = area_id;
        // Needs the view to exist; check isInitPageCompleted before calling.
        mPullToRefreshLayout.autoRefreshing();
    }

    public String getArea_id() {
        return area_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public boolean isInitPageCompleted() {
        return mInitPageCompleted;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected Integer titleBarLayoutResId() {
        return null;
    }

    @Override
    protected Integer getListViewDividerResId() {
        return R.drawable.list_item_divider;
    }

    @Override
    protected Integer getListViewDividerHeight() {
        return DensityUtil.dp2px(getActivity(), 1);
    }

    @Override
    protected BaseAdapter getCommonAdapter() {
        if (mXCommonAdapter == null) {
            // Uses several row layouts from LIST_VIEW_LAYOUT_ITEM_IDS and is bound to mEntites
            // itself.
            mXCommonAdapter = new XCommonAdapter<NewsList>(getActivity(), mEntites, Constants.LIST_VIEW_LAYOUT_ITEM_IDS) {
                @Override
                public void convert(NewsList newsList, CommonViewHolder viewHolder) {
                    try {
                        // A row that fails to bind only prints its stack trace; the other rows
                        // still draw.
                        ViewUtils.bindDataToMultiItems(getActivity(), newsList, viewHolder, screenWidth);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return mXCommonAdapter;
    }

    @Override
    protected void onPullToRefresh(PullToRefreshLayout pullToRefreshLayout) {
        requestData(PullToRefreshType.REFRESH);
    }

    @Override
    protected void onPullToLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        requestData(PullToRefreshType.LOAD_MORE);
    }

    @Override
    protected void onPullableListViewItemClick(AdapterView parent, View view, int position, long id) {
        ViewUtils.dealWithNewsListForwardAction(mEntites.get(position), getActivity(), "", null);
    }

    public void setSearchStr(SearchRequestModel searchRequestModel) {
        mSearchRequestModel = searchRequestModel;
    }

    @Override
    public void fetchData() {
        // Only a missing category or a search category (-1) falls through to the request. Any
        // other tab attaches the adapter and returns without loading.
        if (mCategoryModel == null || mCategoryModel.tabIndex == -1) {
        } else if (mCategoryModel != null) {
            mXCommonAdapter = (XCommonAdapter<NewsList>) getCommonAdapter();
            mPullableListView.setAdapter(getCommonAdapter());
            return;
        }
        requestData(PullToRefreshType.REFRESH);
    }

    public void requestData(final PullToRefreshType type) {
        // An empty area_id, for example one set by updateLocation, is filled from the stored
        // region id before any parameter uses it.
        if (TextUtils.isEmpty(area_id)) {
            area_id = DBManager.getInstance().getRegionId();
        }
        mSize = mEntites.size();
        if (type == BaseListFragment.PullToRefreshType.REFRESH) {
            mSize = 0;
        }
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        // The search branch adds parameters only when searchType is 1; otherwise just index and
        // size go out.
        if (mCategoryModel != null && mCategoryModel.tabIndex == -1) {
            if (mSearchRequestModel != null && mSearchRequestModel.searchType == 1) {
                if (mSearchRequestModel.fromtab) {
                    request_params.put("action", "new_label");
                    request_params.put("tag_id", mSearchRequestModel.tabId);
                } else {
                    request_params.put("action", "keyword");
                    request_params.put("keywords", mSearchRequestModel.keywords);
                }
                request_params.put("user_id", DBManager.getInstance().getUserId());
            }
        } else if (mCategoryModel != null && mCategoryModel.tabIndex == 0) { //首页 综合
            // Home tab: sub-tab 0 asks for the regional news list of area_id, sub-tab 1 for hot
            // news. Other sub-tab values send only user_id, index and size.
            if (mCategoryModel.titleBarTabIndex == 0) {	//tab_part_one
                request_params.put("action", "new"); //pull //新闻列表
                request_params.put("region_id", area_id);
                request_params.put("region_type", "1");
                request_params.put("source_type", "1");//新闻
            } else if (mCategoryModel.titleBarTabIndex == 1) {	 //tab_part_two
                request_params.put("action", "hot_new"); //pull  新闻
                request_params.put("region_type", "2");
                request_params.put("source_type", "1");//新闻
            }
            request_params.put("user_id", DBManager.getInstance().getUserId());
        } else if (mCategoryModel != null && mCategoryModel.tabIndex == 2) { //本地
            // Local tab: same split, with source_type 2 instead of 1.
            if (mCategoryModel.titleBarTabIndex == 0) {
                request_params.put("action", "local");//本地新闻列表	//pull
                request_params.put("region_id", area_id);
                request_params.put("region_type", "1");
                request_params.put("source_type", "2");//本地
                // region_id is written before area_id is refreshed from storage, so the two can
                // differ. After updateLocation("c", "A") with a stored region "B", the request
                // sends region_id=A and area_id=B.
                String regionId = DBManager.getInstance().getRegionId();
                if (!TextUtils.isEmpty(regionId)) {
                    area_id = regionId;
                }
                request_params.put("area_id", area_id);
            } else if (mCategoryModel.titleBarTabIndex == 1) {
                request_params.put("action", "hot_new"); //pull
                request_params.put("region_type", "2");
                request_params.put("source_type", "2");//本地
            }
            request_params.put("user_id", DBManager.getInstance().getUserId());
        }
        // Load-more pages by the index of the last shown item; when that index is null, no cursor
        // is sent.
        if (type == BaseListFragment.PullToRefreshType.LOAD_MORE) {
            int data_size = mEntites.size();
            if (data_size >= 1 && mEntites.get(data_size - 1).getIndex() != null) {
                request_params.put("index", String.valueOf(mEntites.get(data_size - 1).getIndex()));
            }
        }
        // The page size is always 50, for both refresh and load-more.
        request_params.put("size", "50");
        OkHttpManager.post(HttpValue.HOST_BIG + "appnews/list", request_params, this, new JsonCallback<NewsResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                if (mEntites.size() == 0) {
                    // This reads mCategoryModel.tabIndex, so it expects the category set in
                    // onCreate.
                    if (mCategoryModel.tabIndex == -1) {
                        setEmptyText(R.string.text_no_search_result);
                    } else {
                        setEmptyText(R.string.text_no_data);
                    }
                }
                requestComplete(ResultStatus.FAIL, type);
            }

            @Override
            public void onResponse(NewsResult result) {
                // The pull state completes first, before any list change.
                requestComplete(ResultStatus.SUCCESS, type);
                if (result == null) {
                    // A null result clears the list only on refresh; a load-more with a null
                    // result leaves the list and the adapter untouched.
                    if (type == BaseListFragment.PullToRefreshType.REFRESH) {
                        mEntites.clear();
                        mXCommonAdapter.notifyDataSetChanged();
                        if (mCategoryModel.tabIndex == -1) {
                            setEmptyText(R.string.text_no_search_result);
                        } else {
                            setEmptyText(R.string.text_no_data);
                        }
                        if (mShowResultCallBack != null) {
                            mShowResultCallBack.onSuccess();
                        }
                    }
                    return;
                }
                if (result != null) {
                    // result is known to be non-null here, so lists always holds this response's
                    // items.
                    lists = result.getItems();
                }
                if (type == BaseListFragment.PullToRefreshType.REFRESH) {
                    mEntites.clear();
                    if (lists != null && lists.size() != 0) {
                        mEntites.addAll(lists);
                    }
                    mXCommonAdapter.notifyDataSetChanged();
                    if (mShowResultCallBack != null) {
                        mShowResultCallBack.onSuccess();
                    }
                } else {
                    if (lists != null && lists.size() != 0) {
                        // When the list holds just one item of item_type 0, that item is dropped
                        // before the new page is appended. An empty page appends nothing and skips
                        // the redraw.
                        if ((mEntites.size() == 1) && mEntites.get(0).getItem_type()
                        == 0) {
                            mEntites.clear();
                        }
                        mEntites.addAll(lists);
                        mXCommonAdapter.notifyDataSetChanged();
                    }
                }
                // Searches and category tabs show different empty texts. The null and non-null
                // result branches use the same text.
                if (mEntites.size() == 0) {
                    // 切换到重新加载视图
                    if (mCategoryModel.tabIndex == -1) {
                        if (result != null) {
                            setEmptyText(R.string.text_no_search_result);
                        } else {
                            setEmptyText(R.string.text_no_search_result);
                        }
                    } else {
                        setEmptyText(R.string.text_no_data);
                    }
                } else {
                    setEmptyViewShow(false);//让内容加载出来后自动隐藏掉emptyView
                }
            }
        });
    }

    /**
     * Does not call super, so scrolling to the top does nothing for this list.
     */
    @Override
    public void scrollToTop() {
    }

    public LoadCompleteCallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(LoadCompleteCallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setShowResultCallBack(ShowResultCallBack showResultCallBack) {
        this.mShowResultCallBack = showResultCallBack;
    }

    public void updateNewsCommentCount(int news_id, int count) {
        if (mEntites != null && mEntites.size() > 0) {
            // Only the first item whose news id matches the number's decimal text gets the count.
            // Without a match nothing redraws.
            for (NewsList newsModel : mEntites) {
                if (newsModel.getNewsId() != null &&
                        newsModel.getNewsId().equals(String.valueOf(news_id))) {
                    newsModel.setNewsCommentCnt(count);
                    mXCommonAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Called from onViewCreated of this class and of AttentionFragment with the created view and
     * the fragment itself.
     */
    public static interface LoadCompleteCallBack {
        void onViewLoadCompleted(View view, Bundle savedInstanceState, BaseFragment fragment);
    }

    /**
     * Called after a refresh has been shown, including an empty result, and for AttentionFragment
     * after each successful response.
     */
    public static interface ShowResultCallBack {
        void onSuccess();
    }
}
