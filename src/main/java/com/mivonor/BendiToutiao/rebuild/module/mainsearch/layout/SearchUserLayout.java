/*
 * Shows users that match a search key in a paged list, fetched with MainSearchManager.doUserSearch
 * and drawn by the inner SearchUserAdapter. doSearch zeroes the offset, shows the loading state
 * and installs the first page as a fresh copy in the adapter. The adapter's load-more footer calls
 * doLoadMore, which fetches the page at mOffset and appends it. mKey, mOffset and mSearchSeq are
 * shared between the two paths, so each load-more extends the latest search. Item clicks are
 * forwarded straight from the adapter's row listener to the listener passed into
 * setOnItemClickListener.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainsearch.layout;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.MainSearchActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.manager.MainSearchManager;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.model.MainSearchUserModel;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class SearchUserLayout extends RelativeLayout {

    /**
     * Loading, error and empty overlay for the first page. Later pages report only through the
     * footer.
     */
    private LoadingView mLoadingView;
    private SearchUserAdapter mSearchUserAdapter;
    /**
     * Key from the last doSearch, reused when loading more and on reload.
     */
    private String mKey;
    /**
     * Number of non-empty pages received: 0 before the first page, then 1, then 2.
     */
    private int mOffset;
    /** Bumped by each doSearch; replies from an older search are ignored. */
    private int mSearchSeq;

    public SearchUserLayout(Context context) {
        super(context);
        MainSearchActivity.v("SearchUserLayout", "onCreate");

        // The views are attached to this layout as it inflates them, which lets findViewById find
        // the recycler and loading view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_search_user, this, true);
        RecyclerView userRecycler = (RecyclerView) findViewById(R.id.view_main_search_user_recycler);
        // Empty at first, so isDataEmpty is true until results arrive.
        mSearchUserAdapter = new SearchUserAdapter(context, new ArrayList<>());
        userRecycler.setLayoutManager(new LinearLayoutManager(context));
        userRecycler.setAdapter(mSearchUserAdapter);

        mLoadingView = (LoadingView) findViewById(R.id.view_main_search_user_loading);
        mLoadingView.setVisibility(GONE);

        initViewClick(userRecycler);
    }

    private void initViewClick(RecyclerView userRecycler) {
        // Whatever state the footer passes, the next page at mOffset is requested.
        mSearchUserAdapter.setOnLoadMoreListener(new BaseHeaderFootAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int loadMoreState) {
                doLoadMore();
            }
        }, userRecycler);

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
        // Every search gets a new number. If searches 1 and 2 overlap, a late reply for 1 fails
        // the check and is discarded.
        final int seq = ++mSearchSeq;
        MainSearchManager.doUserSearch(key, mOffset, new JsonCallback<MainSearchUserModel>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                mLoadingView.loadingError();
            }

            @Override
            public void onResponse(MainSearchUserModel response) {
                if (seq != mSearchSeq) {
                    return;
                }
                // A null response, a null list or an empty list leads to the empty state, with
                // mOffset still 0.
                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                    mOffset++;
                    // setDataList replaces the rows with a copy, so the next page is appended to
                    // the adapter's own list rather than to the response list.
                    mSearchUserAdapter.setDataList(response.getItems());
                    mSearchUserAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                    mLoadingView.loadingSuccess();
                } else {
                    mLoadingView.loadEmpty(R.drawable.loading_view_search_empty, getContext().getString(R.string.main_search_tab_search_empty));
                }
            }
        });
    }

    /**
     * Reads the adapter's live list. It is true before any successful search.
     */
    public boolean isDataEmpty() {
        return mSearchUserAdapter == null || mSearchUserAdapter.getDataList() == null || mSearchUserAdapter.getDataList().isEmpty();
    }

    public String getSearchKey() {
        return mKey;
    }

    public void setOnItemClickListener(final BaseMultiItemTypeAdapter.OnItemClickListener<MainSearchUserModel.UserItemModel> listener) {
        if (mSearchUserAdapter != null) {
            // The listener is stored directly. The adapter checks it for null on each click, so
            // passing null simply disables clicks.
            mSearchUserAdapter.setOnSearchUserItemClickListener(listener);
        }
    }

    private void doLoadMore() {
        // The counter is read without incrementing. A doSearch issued while this page loads makes
        // the reply stale.
        final int seq = mSearchSeq;
        MainSearchManager.doUserSearch(mKey, mOffset, new JsonCallback<MainSearchUserModel>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                // Resetting to STATE_INVISIBLE, the same state as after a good page, lets the
                // footer request this offset again.
                mSearchUserAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
            }

            @Override
            public void onResponse(MainSearchUserModel response) {
                if (seq != mSearchSeq) {
                    return;
                }
                if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                    // Only a page that has rows moves the offset on, so after a failure the same
                    // page index is requested again.
                    mOffset++;
                    mSearchUserAdapter.addDataList(response.getItems());
                    mSearchUserAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                } else {
                    // STATE_NO_MORE is set only when a page comes back null or empty.
                    mSearchUserAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_NO_MORE);
                }
            }
        });
    }

    /**
     * Single-row-type adapter over the inherited mDatas list. Each bound row fills the avatar,
     * badge, name, identity, count and region fields and forwards taps to the stored listener.
     */
    private class SearchUserAdapter extends BaseHeaderFootAdapter<MainSearchUserModel.UserItemModel> {

        private int mAvatarSize;
        private BaseMultiItemTypeAdapter.OnItemClickListener<MainSearchUserModel.UserItemModel> mOnSearchUserItemClickListener;

        private SearchUserAdapter(Context context, List<MainSearchUserModel.UserItemModel> data) {
            super(context, data);
            // The 40 dp value is converted to pixels once and requested as both the width and
            // height of every avatar.
            mAvatarSize = ScreenUtils.dp2px(40);
        }

        @Override
        protected void onBindHolder(BaseViewHolder holder, int position) {
            // position indexes mDatas directly. getItemType returns 0 for every row.
            final MainSearchUserModel.UserItemModel userItemModel = mDatas.get(position);
            FrescoView avatarView = (FrescoView) holder.getView(R.id.item_main_search_user_avatar);
            FrescoManager.setImageUriWithWebpSet(avatarView, userItemModel.getAvatar(), mAvatarSize, mAvatarSize);

            // 是否认证
            holder.setVisibility(R.id.item_main_search_user_auth, "1".equals(userItemModel.getIs_auth()) ? View.VISIBLE : View.GONE);

            holder.setText(R.id.item_main_search_user_name, userItemModel.getNick_name());
            String identify = userItemModel.getIdentity();
            // A non-empty identity is wrapped in brackets, for example "editor" becomes
            // "[editor]". A null or empty identity shows empty text.
            holder.setText(R.id.item_main_search_user_name_sub, TextUtils.isEmpty(identify) ? "" : (String.format("[%s]", identify)));
            // String.valueOf turns the numeric count into text for setText.
            holder.setText(R.id.item_main_search_user_sub_number, String.valueOf(userItemModel.getCircle_count()));
            holder.setText(R.id.item_main_search_user_sub_location, userItemModel.getRegion_name());
            // A new listener is set on every bind, replacing the one left by a previously bound
            // item. This way a recycled row reports its current item and the position it was bound
            // at.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The enter and exit calls bracket the handler on both sides, including when
                    // no listener is set.
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (mOnSearchUserItemClickListener != null) {
                        mOnSearchUserItemClickListener.onItemClick(userItemModel, holder, position);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        @Override
        protected int getItemType(int position) {
            return 0;
        }

        @Override
        protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemRes(), parent, false);
            // Every created row gets the selector background so that taps show visual feedback.
            view.setBackgroundResource(R.drawable.selector_news_click_background);
            return new BaseViewHolder(view);
        }

        private int getItemRes() {
            return R.layout.item_main_search_user;
        }

        /**
         * A null list is ignored and the current rows stay. A non-null list, even an empty one,
         * replaces them with a new ArrayList owned by the adapter.
         */
        private void setDataList(List<MainSearchUserModel.UserItemModel> datas) {
            if (datas != null) {
                mDatas = new ArrayList<>(datas);
                notifyDataSetChanged();
            }
        }

        /**
         * A null or empty page leaves the list unchanged and skips the redraw. Otherwise the whole
         * data set is redrawn.
         */
        private void addDataList(List<MainSearchUserModel.UserItemModel> datas) {
            if (datas != null && datas.size() > 0) {
                mDatas.addAll(datas);
                notifyDataSetChanged();
            }
        }

        private void setOnSearchUserItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<MainSearchUserModel.UserItemModel> listener) {
            mOnSearchUserItemClickListener = listener;
        }

        /**
         * Returns the adapter's own list rather than a copy.
         */
        private List<MainSearchUserModel.UserItemModel> getDataList() {
            return mDatas;
        }
    }
}
