/*
 * Provides the list header of the city switch screen, inflated into a vertical LinearLayout: a
 * search entry, the located city with a relocate control, and a three-column grid of hot cities.
 * The caller drives the location state. setLocationLoading disables the relocate view, and
 * setLocationCity shows the city or a failure text and enables it again. The hot city title and
 * grid stay hidden until setData gets a non-empty list. Click listeners pass straight to the child
 * views, and hot city taps go through the inner HotCityAdapter.
 */
package com.mivonor.BendiToutiao.rebuild.module.location.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractRecyclerAdapter;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel.HotCityItemModel;

import java.util.List;

/**
 * 城市切换页的列表头部：搜索入口、定位城市（可重新定位）和热门城市。
 */
public class LocationSwitchHeaderView extends LinearLayout {

    private static final int HOT_CITY_SPAN_COUNT = 3;

    private View mSearchView;
    private TextView mTvLocationCity;
    private View mRelocationView;
    private View mHotCityTitle;
    private RecyclerView mHotCityRecycler;
    private HotCityAdapter mHotCityAdapter;

    public LocationSwitchHeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Uses RecyclerView layout params at full width and wrapped height, so the header can be
        // added as a row of a RecyclerView.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // attachToRoot is true, so the inflated children become direct children of this
        // LinearLayout, and the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.location_switch_header_view, this, true);
        mSearchView = findViewById(R.id.location_switch_header_search);
        mTvLocationCity = (TextView) findViewById(R.id.location_switch_header_tv_location);
        mRelocationView = findViewById(R.id.location_switch_header_relocation);
        mHotCityTitle = findViewById(R.id.location_switch_header_hot_title);
        mHotCityRecycler = (RecyclerView) findViewById(R.id.location_switch_header_hot_recycler);
        mHotCityRecycler.setLayoutManager(new GridLayoutManager(context, HOT_CITY_SPAN_COUNT));
        // The grid takes no part in nested scrolling, so it does not scroll on its own within the
        // outer scrolling parent.
        mHotCityRecycler.setNestedScrollingEnabled(false);
        mHotCityAdapter = new HotCityAdapter();
        mHotCityRecycler.setAdapter(mHotCityAdapter);
        // 没有热门城市时不显示该区域
        mHotCityTitle.setVisibility(GONE);
        mHotCityRecycler.setVisibility(GONE);
    }

    /**
     * 热门城市
     */
    public void setData(List<HotCityItemModel> hotCityList) {
        // The list is handed to the adapter even when null or empty; only the visibility below
        // depends on its contents.
        mHotCityAdapter.setDataList(hotCityList);
        // A null or empty list hides both the title and the grid; a list of one or more cities
        // shows both.
        int visibility = (hotCityList == null || hotCityList.isEmpty()) ? GONE : VISIBLE;
        mHotCityTitle.setVisibility(visibility);
        mHotCityRecycler.setVisibility(visibility);
    }

    /**
     * 定位中
     */
    public void setLocationLoading() {
        mTvLocationCity.setText("定位中...");
        // The relocate control stays disabled until setLocationCity is called with a result.
        mRelocationView.setEnabled(false);
    }

    /**
     * 定位结果：null 或空表示定位失败
     */
    public void setLocationCity(String cityName) {
        // TextUtils.isEmpty treats both null and an empty string as a failed location.
        if (TextUtils.isEmpty(cityName)) {
            mTvLocationCity.setText("定位失败");
        } else {
            mTvLocationCity.setText(cityName);
        }
        mRelocationView.setEnabled(true);
    }

    public void setSearchClickable(boolean clickable) {
        // Both clickable and enabled are switched, so the view also shows its disabled look.
        mSearchView.setClickable(clickable);
        mSearchView.setEnabled(clickable);
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        mSearchView.setOnClickListener(listener);
    }

    public void setOnLocationClickListener(OnClickListener listener) {
        // The listener goes on the city text, so tapping the located city is separate from tapping
        // relocate.
        mTvLocationCity.setOnClickListener(listener);
    }

    public void setOnRelocationClickListener(OnClickListener listener) {
        mRelocationView.setOnClickListener(listener);
    }

    public void setOnRecyclerItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<HotCityItemModel> listener) {
        mHotCityAdapter.setOnRecyclerItemClickListener(listener);
    }

    /**
     * An inner (non-static) adapter using mList from AbstractRecyclerAdapter. It only forwards
     * taps to the listener set through the header view.
     */
    private class HotCityAdapter extends AbstractRecyclerAdapter<HotCityItemModel> {

        private BaseMultiItemTypeAdapter.OnItemClickListener<HotCityItemModel> onRecyclerItemClickListener;

        private void setOnRecyclerItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<HotCityItemModel> onRecyclerItemClickListener) {
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        @Override
        public int getItemRes() {
            return R.layout.item_location_switch_hot_city;
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, final int position) {
            // The click handler captures the position from bind time and reads mList at that
            // position when tapped.
            holder.setText(R.id.item_location_switch_hot_city_name, mList.get(position).getName());
            holder.setOnClickListener(R.id.item_location_switch_hot_city_name, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives taps. Before any listener is set, taps do nothing.
                    if (onRecyclerItemClickListener != null) {
                        onRecyclerItemClickListener.onItemClick(mList.get(position), holder, position);
                    }
                }
            });
        }
    }
}
