/*
 * Full-screen popup where the user types a keyword, searches points of interest page by page
 * through MapUtils, and picks one address from the result list. The constructor sizes and
 * configures the window first, then wires up the views, adapter and listeners. The search button
 * resets paging to page 1 and starts a request, and scrolling to the list end asks for
 * startPageNum. onPoiSearched fills mAddressList, which the adapter also shows, and then advances
 * startPageNum. Every request passes mCityCode, so setCityCode should be called before searching;
 * tapping a row hands its address to the registered listener and closes the popup.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.KeyBoardUtils;
import com.mivonor.BendiToutiao.model.entity.PoiAddressModel;
import com.mivonor.BendiToutiao.rebuild.utils.MapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏的地址搜索弹窗
 * <p>
 * 按关键字分页搜索POI，结果以列表展示，点击条目回调选中的地址
 * <p>
 */

@NBSInstrumented
public class SearchPopupWindow extends PopupWindow implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    private Context mContext;
    private View mRootView;
    private LoadingView mLoadingView;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private AddressClickResultListener mResultListener;

    /**
     * The adapter below is built with this same list, so it must be declared first: field
     * initializers run in order, and a later declaration would hand the adapter null. Clearing or
     * adding here followed by notifyDataSetChanged is how the visible list changes.
     */
    private List<PoiAddressModel> mAddressList = new ArrayList<>();
    /**
     * Page the next request asks for. The search button resets it to 1, and each successful result
     * increments it.
     */
    private int startPageNum = 1;
    /**
     * Status bar height, subtracted from the window height and used as the window's y offset so
     * the popup sits just below the bar.
     */
    private int mStatusHeight;

    /**
     * Stays null until setCityCode is called, and is passed unchanged to every search request.
     */
    private String mCityCode;

    /**
     * Binds one row; the description view is hidden when the description is empty, so the row
     * shows only the address line.
     */
    private BaseQuickAdapter mSearchResultAdapter = new BaseQuickAdapter<PoiAddressModel, BaseViewHolder>(R.layout.item_location_address, mAddressList) {

        @Override
        protected void convert(BaseViewHolder helper, PoiAddressModel item) {
            TextView tvAddress = (TextView) helper.getView(R.id.location_tv_address);
            TextView tvAddressDesc = (TextView) helper.getView(R.id.location_tv_address_desc);
            tvAddress.setText(item.getAddress());
            if (!TextUtils.isEmpty(item.getAddressDesc())) {
                tvAddressDesc.setVisibility(View.VISIBLE);
                tvAddressDesc.setText(item.getAddressDesc());
            } else {
                tvAddressDesc.setVisibility(View.GONE);
            }
        }
    };
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // startPageNum 已在上一次搜索结果返回时指向下一页
            MapUtils.doSearchKeyword(mContext, startPageNum, mEtSearch.getText().toString().trim(), mCityCode, SearchPopupWindow.this);
        }
    };
    /**
     * Acts only when a result listener is set; without one, taps do nothing and the popup stays
     * open. The position indexes mAddressList directly, which works because the adapter shows that
     * same list.
     */
    private BaseQuickAdapter.OnItemClickListener mAdapterClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (mResultListener != null) {
                mResultListener.onAddressClickListener(mAddressList.get(position));
                //销毁
                SearchPopupWindow.this.dismiss();
            }
        }
    };
    private TextWatcher mWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Marks the search button selected while there is text. For example, typing one character
        // selects it, and clearing the field, including through the clear button, deselects it.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mTvSearch.setSelected(true);
            } else {
                mTvSearch.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * initializePopupWindow must run first because it inflates mRootView, which initView searches
     * for its child views.
     */
    public SearchPopupWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initializePopupWindow(mContext);
        initView();
    }

    private void initializePopupWindow(Context mContext) {
        mStatusHeight = ScreenUtils.getStatusBarHeight(mContext);
        // For example, a 1920 pixel screen with a 72 pixel status bar gives a 1848 pixel window.
        int popUpWindowHeight = ScreenUtils.getScreenHeight() - mStatusHeight;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.popup_location_search, null);
        this.setHeight(popUpWindowHeight);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setOutsideTouchable(false);
        this.setFocusable(true);
        // Clipping is off so the window can be placed at the status bar offset without being
        // pushed back inside the screen bounds.
        this.setClippingEnabled(false);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setInputMethodMode(32);
        this.setAnimationStyle(R.style.popup_anim_style);
        this.setContentView(mRootView);
    }

    private void initView() {
        //popup mRootView
        mRootView.findViewById(R.id.popup_iv_back).setOnClickListener(this);
        mTvSearch = (TextView) mRootView.findViewById(R.id.popup_tv_search);
        mRootView.findViewById(R.id.popup_location_iv_empty).setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        //加载框架
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.popup_location_loading_view);
        // Starts in the content state, showing the still empty list instead of a loading
        // indicator, until the first search.
        mLoadingView.loadingSuccess();
        //edittext
        mEtSearch = (EditText) mRootView.findViewById(R.id.popup_location_et_search);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
        mEtSearch.requestFocus();
        mEtSearch.addTextChangedListener(mWatcherListener);
        // The keyboard opens right away, so the user can type without tapping the field first.
        KeyBoardUtils.showSoftInput(mContext);

        //recyclerView
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.popup_location_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 0, R.drawable.recycler_item_line));
        recyclerView.setAdapter(mSearchResultAdapter);
        mSearchResultAdapter.setOnItemClickListener(mAdapterClickListener);
        mSearchResultAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Binding to the RecyclerView makes the adapter call loadMoreListener when the list is
        // scrolled to its end.
        mSearchResultAdapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
    }

    public void setCityCode(String cityCode) {
        this.mCityCode = cityCode;
    }

    public void showAtLocationFullScreen(View parent) {
        // Gravity 0 with offsets 0 and mStatusHeight puts the top left corner just under the
        // status bar, and the height set earlier fills the rest of the screen.
        this.showAtLocation(parent, 0, 0, mStatusHeight);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.popup_iv_back:
                // 关闭
                this.dismiss();
                break;
            case R.id.popup_location_iv_empty:
                // 清空
                mEtSearch.getText().clear();
                break;
            // Hides the keyboard first, then sets the page back to 1 so onPoiSearched treats the
            // reply as a new search and clears the old results.
            case R.id.popup_tv_search:
                KeyBoardUtils.hideSoftInput(mContext, mEtSearch);
                // 开始搜索
                startPageNum = 1;
                String searchText = mEtSearch.getText().toString();
                if (!TextUtils.isEmpty(searchText)) {
                    // Shows the loading state, which onPoiSearched later replaces with either the
                    // list or the empty view.
                    mLoadingView.loading();
                    MapUtils.doSearchKeyword(mContext, startPageNum, searchText.trim(), mCityCode, this);
                } else {
                    ToastUtils.showToast("\u672a\u8f93\u5165\u4efb\u4f55\u4fe1\u606f");
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 1000 updates the list and advances the page. Any other code shows the empty
        // view on page 1 or marks load-more failed on later pages, and keeps startPageNum, so the
        // next load-more asks for the same page again.
        if (rCode == 1000) {
            ArrayList<PoiItem> pois = result.getPois();
            List<PoiAddressModel> poiAddressList = PoiAddressModel.getPoiAddressList(pois, false);
            // Page 1 replaces the list. When nothing is found, the empty view is shown, and adding
            // the empty list changes nothing.
            if (startPageNum == 1) {
                mLoadingView.loadingSuccess();
                mAddressList.clear();
                if (pois.size() == 0) {
                    // 搜索不到
                    mLoadingView.loadEmpty(R.drawable.loading_view_search_empty, "\u6ca1\u6709\u641c\u7d22\u5230\u7ed3\u679c");
                }
                mAddressList.addAll(poiAddressList);
            } else {
                //加载更多
                if (pois.size() == 0) {
                    mSearchResultAdapter.loadMoreEnd();
                } else {
                    mSearchResultAdapter.loadMoreComplete();
                }
                mAddressList.addAll(poiAddressList);
            }
            mSearchResultAdapter.notifyDataSetChanged();
            // Runs after either branch. For example, a successful first search moves the page from
            // 1 to 2, so the next load-more asks for page 2.
            startPageNum++;
        } else if (startPageNum > 1) {
            mSearchResultAdapter.loadMoreFail();
        } else {
            //搜索不到
            mLoadingView.loadEmpty(R.drawable.loading_view_search_empty, "\u6ca1\u6709\u641c\u7d22\u5230\u7ed3\u679c");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    //**************respond to users click event listener****************//
    public interface AddressClickResultListener {
        void onAddressClickListener(PoiAddressModel poiAddress);
    }

    /**
     * If this is never called, tapping a result does nothing.
     */
    public void setResultClickListener(AddressClickResultListener listener) {
        this.mResultListener = listener;
    }
}
