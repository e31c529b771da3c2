/*
 * Shows one of three hot-news lists as a vertical list of TopicAdapter items. The "type" extra
 * picks the title and the list code sent to the server. initView() starts an automatic refresh,
 * and that refresh calls requestData(). requestData() posts region_id and that code, then appends
 * the returned items to mEntites, which the adapter draws. A tapped item is forwarded through
 * ViewUtils and then marked read. mIsFirstLoad decides whether the full-page LoadingView is still
 * showing.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.TopicAdapter;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.config.EnumValue;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.HotNewsListResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：最热新闻列表, 近期爆料列表;
 */
public class HotNewsListActivity extends BaseNoMvpActivity {

    private PtrHTFrameLayout mRefreshView;
    /**
     * Covers the list until the first non-null response. Its reload button retries with a REFRESH
     * request.
     */
    private LoadingView mLoadingView;

    /**
     * 存储数据
     */
    private ArrayList<NewsList> mEntites = new ArrayList<>();
    /*item 适配器*/
    private TopicAdapter mAdapter;

    /**
     * 当前位置被点击
     */
    private int readPosition = -1;

    /**
     * Read in init() before initView(), because the TopicAdapter constructor takes it.
     */
    private Integer screenWidth;
    /**
     * List code sent as the "type" parameter: "1", "2" or "3". It stays null if the "type" extra
     * is none of 204, 205 or 206.
     */
    private String mType;

    /**
     * Does nothing when context is null. The int is stored as a String, for example 205 becomes
     * "205", because getIntentData() compares strings.
     */
    public static void launch(Context context, int type) {
        if (context != null) {
            Intent intent = new Intent(context, HotNewsListActivity.class);
            intent.putExtra("type", String.valueOf(type));
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_detail;
    }

    /**
     * 是否侧滑关闭页面事件
     * @return 是否侧滑关闭页面事件
     */
    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    /**
     * 设置toolbar 返回按钮
     */
    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        mToolbarHelper.setDefaultNavigation(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        WindowManager windowManager = getWindowManager();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        // Must run before initView(). autoRefresh() there leads to requestData(), which reads
        // mType, and the toolbar title is also set here.
        getIntentData();
        initView();
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    /**
     * Maps the launch code to a title and a list code: "204" gives 一周最热 and "1", "205" gives 历史最热
     * and "2", "206" gives 近期爆料 and "3". It expects the extra that launch() always sets.
     */
    private void getIntentData() {
        String type = getIntent().getStringExtra("type");
        if (type.equals("204")) {
            mToolbarHelper.setTitle("一周最热");
            mType = "1";
        } else if (type.equals("205")) {
            mToolbarHelper.setTitle("历史最热");
            mType = "2";
        } else if (type.equals("206")) {
            mToolbarHelper.setTitle("近期爆料");
            mType = "3";
        }
    }

    private void initView() {
        mRefreshView = (PtrHTFrameLayout) findViewById(R.id.ptr_refresh);
        mLoadingView = (LoadingView) findViewById(R.id.topic_loading);
        RecyclerView rv_recyclerview = (RecyclerView) findViewById(R.id.rv_recyclerview);
        rv_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        rv_recyclerview.addItemDecoration(new DividerItemDecoration(
                mContext, 0, R.drawable.recycler_item_line));
        mAdapter = new TopicAdapter(mEntites, this, screenWidth);
        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View v) {
                mLoadingView.loading();
                requestData(EnumValue.PullToRefreshType.REFRESH);
            }

            @Override
            public void onSettingClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        rv_recyclerview.setAdapter(mAdapter);
        setListener(rv_recyclerview);
        // Runs after setListener() has registered the load-more listener, so the list starts with
        // load-more switched off and only REFRESH requests run.
        mAdapter.setEnableLoadMore(false);
        // Starts the first request: the frame enters refreshing and calls onRefreshBegin(), which
        // calls requestData(REFRESH).
        mRefreshView.autoRefresh();
    }

    private void setListener(RecyclerView rv_recyclerview) {
        mRefreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false tells the frame the content can't be pulled, so a drag never
                // starts a refresh. Refreshes here come from autoRefresh() and the LoadingView
                // reload button.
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
        /**
         * 新闻点击监听
         */
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                readPosition = position;
                NewsList item = mEntites.get(position);
                ViewUtils.dealWithNewsListForwardAction(item, HotNewsListActivity.this, "", null);
            /* <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<点击后  置灰   >>>>>>>>>>>>>>>>>>>>>>>>>*/
                if (readPosition > -1 && mEntites.size() > readPosition) {
                    try {
                        NewsList newslist = mEntites.get(readPosition);
                        newslist.setReadFlag(true);
                        //更新替换里边的类
                        mEntites.remove(readPosition);
                        mEntites.add(readPosition, newslist);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    /**
     * True until the first non-null response. While it is true, a refresh failure shows the
     * LoadingView error state instead of leaving an empty list.
     */
    boolean mIsFirstLoad = true;

    /**
     * 请求数据
     * @param type 请求类型
     */
    private void requestData(final EnumValue.PullToRefreshType type) {
        // No page or offset is sent, so each call posts only the region from DBManager and the
        // list code.
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("region_id", DBManager.getInstance().getRegionId());
        request_params.put("type", mType);
        OkHttpManager.post(HttpValue.HOST_NEWS_DETAIL + "promotion/getHotNews",
                request_params, this, new JsonCallback<HotNewsListResult>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        mRefreshView.refreshComplete();
                        // A LOAD_MORE failure lets the adapter show its retry footer. A refresh
                        // failure after the first success only ends the refresh header.
                        if (type == EnumValue.PullToRefreshType.LOAD_MORE) {
                            mAdapter.loadMoreFail();
                        } else if (mIsFirstLoad) {
                            mLoadingView.loadingError();
                        }
                    }

                    @Override
                    public void onResponse(HotNewsListResult respResult) {
                        mRefreshView.refreshComplete();
                        // A null result only closes the refresh header. The LoadingView and the
                        // list stay as they were.
                        if (respResult != null) {
                            if (mIsFirstLoad) {
                                mIsFirstLoad = false;
                                mLoadingView.loadingSuccess();
                            }
                            List<NewsList> mLists = respResult.getHot();
                            // A REFRESH adds non-empty results to the end of mEntites. Nothing
                            // here clears the list before adding.
                            if (type == EnumValue.PullToRefreshType.REFRESH) {
                                if (mLists != null && mLists.size() > 0) {
                                    mEntites.addAll(mLists);
                                }
                            } else {
                                if (mLists != null && mLists.size() > 0) {
                                    mEntites.addAll(mLists);
                                    mAdapter.loadMoreComplete();
                                } else {
                                    // A null or empty page in LOAD_MORE mode tells the adapter
                                    // there is no more data, so it stops asking.
                                    mAdapter.loadMoreEnd();
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


}
