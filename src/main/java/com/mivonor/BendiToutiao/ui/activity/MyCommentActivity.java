/*
 * Shows the signed-in user's own comments in a list, loads them from the comment service, and lets
 * each row be deleted. Loading starts only when a login exists. init either calls autoRefresh on
 * the refresh view or opens the login screen for a result, and onActivityResult then refreshes or
 * closes the screen. Refresh and load-more both go through requestData, which replaces or extends
 * mEntites, the list handed to the adapter, and then redraws it. A deletion removes its row from
 * that same list once the server confirms it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.CommentListAdapter;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.EnumValue;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseNoMvpActivity {

    private PtrHTFrameLayout mRefreshView;
    /**
     * Cursor for load-more: the id of the last comment shown, sent as the index parameter. It
     * keeps its value between requests, so when the list is empty the previous cursor is sent
     * again.
     */
    private Long mIndex;
    private CommentListAdapter mAdapter;
    /**
     * Rows from the latest response only; they are copied into mEntites, which is the list the
     * adapter is given.
     */
    private List<UserCommentResult.CommentModel> mLists = new ArrayList<>();
    /**
     * Rows given to CommentListAdapter at construction; every change made here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    protected List<UserCommentResult.CommentModel> mEntites = new ArrayList<>();
    /**
     * Request code that identifies the login screen's result in onActivityResult.
     */
    private static final int LOGIN_CODE = 1000;

    /**
     * Starts this screen from any context; a null context is ignored.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MyCommentActivity.class);
            // Starting an activity from a non-Activity context, such as an application context,
            // requires a new task, otherwise Android refuses the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_my_comments;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        // Without a login no list request is made; onActivityResult decides what follows once the
        // login screen returns.
        if (DBManager.getInstance().isLogin()) {
            mRefreshView.autoRefresh();
        } else {
            // 跳转登录拎起页面
            LoginActivity.launchForResult(this, LOGIN_CODE);
        }
    }

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        mToolbarHelper.setTitle("我的评论");
        mToolbarHelper.setDefaultNavigation();
    }

    private void initView() {
        RecyclerView rv_recyclerView = findViewById(R.id.rv_recyclerview);
        rv_recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        rv_recyclerView.addItemDecoration(new DividerItemDecoration(mContext,
                0, R.drawable.recycler_item_line));
        mRefreshView = findViewById(R.id.ptr_refresh);
        mAdapter = new CommentListAdapter(mEntites, mCommentListener);
        rv_recyclerView.setAdapter(mAdapter);
        setListener(rv_recyclerView);
    }

    // RecyclerView & PtrFrameLayout 相关监听器
    private void setListener(RecyclerView recyclerView) {
        // Refreshes here start only from autoRefresh calls: checkCanDoRefresh always answers
        // false, so dragging the list never starts one by itself.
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

        // 加载更多监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(EnumValue.PullToRefreshType.LOAD_MORE);
            }
        }, recyclerView);

        //设置加载更多样式
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    /**
     * Created as part of the activity instance, before init runs, so it is ready when initView
     * passes it to the adapter. It forwards each row's delete tap to requestCommentDelete.
     */
    CommentListAdapter.CommentListListener mCommentListener = new CommentListAdapter.CommentListListener() {
        @Override
        public void deleteListener(final ImageView iv_delete, final UserCommentResult.CommentModel item) {
            requestCommentDelete(iv_delete, item);
        }
    };

    /**
     * 删除评论请求
     *
     * @param img_delete 删除图标，用来防抖动处理
     * @param commentModel 评论信息对象
     */

    private void requestCommentDelete(final ImageView img_delete, final UserCommentResult.CommentModel commentModel) {
        // Disabling the tapped icon stops repeat taps from sending duplicate delete requests; both
        // callbacks enable it again.
        img_delete.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("action", "comment_del");
        request_params.put("user_id", DBManager.getInstance().getUserId());
        // The same user id is sent under both user_id and uid.
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("comment_id", String.valueOf(commentModel.getCommentId()));
        OkHttpManager.post(HttpValue.HOST_COMMENT + "comment/remove", request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                img_delete.setEnabled(true);
            }

            @Override
            public void onResponse(Object result) {
                img_delete.setEnabled(true);
                ToastUtils.showToast("删除成功");
                // The row is removed by object match against the list and redrawn locally; the
                // list is not requested again.
                mEntites.remove(commentModel);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 请求数据
     *
     * @param type 下拉刷新或加载更多
     */

    private void requestData(final EnumValue.PullToRefreshType type) {
        // The size starts as the current row count, but REFRESH and LOAD_MORE both overwrite it;
        // only another type would send that count, and it would carry no index.
        int mSize = mEntites.size();
        ArrayMap<String, String> request_params = new ArrayMap<>();
        if (type == EnumValue.PullToRefreshType.REFRESH) {
            mSize = 30;
        } else if (type == EnumValue.PullToRefreshType.LOAD_MORE) {
            mSize = 10;
            // Paging is by cursor: if the last row has comment id 4512, the request carries
            // index=4512 and size=10 and asks for what follows it.
            if (mEntites.size() > 0) {
                mIndex = mEntites.get(mEntites.size() - 1).getCommentId();
            }
            request_params.put("index", String.valueOf(mIndex));
        }
        request_params.put("action", "my_comment");
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("size", String.valueOf(mSize));
        OkHttpManager.post(HttpValue.HOST_COMMENT + "comment/listbyuser", request_params, this, new JsonCallback<UserCommentResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // Each failure releases only its own indicator: the load-more footer shows a
                // failure, or the pull header closes. Rows already shown stay.
                if (type == EnumValue.PullToRefreshType.LOAD_MORE) {
                    mAdapter.loadMoreFail();
                } else if (type == EnumValue.PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                }
            }

            @Override
            public void onResponse(UserCommentResult userCommentResult) {
                // A null result on refresh empties the list, so the empty view shows instead of
                // stale rows. On load-more it ends paging and keeps the loaded rows.
                if (userCommentResult == null) {
                    if (type == EnumValue.PullToRefreshType.LOAD_MORE) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mEntites.clear();
                    }
                } else {
                    // A non-null result with null data still clears the list on refresh; on
                    // load-more a null or empty page marks the end in the adapter footer instead
                    // of appending.
                    mLists = userCommentResult.getResult_data();
                    if (type == EnumValue.PullToRefreshType.REFRESH) {
                        mEntites.clear();
                        if (mLists != null) {
                            mEntites.addAll(mLists);
                        }
                    } else {
                        if (mLists != null && mLists.size() > 0) {
                            mEntites.addAll(mLists);
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                }
                // The empty view is installed before the redraw, so an empty result can show it at
                // once.
                setEmptyView();
                mAdapter.notifyDataSetChanged();
                // The pull header closes only after the list has been updated.
                if (type == EnumValue.PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                }
            }
        });
    }

    private void setEmptyView() {
        // The empty view is inflated and handed to the adapter once; later calls find it already
        // set and do nothing.
        if (mAdapter.getEmptyView() == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);
            ImageView iv_empty = (ImageView) view.findViewById(R.id.iv_empty_img);
            TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty_text);
            iv_empty.setImageResource(R.drawable.empty_publish);
            tv_empty.setText("暂时还没有数据");
            mAdapter.setEmptyView(view);
        }
    }

    // 统计相关
    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's id as the current page in the static statistics state.
        StatisticsUtils.CURRENT_PAGE_ID = "513";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the same id as the last page when the screen leaves the foreground.
        StatisticsUtils.LAST_PAGE_ID = "513";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_CODE) {
            // The stored login state decides the outcome, not resultCode: with a login the list
            // refreshes, otherwise the screen closes.
            if (DBManager.getInstance().isLogin()){
                mRefreshView.autoRefresh();
            }else {
                finish();
            }
        }
    }
}
