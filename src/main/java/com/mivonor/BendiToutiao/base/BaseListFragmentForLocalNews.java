/*
 * Abstract fragment base for pull-to-refresh news lists. onCreateView inflates the shared layout,
 * adds the subclass's title bar if it returns one, attaches the subclass adapter, raises scroll
 * friction and finds the empty view. onViewCreated then applies the divider and listeners, which
 * rely on the views found earlier. Subclasses supply the adapter, divider, title bar and handlers,
 * and call requestComplete to end a refresh or load-more.
 */
package com.mivonor.BendiToutiao.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.common.androidlib.widgets.ptr.PullableListView;

import java.util.ArrayList;

public abstract class BaseListFragmentForLocalNews<T> extends BaseFragment {

    protected PullToRefreshLayout mPullToRefreshLayout;

    protected PullableListView mPullableListView;

    protected ArrayList<T> mEntites = new ArrayList<T>();

    // 通过编程控制的一些默认的配置
    protected int mDefaultDividerHeight = 1;
    /**
     * Used by setDivider when the subclass returns null: a transparent divider 1 pixel high.
     */
    protected int mDefaultDividerResId = android.R.color.transparent;
    private TextView tv_empty;

    public BaseListFragmentForLocalNews() {

    }

    /**
     * 返回加入头部容器的标题栏布局的ResId，返回null时不添加。
     * 
     * @return
     */
    protected abstract Integer titleBarLayoutResId();

    protected abstract void onPullableListViewItemClick(AdapterView<?> parent, View view, int position, long id);

    protected abstract Integer getListViewDividerHeight();

    protected abstract Integer getListViewDividerResId();

    /**
     * 可返回baseAdapter或者它的子类
     * 
     * @return
     */
    protected abstract BaseAdapter getCommonAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so the root's layout params come from the container the
        // fragment manager adds it to.
        View view = inflater.inflate(R.layout.base_list_fragment2, null);

        LinearLayout top_container = (LinearLayout) view.findViewById(R.id.header_container);

        Integer layoutResId = titleBarLayoutResId();
        if (layoutResId != null) {
            View titleBar = inflater.inflate(layoutResId, null);
            top_container.addView(titleBar);
        }

        mPullableListView = (PullableListView) view.findViewById(R.id.base_listview);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_refresh_view);
        // getCommonAdapter is called once per onCreateView, and the list keeps that adapter
        // instance for the life of this view.
        mPullableListView.setAdapter(getCommonAdapter());
        // setFriction exists from API 11. Four times the default friction shortens flings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPullableListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
        }
        tv_empty = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so mPullableListView and mPullToRefreshLayout are already set.
        // Calling these methods earlier would throw NullPointerException.
        setDivider();
        setListener();
    }

    /**
     * Exceptions from the refresh and load-more handlers are caught and printed, so they do not
     * leave the layout callback. The item click handler is not wrapped.
     */
    public void setListener() {
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                try {
                    onPullToRefresh(pullToRefreshLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                try {
                    onPullToLoadMore(pullToRefreshLayout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPullableListViewItemClick(parent, view, position, id);
            }
        });
    }

    protected abstract void onPullToRefresh(PullToRefreshLayout pullToRefreshLayout);

    protected abstract void onPullToLoadMore(PullToRefreshLayout pullToRefreshLayout);

    /**
     * A null from either getter falls back to the defaults. getActivity() is used, so this needs
     * the fragment to be attached.
     */
    public void setDivider() {
        Integer dividerResId = getListViewDividerResId();
        if (dividerResId == null) {
            dividerResId = mDefaultDividerResId;
        }
        Integer dividerHeight = getListViewDividerHeight();
        if (dividerHeight == null) {
            dividerHeight = mDefaultDividerHeight;
        }
        mPullableListView.setDivider(getActivity().getResources().getDrawable(dividerResId));
        mPullableListView.setDividerHeight(dividerHeight);
    }

    /**
     * 网络操作的结果：成功或者失败
     * 
     */
    protected enum ResultStatus {
        FAIL, SUCCESS
    }

    /**
     * 执行下拉刷新操作，还是执行上拉加载操作
     * 
     */
    public enum PullToRefreshType {
        REFRESH, LOAD_MORE
    }

    /**
     * Converts status to the layout's result code and uses type to choose which indicator to end.
     * Example: FAIL with LOAD_MORE calls loadmoreFinish(1). A null status or type throws
     * NullPointerException in the switch.
     */
    protected void requestComplete(ResultStatus status, PullToRefreshType type) {
        // 1 表示失败，0 表示成功
        int result = 0;
        switch (status) {
        case FAIL:
            result = 1;
            break;

        case SUCCESS:
            result = 0;
            break;
        default:
            break;
        }
        switch (type) {
        case REFRESH:
            mPullToRefreshLayout.refreshFinish(result);
            break;

        case LOAD_MORE:
            mPullToRefreshLayout.loadmoreFinish(result);
            break;
        default:
            break;
        }
    }

    /**
     * Also makes the empty view visible. Hiding it again takes setEmptyViewShow(false). Before
     * onCreateView, tv_empty is null and nothing happens.
     */
    protected void setEmptyText(String text) {
        if (tv_empty != null) {
            setEmptyViewShow(true);
            tv_empty.setText(text);
        }
    }

    protected void setEmptyText(int resId) {
        if (tv_empty != null) {
            setEmptyViewShow(true);
            tv_empty.setText(resId);
        }
    }

    protected void setEmptyViewShow(boolean isShow) {
        if (tv_empty != null) {
            tv_empty.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * setSelection(0) jumps straight to the first row without animating.
     */
    public void scrollToTop() {
        mPullableListView.setSelection(0);
    }

}
