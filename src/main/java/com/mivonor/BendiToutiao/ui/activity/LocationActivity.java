/*
 * Lets the user pick a nearby place and returns it to the calling activity. After the views are
 * set up and the caller's current address is read from the intent, a location fix starts a bounded
 * POI search around that point. Each page of search results is turned into PoiAddressModel entries
 * and appended to one list, which the adapter shares. Tapping a row, or a result in the search
 * popup, hands the chosen address back with RESULT_OK and finishes. The toolbar's cancel button
 * finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.model.entity.PoiAddressModel;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.utils.MapUtils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.SearchPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseNoMvpActivity implements View.OnClickListener, MapUtils.LocationListener, PoiSearch.OnPoiSearchListener {
    /**
     * Extra key under which result() puts the chosen PoiAddressModel; callers read it from the
     * data intent in onActivityResult.
     */
    public static final String RESULT_LOCATION_ADDRESS = "result_location_address";
    private static final String INTENT_NOW_ADDRESS = "intent_now_address";

    /**
     * Slot where distinct() pins the caller's current address, after the first two rows, which
     * makes it list index 2.
     */
    private static final int DEFAULT_POI_INDEX = 2;

    private double mLatitude;
    private double mLongitude;
    private LoadingView mLoadingView;
    private String mCityCode;
    private PoiAddressModel mNowAddress;
    private List<PoiAddressModel> mAddressList = new ArrayList<>();
    /**
     * Page of the bound search. It starts at 1 and only the load-more listener raises it, so
     * onPoiSearched uses it to tell the first page from appended ones.
     */
    private int mPageNum = 1;
    /**
     * Set once distinct() has removed a duplicate of the pinned current address, so later pages
     * stop looking for one.
     */
    private boolean mIsRemoved;

    /**
     * 加载更多
     */
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The pre-increment makes both this request and the onPoiSearched callback see the new
            // page number; for example, the first scroll to the end searches page 2 and takes the
            // append branch.
            MapUtils.doSearchBound(mContext, ++mPageNum, mLatitude, mLongitude, LocationActivity.this);
        }
    };


    /**
     * addressModel may be null; in that case the row whose poi id is "-1" is shown as selected.
     */
    public static void launcher(Activity context, PoiAddressModel addressModel, int requestFlag) {
        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra(INTENT_NOW_ADDRESS, addressModel);
        context.startActivityForResult(intent, requestFlag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        super.handleToolbar(mToolbarHelper);
        mToolbarHelper.setTitle("所在位置");
        mToolbarHelper.setLeftTv("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views and adapter wiring are set up before location is requested, so the loading view
        // and adapter already exist when search callbacks use them.
        initView();
        handlerIntent();
        startLocation();
    }

    private void handlerIntent() {
        mNowAddress = (PoiAddressModel) getIntent().getSerializableExtra(INTENT_NOW_ADDRESS);

    }

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.location_loading_view);
        findViewById(R.id.location_tv_search).setOnClickListener(this);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.location_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 0, R.drawable.recycler_item_line));
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setAdapter(mLocationAddressAdapter);
        mLocationAddressAdapter.setOnItemClickListener(addressItemClickListener);
        mLocationAddressAdapter.setOnLoadMoreListener(mLoadMoreListener, mRecyclerView);
        mLocationAddressAdapter.setLoadMoreView(new CustomLoadMoreView("暂时获取不到更多数据，请稍后再试"));
    }

    private void startLocation() {
        // Results arrive in onLocationChanged, which starts the first search; until then mCityCode
        // stays null.
        MapUtils.mapLocation(mContext, this);
    }

    /**
     * The single exit for a choice, used by both list taps and the search popup.
     */
    private void result(PoiAddressModel poiAddressModel) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RESULT_LOCATION_ADDRESS, poiAddressModel);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Field initialisers run in order, so mAddressList already exists when this is built and the
     * adapter wraps that same list; code changes mAddressList directly and then calls
     * notifyDataSetChanged.
     */
    BaseQuickAdapter mLocationAddressAdapter = new BaseQuickAdapter<PoiAddressModel, BaseViewHolder>(R.layout.item_location_address, mAddressList) {
        @Override
        protected void convert(BaseViewHolder helper, PoiAddressModel item) {
            TextView tvAddress = helper.getView(R.id.location_tv_address);
            TextView tvAddressDesc = helper.getView(R.id.location_tv_address_desc);
            ImageView selectImg = helper.getView(R.id.location_iv_selector);
            tvAddress.setText(item.getAddress());
            if (!TextUtils.isEmpty(item.getAddressDesc())) {
                tvAddressDesc.setVisibility(View.VISIBLE);
                tvAddressDesc.setText(item.getAddressDesc());
            } else tvAddressDesc.setVisibility(View.GONE);
            // Row 0 gets its own text colour; every other row uses the darker one.
            if (helper.getAdapterPosition() == 0)
                tvAddress.setTextColor(Color.parseColor("#658199"));
            else tvAddress.setTextColor(Color.parseColor("#333333"));
            // The selection mark is matched by poi id. With no current address, the "-1" entry is
            // marked; otherwise the entry with the current address's id is marked.
            if (mNowAddress == null) {
                if (item.getPoiId().equals("-1"))
                    selectImg.setVisibility(View.VISIBLE);
                else selectImg.setVisibility(View.GONE);
            } else {
                if (mNowAddress.getPoiId().equals(item.getPoiId()))
                    selectImg.setVisibility(View.VISIBLE);
                else selectImg.setVisibility(View.GONE);
            }

        }
    };

    BaseQuickAdapter.OnItemClickListener addressItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            result(mAddressList.get(position));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_tv_search:
                SearchPopupWindow searchPopupWindow = new SearchPopupWindow(mContext);
                searchPopupWindow.setResultClickListener(mSearchResultListener);
                // mCityCode is still null if no location fix has arrived yet.
                searchPopupWindow.setCityCode(mCityCode);
                searchPopupWindow.showAtLocationFullScreen(findViewById(R.id.location_root_view));
                break;
        }
    }

    private SearchPopupWindow.AddressClickResultListener mSearchResultListener = new SearchPopupWindow.AddressClickResultListener() {
        @Override
        public void onAddressClickListener(PoiAddressModel poiAddressModel) {
            result(poiAddressModel);
        }
    };

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored, which leaves the list empty and starts no search.
        if (aMapLocation != null) {
            mCityCode = aMapLocation.getCityCode();
            mLatitude = aMapLocation.getLatitude();
            mLongitude = aMapLocation.getLongitude();
            // Uses the current mPageNum, which is 1 unless load-more has already run.
            MapUtils.doSearchBound(mContext, mPageNum, mLatitude, mLongitude, this);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        // A null result, or one with no POIs, still ends loading and leaves pois empty.
        mLoadingView.loadingSuccess();
        ArrayList<PoiItem> pois = new ArrayList<>();
        if (poiResult != null) {
            if (poiResult.getPois().size() > 0) {
                pois.addAll(poiResult.getPois());
            }
        }
        List<PoiAddressModel> poiAddressList;
        // Only the first page passes true to getPoiAddressList. Later pages also settle the
        // load-more state: an empty page marks the end, and a non-empty one allows the next
        // request.
        if (mPageNum == 1) {
            poiAddressList = PoiAddressModel.getPoiAddressList(pois, true);
        } else {
            poiAddressList = PoiAddressModel.getPoiAddressList(pois, false);
            if (pois.isEmpty()) mLocationAddressAdapter.loadMoreEnd();
            else mLocationAddressAdapter.loadMoreComplete();
        }
        mAddressList.addAll(poiAddressList);
        // Runs after every page, not only the first, so a pinned current address is not shown
        // twice once later pages arrive.
        if (mNowAddress != null) distinct();

        //列表只有2或3条时，标记加载更多失败
        if (mAddressList.size() == 2 || mAddressList.size() == 3)
            mLocationAddressAdapter.loadMoreFail();
        mLocationAddressAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 保证当前选中地址能够在列表显示
     */
    private void distinct() {
        // On the first page, an address found after index 2 is moved to index 2, and one not found
        // is inserted there, which needs at least two entries in the list. One at index 0 to 2
        // stays put. For example, if it is found at index 5 of 10 rows, it is removed, reinserted
        // at 2, and mIsRemoved becomes true.
        if (mPageNum == 1) {
            int firstIndex = mAddressList.indexOf(mNowAddress);
            if (firstIndex > DEFAULT_POI_INDEX) {
                mIsRemoved = mAddressList.remove(mNowAddress);
                mAddressList.add(DEFAULT_POI_INDEX, mNowAddress);
            } else if (firstIndex == -1) {
                mAddressList.add(DEFAULT_POI_INDEX, mNowAddress);
            }
        } else {
            // On later pages, if the pinned copy was inserted rather than moved, the last copy
            // matched by equals beyond index 2 is removed once. For example, if the address
            // arrives at index 23 on page 2, row 23 is removed and no later page is checked.
            if (!mIsRemoved) {
                int lastIndexOf = mAddressList.lastIndexOf(mNowAddress);
                if (lastIndexOf > DEFAULT_POI_INDEX) {
                    mAddressList.remove(lastIndexOf);
                    mIsRemoved = true;
                }
            }
        }
    }
}
