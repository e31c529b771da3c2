/*
 * Shows the signed-in user's own published posts in a paged list, with an empty-state layout when
 * there are none, and lets the user delete a post or open the publish screen. The list is loaded
 * only after a login check: onCreate either triggers a refresh or sends the user to LoginActivity,
 * and onActivityResult finishes the screen if login did not happen. requestData fills mEntites,
 * the list the adapter was built with, and every change to it is followed by notifyDataSetChanged.
 * noDataInitView and haveDataInitView switch between the empty layout and the publish header,
 * bottom bar and config row.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MyPublishAdapter;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.PublishItemListResult;
import com.mivonor.BendiToutiao.model.entity.PublishResult;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPublishActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private PtrHTFrameLayout mRefreshView;
    private MyPublishAdapter mAdapter;

    private LinearLayout layout_empty;
    private LinearLayout empty_publish_lyt;
    private RelativeLayout layout_to_publish_bottom;
    private LinearLayout layout_to_publish_config;
    private LinearLayout layout_to_publish_section;
    private TextView tv_config;
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private final int LOGIN_CODE = 1000;
    /**
     * Page value from the server's last response, sent back unchanged on the next load-more
     * request.
     */
    private Integer page;
    /**
     * Holds the raw page of items from the latest response before it is merged into mEntites.
     */
    private List<PublishItemListResult> mLists = new ArrayList<>();
    /**
     * Entries on screen, handed to the adapter at construction; refresh replaces them, load-more
     * appends to them and a delete removes one.
     */
    private List<PublishItemListResult> mEntites = new ArrayList<>();
    private ImageView iv_back;
    private TextView publish_config_tv;

    /**
     * A null context is ignored; the new-task flag is added for non-Activity contexts such as a
     * service or the application, since those cannot start an activity without it.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MyPublishActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_publish);
        WindowManager wm = this.getWindowManager();
        // Read before initView because the adapter is constructed with screenWidth.
        screenWidth = wm.getDefaultDisplay().getWidth();
        mPvId = StatisticsUtils.getPvId(this);
        initView();
        // A signed-in user gets an immediate refresh; otherwise login comes first and the list is
        // loaded in onActivityResult.
        if (DBManager.getInstance().isLogin()) {
            mRefreshView.autoRefresh();
        } else {
            LoginActivity.launchForResult(this, LOGIN_CODE);
        }

    }

    private int screenWidth;
    private String mPvId;

    private void initView() {
        mRefreshView = findViewById(R.id.ptr_refresh);
        RecyclerView rv_recyclerview = findViewById(R.id.rv_recyclerview);
        rv_recyclerview.addItemDecoration(new DividerItemDecoration(mContext, 0, R.drawable.recycler_item_line));
        rv_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        layout_to_publish_section = findViewById(R.id.layout_to_publish_section);
        layout_to_publish_section.setOnClickListener(this);
        layout_empty = findViewById(R.id.layout_empty);
        empty_publish_lyt = findViewById(R.id.empty_publish_lyt);
        empty_publish_lyt.setOnClickListener(this);
        publish_config_tv = findViewById(R.id.publish_config_tv);
        publish_config_tv.setOnClickListener(this);
        publish_config_tv.setText(DBManager.getInstance().getDISCLOSE_CONFIG());
        tv_config = findViewById(R.id.tv_config);
        layout_to_publish_config = findViewById(R.id.layout_to_publish_config);
        layout_to_publish_bottom = findViewById(R.id.layout_to_publish_bottom);

        // The adapter reports the id and row index of a post to delete; both are passed to
        // requestFavoriteDelete.
        mAdapter = new MyPublishAdapter(mEntites, screenWidth, new MyPublishAdapter.OnPublishItemClickListener() {
            @Override
            public void onDeleteClickListener(String disclose_id,int position) {
                requestFavoriteDelete(disclose_id,position);
            }
        });
        rv_recyclerview.setAdapter(mAdapter);


        iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);
        // Must run after the adapter is created, because it registers the load-more listener on
        // mAdapter.
        setListener();

    }

    private boolean mIsEdit = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The empty-state tap and the section tap both open ToPublishActivity with the push-up
            // animation; only the section tap also sends a statistics event.
            case R.id.empty_publish_lyt:
                startActivityDefault(new Intent(this, ToPublishActivity.class));
                // overridePendingTransition has to follow startActivityDefault so the animation
                // applies to that transition.
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            case R.id.layout_to_publish_section:
                Map<String, String> mapTj = new HashMap<>();
                mapTj.put("ac", "tj00019");
                mapTj.put("f", "3");
                mapTj.put("pvid", mPvId);
                mapTj.put("pid", DBManager.getInstance().getMP_ID());
                StatisticsUtils.sendStatisticsData(mapTj);
                Intent intent = new Intent(this, ToPublishActivity.class);
                startActivityDefault(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
            case R.id.tv_back:
                // While in edit mode, back only leaves edit mode and redraws the rows; otherwise
                // it closes the screen.
                if (mIsEdit) {
                    iv_back.setVisibility(View.VISIBLE);
                    mIsEdit = false;
                    mAdapter.notifyDataSetChanged();
                } else {
                    pressBack();
                }
                break;
        }
    }

    /**
     * Removes the item locally only after the server accepts the delete; the entry is taken at
     * position when the delete is sent, so rows that move before the response do not matter.
     */
    private void requestFavoriteDelete(String disclose_id, final int position) {
        // The row is looked up now rather than in the callback, and the callback removes it with
        // List.remove(Object), so it drops the first entry equal to this item.
        final PublishItemListResult item = mEntites.get(position);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        // The same user id is sent under both user_id and uid.
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("disclose_id", disclose_id);
        OkHttpManager.post(HttpValue.HOST_BIG + "Disclose/remove", request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // A failed delete leaves the list as it is and only leaves edit mode.
                mIsEdit = false;
            }


            @Override
            public void onResponse(Object result) {
                mIsEdit = false;
                mEntites.remove(item);
                mAdapter.notifyDataSetChanged();
                // Removing the last post switches to the empty layout.
                if (mEntites.size() > 0) {
                    haveDataInitView();
                } else {
                    noDataInitView();
                }
            }
        });
    }


    private void setListener() {
        // 下拉刷新
        mRefreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(PullToRefreshType.REFRESH);
            }
        });

        // 上拉加载
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(PullToRefreshType.LOAD_MORE);
            }
        });
        // Sets the footer view the adapter shows while loading more, after the last row has loaded
        // or when a load fails.
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    /**
     * Page size of the last request: 30 for a refresh and 10 for a load-more, which also sends
     * page.
     */
    private int mSize;

    private void requestData(final PullToRefreshType type) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        // This starting value is replaced in both branches below, so only the request type decides
        // the size.
        mSize = mEntites.size();
        if (type == PullToRefreshType.REFRESH) {
            mSize = 30;
        } else if (type == PullToRefreshType.LOAD_MORE) {
            mSize = 10;
            request_params.put("page", String.valueOf(page));
        }
        request_params.put("action", "query");
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("size", String.valueOf(mSize));
        OkHttpManager.post(HttpValue.HOST_BIG + "Disclose/getMyDisclose", request_params, this, new JsonCallback<PublishResult>() {

            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure a refresh stops the pull-to-refresh spinner and a load-more marks the
                // footer as failed, so the user can retry.
                if (type == PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                }
                if (type == PullToRefreshType.LOAD_MORE) {
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(PublishResult publishResult) {
                if (type == PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                }
                // A null result counts as no posts: the list is cleared and the empty layout
                // shown.
                if (publishResult == null) {
                    noDataInitView();
                    mEntites.clear();
                    mAdapter.notifyDataSetChanged();
                } else {
                    haveDataInitView();
                    // The server's page value is stored even when the list it returns is empty.
                    mLists = publishResult.getResult_data();

                    page = publishResult.getPage();
                    // Example: a refresh returning 3 posts replaces whatever was shown with those
                    // 3, while a load-more returning 3 appends them; a load-more returning none
                    // calls loadMoreEnd so the adapter stops asking for more.
                    if (type == PullToRefreshType.REFRESH) {
                        mEntites.clear();
                        if (mLists != null && mLists.size() > 0) {
                            mEntites.addAll(mLists);
                        }
                    } else {
                        if (mLists != null && mLists.size() > 0) {
                            mAdapter.loadMoreComplete();
                            mEntites.addAll(mLists);
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                    // Visibility is decided again from the merged total, overriding the
                    // haveDataInitView call above when a refresh comes back empty.
                    if (mEntites.size() == 0) {
                        noDataInitView();
                    } else {
                        haveDataInitView();
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Shows the empty layout only when it has been found in the view tree.
     */
    protected void setEmptyText(final int resId) {
        if (layout_empty != null) {
            setEmptyViewShow(true);
        }
    }

    protected void setEmptyViewShow(boolean show) {
        if (layout_empty != null) {
            layout_empty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Hides the publish header, bottom bar and config row and shows the empty layout.
     */
    protected void noDataInitView() {
        layout_to_publish_section.setVisibility(View.GONE);
        layout_to_publish_bottom.setVisibility(View.GONE);
        layout_to_publish_config.setVisibility(View.GONE);
        layout_empty.setVisibility(View.VISIBLE);
    }

    protected void haveDataInitView() {
        layout_to_publish_section.setVisibility(View.VISIBLE);
        layout_to_publish_bottom.setVisibility(View.VISIBLE);
        // The config row appears only when a DISCLOSE_CONFIG text is stored, and its text is
        // refreshed from the database each time.
        if (!TextUtils.isEmpty(DBManager.getInstance().getDISCLOSE_CONFIG())) {
            layout_to_publish_config.setVisibility(View.VISIBLE);
            tv_config.setText(DBManager.getInstance().getDISCLOSE_CONFIG());
        } else {
            layout_to_publish_config.setVisibility(View.GONE);
        }
        layout_empty.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the front, such as after ToPublishActivity
        // closes; on first start this runs right after onCreate as well.
        requestData(PullToRefreshType.REFRESH);
        // Records this screen's page id for statistics; onPause stores the same id as the last
        // page.
        StatisticsUtils.CURRENT_PAGE_ID = "435";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "435";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_CODE) {
            // Login is checked again no matter what result code came back; if the user is still
            // signed out the screen closes, so it never stays open without a login.
            if (DBManager.getInstance().isLogin()) {
                mRefreshView.autoRefresh();
            } else {
                finish();
            }
        }
    }

}
