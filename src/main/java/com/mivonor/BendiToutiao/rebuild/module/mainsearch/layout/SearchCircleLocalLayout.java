/*
 * Search tab view that lists local circle posts for a keyword and pages through them. doSearch
 * starts a fresh query at page 0 through MainSearchManager and drives a LoadingView through its
 * loading, success, empty and error states. It then replaces the inner adapter's list. When the
 * list scrolls to its end, the adapter calls doLoadMore, which requests page mOffset and appends
 * the rows. Both paths share mKey, mOffset and mSearchSeq, and mSearchSeq lets replies from a
 * superseded search be dropped. Avatar, image and body taps go out through
 * OnSearchCircleItemClickListener once setOnItemClickListener has supplied one.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainsearch.layout;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.MainSearchActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.manager.MainSearchManager;
import com.mivonor.BendiToutiao.rebuild.module.mainsearch.model.MainSearchCircleLocalModel;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.widget.MultiImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class SearchCircleLocalLayout extends RelativeLayout {

    /**
     * A post body longer than this many lines shows the "all" label: 7 lines shows it, 6 does not.
     */
    private final static int MAX_CONTENT_LINE = 6;

    private LoadingView mLoadingView;
    /**
     * Keyword of the latest doSearch, reused by the reload button and by every load-more request.
     */
    private String mKey;
    /**
     * Page index for the next request. It is reset to 0 by doSearch and raised by one after each
     * non-empty page. Example: first page arrives, so 1; a load-more page arrives, so 2; an empty
     * page leaves it at 2.
     */
    private int mOffset;
    /** Bumped by each doSearch; replies from an older search are ignored. */
    private int mSearchSeq;
    private MainSearchCircleAdapter mCircleAdapter;

    public SearchCircleLocalLayout(Context context) {
        super(context);
        MainSearchActivity.v("SearchCircleLocalLayout", "onCreate");
        // Attaching to this view lets the findViewById calls below find the recycler and loading
        // view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_search_circle_local, this, true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_main_search_circle_local_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mCircleAdapter = new MainSearchCircleAdapter(context, new ArrayList<MainSearchCircleLocalModel.CircleItemModel>());
        recyclerView.setAdapter(mCircleAdapter);
        mLoadingView = (LoadingView) findViewById(R.id.view_main_search_circle_local_loading);
        // Hidden until the first doSearch calls loading().
        mLoadingView.setVisibility(GONE);
        initViewClick(recyclerView);
    }

    private void initViewClick(RecyclerView recyclerView) {
        // The adapter fires this when the list nears its end; the pageSize argument is ignored
        // because paging uses mOffset.
        mCircleAdapter.setOnLoadMoreListener(new BaseHeaderFootAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageSize) {
                doLoadMore();
            }
        }, recyclerView);
        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View view) {
                // Reload repeats the last keyword from page 0 and starts a new sequence number.
                doSearch(mKey);
            }

            @Override
            public void onSettingClick(View view) {
                // Opens the system settings screen, for example so the user can turn networking
                // on.
                getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }

    public void doSearch(final String key) {
        mKey = key;
        // Reset before the request, so the first call always asks for page 0.
        mOffset = 0;
        mLoadingView.loading();
        // Incremented before the request is sent, so any in-flight search or load-more holds a
        // smaller number and its reply fails the check below.
        final int seq = ++mSearchSeq;
        MainSearchManager.doCircleLocalSearch(key, mOffset, new JsonCallback<MainSearchCircleLocalModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                mLoadingView.loadingError();
            }

            @Override
            public void onResponse(MainSearchCircleLocalModel result) {
                if (seq != mSearchSeq) {
                    return;
                }
                // Null, missing or empty items count as "no results". In that case the adapter's
                // previous list is left in place and only the empty state is shown.
                if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                    mOffset++;
                    mLoadingView.loadingSuccess();
                    // Replaces the list rather than appending, so rows from an earlier keyword
                    // disappear.
                    mCircleAdapter.setDataList(result.getItems());
                    mCircleAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                } else {
                    mLoadingView.loadEmpty(R.drawable.loading_view_search_empty, getContext().getString(R.string.main_search_tab_search_empty));
                }
            }
        });
    }

    /**
     * True when the adapter is missing, its list is null, or the list is empty.
     */
    public boolean isDataEmpty() {
        return mCircleAdapter == null || mCircleAdapter.getDataList() == null || mCircleAdapter.getDataList().isEmpty();
    }

    public String getSearchKey() {
        return mKey;
    }

    public void setOnItemClickListener(OnSearchCircleItemClickListener onSearchCircleItemClickListener) {
        // The adapter is created in the constructor, so this guard only matters if that ever
        // changes.
        if (mCircleAdapter != null)
            mCircleAdapter.setOnSearchUserItemClickListener(onSearchCircleItemClickListener);
    }

    private void doLoadMore() {
        // Reads the current number without incrementing it, so this page counts as part of the
        // running search. A doSearch that starts meanwhile makes the reply stale.
        final int seq = mSearchSeq;
        MainSearchManager.doCircleLocalSearch(mKey, mOffset, new JsonCallback<MainSearchCircleLocalModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // Failure sets STATE_INVISIBLE, the same state set after a good page, and keeps
                // the offset. The next load asks for the same page.
                mCircleAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
            }

            @Override
            public void onResponse(MainSearchCircleLocalModel result) {
                // A stale page is dropped without touching mOffset or the rows of the new search.
                if (seq != mSearchSeq) {
                    return;
                }
                if (result != null && result.getItems() != null && result.getItems().size() > 0) {
                    mOffset++;
                    mCircleAdapter.addDataList(result.getItems());
                    mCircleAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
                } else {
                    // STATE_NO_MORE is set only when a load-more page comes back with no items.
                    mCircleAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_NO_MORE);
                }
            }
        });
    }

    private class MainSearchCircleAdapter extends BaseHeaderFootAdapter<MainSearchCircleLocalModel.CircleItemModel> {
        /**
         * Avatar size is 40dp converted to pixels, and is passed to Fresco as the target size for
         * both width and height.
         */
        private int mAvatarSize = ScreenUtils.dp2px(40);
        private OnSearchCircleItemClickListener mOnSearchCircleItemClickListener;

        private MainSearchCircleAdapter(Context context, List<MainSearchCircleLocalModel.CircleItemModel> dataList) {
            super(context, dataList);
        }

        @Override
        protected int getItemType(int position) {
            return mDatas.size();
        }

        @Override
        protected BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached, because the
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemRes(), parent, false);
            // Every row gets the same pressed-state background as news rows.
            view.setBackgroundResource(R.drawable.selector_news_click_background);
            return new BaseViewHolder(view);
        }

        @Override
        protected void onBindHolder(final BaseViewHolder holder, int position) {
            final MainSearchCircleLocalModel.CircleItemModel itemModel = mDatas.get(position);
            FrescoView avatarFV = ((FrescoView) holder.getView(R.id.item_main_search_circle_avatar));
            FrescoManager.setImageUriWithWebpSet(avatarFV, itemModel.getUser_avatar(), mAvatarSize, mAvatarSize);
            avatarFV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Taps are ignored until a listener has been set.
                    if (mOnSearchCircleItemClickListener != null)
                        mOnSearchCircleItemClickListener.onAvatarClick(itemModel.getUid());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

            holder.setText(R.id.item_main_search_circle_name, itemModel.getName());
            holder.setText(R.id.item_main_search_circle_time, itemModel.getPublish_time());

            final TextView contentTextView = holder.setText(R.id.item_main_search_circle_tv_content, itemModel.getContent());
            final TextView allTextView = (TextView) holder.getView(R.id.item_main_search_circle_tv_all);
            // Show the "all" label only when the content exceeds the line limit
            contentTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int nowLineCount = contentTextView.getLineCount();
                    contentTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                    holder.setVisibility(R.id.item_main_search_circle_tv_all, nowLineCount > MAX_CONTENT_LINE ? View.VISIBLE : View.GONE);
                    return false;
                }
            });

            MultiImageView multiIv = (MultiImageView) holder.getView(R.id.item_main_search_circle_multi_iv);
            if (itemModel.getImgs() != null && itemModel.getImgs().size() > 0) {
                multiIv.setVisibility(View.VISIBLE);
                List<CircleList.Imagebean> imageList = itemModel.getImgs();
                // At most nine thumbnails are shown: 12 images become the first 9. subList is a
                // view of the model's list, not a copy.
                if (imageList.size() > 9) imageList = imageList.subList(0, 9);
                multiIv.setList(imageList);
                // Any thumbnail opens the same post as the body; the tapped position is not passed
                // on.
                multiIv.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (mOnSearchCircleItemClickListener != null)
                            mOnSearchCircleItemClickListener.onContentClick(itemModel.getFeed_id());
                    }
                });
            } else {
                multiIv.setVisibility(View.GONE);
            }

            // The whole content area opens the post by feed id.
            holder.setOnClickListener(R.id.item_main_search_circle_rl_content, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    if (mOnSearchCircleItemClickListener != null)
                        mOnSearchCircleItemClickListener.onContentClick(itemModel.getFeed_id());
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        private int getItemRes() {
            return R.layout.item_main_search_circle_local;
        }

        /**
         * The list is copied so later addAll calls do not change the caller's list. A null list is
         * ignored and the old rows stay.
         */
        private void setDataList(List<MainSearchCircleLocalModel.CircleItemModel> dataList) {
            if (dataList != null) {
                mDatas = new ArrayList<>(dataList);
                notifyDataSetChanged();
            }
        }

        /**
         * Null or empty pages are ignored. Otherwise rows are appended and every row is rebound
         * through notifyDataSetChanged.
         */
        private void addDataList(List<MainSearchCircleLocalModel.CircleItemModel> dataList) {
            if (dataList != null && dataList.size() > 0) {
                mDatas.addAll(dataList);
                notifyDataSetChanged();
            }
        }

        private void setOnSearchUserItemClickListener(OnSearchCircleItemClickListener onSearchCircleItemClickListener) {
            mOnSearchCircleItemClickListener = onSearchCircleItemClickListener;
        }

        private List<MainSearchCircleLocalModel.CircleItemModel> getDataList() {
            return mDatas;
        }
    }

    /**
     * Receives the post's feed id for body and image taps and the author's uid for avatar taps,
     * both as strings from the item model.
     */
    public interface OnSearchCircleItemClickListener {
        void onContentClick(String feedId);

        void onAvatarClick(String uid);
    }
}
