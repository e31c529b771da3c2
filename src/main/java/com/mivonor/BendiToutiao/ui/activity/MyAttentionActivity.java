/*
 * Shows the public accounts the logged-in user follows in a pull-to-refresh list. Pull-down and
 * pull-up both go through requestData, which posts to the server. Its callback ends the matching
 * spinner through requestComplete, then replaces or extends mEntites, the list the adapter is
 * bound to. Without a login, onCreate opens the login screen and onActivityResult starts the first
 * refresh. Two event subscribers keep the list in step with follow and unfollow actions; the
 * second relies on currentPosition, which the last item tap sets when it also sends a statistics
 * record and opens the account's detail page.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.PublicListResult;
import com.mivonor.BendiToutiao.model.entity.PublicNoModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.common.androidlib.widgets.ptr.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 一进入页面就去请求数据，如果没有登录就跳到登录，登录完成之后再刷新
 */
public class MyAttentionActivity extends BaseSwipeBackActivity {


    /**
     * Holds only the raw result_data of the latest response; mEntites holds what is shown.
     */
    List<PublicNoModel> mLists;

    protected PullToRefreshLayout mPullToRefreshLayout;
    protected PullableListView mPullableListView;

    private CommonAdapter<PublicNoModel> mAdapter;
    /**
     * Page value from the last successful response, sent back on load-more. It is null until a
     * response sets it, and String.valueOf then sends the text "null".
     */
    private Integer page;
    private int mSize;

    private TextView tv_empty;
    private Long mIndex;

    private String mPvId;//统计数据传送

    /**
     * Request code passed to LoginActivity and checked again in onActivityResult.
     */
    private final int LOGIN_CODE = 1000;

    /**
     * Backing list of mAdapter; each change to it is followed by notifyDataSetChanged.
     */
    protected ArrayList<PublicNoModel> mEntites=new ArrayList<>();

