/*
 * Abstract list fragment for the followed-content screen. onCreateView inflates a pull-to-refresh
 * frame, a recycler view with divider lines, a loading view, an empty-text view and an add bar,
 * and takes its adapter from the subclass. onViewCreated then wires the refresh, load-more and
 * item-click callbacks to the abstract hooks, so the adapter must exist before that point. Tapping
 * the add bar sends a logged-out user to login; otherwise it posts an event asking to open the
 * attention page. Subclasses fill mEntites and toggle the add bar and empty text as data arrives.
 */
package com.mivonor.BendiToutiao.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.PublicAdapter;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述 关注的base类
 */

public abstract class BaseListFragmentPublicHot<T> extends BaseFragment {

    protected PtrHTFrameLayout mRefreshView;
    protected PublicAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected LinearLayout public_hot_add_section;
    protected LoadingView mLoadingView;
    /**
     * Item list for subclasses to hold loaded data; the base class itself never reads it.
     */
    protected ArrayList<T> mEntites = new ArrayList<>();
    private TextView tv_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.base_list_fragment_public_hot, null);
        mRefreshView = (PtrHTFrameLayout) rootView.findViewById(R.id.ptr_refresh);
        mLoadingView = (LoadingView) rootView.findViewById(R.id.public_loading_view);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, R.drawable.recycler_item_line));
        // getCommonAdapter is called once per view creation, and this same adapter instance later
        // receives the listeners set in setListener.
        mAdapter = getCommonAdapter();
        mRecyclerView.setAdapter(mAdapter);

        tv_empty = (TextView) rootView.findViewById(R.id.empty_view);
        public_hot_add_section = (LinearLayout) rootView.findViewById(R.id.public_hot_add_section);

        public_hot_add_section.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Login is checked at tap time, so the bar's action follows the current login
                // state rather than the state when the view was built.
                if (!DBManager.getInstance().isLogin()) {
                    login();
                } else {
                    EventBus.getDefault().post(new MessageNoDataEvent.ToAttentionPage());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListener();
    }

    public void login() {
        // Started for a result with ATTENTION_REQUEST_CODE so the host can react when the login
        // screen returns.
        LoginActivity.launchForResult(getActivity(), Constants.ATTENTION_REQUEST_CODE);
    }

    public void setListener() {
        mRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onPullToRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false keeps the pull gesture from starting a refresh, so
                // onRefreshBegin runs only when a refresh is started some other way.
                return false;
            }
        });

        // Passing the recycler view lets the adapter request more items when the list scrolls to
        // its end; each request goes to onPullToLoadMore.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                onPullToLoadMore();
            }
        }, mRecyclerView);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onPullableListViewItemClick(adapter, view, position);
            }
        });
    }

    /**
     * 显示或隐藏添加栏
     */
    protected void showPublicHotAddSection(boolean isAdd) {
        // Both guards make the call a no-op when the fragment is detached or its view has not been
        // created yet.
        if (getContext() == null) return;
        if (public_hot_add_section == null) return;
        if (isAdd) {
            // 如果现在显示的就不动画。
            if (public_hot_add_section.getVisibility() != View.VISIBLE) {
                // 动画显示添加
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.visiable_ani);
                public_hot_add_section.startAnimation(animation);
                public_hot_add_section.setVisibility(View.VISIBLE);
            }
        } else {
            public_hot_add_section.setVisibility(View.GONE);
        }
    }

    protected void setEmptyViewShow(boolean b) {
        // tv_empty stays null until onCreateView, so calls made before then are ignored.
        if (tv_empty != null) {
            tv_empty.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract void onPullToLoadMore();

    protected abstract void onPullToRefresh();

    protected abstract PublicAdapter getCommonAdapter();

    protected abstract void onPullableListViewItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * Status and direction values for subclass request callbacks, separate from the same-named
     * enums in BaseSwipeBackActivity.
     */
    protected enum ResultStatus {
        FAIL, SUCCESS
    }

    public enum PullToRefreshType {
        REFRESH, LOAD_MORE
    }

    /**
     * Empty by default; subclasses that support jumping to the top of the list override it.
     */
    public void scrollToTop() {
    }
}
