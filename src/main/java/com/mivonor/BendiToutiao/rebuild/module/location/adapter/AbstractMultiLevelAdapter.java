/*
 * Adapter that shows one header row followed by a flat list that expands like a tree: provinces,
 * the cities of an open province, and the areas of an open city. All rows live in one
 * List<Object>, and open state is tracked in two SparseBooleanArray maps keyed by each model's
 * hashCode. Clicking a province or a city edits mDataList in place, inserting children right after
 * the clicked row and removing other children, then redraws everything with notifyDataSetChanged.
 * Clicking an area only forwards it to the registered listener. Adapter position p maps to
 * mDataList index p - 1 because of the header.
 */
package com.mivonor.BendiToutiao.rebuild.module.location.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.location.model.LocationSwitchModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class AbstractMultiLevelAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Number of rows before the data; every adapter position is shifted by this amount to reach an
     * mDataList index.
     */
    private static final int HEAD_COUNT = 1;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PROVINCE = 1;
    private static final int TYPE_CITY = 2;
    private static final int TYPE_AREA = 3;

    //---------- 数据容器：每个元素会是ProvinceItemModel、CityItemModel或AreaItemModel实例    -------
    private List<Object> mDataList;
    //---------- 省份和城市展开状态 ---------------------------------------------------------------
    private SparseBooleanArray mProvinceStateArray;
    /**
     * Keys are model hashCode values, and a missing key reads as false, meaning closed. Each map
     * is replaced with a fresh one whenever a new province or city is opened, so at most one
     * province key and one city key hold true.
     */
    private SparseBooleanArray mCityStateArray;
    /**
     * The single container used for the header row. addHeaderView stacks views inside it, so the
     * adapter keeps exactly one header position however many views are added.
     */
    private final LinearLayout mHeaderView;

    /**
     * Receives clicks on area rows only.
     */
    private BaseMultiItemTypeAdapter.OnItemClickListener<LocationSwitchModel.AreaItemModel> onRecyclerItemClickListener;

    public AbstractMultiLevelAdapter(Context context) {
        // Inflated with a null parent, so it stays detached until the RecyclerView shows it as the
        // header row.
        mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.recycler_view_header_conatiner, null);
        mDataList = new ArrayList<>();
        mProvinceStateArray = new SparseBooleanArray();
        mCityStateArray = new SparseBooleanArray();
    }

    public void setOnRecyclerItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<LocationSwitchModel.AreaItemModel> onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    public void addHeaderView(View header) {
        if (mHeaderView != null) {
            mHeaderView.addView(header);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header. For any other position, the type follows the class of the
        // model at index position - 1, and anything that is neither a province nor a city counts
        // as an area. For example, with data [P, C1, C2], position 2 reads C1 and returns
        // TYPE_CITY.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            final Object itemData = mDataList.get(position - HEAD_COUNT);
            int itemType = TYPE_AREA;
            if (itemData instanceof LocationSwitchModel.ProvinceItemModel) {
                itemType = TYPE_PROVINCE;
            } else if (itemData instanceof LocationSwitchModel.CityItemModel) {
                itemType = TYPE_CITY;
            }
            return itemType;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Each header holder wraps the same mHeaderView instance.
            return BaseViewHolder.createViewHolder(mHeaderView);
        } else {
            final BaseViewHolder viewHolder;
            if (viewType == TYPE_PROVINCE) {
                viewHolder = BaseViewHolder
                        .createViewHolder(parent.getContext(),
                                parent,
                                R.layout.item_location_switch_province)
                        .setTag("item_location_switch_province");
            } else if (viewType == TYPE_CITY) {
                viewHolder = BaseViewHolder
                        .createViewHolder(parent.getContext(),
                                parent,
                                R.layout.item_location_switch_city)
                        .setTag("item_location_switch_city");
            } else {
                viewHolder = BaseViewHolder
                        .createViewHolder(parent.getContext(),
                                parent,
                                R.layout.item_location_switch_area)
                        .setTag("item_location_switch_area");
            }
            return viewHolder;
        }
    }

    /**
     * Replaces all rows with the given provinces only, so any open cities or areas leave the list.
     * A null list leaves the current rows untouched.
     */
    public void setData(List<LocationSwitchModel.ProvinceItemModel> provinceModelList) {
        if (provinceModelList != null) {
            mDataList.clear();
            mDataList.addAll(provinceModelList);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView calls this payload overload. It skips the header, whose content lives in
        // mHeaderView, and converts the adapter position to a data index before delegating. For
        // example, adapter position 3 binds mDataList.get(2).
        if (position < HEAD_COUNT) {
            return;
        }
        onBindViewHolder(holder, position - HEAD_COUNT);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // Here position is already a data index, not an adapter position.
        final Object itemData = mDataList.get(position);
        if (itemData instanceof LocationSwitchModel.ProvinceItemModel) {
            final LocationSwitchModel.ProvinceItemModel provinceItemModel = (LocationSwitchModel.ProvinceItemModel) itemData;
            onBindProvinceViewHolder(holder, provinceItemModel, position, mProvinceStateArray.get(provinceItemModel.hashCode()));
        } else if (itemData instanceof LocationSwitchModel.CityItemModel) {
            final LocationSwitchModel.CityItemModel cityItemModel = (LocationSwitchModel.CityItemModel) itemData;
            onBindCityViewHolder(holder, cityItemModel, position, mCityStateArray.get(cityItemModel.hashCode()));
        } else {
            final LocationSwitchModel.AreaItemModel areaItemModel = (LocationSwitchModel.AreaItemModel) itemData;
            onBindAreaViewHolder(holder, areaItemModel, position);
        }
    }

    /**
     * Fills in no text itself and only attaches the open/close click handler. The captured
     * position is the data index at bind time and serves as the insertion point below.
     */
    public void onBindProvinceViewHolder(final BaseViewHolder holder, final LocationSwitchModel.ProvinceItemModel provinceModel, final int position, boolean isExpanded) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                final int key = provinceModel.hashCode();

                // A province whose city list is null does nothing when clicked, not even a redraw.
                if (provinceModel.getCity() != null) {
                    if (mProvinceStateArray.get(key)) {
                        //已经展开了,就合并(移除城市,以及已展开城市下的区域)
                        mProvinceStateArray.put(key, false);
                        // Closing removes this province's cities and, for each of those cities
                        // marked open, its areas. Every other row stays in place.
                        mDataList.removeAll(provinceModel.getCity());
                        for (LocationSwitchModel.CityItemModel cityModel : provinceModel.getCity()) {
                            if (mCityStateArray.get(cityModel.hashCode())) {
                                mDataList.removeAll(cityModel.getArea());
                            }
                        }
                    } else {
                        //没有展开,就展开(添加这个省份下的城市,并收起其他已展开的城市和区域)
                        mProvinceStateArray = new SparseBooleanArray();
                        // Opening starts both maps afresh, so every other province and city is
                        // marked closed and only this province is open.
                        mCityStateArray = new SparseBooleanArray();
                        mProvinceStateArray.put(key, true);
                        List<LocationSwitchModel.CityItemModel> newAttachCityList = provinceModel.getCity();
                        // Cities go directly after the clicked province. For example, with [P1,
                        // P2, P3] and P2 at index 1, P2's cities land at indexes 2 onward, before
                        // P3.
                        mDataList.addAll(position + 1, newAttachCityList);
                        // The loop walks a copy because removing from mDataList while iterating
                        // over it would throw ConcurrentModificationException. It drops every city
                        // not in this province's list and every area, so only this province's
                        // cities remain shown.
                        final ArrayList<Object> newArrayList = new ArrayList<>(mDataList);
                        for (Object object: newArrayList) {
                            if (object instanceof LocationSwitchModel.CityItemModel) {
                                if (!newAttachCityList.contains(object)) {
                                    mDataList.remove(object);
                                }
                            } else if (object instanceof LocationSwitchModel.AreaItemModel) {
                                mDataList.remove(object);
                            }
                        }
                    }
                    // This sits inside the null check, so nothing redraws when the province has no
                    // city list.
                    notifyDataSetChanged();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void onBindCityViewHolder(final BaseViewHolder holder, final LocationSwitchModel.CityItemModel cityModel, final int position, boolean isExpanded) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                final int key = cityModel.hashCode();
                // A city whose area list is null changes no data when clicked.
                if (cityModel.getArea() != null) {
                    if (mCityStateArray.get(key)) {
                        //已经展开了,就合并(移除这个城市下的区域)
                        mCityStateArray.put(key, false);
                        // Closing removes only this city's areas.
                        mDataList.removeAll(cityModel.getArea());
                    } else {
                        //没有展开,就展开(添加这个城市下的区域,并移除其他城市的区域)
                        mCityStateArray = new SparseBooleanArray();
                        mCityStateArray.put(key, true);
                        List<LocationSwitchModel.AreaItemModel> newAttachAreaList = cityModel.getArea();
                        // Areas are inserted right after the clicked city. The loop below, which
                        // walks a copy for the same reason as the province handler, then removes
                        // every area not in this city's list, while the cities of the open
                        // province stay shown.
                        mDataList.addAll(position + 1, cityModel.getArea());
                        final ArrayList<Object> newArrayList = new ArrayList<>(mDataList);
                        for (Object object: newArrayList) {
                            if (object instanceof LocationSwitchModel.AreaItemModel) {
                                if (!newAttachAreaList.contains(object)) {
                                    mDataList.remove(object);
                                }
                            }
                        }

                    }
                }
                // Unlike the province handler, this redraw runs even when the city has no area
                // list.
                notifyDataSetChanged();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Area rows do not expand. A click passes the area model, the holder and the data index
     * captured at bind time to the listener, if one is set.
     */
    public void onBindAreaViewHolder(final BaseViewHolder holder, final LocationSwitchModel.AreaItemModel areaModel, final int position) {
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (onRecyclerItemClickListener != null) {
                    onRecyclerItemClickListener.onItemClick(areaModel, holder, position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With a grid layout, header, province and city rows take the full width, while area rows
        // keep the span given by the previous lookup, so several areas can share one line.
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The existing lookup is kept and consulted for area rows only.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    final int itemViewType = getItemViewType(position);
                    int spanSize;
                    if (itemViewType == TYPE_HEADER) {
                        spanSize = gridLayoutManager.getSpanCount();
                    } else if (itemViewType == TYPE_PROVINCE) {
                        spanSize = gridLayoutManager.getSpanCount();
                    } else if (itemViewType == TYPE_CITY) {
                        spanSize = gridLayoutManager.getSpanCount();
                    } else {
                        spanSize = spanSizeLookup.getSpanSize(position);
                    }
                    return spanSize;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of data rows, to count the header, so an empty adapter still
        // shows the header row.
        return mDataList.size() + HEAD_COUNT;
    }
}