    /**
     * 当前点击的POSITION
     */
    private int currentPosition;

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity; a null
     * context starts nothing.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, MyAttentionActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_my_attention);
        mPvId = StatisticsUtils.getPvId(this);
        initView();

        if(DBManager.getInstance().isLogin()) {
            mPullToRefreshLayout.autoRefreshing();
        }else{
            // Without a login, nothing is loaded here and onActivityResult decides what happens
            // next.
            LoginActivity.launchForResult(this, LOGIN_CODE);
        }
    }

    /**
     * 关注公众号后刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.AddPublicAccount mAddPublicAccount) {
        Logger.d("4.2eventbus", "AddPublicAccount_onReceiveMessage");
        mPullToRefreshLayout.autoRefreshing();
    }


    /**
     * 取消关注后移除当前点击的条目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.RemovePublicAccount mRemovePublicAccount) {
        Logger.d("4.2eventbus", "RemovePublicAccount_onReceiveMessage");
        try {
            // Removes the row tapped last. An out-of-range index is caught and only printed, and
            // the list is redrawn either way.
            mEntites.remove(currentPosition);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }


    private void initView() {

        mPullableListView = (PullableListView) findViewById(R.id.base_listview);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_refresh_view);
        mPullableListView.enablePullDown(true);
        mPullableListView.enablePullUp(true);
        // Built only once and bound to mEntites, so later changes to that list appear after
        // notifyDataSetChanged.
        if (null == mAdapter) {
            mAdapter = new CommonAdapter<PublicNoModel>(mContext, mEntites, R.layout.item_focus_new2) {
                @Override
                public void convert(PublicNoModel t, CommonViewHolder viewHolder) {
                    FrescoManager.setImageUriWithWebpSet((FrescoView) viewHolder.getView(R.id.img_avatar), t.getHead_img_url());
                    viewHolder.setText(R.id.tv_title, t.getPublic_name());
                    viewHolder.setText(R.id.public_about,t.getPublic_about());
                }
            };
        }

        mPullableListView.setAdapter(mAdapter);
        tv_empty = (TextView) findViewById(R.id.empty_view);

        ImageView img = (ImageView) findViewById(R.id.iv_back);
        img.setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);
        setDivider();
        setListener();
    }

    private void setDivider() {
        mPullableListView.setDivider(this.getResources().getDrawable(R.drawable.list_item_divider));
        // One dp converted to pixels for the current screen density.
        mPullableListView.setDividerHeight(DensityUtil.dp2px(this, 1.0f));
    }

    private void setListener() {
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                requestData(PullToRefreshType.REFRESH);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                requestData(PullToRefreshType.LOAD_MORE);
            }
        });


        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stored so that a later RemovePublicAccount event removes this row.
                currentPosition=position;
                Map<String, String> map = new HashMap<String, String>();
                // Statistics record for this tap: fixed ac and f codes, the pv id taken in
                // onCreate, and the account id as pid.
                map.put("ac", "tj00014");
                map.put("f", "3");
                map.put("pvid", mPvId);
                map.put("pid", mEntites.get(position).getId()+"");
                StatisticsUtils.sendStatisticsData(map);
                Intent intent = new Intent(mContext, PublicDetailActivity.class);
                // The detail page receives the account id as a string under mp_id.
                intent.putExtra("mp_id", String.valueOf(mEntites.get(position).getId()));
                startActivityDefault(intent);
            }
        });
    }

    public void requestData(final PullToRefreshType type) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        // Refresh asks for 50 rows and sends no page; load-more asks for 30 and sends the page
        // from the last response.
        if (type == PullToRefreshType.REFRESH) {
            mSize = 50;

        } else if (type == PullToRefreshType.LOAD_MORE) {
            mSize = 30;
            request_params.put("page", String.valueOf(page));

        }
        String user_id = DBManager.getInstance().getUserId();
            // The same user id is sent as both user_id and uid.
            request_params.put("action", "query_no");
            request_params.put("user_id", user_id);
            request_params.put("uid", user_id);
            request_params.put("size", String.valueOf(mSize));
        //有网络数据请求
        OkHttpManager.post(HttpValue.HOST_BIG + "Publicaccount/listByUser", request_params, this, new JsonCallback<PublicListResult>() {

            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure, the spinner for this request type ends with the fail value and the
                // no-data text is shown, while rows already loaded stay in the list.
                MyAttentionActivity.this.requestComplete(ResultStatus.FAIL, type);

                setEmptyText(R.string.text_no_data);

            }

            @Override
            public void onResponse(PublicListResult publicListResult) {
                MyAttentionActivity.this.requestComplete(ResultStatus.SUCCESS, type);
                // A null body clears the list whatever the request type. Otherwise refresh
                // replaces the rows and load-more appends them, and a null result_data adds
                // nothing.
                if (publicListResult == null) {
                    mEntites.clear();
                } else {
                    mLists = publicListResult.getResult_data();
                    page = publicListResult.getPage();
                    if (type == PullToRefreshType.REFRESH) {
                        mEntites.clear();
                        if (mLists != null) {
                            mEntites.addAll(mLists);
                        }
                    }else {
                        if (mLists != null) {
                            mEntites.addAll(mLists);
                        }
                    }
                }
                // The empty text depends only on the final row count: it shows when no rows remain
                // and is hidden otherwise.
                if (mEntites.size() == 0) {

                    setEmptyText(R.string.text_no_data);

                } else {
                    setEmptyViewShow(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

    }


    protected void requestComplete(ResultStatus status, PullToRefreshType type) {

        // Maps the first ResultStatus constant (ordinal 0) to 1 and any other constant to 0; that
        // value goes to refreshFinish or loadmoreFinish.
        final int result = status.ordinal() == 0 ? 1 : 0;

        switch (type) {
            case REFRESH:
                mPullToRefreshLayout.refreshFinish(result);
                break;
            case LOAD_MORE:
                mPullToRefreshLayout.loadmoreFinish(result);
                break;
        }

    }

    /**
     * @param message 文本内容
     */
    protected void setEmptyText(String message) {
        // Does nothing while tv_empty is null, as before initView has run.
        if (tv_empty != null) {
            setEmptyViewShow(true);
            tv_empty.setText(message);
        }
    }

    /**
     * Same as the String overload but takes a string resource id; requestData uses this form.
     */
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


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only a successful return from the login request is handled, so any other result leaves
        // the page empty. Even after a successful return, the page finishes if the user is still
        // not logged in.
        if (resultCode == RESULT_OK && requestCode == LOGIN_CODE) {

            if(DBManager.getInstance().isLogin()) {
                mPullToRefreshLayout.autoRefreshing();
            }else{
                finish();
            }

        }
    }
}
