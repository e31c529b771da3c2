/*
 * Shows a pull-to-refresh list of items fetched through TaskCenterManager.doRequestOfBillList,
 * drawn with NewsTypeAdapter, and opens a tapped item through
 * HomeLauncherManager.newsItemLauncher. One callback, mBillListCallback, serves three triggers:
 * the first request in onCreate, a pull-to-refresh and the loading view's reload button. It swaps
 * the contents of mBillList in place and notifies the adapter. The mFirstLoad flag limits
 * loading-view updates to the period before the first non-empty response.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.home.adapter.NewsTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeLauncherManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.manager.TaskCenterManager;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BillListActivity extends BaseActivity{
    private PtrHTFrameLayout mRefreshView;
    private RecyclerView     mRecyclerView;
    private NewsTypeAdapter  mAdapter;
    private LoadingView mLoadingView;

    /**
     * Stays true until a response brings at least one item, so an empty first response still
     * counts as the first load.
     */
    private boolean          mFirstLoad = true;
    private List<NewsModel.ItemsModel> mBillList;

    /**
     * The list exists before onCreate so that initView can give the adapter this same instance,
     * which the callback later refills.
     */
    public BillListActivity() {
        mBillList = new ArrayList<>();
    }

    /**
     * Does nothing for a null context. A non-Activity context, such as an application context,
     * needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void launcher(Context context) {
        if (context != null) {
            Intent starter = new Intent(context, BillListActivity.class);
            if (!(context instanceof Activity)) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        initView();
        // Must follow initView, because the callback touches mLoadingView, mRefreshView and
        // mAdapter.
        TaskCenterManager.doRequestOfBillList(mBillListCallback);
        // The same id string is stored into the static page fields in onResume and onPause.
        StatisticsUtils.loadStatistics("571", mPvId);
    }


    private void initView() {
        findViewById(R.id.bill_list_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRefreshView = (PtrHTFrameLayout) findViewById(R.id.bill_list_ptr);
        mRecyclerView = (RecyclerView) findViewById(R.id.bill_list_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NewsTypeAdapter(this, mBillList, mPvId);
        mLoadingView = (LoadingView) findViewById(R.id.bill_list_loading_view);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Shares mBillListCallback with the initial load, so a refresh replaces the list
                // rather than appending to it.
                TaskCenterManager.doRequestOfBillList(mBillListCallback);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }
        });


        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View v) {
                TaskCenterManager.doRequestOfBillList(mBillListCallback);
            }

            @Override
            public void onSettingClick(View v) { }
        });

        mAdapter.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<NewsModel.ItemsModel>() {
            @Override
            public void onItemClick(NewsModel.ItemsModel itemModel, BaseViewHolder holder, int position) {
                HomeLauncherManager.newsItemLauncher(BillListActivity.this, itemModel);
            }
        });
    }

    /**
     * Every path calls refreshComplete, so the pull-to-refresh header is released whether the
     * request fails, returns empty or returns items.
     */
    private JsonCallback<List<NewsModel.ItemsModel>> mBillListCallback = new JsonCallback<List<NewsModel.ItemsModel>>() {
        @Override
        public void onFailure(int code, String errorMsg) {
            // Only before the first filled response does a failure switch the loading view to its
            // error state; later failures keep the rows already shown.
            if (mFirstLoad) {
                mLoadingView.loadingError();
            }
            mRefreshView.refreshComplete();
        }

        @Override
        public void onResponse(List<NewsModel.ItemsModel> result) {
            if (mFirstLoad) {
                mLoadingView.loadingSuccess();
            }
            // A null or empty result leaves the current rows and mFirstLoad untouched, and only
            // ends the refresh.
            if (result != null && result.size() > 0) {
                // The list is cleared and refilled rather than replaced, since the adapter was
                // built with this instance.
                mBillList.clear();
                mBillList.addAll(result);
                mAdapter.notifyDataSetChanged();
                mRefreshView.refreshComplete();
                mFirstLoad = false;
            } else {
                mRefreshView.refreshComplete();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Sets the static current-page field while this screen is in front.
        StatisticsUtils.CURRENT_PAGE_ID = "571";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records this screen in the static last-page field when it leaves the foreground.
        StatisticsUtils.LAST_PAGE_ID = "571";
    }
}
