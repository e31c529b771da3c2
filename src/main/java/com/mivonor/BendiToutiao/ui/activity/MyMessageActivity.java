/*
 * Shows the logged-in user's message list (replies to their comments, likes and rewards) in a
 * pull-to-refresh list. onCreate checks login: if logged in it starts an automatic refresh,
 * otherwise it opens LoginActivity for a result, and onActivityResult then refreshes or closes the
 * screen. Both refresh and load-more go through requestData, which posts to the server and then
 * replaces or appends rows in mEntites, the list the adapter reads. requestComplete ends the pull
 * indicator, and bindDataToMultiItems fills each row according to its item_type.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialImageUnit;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.base.NewPullableListView;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.MessageResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.common.androidlib.common.adapter.XCommonAdapter;
import com.common.androidlib.common.adapter.XCommonViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyMessageActivity extends BaseSwipeBackActivity implements View.OnClickListener {


    /**
     * Request code passed to LoginActivity.launchForResult and matched again in onActivityResult.
     */
    private final int LOGIN_CODE = 1000;
    /**
     * Holds the list from the most recent successful response; rows are copied from it into
     * mEntites.
     */
    private List<MessageResult> mLists = new ArrayList<MessageResult>();
    private XCommonAdapter<MessageResult> mAdapter;
    /**
     * Backing list handed to the adapter by reference, so requestData changes rows by mutating
     * this list and then calling notifyDataSetChanged.
     */
    protected List<MessageResult> mEntites = new ArrayList<MessageResult>();
    private String from;
    /**
     * Id of the last loaded row, sent as "index" on load-more; it is only updated when a load-more
     * runs while rows exist.
     */
    private Long mIndex;
    /**
     * Page size sent as "size": 20 on refresh, 10 on load-more.
     */
    private int mSize;
    private TextView tv_empty;
    protected PullToRefreshLayout mPullToRefreshLayout;
    protected NewPullableListView mPullableListView;

    /**
     * Names the item_type values 0 to 5; bindDataToMultiItems switches on the raw numbers and
     * fills only 0, 1 and 2.
     */
    public final class MessageItemType {
        public static final int TYPE_ZERO = 0;
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
        public static final int TYPE_FOUR = 4;
        public static final int TYPE_FIVE = 5;
    }

    /**
     * Row layouts for the adapter, listed in the same order as the type numbers 0 to 5.
     */
    public static final int[] LIST_VIEW_MESSAGE_LAYOUT_ITEM_IDS =
            {R.layout.item_my_message_type0,
                    R.layout.item_my_message_type1,
                    R.layout.item_my_message_type2,
                    R.layout.item_my_message_type3,
                    R.layout.item_my_message_type4,
                    R.layout.item_my_message_type5};

    /**
     * A null context is ignored. Starting an activity from a non-Activity context requires
     * FLAG_ACTIVITY_NEW_TASK. The "from" extra later decides whether a refresh posts the read
     * event.
     */
    public static void launch(Context context, String from) {
        if (context != null) {
            Intent intent = new Intent(context, MyMessageActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("from", from);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message2);
        initView();
        // Loading needs the stored user id, so without a login the list is not requested until
        // onActivityResult.
        if (DBManager.getInstance().isLogin()) {
            mPullToRefreshLayout.autoRefreshing();
        } else {
            LoginActivity.launchForResult(this, LOGIN_CODE);
        }
    }

    private void initView() {
        mPullableListView = (NewPullableListView) findViewById(R.id.base_listview);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_refresh_view);
        mPullableListView.enablePullDown(true);
        mPullableListView.enablePullUp(true);
        //设置Adapter
        mAdapter = new XCommonAdapter<MessageResult>(this, mEntites, LIST_VIEW_MESSAGE_LAYOUT_ITEM_IDS) {

            @Override
            public void convert(MessageResult message, XCommonViewHolder viewHolder) {
                // Exceptions while binding one row are caught and printed so the rest of the list
                // still renders.
                try {
                    //多类型item绑定数据
                    bindDataToMultiItems(MyMessageActivity.this, message, viewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        mPullableListView.setAdapter(mAdapter);
        tv_empty = (TextView) findViewById(R.id.empty_view);
        //设置标题
        tv_title.setText("我的消息");
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        //设置 返回按钮
        setClickBackButtonListener(R.id.iv_back);
        //listview增加分割线
        setDivider();
        // Listeners are attached last, after the list, adapter and empty view are in place.
        setListener();
    }

    /**
     * 请求消息列表（刷新或加载更多）
     */
    private void requestData(final PullToRefreshType type) {
        // Both branches below overwrite this value; it is kept only for a type other than REFRESH
        // or LOAD_MORE.
        mSize = mEntites.size();
        ArrayMap<String, String> request_params = new ArrayMap<>();
        if (type == PullToRefreshType.REFRESH) {
            mSize = 20;
        } else if (type == PullToRefreshType.LOAD_MORE) {
            mSize = 10;
            // Example: with 25 rows loaded and the last row's id 870, load-more sends index "870"
            // and size "10", asking for the rows after that one.
            if (mEntites.size() > 0) {
                mIndex = mEntites.get(mEntites.size() - 1).getId();
            }
            // 加载更多时传入
            request_params.put("index", String.valueOf(mIndex));
        }
        request_params.put("action", "my_comment");
        // The same user id is sent under both "user_id" and "uid".
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("size", String.valueOf(mSize));
        // 请求
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/userMessage", request_params, this, new JsonCallback<List<MessageResult>>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure, rows already shown stay; the empty text appears only when nothing
                // has been loaded.
                if (mEntites.size() == 0) {
                    setEmptyText(R.string.text_no_data);
                }
                requestComplete(ResultStatus.FAIL, type);
            }

            @Override
            public void onResponse(List<MessageResult> msgLists) {
                // The pull indicator is finished first, whatever the response holds.
                requestComplete(ResultStatus.SUCCESS, type);
                // On refresh a null result clears every row; load-more keeps the existing rows.
                if (msgLists == null) {
                    if (type == PullToRefreshType.REFRESH) {
                        mEntites.clear();
                    }
                } else {
                    // On refresh the old rows are replaced by the response; on load-more the
                    // response rows are appended after the existing ones.
                    mLists = msgLists;
                    if (type == PullToRefreshType.REFRESH) {
                        mEntites.clear();
                        if (mLists != null) {
                            mEntites.addAll(mLists);
                        }
                        // 通知消息已读
                        from = getIntent().getStringExtra("from");
                        if (from != null && "message_tips_section".equals(from)) {
                            EventBus.getDefault().post(new MessageNoDataEvent.MyMessageReaded());
                        }
                    } else {
                        if (mLists != null) {
                            mEntites.addAll(mLists);
                        }
                    }
                }
                // The empty view follows the row count after the change: shown with the no-data
                // text at zero rows, hidden otherwise.
                if (mEntites.size() == 0) {
                    setEmptyText(R.string.text_no_data);
                } else {
                    setEmptyViewShow(false);
                }
                if (mEntites.size() == 0) {
                    setEmptyText(R.string.text_no_data);
                } else {
                    setEmptyViewShow(false);
                }
                // The adapter reads mEntites directly, so it must be told after every change to
                // that list.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Draws a 1dp divider between rows, converted from dp to pixels for the screen density.
     */
    private void setDivider() {
        mPullableListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider));
        mPullableListView.setDividerHeight(DensityUtil.dp2px(this, 1));
    }

    private void setListener() {
        // Pull-down maps to REFRESH and pull-up to LOAD_MORE; both paths end in requestComplete.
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
        // Row clicks do nothing here; navigation is wired on views inside each row by
        // bindDataToMultiItems.
        mPullableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
    }

    /**
     * Null content, reply_content and comment become "" before any text is built from them; time,
     * avatar and nickname are passed on as they come. The click listeners capture commentId and
     * news_category as final locals, so each row opens the comment it shows.
     */
    private void bindDataToMultiItems(final Context context, MessageResult message, XCommonViewHolder viewHolder) {
        int type = message.getItem_type();
        String time = message.getTime();
        String userImage = message.getUser_image();
        String nickname = message.getUser_nickname();
        String content = message.getContent() == null ? "" : message.getContent();
        String reply_content = message.getReply_content() == null ? "" : message.getReply_content();
        String comment = message.getComment() == null ? "" : message.getComment();
        //拿到相应的评论id为了传入
        final String commentId = message.getComment_id();
        final Integer news_category = message.getNews_category();
        View v0, v1;//点击的view
        switch (type) {
            // Reply type: shows the reply text and the quoted comment; tapping either the text or
            // the quote block opens NewCommentsActivity for the comment.
            case 0:
                // 被回复
                FrescoManager.setImageUriWithWebpSet((FrescoView) viewHolder.getView(R.id.img_avatar), userImage);
                viewHolder.setText(R.id.tv_nickname, nickname);
                viewHolder.setText(R.id.tv_content, Html.fromHtml(reply_content));
                viewHolder.setText(R.id.tv_time, time);
                viewHolder.setText(R.id.tv_news_title, Html.fromHtml(comment));
                //左边栏目点击的文字点击事件
                v0 = viewHolder.getView(R.id.tv_content);
                v0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
               /*跳到评论页面*/
                        NewCommentsActivity.launcher(context, commentId, news_category);
                    }
                });
                //右边栏目点击的文字点击事件
                v0 = viewHolder.getView(R.id.layout_quote);
                v0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
               /*跳到评论页面*/
                        NewCommentsActivity.launcher(context, commentId, news_category);
                    }
                });
                break;
            // Like type: content is set as plain text with a 12dp by 12dp like icon added in front
            // of it through SimplifySpanBuild, instead of being parsed as HTML like the other
            // types.
            case 1:
                // 被点赞
                FrescoManager.setImageUriWithWebpSet((FrescoView) viewHolder.getView(R.id.img_avatar), userImage);
                viewHolder.setText(R.id.tv_nickname, nickname);
                viewHolder.setText(R.id.tv_time, time);
                TextView tv = (TextView) viewHolder.getView(R.id.tv_content);
                SimplifySpanBuild ssb = new SimplifySpanBuild(mContext, tv, content);
                ssb.appendSpecialUnitToFirst(new SpecialImageUnit(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_zan_pressed), DensityUtil.dp2px(mContext, 12), DensityUtil.dp2px(mContext, 12)).setGravity(2));
                tv.setText(ssb.build());
                viewHolder.setText(R.id.tv_news_title, Html.fromHtml(comment));
                //左边栏目点击的文字点击事件
                v1 = viewHolder.getView(R.id.tv_content);
                v1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
               /*跳到评论页面*/
                        NewCommentsActivity.launcher(context, commentId, news_category);
                    }
                });
                //右边栏目点击的文字点击事件
                v1 = viewHolder.getView(R.id.layout_quote);
                v1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
               /*跳到评论页面*/
                        NewCommentsActivity.launcher(context, commentId, news_category);
                    }
                });
                break;
            // Reward type: shows content parsed as HTML and leaves tv_news_title unset; tapping
            // the content opens MyRewardActivity.
            case 2:
                // 被打赏
                FrescoManager.setImageUriWithWebpSet((FrescoView) viewHolder.getView(R.id.img_avatar), userImage);
                viewHolder.setText(R.id.tv_nickname, nickname);
                viewHolder.setText(R.id.tv_content, Html.fromHtml(content));
                viewHolder.setText(R.id.tv_time, time);
                //内容文字点击事件
                v0 = viewHolder.getView(R.id.tv_content);
                v0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
               /*跳到打赏页面*/
                        MyRewardActivity.launch(context);
                    }
                });
                break;
            // Types 3, 4, 5 and any unknown value bind nothing, so the row shows only what its
            // layout holds by itself.
            case 3:
            case 4:
            case 5:
            default:

        }
    }


    /**
     * 请求数据完成状态
     */
    protected enum ResultStatus {
        FAIL, SUCCESS;
    }

    /**
     * Same mapping as the two-argument version, but it finishes the layout passed in instead of
     * mPullToRefreshLayout.
     */
    protected void requestComplete(ResultStatus status, PullToRefreshType type,
                                   PullToRefreshLayout pullToRefreshLayout) {
        int result = PullToRefreshLayout.SUCCEED;
        if (status == ResultStatus.FAIL) {
            result = PullToRefreshLayout.FAIL;
        }
        switch (type) {
            case REFRESH:
                pullToRefreshLayout.refreshFinish(result);
                break;
            case LOAD_MORE:
                pullToRefreshLayout.loadmoreFinish(result);
                break;
        }
    }

    /**
     * FAIL maps to PullToRefreshLayout.FAIL and anything else to SUCCEED, and the matching finish
     * call is chosen by whether the request was a refresh or a load-more.
     */
    protected void requestComplete(ResultStatus status, PullToRefreshType type) {
        int result = PullToRefreshLayout.SUCCEED;
        if (status == ResultStatus.FAIL) {
            result = PullToRefreshLayout.FAIL;
        }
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
     * Shows the empty view with the given string resource; does nothing if the empty view was not
     * found in the layout.
     */
    protected void setEmptyText(int resId) {
        if (tv_empty != null) {
            setEmptyViewShow(true);
            tv_empty.setText(resId);
        }
    }

    protected void setEmptyViewShow(boolean if_show) {
        if (tv_empty != null) {
            tv_empty.setVisibility(if_show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Finishes the activity when the view with id agreement_back_bt is clicked; other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_back_bt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the login request is handled: a completed login starts the refresh, while returning
        // without a login closes the screen, since the list cannot be requested without a user id.
        if (requestCode == LOGIN_CODE) {
            if (DBManager.getInstance().isLogin()) {
                mPullToRefreshLayout.autoRefreshing();
            } else {
                finish();
            }
        }
    }
}
