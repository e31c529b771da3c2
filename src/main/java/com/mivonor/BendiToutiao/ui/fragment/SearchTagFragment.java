/*
 * Loads groups of search tags for the user's region from the server and shows each group as a
 * titled grid of tappable tags. onViewCreated starts fetchData. Its response callback stores the
 * groups in mSearchModels and calls refreshData to rebuild the container. refresh(int) changes the
 * source type and sends the request again. Tapping a tag passes its tag type, id and name to the
 * registered OnSearchTabClickListener. mContainerView is bound in onCreateView, before
 * onViewCreated sends the request, so refreshData has a container to fill.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.SearchItemList;
import com.mivonor.BendiToutiao.model.entity.SearchModel;
import com.mivonor.BendiToutiao.model.entity.SearchResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.utils.Utils;

import java.util.List;

/**
 * 热门标签+频道
 */
public class SearchTagFragment extends BaseFragment {
    /**
     * Chooses the source_type sent to the server; only the value 2 is passed through, and any
     * other value is sent as 1.
     */
    private int mSearchType = 1;
    private List<SearchModel> mSearchModels = null;
    /**
     * Parent view that refreshData empties and then refills with one inflated group view per
     * SearchModel.
     */
    private LinearLayout mContainerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_search_tag, null);
        initView(view);
        return view;
    }

    /**
     * Only stores the type; the next fetchData, such as the one run from onViewCreated, uses it.
     * Use refresh to change the type and reload at once.
     */
    public void setSearchType(int searchType){
        this.mSearchType = searchType;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already bound mContainerView by now, so the response always has a
        // container to fill.
        fetchData();
    }

    private void initView(View view){
        mContainerView = (LinearLayout) view.findViewById(R.id.layout_container);
    }
    @Override
    public void fetchData() {
        final ArrayMap<String, String> request_params = new ArrayMap<>();
        // Example: mSearchType 3 sends source_type "1", and mSearchType 2 sends "2".
        int type = 1;
        if (mSearchType==2)
            type = 2;
        request_params.put("source_type", String.valueOf(type));
        request_params.put("user_id", DBManager.getInstance().getUserId());
        // An empty stored region id falls back to a fixed default, so the request always carries a
        // region_id.
        String area_id = DBManager.getInstance().getRegionId();
        if (Utils.isEmpty(area_id)) {
            area_id = "101010";
        }
        request_params.put("region_id", area_id);
        OkHttpManager.post(HttpValue.HOST_BIG + "apptag/list", request_params, this, new JsonCallback<SearchResult>() {
            // Failures are ignored, so mSearchModels and the groups already on screen stay as they
            // were.
            @Override
            public void onFailure(int code, String errorMsg) {
            }

            @Override
            public void onResponse(SearchResult result) {
                // A null result clears the list, and refreshData then leaves the container empty.
                if (result!=null){
                    mSearchModels = result.getKeywors_list();
                }else {
                    mSearchModels = null;
                }
                refreshData();
            }
        });
    }

    private void refreshData(){
        // Views are removed before the early return, so an empty or null list blanks the container
        // instead of leaving old groups on screen.
        mContainerView.removeAllViews();
        // getActivity() is null once the fragment is detached, for example when the response
        // arrives after the screen was left, and inflating below needs it.
        if (Utils.isEmpty(mSearchModels) || getActivity()==null)
            return;
        for (SearchModel searchModel:mSearchModels){
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_tag_item,null);
            TextView tv_tag_title = (TextView) itemView.findViewById(R.id.tv_tag_title);
            GridView gridview = (GridView) itemView.findViewById(R.id.gridview);
            tv_tag_title.setText(searchModel.getTypeName());
            // The column count defaults to 3. A null or non-numeric value makes parseInt throw,
            // the catch keeps 3, and "4" gives four columns.
            int count = 3;
            try {
                count = Integer.parseInt(searchModel.getTypeColumCnt());
            }catch (Exception e){
            }
            gridview.setNumColumns(count);
            // The group's tag type decides, inside the adapter, which item fields are shown and
            // which are reported on click.
            gridview.setAdapter(new SearchTagAdapter(searchModel.getList(),searchModel.getTagType()));
            mContainerView.addView(itemView);
        }
    }

    /**
     * Sets the type and reloads at once; the shown groups are replaced when the response arrives.
     */
    public void refresh(int searchType){
        this.mSearchType = searchType;
        fetchData();
    }
    /**
     * Optional; with no listener set, tapping a tag does nothing.
     */
    private OnSearchTabClickListener mListener;

    public void setListener(OnSearchTabClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adapter for one group's grid. tag_type 2 shows and reports public_name and id, and any other
     * value uses keywordStr and keywordId.
     */
    private class SearchTagAdapter extends BaseAdapter {
        private List<SearchItemList> mSearchItemList;
        private int tag_type;

        public SearchTagAdapter(List<SearchItemList> list,int tag_type) {
            this.mSearchItemList = list;
            this.tag_type = tag_type;
        }

        @Override
        public int getCount() {
            // A null list gives an empty grid, so getItem and getView are never called on it.
            return mSearchItemList == null ? 0 : mSearchItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            private TextView tv_tag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells keep their ViewHolder in the view tag, which saves another inflate
            // and findViewById for each cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_tag, null);
                holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SearchItemList item = mSearchItemList.get(position);
            if (tag_type == 2){
                holder.tv_tag.setText(item.getPublic_name());
            }else {
                holder.tv_tag.setText(item.getKeywordStr());
            }
            // The click listener is set again on every bind, so a recycled cell reports the item
            // now at this position, not the one it first showed.
            holder.tv_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener!=null){
                        String tabId = item.getKeywordId();
                        String tabName = item.getKeywordStr();
                        if (tag_type == 2) {
                            tabId = item.getId();
                            tabName = item.getPublic_name();
                        }
                        // Example: in a group whose tag_type is 2, the call receives (2,
                        // item.getId(), item.getPublic_name()).
                        mListener.onSearchTabClick(tag_type,tabId,tabName);
                    }
                }
            });
            return convertView;
        }
    }

    public interface OnSearchTabClickListener{
        void onSearchTabClick(int tagType,String tabId,String tabName);
    }
}
