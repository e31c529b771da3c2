/*
 * Lists the user's favourited articles with pull-to-refresh and page-number paging, and supports
 * removing several at once in an edit mode. tv_ok and tv_back switch the adapter between browsing
 * and editing. In editing, checked rows are joined into a comma-separated id list, confirmed in a
 * dialog and sent in one request, and matching rows are dropped locally on success. Tapping a row
 * stores its position in currentIndex, sends a statistic and opens the article; a CollectionCancel
 * event later removes the row at that position. The list reloads on every resume, and without a
 * login the login screen is opened for a result first.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.CollectAdapter;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.FavoResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFavoriteActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private PtrHTFrameLayout mRefreshView;
    private TextView tv_ok, tv_back;
    private ImageView iv_back;
    /**
     * Page number reported by the last non-null response and sent back as the page parameter on
     * load-more; it is null until such a response arrives.
     */
    private Integer page;
    private CollectAdapter mAdapter;
    private Dialog mConfirmDialog;
    /**
     * Empty-state panel taken from the layout, shown and hidden directly rather than through the
     * adapter.
     */
    private View mEmptyView;
    /**
     * Page size of the latest request: 30 on refresh, 10 on load-more.
     */
    private int mSize;
    private List<NewsList> mLists = new ArrayList<>();
    private List<NewsList> mEntites = new ArrayList<>();
    /**
     * Display width in pixels, read once in onCreate and handed to CollectAdapter.
     */
    private int screenWidth;
    /**
     * Page-view id fetched once at creation and attached to every item-click statistic.
     */
    private String mPvId;
    /**
     * Adapter position of the row tapped last; the CollectionCancel handler removes the row at
     * this position.
     */
    private int currentIndex;
    private static final int LOGIN_CODE = 1000;

    /**
     * A null context is ignored; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK for
     * startActivity to succeed.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MyFavoriteActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_favorite);
        WindowManager wm1 = this.getWindowManager();
        // The width is read before initView because the adapter is built with it.
        screenWidth = wm1.getDefaultDisplay().getWidth();
        mPvId = StatisticsUtils.getPvId(this);
        initView();
        // With a login the first load comes from autoRefresh here, and onResume, which always
        // follows onCreate, sends its own REFRESH request as well.
        if (DBManager.getInstance().isLogin()) {
            mRefreshView.autoRefresh();
        } else {
            // 跳转登录拎起页面
            LoginActivity.launchForResult(this, LOGIN_CODE);
        }
    }

    /**
     * Runs on the main thread, so the adapter can be updated directly. The row removed is the one
     * at currentIndex; any exception, such as an index past a list that has since shrunk, is
     * printed and otherwise ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.CollectionCancel collectionCancel) {
        Logger.d("4.2eventbus", "CollectionCancel_onReceiveMessage");
        try {
            mEntites.remove(currentIndex);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tv_back = (TextView) this.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title.setText("我的收藏");
        tv_ok = (TextView) this.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        tv_ok.setText("编辑");
        mRefreshView = (PtrHTFrameLayout) this.findViewById(R.id.ptr_refresh);
        RecyclerView rv_recyclerview = (RecyclerView) findViewById(R.id.rv_recyclerview);
        rv_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        rv_recyclerview.addItemDecoration(new DividerItemDecoration(mContext,
                0, R.drawable.recycler_item_line));
        mAdapter = new CollectAdapter(mEntites, screenWidth);
        rv_recyclerview.setAdapter(mAdapter);
        mEmptyView = findViewById(R.id.rl_empty_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);
        setListener(rv_recyclerview);
    }

    @Override
    public void onClick(View v) {
        // tv_back cancels edit mode when it is on and otherwise acts as back; tv_ok enters edit
        // mode when it is off and otherwise starts the removal of checked rows.
        switch (v.getId()) {
            case R.id.tv_back:
                if (mAdapter.ismIsEdit()) {
                    tv_ok.setText("编辑");
                    tv_back.setText("返回");
                    // Leaving edit mode swaps the text back button for the icon back button, and
                    // the redraw lets the adapter's cleared edit flag take effect on every row.
                    tv_back.setVisibility(View.GONE);
                    iv_back.setVisibility(View.VISIBLE);
                    mAdapter.setIsEdit(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    pressBack();
                }
                break;
            case R.id.tv_ok:
                if (mAdapter.ismIsEdit()) {
                    deleteFavorite();
                } else {
                    mAdapter.setIsEdit(true);
                    tv_ok.setText("移除");
                    tv_back.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.GONE);
                    tv_back.setText("取消");
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void deleteFavorite() {
        // Nothing is sent unless at least one row is checked; an empty list and a list with no
        // checked rows give the same toast.
        int size = mEntites.size();
        if (size == 0) {
            Utils.showToast(this, "请选择需要删除的项目");
        } else {
            final StringBuilder sb = new StringBuilder();
            // The walk runs from the end, so ids come out in reverse list order: checked ids 11 at
            // position 0 and 27 at position 2 build "27,11,".
            for (int i = size - 1; i >= 0; i--) {
                if (mEntites.get(i).isChecked()) {
                    sb.append(mEntites.get(i).getNewsId());
                    sb.append(",");
                }
            }
            if (sb.length() == 0) {
                Utils.showToast(this, "请选择需要删除的项目");
            } else {
                mConfirmDialog = Utils.getConfirmDialog(mConfirmDialog, this, "确定要删除收藏",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mConfirmDialog.dismiss();
                                // The trailing comma is cut, so "27,11," is sent as "27,11". sb is
                                // captured by this listener and is not changed after the dialog is
                                // built.
                                requestFavoriteDelete(sb.substring(0, sb.length() - 1).toString());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mConfirmDialog.dismiss();
                            }
                        });
                // getConfirmDialog receives the existing dialog instance, so show is skipped if
                // that dialog is already visible.
                if (!mConfirmDialog.isShowing()) {
                    mConfirmDialog.show();
                }
            }
        }
    }

    private void requestFavoriteDelete(final String newsArray) {
        // tv_ok stays disabled until the request answers, so a second removal cannot be sent
        // meanwhile.
        tv_ok.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("action", "batch_del");
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("news_id", newsArray);
        OkHttpManager.post(HttpValue.HOST_BIG + "Article/collectionCancel", request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                tv_ok.setEnabled(true);
                Utils.showToast(MyFavoriteActivity.this, "删除失败");
                mAdapter.setIsEdit(false);
                tv_ok.setText("编辑");
                tv_back.setText("返回");
                tv_back.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Object result) {
                tv_ok.setEnabled(true);
                mAdapter.setIsEdit(false);
                tv_ok.setText("编辑");
                tv_back.setText("返回");
                // Rows are removed locally only after the server answers. Each sent id is matched
                // against every row, so any row with that id is dropped, duplicates included;
                // removing through the iterator avoids a ConcurrentModificationException.
                String[] newsIds = newsArray.split(",");
                for (String newsId : newsIds) {
                    for (Iterator<NewsList> it = mEntites.iterator(); it.hasNext(); ) {
                        NewsList item = it.next();
                        if (newsId.equals(String.valueOf(item.getNewsId()))) {
                            it.remove();
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    // RecyclerView & PtrFrameLayout 相关监听器
    private void setListener(RecyclerView recyclerView) {
        // checkCanDoRefresh always answers false, so a drag never starts a refresh; refreshes come
        // from autoRefresh and from onResume.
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

        // 加载更多监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestData(PullToRefreshType.LOAD_MORE);
            }
        }, recyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is stored before navigating so that a later CollectionCancel event
                // can remove this row.
                currentIndex = position;
                Integer category_type = mEntites.get(position).getNews_category();
                Map<String, String> map = new HashMap<>();
                // The statistic codes are sent as given; nid and nc carry the tapped article's id
                // and category, and pvid ties the click to this page view.
                map.put("ac", "tj00008");
                map.put("f", "620");
                map.put("ci", "1");
                map.put("pvid", mPvId);
                map.put("nid", mEntites.get(position).getNewsId());
                map.put("nc", "" + category_type);
                StatisticsUtils.sendStatisticsData(map);
                // Where the tapped item leads is decided by ViewUtils from the NewsList entry
                // itself.
                ViewUtils.dealWithNewsListForwardAction(mEntites.get(position), MyFavoriteActivity.this, "", null);
            }
        });

        //设置加载更多样式
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    private void requestData(final PullToRefreshType type) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        // mSize is overwritten for both known types; the current row count would be sent only for
        // another type.
        mSize = mEntites.size();
        if (type == PullToRefreshType.REFRESH) {
            mSize = 30;
        } else if (type == PullToRefreshType.LOAD_MORE) {
            mSize = 10;
            // Load-more sends back the page number from the previous response: if that response
            // carried page 3, this request has page=3 and size=10.
            request_params.put("page", String.valueOf(page));
        }
        request_params.put("action", "query");
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("size", String.valueOf(mSize));
        OkHttpManager.post(HttpValue.HOST_BIG + "Ucenter/collectionNews", request_params, this, new JsonCallback<FavoResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // Each type closes only its own indicator on failure; the rows already shown stay.
                if (type == PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                }
                if (type == PullToRefreshType.LOAD_MORE) {
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onResponse(FavoResult favoResult) {
                // The pull header closes before the result is applied, whatever the result holds.
                if (type == PullToRefreshType.REFRESH) {
                    mRefreshView.refreshComplete();
                }
                // A null result clears the list for refresh and load-more alike, then shows the
                // empty panel.
                if (favoResult == null) {
                    mEntites.clear();
                    mAdapter.notifyDataSetChanged();
                    setEmpty(R.string.text_no_collect, R.drawable.empty_fav);
                } else {
                    mLists = favoResult.getResult_data();
                    // The page is taken from every non-null response, refresh or load-more, and is
                    // what the next load-more sends.
                    page = favoResult.getPage();
                    if (type == PullToRefreshType.REFRESH) {
                        mEntites.clear();
                        if (mLists != null && mLists.size() > 0) {
                            // The edit button is shown only when the refresh brought rows, and
                            // hidden when it brought none.
                            tv_ok.setVisibility(View.VISIBLE);
                            mEntites.addAll(mLists);
                        } else {
                            tv_ok.setVisibility(View.GONE);
                        }
                    } else {
                        if (mLists != null && mLists.size() > 0) {
                            // A non-empty page keeps paging open; an empty or null page marks the
                            // end in the adapter footer.
                            mAdapter.loadMoreComplete();
                            mEntites.addAll(mLists);
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                    // The empty panel depends on the merged list, so a refresh that returns
                    // nothing shows it, while an empty load-more page after earlier rows does not.
                    if (mEntites.size() == 0) {
                        setEmpty(R.string.text_no_collect, R.drawable.empty_fav);
                    } else {
                        setEmptyViewShow(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground sends a REFRESH request with no page parameter, replacing
        // any rows added by load-more; this happens whether or not a user is logged in.
        requestData(PullToRefreshType.REFRESH);
        // Records this screen's id as the current page in the static statistics state.
        StatisticsUtils.CURRENT_PAGE_ID = "513";
    }

    /**
     * Shows the layout's empty panel with the given text and image resources; nothing happens when
     * the panel is absent from the layout.
     */
    protected void setEmpty(int resId, int drawableId) {
        if (mEmptyView != null) {
            setEmptyViewShow(true);
            TextView tv_empty_texr = (TextView) mEmptyView.findViewById(R.id.tv_empty_text);
            ImageView iv_empty_img = (ImageView) mEmptyView.findViewById(R.id.iv_empty_img);
            tv_empty_texr.setText(resId);
            iv_empty_img.setImageResource(drawableId);
        }
    }

    protected void setEmptyViewShow(boolean show) {
        // GONE hides the panel and also frees its space in the layout.
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the same id as the last page when the screen leaves the foreground.
        StatisticsUtils.LAST_PAGE_ID = "513";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stored login state decides the outcome, not resultCode: with a login the list
        // refreshes, otherwise the screen closes. onResume runs after this returns, so a
        // successful login also leads to a second REFRESH request.
        if (requestCode == LOGIN_CODE) {
            if (DBManager.getInstance().isLogin()){
                mRefreshView.autoRefresh();
            }else {
                finish();
            }
        }
    }
}
