/*
 * Shows local news results for a search key as a paged list, loaded through
 * MainSearchManager.doLocalNewsSearch. A call to doSearch sets the key, zeroes the offset, shows
 * the loading state and fills the adapter with the first page. Scrolling to the adapter footer
 * triggers doLoadMore, which asks for the next page at mOffset and appends it. The key, offset and
 * search counter are shared by both requests, so each load-more continues the most recent search.
 * The loading view's reload button re-runs that search, and its settings button opens the system
 * settings.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainsearch.layout;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.MainSearchActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.adapter.MainSearchNewsAdapter;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.manager.MainSearchManager;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.model.MainSearchNewsModel;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;

import java.util.ArrayList;

public class SearchNewsLocalLayout extends RelativeLayout {

    /**
     * Handles the loading, error and empty display for the first page only. Later pages signal
     * through the footer state.
     */
    private LoadingView mLoadingView;
    private MainSearchNewsAdapter mNewsAdapter;
    /**
     * Last key handed to doSearch. Reload and load-more both read it.
     */
    private String mKey;
    /**
     * Counts pages received, not items. Each non-empty reply adds one: it is 0 for the first
     * request, then 1, then 2.
     */
    private int mOffset;
    /** Bumped by each doSearch; replies from an older search are ignored. */
    private int mSearchSeq;

    public SearchNewsLocalLayout(Context context) {
        super(context);
        MainSearchActivity.v("SearchNewsLocalLayout", "onCreate");

        // Inflating with attachToRoot true makes the layout's views children of this one, which
        // the findViewById lookups depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_search_news_local, this, true);
        RecyclerView newsRecycler = (RecyclerView) findViewById(R.id.view_main_search_news_local_recycler);
        // An empty starting list keeps isDataEmpty true until results arrive.
        mNewsAdapter = new MainSearchNewsAdapter(context, new ArrayList<>());
        newsRecycler.setLayoutManager(new LinearLayoutManager(context));
        newsRecycler.setAdapter(mNewsAdapter);

        mLoadingView = (LoadingView) findViewById(R.id.view_main_search_news_local_loading);
        // Hidden until the first doSearch shows it.
        mLoadingView.setVisibility(GONE);

        initViewClick(newsRecycler);
    }

    private void initViewClick(RecyclerView newsRecycler) {
        // The footer state passed in is not consulted. Every trigger fetches the page at mOffset.
        mNewsAdapter.setOnLoadMoreListener(new BaseHeaderFootAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int loadMoreState) {
                doLoadMore();
            }
        }, newsRecycler);

        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View view) {
                doSearch(mKey);
            }

            @Override
            public void onSettingClick(View view) {
                getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }

    public void doSearch(String key) {
        mKey = key;
        mOffset = 0;

        mLoadingView.loading();
        // Each call takes a fresh number. If searches 1 and 2 overlap, a reply carrying 1 no
        // longer equals mSearchSeq and is skipped.
        final int seq = ++mSearchSeq;
        MainSearchManager.doLocalNewsSearch(key, mOffset, new JsonCallback<MainSearchNewsModel>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                mLoadingView.loadingError();
            }

            @Override
            public void onResponse(MainSearchNewsModel response) {
                if (seq != mSearchSeq) {
                    return;
                }
                // A null response, a missing list or an empty list shows the empty state and
                // leaves the offset at 0.
                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                    mOffset++;
                    mLoadingView.loadingSuccess();
                    // The rows are replaced, not appended, so a new key's results never follow the
                    // previous key's rows.
                    mNewsAdapter.setData(response.getItems());
                    mNewsAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                } else {
                    mLoadingView.loadEmpty(R.drawable.loading_view_search_empty, getContext().getString(R.string.main_search_tab_search_empty));
                }
            }
        });
    }

    /**
     * True before the first successful search, since the adapter begins empty.
     */
    public boolean isDataEmpty() {
        return mNewsAdapter == null || mNewsAdapter.getDatas() == null || mNewsAdapter.getDatas().isEmpty();
    }

    public String getSearchKey() {
        return mKey;
    }

    public void setOnItemClickListener(final BaseMultiItemTypeAdapter.OnItemClickListener<MainSearchNewsModel.NewsItemModel> listener) {
        if (mNewsAdapter != null) {
            // The listener is wrapped so that a null one is tolerated and clicks do nothing.
            mNewsAdapter.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<MainSearchNewsModel.NewsItemModel>() {
                @Override
                public void onItemClick(MainSearchNewsModel.NewsItemModel data, BaseViewHolder holder, int position) {
                    if (listener != null) {
                        listener.onItemClick(data, holder, position);
                    }
                }
            });
        }
    }

    private void doLoadMore() {
        // The counter is copied but not incremented. A new doSearch during this request changes
        // mSearchSeq and causes this reply to be ignored.
        final int seq = mSearchSeq;
        MainSearchManager.doLocalNewsSearch(mKey, mOffset, new JsonCallback<MainSearchNewsModel>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                // Resetting to STATE_INVISIBLE, the same state as after a good page, lets the
                // footer request this offset again.
                mNewsAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
            }

            @Override
            public void onResponse(MainSearchNewsModel response) {
                if (seq != mSearchSeq) {
                    return;
                }
                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                    // Advancing only on a non-empty page means a failed or empty request is
                    // retried at the same index.
                    mOffset++;
                    mNewsAdapter.addData(response.getItems());
                    mNewsAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                } else {
                    // STATE_NO_MORE is set only when a page comes back null or empty.
                    mNewsAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_NO_MORE);
                }
            }
        });
    }

}
