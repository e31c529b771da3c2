/*
 * Shows a pull-to-refresh, load-more list of the users signed up for one event, chosen by the
 * activity_id intent extra. onCreate builds the list and its adapter in initView, then starts a
 * refresh; both refresh and load-more gestures lead into requestData, which posts the event id,
 * user id and page size to the user-list endpoint. A response replaces mEntites on refresh or
 * appends to it on load more, and the adapter draws from that list. Each response or failure
 * finishes the pull gesture through requestComplete and shows or hides the empty-text view.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.EventUserModel;
import com.mivonor.BendiToutiao.model.entity.EventUserResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.common.androidlib.widgets.ptr.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class EventUsersActivity extends BaseSwipeBackActivity {
    /*上拉加载，下拉刷新控件*/
    protected PullableListView mPullableListView;
    protected PullToRefreshLayout mPullToRefreshLayout;
    /*数据为空文本提示*/
    private TextView tv_empty;


    /**
     * Built over mEntites in initView, so it shows whatever that list holds after
     * notifyDataSetChanged.
     */
    private CommonAdapter<EventUserModel> mAdapter;
    /**
     * Holds only the rows from the latest response; the rows to display are copied into mEntites.
     */
    private List<EventUserModel> mLists = new ArrayList<>();
    /**
     * The adapter keeps this same list instance, so it is only changed in place with clear and
     * addAll and never reassigned.
     */
    protected List<EventUserModel> mEntites = new ArrayList<>();
    /**
     * Outcome of one request; requestComplete turns it into the SUCCEED or FAIL code of
     * PullToRefreshLayout.
     */
    protected enum ResultStatus{
        FAIL,
        SUCCESS
    }
    /**
     * Sent as the activity_id parameter of every list request.
     */
    String activity_id;
    /**
     * 请求结果返回
     * @param status
     * @param type
     */
    protected void requestComplete(ResultStatus status,PullToRefreshType type,PullToRefreshLayout pullToRefreshLayout){
        // Starts as success; only a FAIL status changes it, so the ordinal check below works the
        // same as status == FAIL.
        int result = PullToRefreshLayout.SUCCEED;
        if(status.ordinal() == ResultStatus.FAIL.ordinal()){
            result = PullToRefreshLayout.FAIL;
        }
        // Only REFRESH and LOAD_MORE end a gesture; any other type leaves the layout as it is.
        switch (type){
            case REFRESH:
                pullToRefreshLayout.refreshFinish(result);
                break;
            case LOAD_MORE:
                pullToRefreshLayout.loadmoreFinish(result);
                break;
            default:break;
        }
    }

    public static void launch(Context context,String activity_id) {
        if (context != null) {
            Intent intent = new Intent(context, EventUsersActivity.class);
            // Starting an activity from a context that is not an Activity, such as an application
            // context, needs FLAG_ACTIVITY_NEW_TASK.
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("activity_id",activity_id);
            context.startActivity(intent);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_users);
        tv_title.setText("活动报名");
        activity_id = getIntent().getStringExtra("activity_id");
        // A missing extra falls back to a fixed id, so requests never send a null activity_id.
        if (activity_id==null){
            activity_id="9567814";
        }
        initView();
        // Must come after initView, which finds mPullToRefreshLayout and registers the listener
        // that turns a refresh into requestData(REFRESH).
        mPullToRefreshLayout.autoRefreshing();
    }
    /**
     * Paging cursor sent as index on load more; it is taken from the last loaded item, or else
     * kept from the last_id of the previous response.
     */
    private Long mIndex;
    private int mSize;
    private void requestData(final PullToRefreshType type){
        // This value is overwritten below for REFRESH and LOAD_MORE; the current list size is kept
        // only for any other type.
        mSize = mEntites.size();

        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("activity_id",String.valueOf(activity_id));
        // A refresh asks for 50 rows with no index, so it starts from the first page.
        if (type==PullToRefreshType.REFRESH){
            mSize=50;
        }else if (type==PullToRefreshType.LOAD_MORE){
            mSize=30;
            if (mEntites.size()>0){
                EventUserModel entity = mEntites.get(mEntites.size() - 1);
                mIndex=entity.getIndex();
            }
            request_params.put("index",String.valueOf(mIndex));
        }
        // The same user id goes out under both user_id and uid.
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("size", String.valueOf(mSize));
        OkHttpManager
                .post(HttpValue.HOST_BIG+"Activity/userlist", request_params,
                        EventUsersActivity.this,new JsonCallback<EventUserResult>() {

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // Rows already on screen stay after a failure; the empty text appears only
                        // when nothing has been loaded.
                        if (mEntites.size() == 0) {
                            setEmptyText(R.string.text_no_data);
                        }
                        requestComplete(ResultStatus.FAIL,type);
                    }

                    @Override
                    public void onResponse(EventUserResult response) {
                        // The gesture is finished before the data is merged, so the spinner stops
                        // even when the response is null.
                        requestComplete(ResultStatus.SUCCESS,type,mPullToRefreshLayout);
                        if (response != null) {
                            mLists = response.getData();
                            // The next load more only sends this last_id when mEntites is empty;
                            // otherwise the last item's own index replaces it.
                            mIndex = response.getLast_id();
                            if (type==PullToRefreshType.REFRESH){
                                // A refresh clears the old rows first, e.g. 80 rows already loaded
                                // become the 50 rows just fetched; a load more adds 30 to get 80.
                                mEntites.clear();
                                if (mLists!=null){
                                    mEntites.addAll(mLists);
                                }
                            }else {
                                if (mLists!=null){

                                    mEntites.addAll(mLists);
                                }
                            }
                        }
                        // Checked against the full list, not the latest page, so an empty
                        // load-more page keeps the earlier rows visible.
                        if (mEntites.size() == 0) {
                            setEmptyText(R.string.text_no_data);
                        } else {
                            setEmptyViewShow(false);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
    private void initView(){
        mPullableListView=(PullableListView)findViewById(R.id.base_listview);
        mPullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.pull_refresh_view);
        mPullableListView.enablePullDown(true);
        mPullableListView.enablePullUp(true);
        // Binds one row per EventUserModel: avatar, nickname, signature and formatted time.
        mAdapter=new CommonAdapter<EventUserModel>(this,mEntites,R.layout.item_event_user) {
            @Override
            public void convert(EventUserModel item, CommonViewHolder holder) {
                String member_sign = item.getSignature();
                String nick_name = item.getNick_name();
                String avatar = item.getAvatar();
                String formatted_time = item.getFormatted_time();
                FrescoManager.setImageUriWithWebpSet((FrescoView) holder.getView(R.id.img_avatar),avatar);
                holder.setText(R.id.tv_nickname,nick_name);
                // The signature is shown as HTML, and a null signature becomes an empty string
                // before it is parsed.
                holder.setText(R.id.tv_content, Html.fromHtml(member_sign == null ? "" : member_sign));
                holder.setText(R.id.tv_date, formatted_time);

            }
        };
        mPullableListView.setAdapter(mAdapter);
        // May be null if the layout has no empty_view; setEmptyText and setEmptyViewShow check for
        // that.
        tv_empty = (TextView) findViewById(R.id.empty_view);
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);
        setDivider();
        setListener();
    }

    private void setDivider() {
        mPullableListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider));
        mPullableListView.setDividerHeight(DensityUtil.dp2px(this, 1));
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 设置数据返回之后下拉、上拉刷新动作
     * @param status
     * @param type
     */

    protected void requestComplete(ResultStatus status,PullToRefreshType type){
        int result = PullToRefreshLayout.SUCCEED;
        if(status.ordinal() == ResultStatus.FAIL.ordinal()){
            result = PullToRefreshLayout.FAIL;
        }
        switch (type){
            case REFRESH:
                mPullToRefreshLayout.refreshFinish(result);
                break;
            case LOAD_MORE:
                mPullToRefreshLayout.loadmoreFinish(result);
                break;
            default:break;
        }
    }
    /**
     * Shows the empty view and sets its text, doing nothing when tv_empty was not found.
     */
    protected void setEmptyText(int res){
        if(tv_empty != null){
            setEmptyViewShow(true);
            tv_empty.setText(res);
        }
    }
    /**
     * 数据为空显示或隐藏
     * @param isShow
     */
    protected void setEmptyViewShow(boolean isShow){
        if(tv_empty != null)
            tv_empty.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's page id as the current page while it is in front.
        StatisticsUtils.CURRENT_PAGE_ID = "323";
    }

    @Override
    public void onPause() {
        super.onPause();
        // On leaving, the same id is kept as the last page for the statistics code.
        StatisticsUtils.LAST_PAGE_ID = "323";
    }

}
