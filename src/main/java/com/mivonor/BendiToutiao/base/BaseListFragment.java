/*
 * Abstract fragment base that builds a pull-to-refresh list screen and leaves the data, the
 * adapter and the behaviour to subclasses through abstract hooks. onCreateView inflates a shared
 * layout, optionally adds a title bar from titleBarLayoutResId, and binds the adapter from
 * getCommonAdapter. It also keeps references to the list, the refresh layout and the empty-text
 * view. onViewCreated then applies the divider and wires the listeners, so both of those steps
 * rely on onCreateView having run first. Pull and item-click events are forwarded to the abstract
 * hooks. Subclasses end a pull by calling requestComplete with the matching type and outcome, and
 * they toggle the empty view through setEmptyText and setEmptyViewShow.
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

/**
 *
 * @Description 基础ListView类
 *
 */
public abstract class BaseListFragment<T> extends BaseFragment
{
    protected ArrayList<T> mEntites = new ArrayList<T>();

    protected PullableListView mPullableListView;
    protected PullToRefreshLayout mPullToRefreshLayout; // 下拉刷新布局
    private TextView tv_empty;  // 空试图
    /**
     * Fallback divider height that setDivider uses when getListViewDividerHeight returns null.
     */
    protected int mDefaultDividerHeight = 1;
    /**
     * Fallback divider drawable, a transparent colour, that setDivider uses when
     * getListViewDividerResId returns null.
     */
    protected int mDefaultDividerResId = android.R.color.transparent;

    /**
     * Tells requestComplete whether to finish the top refresh indicator or the bottom load-more
     * indicator.
     */
    public enum PullToRefreshType
    {
        REFRESH, LOAD_MORE
    };

    /**
     * Outcome passed to requestComplete; SUCCESS becomes code 0 and FAIL becomes code 1 for the
     * refresh layout.
     */
    public enum ResultStatus
    {
        FAIL, SUCCESS
    };

    /**
     * 获取ListView的Adapter
     *
     * @return Adapter对象
     */
    protected abstract BaseAdapter getCommonAdapter();

    /**
     * 获取标题栏的布局ID，为null时不添加标题栏
     *
     * @return 标题栏的layoutID
     */
    protected abstract Integer titleBarLayoutResId();

    /**
     * 获取ListView的分割线高度
     */
    protected abstract Integer getListViewDividerHeight();

    /**
     * 获取ListView的分割线资源ID
     */
    protected abstract Integer getListViewDividerResId();

    /**
     * Item点击监听
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    protected abstract void onPullableListViewItemClick(AdapterView<?> parent,
                                                        View view, int position, long id);

    protected abstract void onPullToRefresh(PullToRefreshLayout mPullToRefreshLayout);

    protected abstract void onPullToLoadMore(PullToRefreshLayout mPullToRefreshLayout);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.base_list_fragment, null);
        LinearLayout top_container = (LinearLayout) view.findViewById(R.id.header_container);

        // A null id means no title bar is added, so the header container stays empty.
        Integer layoutResId = titleBarLayoutResId();
        if (layoutResId != null)
        {
            View titleBar = inflater.inflate(layoutResId, null);
            top_container.addView(titleBar);
        }

        mPullableListView = (PullableListView) view.findViewById(R.id.base_listview);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_refresh_view);
        // -----------设置Adapter--------------------------------------------------------------------
        mPullableListView.setAdapter(getCommonAdapter());
        // setFriction exists only from API 11; four times the system scroll friction makes flings
        // stop sooner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // You can play with this friction value for best feel.
            mPullableListView.setFriction(ViewConfiguration.getScrollFriction() * 4f);
        }
        // Header and footer rows get no dividers, so only the list items are separated.
        mPullableListView.setHeaderDividersEnabled(false);
        mPullableListView.setFooterDividersEnabled(false);

        // This stays null if the layout has no such view; the empty-text methods check for that
        // before use.
        tv_empty = (TextView) view.findViewById(R.id.empty_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Divider and listeners are set here rather than in onCreateView, and both dereference the
        // views found there. setDivider also needs getActivity to load the drawable.
        setDivider();
        setListener();
    }

    /**
     * 设置监听器
     */
    public void setListener()
    {
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                BaseListFragment.this.onPullToRefresh(pullToRefreshLayout);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
            {
                BaseListFragment.this.onPullToLoadMore(pullToRefreshLayout);
            }
        });
        // -----------给ListView设置Item点击事件---------------------------------------------------------
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                onPullableListViewItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * 设置ListView的分割线
     */
    public void setDivider()
    {
        // Each null result from a hook falls back to the defaults; for example, if both hooks
        // return null, the divider is transparent and 1 pixel high.
        Integer dividerResId = getListViewDividerResId();
        if (dividerResId == null)
        {
            dividerResId = mDefaultDividerResId;
        }
        Integer dividerHeight = getListViewDividerHeight();
        if (dividerHeight == null)
        {
            dividerHeight = mDefaultDividerHeight;
        }

        mPullableListView.setDivider(getActivity().getResources().getDrawable(dividerResId));
        mPullableListView.setDividerHeight(dividerHeight);

    }

    /**
     * 请求完成
     *
     * @param status
     * @param type
     */
    protected void requestComplete(ResultStatus status, PullToRefreshType type)
    {
        int result = 0;
        // Maps the outcome to the integer the refresh layout takes: SUCCESS gives 0 and FAIL gives
        // 1.
        switch (status)
        {
            case SUCCESS:
                result = 0;
                break;

            case FAIL:
                result = 1;
                break;
        }

        // Any exception thrown while finishing is printed and swallowed, so the caller never sees
        // it.
        try
        {
            switch (type)
            {
                case LOAD_MORE:
                    mPullToRefreshLayout.loadmoreFinish(result);
                    break;

                case REFRESH:
                    mPullToRefreshLayout.refreshFinish(result);
                    break;

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 设置空数据页面
     */
    protected void setEmptyText(String str)
    {
        // Setting text also makes the empty view visible; before onCreateView has found the view,
        // the call does nothing.
        if (tv_empty != null)
        {
            setEmptyViewShow(true);
            tv_empty.setText(str);
        }
    }

    /**
     * Same as the String overload, but takes a string resource id.
     */
    protected void setEmptyText(int str)
    {
        if (tv_empty != null)
        {
            setEmptyViewShow(true);
            tv_empty.setText(str);
        }
    }

    /**
     * 是否显示空数据页面
     *
     * @param isShow
     */
    protected void setEmptyViewShow(boolean isShow)
    {
        // Hiding uses GONE, so the empty view takes no layout space.
        if (tv_empty != null)
            tv_empty.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void scrollToTop()
    {
        // Jumps straight to the first row, with no scroll animation.
        mPullableListView.setSelection(0);
    }
}
