package com.mivonor.BendiToutiao.ui.fragment;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MessageAdapter;
import com.mivonor.BendiToutiao.base.BaseNoMvpFragment;
import com.mivonor.BendiToutiao.config.EnumValue;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.OnCountChangeListener;
import com.mivonor.BendiToutiao.model.entity.UserMessageResult;
import com.mivonor.BendiToutiao.model.entity.result.UserMessageCountResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.ui.activity.ToolbarHelper;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页底部的“消息”Tab：当前用户收到的消息（回复、点赞、邀请、打赏、系统通知……），
 * 下拉刷新、上拉加载更多；未读消息数通过 OnCountChangeListener 交给底部的角标。
 */
public class MessageFragment extends BaseNoMvpFragment {

    private static final String MESSAGE_LIST_URL = HttpValue.HOST_CIRCLE + "Circle/getUserMessage";
    private static final String MESSAGE_COUNT_URL = HttpValue.HOST_CIRCLE + "Circle/getUserMessageCount";

    private PtrHTFrameLayout mRefreshView;
    private MessageAdapter mAdapter;
    private List<UserMessageResult.MessageList> mEntites = new ArrayList<>();
    /**
     * 已加载到的页码，从 1 开始
     */
    private int mPage = 1;
    private OnCountChangeListener mOnCountChangeListener;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_message;
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        mToolbarHelper.setTitle("消息");
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshView = (PtrHTFrameLayout) findViewById(R.id.ptr_refresh);
        mAdapter = new MessageAdapter(mEntites);
        recyclerView.setAdapter(mAdapter);
        setListener(recyclerView);
        if (DBManager.getInstance().isLogin()) {
            mRefreshView.autoRefresh();
        }
    }

    private void setListener(RecyclerView recyclerView) {
        mRefreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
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
        }, recyclerView);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    /**
     * 刷新取第 1 页并替换列表，加载更多取下一页接在后面；空页表示没有更多了
     */
    private void requestData(final EnumValue.PullToRefreshType type) {
        final int page = type == EnumValue.PullToRefreshType.REFRESH ? 1 : mPage + 1;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", String.valueOf(page));
        OkHttpManager.post(MESSAGE_LIST_URL, params, MESSAGE_LIST_URL, new JsonCallback<List<UserMessageResult.MessageList>>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                if (type == EnumValue.PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                } else {
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(List<UserMessageResult.MessageList> messageLists) {
                if (type == EnumValue.PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                    mEntites.clear();
                    if (messageLists != null) {
                        mEntites.addAll(messageLists);
                    }
                    mPage = 1;
                    // 看过消息后未读数会变，重新取一次给角标
                    getMessageCount();
                } else {
                    if (messageLists != null && messageLists.size() > 0) {
                        mEntites.addAll(messageLists);
                        mPage = page;
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                setEmptyView();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void setEmptyView() {
        if (mAdapter.getEmptyView() == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);
            ImageView iv_empty = (ImageView) view.findViewById(R.id.iv_empty_img);
            TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty_text);
            iv_empty.setImageResource(R.drawable.empty_publish);
            tv_empty.setText("暂时还没有消息");
            mAdapter.setEmptyView(view);
        }
    }

    /**
     * 取未读消息数，交给 setOnCountChangeListener 设置的监听。
     * 不需要界面，Fragment 还没显示时也可以调用；请求失败时不回调。
     */
    public void getMessageCount() {
        OkHttpManager.post(MESSAGE_COUNT_URL, null, MESSAGE_COUNT_URL, new JsonCallback<UserMessageCountResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
            }

            @Override
            public void onResponse(UserMessageCountResult result) {
                int count = 0;
                if (result != null) {
                    try {
                        count = Integer.parseInt(result.getMessage_count());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (mOnCountChangeListener != null) {
                    mOnCountChangeListener.onCountChange(count);
                }
            }
        });
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        mOnCountChangeListener = listener;
    }

    /**
     * 切回消息 Tab 时刷新
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mRefreshView != null && DBManager.getInstance().isLogin()) {
            mRefreshView.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin event) {
        if (mRefreshView != null) {
            mRefreshView.autoRefresh();
        }
        getMessageCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogout event) {
        if (mAdapter != null) {
            mEntites.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (mOnCountChangeListener != null) {
            mOnCountChangeListener.onCountChange(0);
        }
    }
}
