/*
 * Shows a paged list of tagged public-account recommendations in a RecyclerView, with up to two
 * pinned accounts added as extra adapter headers above it. A place-change event and the refresh
 * layout's onRefreshBegin, which fetchData and scrollToTop start through autoRefresh, call
 * requestData with REFRESH. The adapter's load-more callback calls it with LOAD_MORE and passes
 * the last tag id from the previous response as the index. Each response replaces or extends
 * mCommentLists, the list the adapter was built on, and then notifies the adapter. A tag row's
 * refresh icon calls mRefreshListener, which fetches another set of accounts for just that tag and
 * keeps the page for each tag in pageMap.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.PublichRecAdapter;
import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.config.EnumValue;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.CategoryModel;
import com.mivonor.BendiToutiao.model.entity.PublicDisclose;
import com.mivonor.BendiToutiao.model.entity.PublicRecMapResult;
import com.mivonor.BendiToutiao.model.entity.result.PublicRecModel;
import com.mivonor.BendiToutiao.model.entity.PublicRecTag;
import com.mivonor.BendiToutiao.rebuild.adapter.CommonAdapter;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.NewAttentionActivity;
import com.mivonor.BendiToutiao.ui.activity.PublicDetailActivity;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公众号推荐
 */
@NBSInstrumented
public class PublicRecomFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private PublichRecAdapter mAdapter;
    private PtrHTFrameLayout mRefreshView;

    /**
     * Tags from the most recent successful response. It is reassigned on each success and may be
     * null when the response has no tags.
     */
    private List<PublicRecTag> mLists = new ArrayList<>();
    /**
     * The list instance handed to the adapter in initView. It is cleared and appended in place
     * rather than reassigned, so the adapter keeps showing this same list.
     */
    private ArrayList<PublicRecTag> mCommentLists = new ArrayList<>();
    /**
     * last_tag_id from the latest response, sent as "index" on load more. It stays null until a
     * response arrives.
     */
    private Long mIndex;
    /**
     * Entry inside the fixed header. It fades in the first time any response arrives while it is
     * not visible.
     */
    private View layout_attention_more;
    /**
     * Inflated once on first use by initPublicTopView and then reused. Because the same view is
     * reused, each add must be preceded by a remove.
     */
    private View local_publish;
    private View whole_country_publish;
    private LoadingView mLoadingView;
    /**
     * Maps a tag id, as a string, to the page value the server last reported for that tag. Once an
     * entry is present it takes precedence over the page the adapter passes in.
     */
    private ArrayMap<String, String> pageMap = new ArrayMap<>();

    public static BaseFragment getInstance(CategoryModel model) {
        PublicRecomFragment fragment = new PublicRecomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment_key", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.layout_public_recom, null);
        initView(view);
        return view;
    }

    /**
     * EventBus delivers this on the main thread. A ChangePlace event reloads the list from its
     * first page, exactly like a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangePlace event) {
        requestData(EnumValue.PullToRefreshType.REFRESH);
    }

    /**
     * Builds the fixed header and creates the adapter on mCommentLists with mRefreshListener and
     * the statistics pv id. Listeners are attached last because setListener needs mAdapter.
     */
    private void initView(View view) {
        mLoadingView = (LoadingView) view.findViewById(R.id.recommend_loading_view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_recyclerview);
        mRefreshView = (PtrHTFrameLayout) view.findViewById(R.id.ptr_refresh);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_public_recom_header, null);
        layout_attention_more = header.findViewById(R.id.layout_attention_more);
        layout_attention_more.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity,
                0, R.drawable.recycler_item_line));
        mAdapter = new PublichRecAdapter(R.layout.item_public_recom_section, mCommentLists, mRefreshListener, StatisticsUtils.getPvId(getActivity()));
        // This is the fixed header. The pinned accounts are added later through addHeaderView,
        // alongside it.
        mAdapter.setHeaderView(header);
        mRecyclerView.setAdapter(mAdapter);
        setListener(mRecyclerView);

    }

    private void setListener(RecyclerView rv_recyclerview) {
        mRefreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(EnumValue.PullToRefreshType.REFRESH);
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(EnumValue.PullToRefreshType.LOAD_MORE);
            }
        }, rv_recyclerview);

        mAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    /**
     * Both request types ask for 10 tags, so the starting value taken from the list size is always
     * overwritten. REFRESH sends no index, which gets the first page. LOAD_MORE continues from the
     * saved index: for example, if the last response had last_tag_id 57, it posts index=57 and
     * size=10.
     */
    private void requestData(final EnumValue.PullToRefreshType type) {
        int mSize = mCommentLists.size();
        ArrayMap<String, String> request_params = new ArrayMap<>();
        if (type == EnumValue.PullToRefreshType.REFRESH) {
            mSize = 10;
        } else if (type == EnumValue.PullToRefreshType.LOAD_MORE) {
            mSize = 10;
            request_params.put("index", String.valueOf(mIndex));
        }
        // The same user id is sent under both keys.
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("size", String.valueOf(mSize));
        OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/subscription", request_params, PublicRecomFragment.this, new JsonCallback<PublicRecMapResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // A failed load more shows the adapter's failed footer so the list stays usable. A
                // failed refresh shows the loading view's error state instead. In both cases
                // refreshComplete stops the refresh header.
                if (type == EnumValue.PullToRefreshType.LOAD_MORE) {
                    mAdapter.loadMoreFail();
                } else {
                    mLoadingView.loadingError();
                }
                mRefreshView.refreshComplete();
            }

            @Override
            public void onResponse(PublicRecMapResult data) {
                if (data != null) {
                    mLists = data.getTags();
                    // The index is updated on refresh too, so the next load more continues after
                    // this first page.
                    mIndex = data.getLast_tag_id();
                    // A refresh empties the list, resets the load-more state and rebuilds the
                    // pinned headers from this response. If tags are null, the list stays empty.
                    if (type == EnumValue.PullToRefreshType.REFRESH) {
                        mCommentLists.clear();
                        mAdapter.loadMoreComplete();
                        initPublicTopView(data);
                        if (mLists != null) {
                            mCommentLists.addAll(mLists);
                        }
                    } else if (mLists != null && mLists.size() > 0) {
                        mCommentLists.addAll(mLists);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                    // The activity check guards against a response arriving after the fragment has
                    // lost its activity, since loading the animation needs a context.
                    if (layout_attention_more.getVisibility() != View.VISIBLE && getActivity() != null) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.visiable_ani);
                        layout_attention_more.startAnimation(animation);
                        layout_attention_more.setVisibility(View.VISIBLE);
                    }
                    mRefreshView.refreshComplete();
                    // A full notify is needed because mCommentLists was changed in place, outside
                    // the adapter.
                    mAdapter.notifyDataSetChanged();

                    mLoadingView.loadingSuccess();
                }
            }
        });
    }

    /**
     * Reads only the first disclose entry's mp_list. With two accounts, index 0 fills the local
     * header and index 1 the nationwide header. With one account, only the nationwide header is
     * shown, using index 0. Any other size, for example 3, or no disclose data removes both
     * headers. The click listeners capture this response, so taps open the detail page for the
     * accounts from the latest refresh, with isDisclose set to 1.
     */
    protected void initPublicTopView(PublicRecMapResult data) {
        // Inflating the headers needs the activity. When the activity is gone, the pinned headers
        // are left as they were.
        if (getActivity() != null) {

            if (local_publish == null) {
                local_publish = LayoutInflater.from(getActivity()).inflate(R.layout.layout_public_recom_local_publish, null);
            }
            if (whole_country_publish == null) {
                whole_country_publish = LayoutInflater.from(getActivity()).inflate(R.layout.layout_public_recom_whole_country_publish, null);
            }

            // The null and empty checks come before get(0). Only the count of mp_list picks the
            // branch.
            if (data.getDisclose() != null && !data.getDisclose().isEmpty() && data.getDisclose().get(0).getMp_list().size() == 2) {
                // 同时展示
                mAdapter.removeHeaderView(local_publish);
                mAdapter.removeHeaderView(whole_country_publish);
                mAdapter.addHeaderView(local_publish);
                mAdapter.addHeaderView(whole_country_publish);

                FrescoView localAvatarFrescoView = (FrescoView) local_publish.findViewById(R.id.img_avatar);
                TextView localTvTitle = (TextView) local_publish.findViewById(R.id.tv_title);
                TextView localTvFrom = (TextView) local_publish.findViewById(R.id.tv_from);

                FrescoManager.setImageUriWithWebpSet(localAvatarFrescoView, data.getDisclose().get(0).getMp_list().get(0).getUrl());
                localTvTitle.setText(data.getDisclose().get(0).getMp_list().get(0).getName());
                localTvFrom.setText(data.getDisclose().get(0).getMp_list().get(0).getDescription());

                FrescoView countryAvatarFrescoView = (FrescoView) whole_country_publish.findViewById(R.id.img_avatar);
                TextView countryTvTitle = (TextView) whole_country_publish.findViewById(R.id.tv_title);
                TextView countryTvFrom = (TextView) whole_country_publish.findViewById(R.id.tv_from);

                FrescoManager.setImageUriWithWebpSet(countryAvatarFrescoView, data.getDisclose().get(0).getMp_list().get(1).getUrl());
                countryTvTitle.setText(data.getDisclose().get(0).getMp_list().get(1).getName());
                countryTvFrom.setText(data.getDisclose().get(0).getMp_list().get(1).getDescription());

                // The listeners are replaced on every refresh, so they always point at the newest
                // response.
                local_publish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(getActivity(), PublicDetailActivity.class);
                        intent.putExtra("mp_id", data.getDisclose().get(0).getMp_list().get(0).getMp_id());
                        intent.putExtra("isDisclose", 1);
                        startActivity(intent);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                whole_country_publish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(getActivity(), PublicDetailActivity.class);
                        intent.putExtra("mp_id", data.getDisclose().get(0).getMp_list().get(1).getMp_id());
                        intent.putExtra("isDisclose", 1);
                        startActivity(intent);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else if (data.getDisclose() != null && !data.getDisclose().isEmpty() && data.getDisclose().get(0).getMp_list().size() == 1) {
                // 只展示国内头条
                mAdapter.removeHeaderView(local_publish);
                mAdapter.removeHeaderView(whole_country_publish);
                mAdapter.addHeaderView(whole_country_publish);

                FrescoView discloseAvatarFrescoView = (FrescoView) whole_country_publish.findViewById(R.id.img_avatar);
                TextView discloseTvTitle = (TextView) whole_country_publish.findViewById(R.id.tv_title);
                TextView discloseTvFrom = (TextView) whole_country_publish.findViewById(R.id.tv_from);

                FrescoManager.setImageUriWithWebpSet(discloseAvatarFrescoView, data.getDisclose().get(0).getMp_list().get(0).getUrl());
                discloseTvTitle.setText(data.getDisclose().get(0).getMp_list().get(0).getName());
                discloseTvFrom.setText(data.getDisclose().get(0).getMp_list().get(0).getDescription());
                whole_country_publish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(getActivity(), PublicDetailActivity.class);
                        intent.putExtra("mp_id", data.getDisclose().get(0).getMp_list().get(0).getMp_id());
                        intent.putExtra("isDisclose", 1);
                        startActivity(intent);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            } else {
                // 置顶没有
                mAdapter.removeHeaderView(local_publish);
                mAdapter.removeHeaderView(whole_country_publish);
            }
        }
    }

    /**
     * The NBSEventTraceEngine enter and exit calls bracket the whole switch so the click is
     * traced. Opening NewAttentionActivity is skipped when isNotFastClick reports a rapid repeat
     * tap.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.layout_attention_more:
                if (Utils.isNotFastClick()) {
                    startActivity(new Intent(getActivity(), NewAttentionActivity.class));
                }
                break;
            case R.id.tv_back:
                pressBack();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Loading is driven through the refresh layout, so onRefreshBegin issues the REFRESH request.
     */
    @Override
    public void fetchData() {
        mRefreshView.autoRefresh();
    }

    /**
     * Jumps to the first row before refreshing, so the reloaded first page is what the user sees.
     */
    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
        mRefreshView.autoRefresh();
    }

    /**
     * 刷新 mp
     */
    PublichRecAdapter.RefreshListener mRefreshListener = new PublichRecAdapter.RefreshListener() {
        // The icon starts spinning with fillAfter, so it holds its end state until it is cleared.
        // The page sent is the one stored in pageMap for this tag, or the adapter's page the first
        // time. For example, the first tap on tag 12 sends the page passed in, and the page in the
        // reply is stored as "12" and sent on the next tap. On success, the first returned tag's
        // accounts replace the contents of that row's inner adapter.
        @Override
        public void refreshMps(final Integer tag_id, final Integer page, final View iv_refresh_icon, final CommonAdapter<PublicRecModel> mSecondeCommentAdapter) {

            Animation refreshingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.public_mp_refresh_ani);
            refreshingAnimation.setFillAfter(true);
            iv_refresh_icon.startAnimation(refreshingAnimation);

            ArrayMap<String, String> request_params = new ArrayMap<>();
            request_params.put("user_id", DBManager.getInstance().getUserId());
            request_params.put("uid", DBManager.getInstance().getUserId());
            request_params.put("tag_id", String.valueOf(tag_id));
            // A stored page wins over the adapter's page, so repeated taps move through the pages
            // the server reports.
            String pageFromMap = pageMap.get(String.valueOf(tag_id));
            if (CheckUtils.isEmpty(pageFromMap)) {
                request_params.put("page", String.valueOf(page));
            } else {
                request_params.put("page", String.valueOf(pageFromMap));
            }
            // Here `this` is the listener instance, not the fragment.
            OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/recommendList", request_params, this, new JsonCallback<PublicRecMapResult>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    // A failure stops the spin at once.
                    iv_refresh_icon.clearAnimation();
                }

                @Override
                public void onResponse(PublicRecMapResult data) {
                    if (data != null) {
                        if (data.getTags() != null && data.getTags().size() > 0) {
                            List<PublicRecModel> secondLevelList = data.getTags().get(0).getMp_list();
                            mSecondeCommentAdapter.replaceAll(secondLevelList);

                            Integer pageId = data.getTags().get(0).getPage();
                            pageMap.put(String.valueOf(tag_id), String.valueOf(pageId));
                        }
                        // After a response, the spin is cleared only after 1000 ms, so even a
                        // quick reply shows a visible refresh.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_refresh_icon.clearAnimation();
                            }
                        }, 1000L);
                    }
                }
            });
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The shared statistics page id is set only while this fragment is the one the user sees.
        if (isVisibleToUser) {
            StatisticsUtils.CURRENT_PAGE_ID = "403";
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same visibility check as onResume and sets the same id.
        if (isVisibleToUser) {
            StatisticsUtils.CURRENT_PAGE_ID = "403";
        }
    }

}
