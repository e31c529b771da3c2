/*
 * Shows a paged list of events in a RecyclerView, with a loading view and a pull-to-refresh frame.
 * init sizes the adapter from the screen width, wires the refresh and load-more handlers, then
 * calls autoRefresh to load the first page. requestData handles both modes. A refresh replaces the
 * shared mEntites list, while a load-more appends to it using the index cursor returned by the
 * previous response. A double tap on the toolbar title and the RefreshEventDetail event posted
 * after a successful sign-up both start a new refresh.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.EventListAdapter;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.config.EnumValue;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.EventListResp;
import com.mivonor.BendiToutiao.model.entity.EventModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同城活动列表
 */

public class EventListActivity extends BaseNoMvpActivity {
    private PtrHTFrameLayout mRefreshView;
    private RecyclerView rv_recyclerView;
    /**
     * Paging cursor taken from each response and sent only on load-more requests.
     */
    private String index;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and then followed
     * by notifyDataSetChanged.
     */
    private ArrayList<EventModel> mEntites = new ArrayList<>();
    private LoadingView mLoadingView;
    private EventListAdapter mAdapter;
    private int screenWidth;

    //双击刷新
    private long mLastTime;
    private long mCurTime;

    private int mSize;
    /**
     * Holds only the most recent page returned, not the whole list.
     */
    protected ArrayList<EventModel> mLists = new ArrayList<>();

    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, EventListActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_list_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        WindowManager wm = getWindowManager();
        // Read before initView because the adapter is built there with this width.
        screenWidth = wm.getDefaultDisplay().getWidth();
        initView();
        setListener();
        // Calls onRefreshBegin, which issues the first REFRESH request.
        mRefreshView.autoRefresh();
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        mToolbarHelper.setTitle("活动");
        mToolbarHelper.setDefaultNavigation();
        mToolbarHelper.getToolbar().findViewById(R.id.toolbar_title).setOnClickListener(titleDobleClickListener);
    }

    /**
     * 控制刷新状态栏（双击刷新）
     */
    View.OnClickListener titleDobleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Two taps less than 300 ms apart trigger a refresh. Example: taps at 1000 and 1200
            // give a gap of 200, so it refreshes and both times reset to 0. A third tap at 1300
            // then compares against 0 and does nothing.
            mLastTime = mCurTime;
            mCurTime = System.currentTimeMillis();
            if (mCurTime - mLastTime < 300) {
                mCurTime = 0;
                mLastTime = 0;
                mRefreshView.autoRefresh();
            }
        }
    };

    private void initView() {
        rv_recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerview);
        mLoadingView = (LoadingView) findViewById(R.id.event_loading_view);
        mRefreshView = (PtrHTFrameLayout) findViewById(R.id.ptr_refresh);
        rv_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        rv_recyclerView.addItemDecoration(new DividerItemDecoration(mContext, 0, R.drawable.recycler_item_line));
        mAdapter = new EventListAdapter(mEntites, this, screenWidth);
        rv_recyclerView.setAdapter(mAdapter);
        mLoadingView.loading();

    }

    private void setListener() {
        mRefreshView.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false keeps a pull gesture from starting a refresh, so refreshes come
                // only from the autoRefresh calls and from the event handler.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(EnumValue.PullToRefreshType.REFRESH);
            }
        });

        // Called by the adapter when the list is scrolled to its end, and fetches the next page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(EnumValue.PullToRefreshType.LOAD_MORE);
            }
        }, rv_recyclerView);

        mAdapter.setLoadMoreView(new CustomLoadMoreView());


    }


    private void requestData(final EnumValue.PullToRefreshType type) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());

        // Both modes ask for 10 items. A refresh omits index so the server starts from the first
        // page.
        if (type == EnumValue.PullToRefreshType.REFRESH) {
            mSize = 10;
        } else {
            mSize = 10;
            request_params.put("index", index);
        }

        request_params.put("size", String.valueOf(mSize));
        OkHttpManager.post(HttpValue.HOST_BIG + "Activity/list", request_params, this, new JsonCallback<EventListResp>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // Ends whichever indicator the request started, and hides the initial loading view
                // even on failure.
                if (type == EnumValue.PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                } else {
                    mAdapter.loadMoreFail();
                }
                mLoadingView.loadingSuccess();
            }

            @Override
            public void onResponse(EventListResp eventListResp) {
                // A null body returns early, so the refresh header and the loading view are not
                // ended for this request.
                if (null == eventListResp) {
                    return;
                }

                mLists = eventListResp.getResult_data();
                index = eventListResp.getIndex();

                // A refresh clears and refills the list. A load-more appends when items came back,
                // and otherwise marks the end so the adapter stops asking for more pages.
                if (type == EnumValue.PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                    mEntites.clear();
                    if (null != mLists && mLists.size() > 0) {
                        mEntites.addAll(mLists);
                    }
                } else {
                    if (null != mLists && mLists.size() > 0) {
                        mEntites.addAll(mLists);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }

                //显示数据为空视图
                if (mEntites.size() == 0) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);
                    ImageView iv_empty = view.findViewById(R.id.iv_empty_img);
                    TextView tv_empty = view.findViewById(R.id.tv_empty_text);
                    iv_empty.setImageResource(R.drawable.empty_event);
                    tv_empty.setText("活动正在飞奔而来～");
                    mAdapter.setEmptyView(view);
                }

                mAdapter.notifyDataSetChanged();
                mLoadingView.loadingSuccess();
            }
        });

    }

    /**
     * Runs on the main thread when EventFormActivity reports a successful sign-up, and reloads the
     * first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.RefreshEventDetail refreshEventDetail) {
        requestData(EnumValue.PullToRefreshType.REFRESH);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page id is written as current on resume and as last on pause.
        StatisticsUtils.CURRENT_PAGE_ID = "311";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "311";
    }
}
