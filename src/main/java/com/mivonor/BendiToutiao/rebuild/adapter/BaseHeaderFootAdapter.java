/*
 * Wraps a RecyclerView adapter so that position 0 is always a header container and the last
 * position is always a load-more footer, with the subclass's items in between shifted by one.
 * Subclasses supply onCreateHolder, getItemType and onBindHolder, which all receive data indexes
 * already reduced by one. The footer's look follows mLoadMoreState, which setLoadMoreState changes
 * and which is reapplied whenever the footer is created or bound. A BaseLoadMoreScrollListener is
 * installed through setOnLoadMoreListener on either a RecyclerView or a BenDiScrollView. When the
 * end is reached it switches the state to loading and calls the listener, and the caller must
 * later set another state before the next request can start.
 */
package com.mivonor.BendiToutiao.rebuild.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.BenDiScrollView;

import java.util.List;

/**
    基本的RecyclerView.Adapter，实现加载更多、添加头布局
    由于添加头布局的缘故，position 统一加一，所以尽量使用onBindHolder(holder,position) ,避免 position使用偏移量的问题
 */

public abstract class BaseHeaderFootAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Footer states read by refreshFooterView; STATE_LOADING and STATE_NO_MORE also block any
     * further load-more trigger.
     */
    public static final int STATE_INVISIBLE = 0, STATE_LOADING = 1, STATE_NO_MORE = 2, STATE_NO_DATA = 3;
    protected int mLoadMoreState = STATE_INVISIBLE;
    /**
     * Subclass view types must differ from -1 and -2, or onCreateViewHolder would hand those rows
     * the header or footer view.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;
    protected Context mContext;

    /**
     * 封装头View
     */
    private final LinearLayout mHeaderView;

    /**
     * 触发加载更多的Item的ViewHolder
     */
    private FooterView mFootView;

    /**
     * 加载更多的数据源
     */
    protected List<T> mDatas;

    /**
     * Stays null until setOnLoadMoreListener is called, and while null neither scroll path starts
     * a load.
     */
    private OnLoadMoreListener loadMoreListener;

    //加载更多的监听
    public interface OnLoadMoreListener{
        void onLoadMore(int state);
    }



    /**
     * The data list is kept as given, not copied. The header is inflated with no parent, and the
     * footer is given full width and wrap-content height.
     */
    public BaseHeaderFootAdapter(Context context, List<T> datas) {
        mDatas = datas;
        mContext = context;
        mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.recycler_view_header_conatiner,null);
        mFootView = new FooterView(context);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFootView.setLayoutParams(lp);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // The state is applied before wrapping so a newly created footer already shows the current
        // loading state.
        if (viewType == TYPE_FOOTER) {
            refreshFooterView();

            // The one footer instance is wrapped every time, so its state is shared by any holder
            // that shows it.
            holder = BaseViewHolder.createViewHolder(mFootView);
        } else if (viewType == TYPE_HEADER) {
            holder = BaseViewHolder.createViewHolder(mHeaderView);
        } else {
            holder = onCreateHolder(parent, viewType);
        }
        return holder;
    }




    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only item rows reach onBindHolder, with the header's slot taken off: adapter position 3
        // binds data index 2.
        if (this.getItemViewType(position) != TYPE_HEADER && this.getItemViewType(position) != TYPE_FOOTER) {
            onBindHolder(holder, position - 1);
        }

        // Rebinding the footer reapplies the current state in case it changed while the footer was
        // off screen.
        if (this.getItemViewType(position) == TYPE_FOOTER) {
            refreshFooterView();
        }
    }

    @Override
    public int getItemCount() {
        // With no list there are two positions, the header and the footer.
        if(mDatas == null){
            return 2;
        }
        // Five items give seven positions: header at 0, items at 1 to 5, footer at 6.
        return mDatas.size() >= 0 ? mDatas.size() + 2 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer are tested first, so getItemType is only asked about data indexes from
        // 0 to size minus 1.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return getItemType(position - 1);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // In a grid, the header and footer take the whole row, and other positions keep the lookup
        // that was set before attaching.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();

            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);

                    if (type == TYPE_HEADER) {
                        return gridLayoutManager.getSpanCount();
                    } else if (type == TYPE_FOOTER) {
                        return gridLayoutManager.getSpanCount();
                    }

                    // The earlier lookup receives adapter positions, not data indexes.
                    return spanSizeLookup.getSpanSize(position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }


    /**
     * 添加头布局View
     *
     * @param view
     */
    public void addHeaderView(View view) {
        // All header views stack inside one LinearLayout, so any number of them still fill only
        // position 0.
        mHeaderView.addView(view);
    }

    public void removeHeaderView(View view){
        mHeaderView.removeView(view);
    }

    /**
     * 获取标题头
     * @return
     */
    public LinearLayout getHeaderView(){
        return mHeaderView;
    }


    /**
     * 设置加载更多的监听

     * @param loadMoreListener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener, RecyclerView recyclerView) {
        // Each call adds another scroll listener to the RecyclerView, while the load-more callback
        // is replaced.
        recyclerView.addOnScrollListener(new BaseLoadMoreScrollListener(mFootView));
        this.loadMoreListener = loadMoreListener;
    }


    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener, BenDiScrollView scrollView){
        // Same as the RecyclerView form, but it fires through the scroll view's bottom callback
        // instead of item positions.
        scrollView.addScrollChangeListener(new BaseLoadMoreScrollListener(mFootView));
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 刷新Footer的状态
     */
    private void refreshFooterView() {
        // A value outside the four states leaves the footer as it was.
        switch (mLoadMoreState) {
            case STATE_INVISIBLE:
                mFootView.setInVisibleState();
                break;
            case STATE_LOADING:
                mFootView.setLoadingState();
                break;
            case STATE_NO_DATA:
                mFootView.setNoDataState();
                break;
            case STATE_NO_MORE:
                mFootView.setNoMoreState();
                break;
        }
    }

    public int getState(){
        return mLoadMoreState;
    }

    /**
     * The change shows on the shared footer view at once, without notifying the adapter.
     */
    public void setLoadMoreState(int state){
        mLoadMoreState = state;
        refreshFooterView();
    }

    /**
     * 获取加载更多视图
     * @return
     */
    public FooterView getLoadMoreView(){
        return mFootView;
    }



    /**
     * Called only for item rows; viewType comes from getItemType.
     */
    protected abstract BaseViewHolder onCreateHolder(ViewGroup parent, int viewType);
    /**
     * Receives a data index, already reduced by one for the header.
     */
    protected abstract int getItemType(int position);
    /**
     * Receives a data index, already reduced by one for the header.
     */
    protected abstract void onBindHolder(final BaseViewHolder holder, int position);

    /**
     *
     * RecyclerView滚动监听
     */
    public class BaseLoadMoreScrollListener extends RecyclerView.OnScrollListener implements BenDiScrollView.ScrollListener {
        public static final int LINEAR = 0;
        public static final int GRID = 1;
        public static final int STAGGERED_GRID = 2;

        protected final FooterView mFooterView;
        protected int layoutManagerType;//用来记录layout的类型
        /**
         * Set by the latest onScrolled and read when scrolling stops.
         */
        protected int lastVisibleItem;//最后一个可见的的项目
        protected int[] lastPositions;//针对网格布局

        public BaseLoadMoreScrollListener(FooterView footView) {
            mFooterView = footView;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires only when scrolling stops with the footer visible. With seven positions,
            // lastVisibleItem 6 gives 6 + 1 == 7.
            if(newState == RecyclerView.SCROLL_STATE_IDLE &&
                    (lastVisibleItem + 1) == getItemCount() && loadMoreListener != null){
                // STATE_INVISIBLE and STATE_NO_DATA allow a new load; loading and no-more do not.
                if(mLoadMoreState !=  STATE_NO_MORE && mLoadMoreState != STATE_LOADING){
                    BaseHeaderFootAdapter.this.setLoadMoreState(STATE_LOADING);
                    // The listener always receives STATE_LOADING here, because the state is set
                    // just before.
                    loadMoreListener.onLoadMore(mLoadMoreState);

                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();

            // The layout manager is checked on every scroll event, and any other kind throws.
            if (lm instanceof LinearLayoutManager) {
                layoutManagerType = this.LINEAR;
            } else if (lm instanceof GridLayoutManager) {
                layoutManagerType = this.GRID;
            } else if (lm instanceof StaggeredGridLayoutManager) {
                layoutManagerType = this.STAGGERED_GRID;
            } else {
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }

            switch (layoutManagerType) {
                case LINEAR:
                    lastVisibleItem = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                    break;
                case GRID:
                    lastVisibleItem = ((GridLayoutManager) lm).findLastVisibleItemPosition();
                    break;
                case STAGGERED_GRID:
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) lm;
                    // A new array sized to the current span count is made on each scroll.
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    // Takes the largest last position over all spans: {8, 10} gives 10.
                    lastVisibleItem = findMax(lastPositions);
                    break;
            }
        }

        //找到最后可视的item
        private int findMax(int[] lastPositions) {
            // Expects at least one span in the array.
            int max = lastPositions[0];
            for (int value : lastPositions) {
                if (value > max) {
                    max = value;
                }
            }
            return max;
        }

        /**
         * 如果有设置监听，来监听scrollview 是否到达底部
         */
        @Override
        public void onScrollToBottom() {
            // The scroll-view path has no position check; reaching the bottom alone starts a load,
            // under the same state guard.
            if(loadMoreListener != null){
                if(mLoadMoreState !=  STATE_NO_MORE && mLoadMoreState != STATE_LOADING){
                    BaseHeaderFootAdapter.this.setLoadMoreState(STATE_LOADING);
                    loadMoreListener.onLoadMore(mLoadMoreState);

                }
            }
        }
    }
}
