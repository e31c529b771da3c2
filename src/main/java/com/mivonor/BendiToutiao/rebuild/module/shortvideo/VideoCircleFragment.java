/*
 * Loads the local feed's video channel page by page and shows only entries that carry at least one
 * video, in a two-column grid. loadData is the only fetch path. View creation and pull-to-refresh
 * ask for a fresh first page, while scrolling near the end asks for the next page using the cursor
 * from the last reply. Three fields hold the paging state shared by both callbacks: mLoading
 * blocks overlapping requests, mHasMore stops paging once a page comes back empty, and mIndex
 * carries the cursor.
 */
package com.mivonor.BendiToutiao.rebuild.module.shortvideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpUtils;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.circletinyvideo.CircleVideoListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地圈的“视频”频道（频道 id 为 -1）：两列的视频封面，下拉刷新，滑到底加载更多，点封面进入上下滑动的视频页。
 */
public class VideoCircleFragment extends Fragment {
    private static final String VIDEO_CHANNEL_ID = "-1";
    private static final String MODE_REFRESH = "1";
    private static final String MODE_MORE = "2";
    private static final String PAGE_SIZE = "10";

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private final List<CircleList> mDatas = new ArrayList<>();
    private VideoAdapter mAdapter;
    /**
     * The cursor starts empty, and a refresh ignores it and sends an empty index instead.
     */
    private String mIndex = "";
    private boolean mLoading;
    private boolean mHasMore = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_circle, container, false);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.video_circle_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.video_circle_recycler);
        mEmptyView = (TextView) view.findViewById(R.id.video_circle_empty);

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new VideoAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Paging starts when scrolling down with the last visible position within two of
                // the end; with 10 items it fires once position 8 shows. The guard in loadData
                // absorbs the repeated scroll events that follow.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= mDatas.size() - 2) {
                    loadData(false);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        // Turns the spinner on by hand for the first load, because setRefreshing(true) does not
        // call onRefresh.
        mRefreshLayout.setRefreshing(true);
        loadData(true);
        return view;
    }

    private void loadData(final boolean refresh) {
        // A pull-to-refresh during a load-more is dropped here. The spinner then stays on until
        // the pending reply turns it off.
        if (mLoading || (!refresh && !mHasMore)) {
            return;
        }
        mLoading = true;
        OkHttpUtils.getFeedByChannel(VIDEO_CHANNEL_ID, refresh ? "" : mIndex, refresh ? MODE_REFRESH : MODE_MORE, PAGE_SIZE,
                new JsonCallback<LocalCircleResult>() {
                    @Override
                    public void onResponse(LocalCircleResult result) {
                        // The flag is cleared before the isAdded check, so a reply landing after
                        // detach cannot block later loads.
                        mLoading = false;
                        if (!isAdded()) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        List<CircleList> list = result != null ? result.getFeed_list() : null;
                        if (refresh) {
                            // Old items are removed only when the fresh page arrives. The list
                            // stays visible during a refresh and is kept whole if the refresh
                            // fails.
                            mDatas.clear();
                        }
                        if (list != null) {
                            for (CircleList item : list) {
                                // 只放有视频的动态
                                if (item != null && item.getVideos() != null && item.getVideos().size() > 0) {
                                    mDatas.add(item);
                                }
                            }
                        }
                        if (result != null) {
                            mIndex = result.getIndex();
                        }
                        // More pages are assumed while the raw page is non-empty, counted before
                        // the video filter. A page of 10 entries without videos adds nothing, yet
                        // still allows further paging.
                        mHasMore = list != null && list.size() > 0;
                        mAdapter.notifyDataSetChanged();
                        mEmptyView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        mLoading = false;
                        if (!isAdded()) {
                            return;
                        }
                        mRefreshLayout.setRefreshing(false);
                        mEmptyView.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Items are CircleVideoView instances made in code at full width, so each fills its
            // grid column. The anonymous subclass is needed because ViewHolder is abstract.
            CircleVideoView view = new CircleVideoView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final CircleList data = mDatas.get(position);
            ((CircleVideoView) holder.itemView).setData(data, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check covers a tap after the fragment is detached. The tapped
                    // entry's feed id is passed on.
                    if (getActivity() != null) {
                        CircleVideoListActivity.Companion.launcher(getActivity(), data.getFeed_id());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }
}
