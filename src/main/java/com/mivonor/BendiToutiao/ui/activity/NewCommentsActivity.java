/*
 * Shows one comment together with its replies, and lets the user post a reply to it. onCreate
 * binds the header views and a list adapter, then calls requestData, which posts the comment id to
 * the comment service. The response fills the header fields, replaces the adapter's data and links
 * the news title to its article. Tapping the bottom input bar opens DialogCommentInput; a valid
 * reply goes to Utils.sendSecondLevelComment with this activity as the ICommentCallback, and its
 * onSucess overloads reload the data.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.interf.ICommentCallback;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.dialog.DialogCommentInput;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ListViewForScrollView;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the comment callback and as the click listener for the bottom input bar, so the reply
 * flow and the reload it triggers stay inside this one activity.
 */
public class NewCommentsActivity extends BaseSwipeBackActivity implements ICommentCallback,View.OnClickListener{


    /**
     * Backing list for mAdapter; onResponse points this field at the list the server returns and
     * passes that same list to mAdapter.replace.
     */
    private List<UserCommentResult.CommentModel> mLists = new ArrayList<>();
    private CommonAdapter<UserCommentResult.CommentModel> mAdapter;
    private ListViewForScrollView mListView;
    private TextView tv_gentie_count,tv_nickname,tv_address,tv_time,tv_comment,tv_news_title,tv_zan_count;
    private LinearLayout tv_no_comment;
    /**
     * Id of the comment being shown, read from the intent in onCreate; it is sent both as the list
     * request key and as the parent id when a reply is posted.
     */
    private String comment_id;
    int mSize;
    /**
     * Created anew on each showCommentInputDialog call; the cancel listeners dismiss whichever
     * instance is current.
     */
    private DialogCommentInput dialogCommentInput;
    private PullToRefreshLayout mPullToRefreshLayout;
    private FrescoView mAvatarFrescoView;
    private ImageView btn_zan_pressed;

    /**
     * Starts the screen with a comment id and a news category and does nothing for a null context.
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android requires it
     * when starting an activity from outside an Activity.
     */
    public static void launcher(Context context, String comment_id,int news_category) {
        if (context != null) {
            Intent intent = new Intent(context, NewCommentsActivity.class);
            intent.putExtra("comment_id", comment_id);
            intent.putExtra("news_category", news_category);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Variant keyed by a news id instead of a category, with the same null and new-task handling
     * as the other launcher.
     */
    public static void launcher(Context context, String news_id, String comment_id) {
        if (context != null) {
            Intent intent = new Intent(context, NewCommentsActivity.class);
            intent.putExtra("news_id", news_id);
            intent.putExtra("comment_id", comment_id);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the bottom comment bar
        // stays visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_new_comments_single);
        // Must run after setContentView, because it looks up bottom bar views in the inflated
        // layout.
        initBottomBar();
        comment_id = getIntent().getStringExtra("comment_id");
        if (comment_id == null) {
            // fallback id when none was passed in
            comment_id = "19927";
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_no_comment = (LinearLayout)findViewById(R.id.tv_no_comment);
        TextView titleTv = (TextView)findViewById(R.id.tv_title);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_gentie_count = (TextView) findViewById(R.id.tv_gentie_count);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        tv_zan_count = (TextView) findViewById(R.id.tv_zan_count);
        mAvatarFrescoView = (FrescoView)findViewById(R.id.new_comments_fresco_avatar);
        btn_zan_pressed = (ImageView)findViewById(R.id.btn_zan_pressed);
        ivBack.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("评论详情");
        setClickBackButtonListener(R.id.iv_back);
        mListView = (ListViewForScrollView) findViewById(R.id.listview_second_comments);
        // Each reply row hides the like widgets and bottom line that the shared item layout
        // carries, and shows only the time, name, text, region and avatar.
        mAdapter = new CommonAdapter<UserCommentResult.CommentModel>(this,mLists,R.layout.item_comment_gray) {
            @Override
            public void convert(UserCommentResult.CommentModel homeNewsListModel, CommonViewHolder holder) {
                holder.getView(R.id.layout_zan).setVisibility(View.GONE);
                holder.getView(R.id.view_bottom_line).setVisibility(View.GONE);
                holder.getView(R.id.tv_zan_count).setVisibility(View.GONE);
                holder.setText(R.id.tv_time, homeNewsListModel.getCommentDate());
                holder.setText(R.id.tv_nickname, homeNewsListModel.getUserName());
                holder.setText(R.id.tv_comment, homeNewsListModel.getCommentStr());
                // Region falls back to the unknown-location label when it is null or the literal
                // string "null"; the header uses the same rule.
                holder.setText(R.id.tv_region_name,homeNewsListModel.getRegion_name()!=null && !"null".equals(homeNewsListModel.getRegion_name())?homeNewsListModel.getRegion_name():"位置未知");
                FrescoManager.setImageUriWithWebpSet((FrescoView)holder.getView(R.id.img_avatar),
                        homeNewsListModel.getUserAvatorUrl());
            }
        };

        mListView.setAdapter(mAdapter);
        mListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider));
        // Converts 1dp to pixels for the divider height, so it scales with screen density.
        mListView.setDividerHeight(DensityUtil.dp2px(this, 1));
        // Called last, because its response handler writes into the views and adapter set up
        // above.
        requestData();
    }

    private void initBottomBar(){
        findViewById(R.id.send).setVisibility(View.GONE);
        findViewById(R.id.img_favo).setVisibility(View.GONE);
        findViewById(R.id.img_share).setVisibility(View.GONE);
        final TextView et_comment = (TextView) findViewById(R.id.et_comment);
        et_comment.setOnClickListener(this);
    }

    /**
     * Sends comment_id, a page size of 50 and the stored user id under both "user_id" and "uid". A
     * successful response fills the header, the reply list and the title link.
     */
    private void requestData() {
        ArrayMap<String,String> request_params = new ArrayMap<>();
        request_params.put("comment_id",comment_id);
        request_params.put("size", "50");
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
                            OkHttpManager.post(HttpValue.HOST_COMMENT+"comment/listbycomment", request_params,
                                    this, new JsonCallback<UserCommentResult>() {
                                        @Override
                                        public void onFailure(int code, String errorMsg) {
                                            // Uses the server's message when one is given,
                                            // otherwise a generic failure text.
                                            ToastUtils.showToast(TextUtils.isEmpty(errorMsg) ? "加载失败，请稍后重试" : errorMsg);
                                        }

                                        @Override
                                        public void onResponse(final UserCommentResult userCommentResult) {
                                            // The old rows are cleared even if the response is
                                            // null, and then replaced with the server's list when
                                            // one arrives.
                                            mLists.clear();
                                            if(null != userCommentResult) {
                                                mLists = userCommentResult.getResult_data();
                                                mAdapter.replace(mLists);
                                                // Shows the empty-state layout only when the
                                                // returned reply list has zero items.
                                                if(userCommentResult != null && userCommentResult.getResult_data().size() == 0){
                                                    tv_no_comment.setVisibility(View.VISIBLE);
                                                }else{
                                                    tv_no_comment.setVisibility(View.GONE);
                                                }
                                                tv_nickname.setText(userCommentResult.getUserName());
                                                tv_address.setText(userCommentResult.getRegion_name()!=null && !"null".equals(userCommentResult.getRegion_name())?userCommentResult.getRegion_name():"位置未知");
                                                tv_time.setText(userCommentResult.getCommentDate());
                                                tv_comment.setText(userCommentResult.getCommentStr());
                                                tv_news_title.setText(userCommentResult.getCommentLinkTitle());
                                                tv_zan_count.setText(userCommentResult.getZan_count());
                                                FrescoManager.setImageUriWithWebpSet(mAvatarFrescoView,  userCommentResult.getUserAvatorUrl());
                                                // The reply count is wrapped in parentheses, so a
                                                // count of 12 shows as "(12)".
                                                tv_gentie_count.setText("("+userCommentResult.getComment_count()+")");
                                                // The string "1" marks that the current user already
                                                // liked the comment; any other value, null included,
                                                // shows the normal icon.
                                                if("1".equals(userCommentResult.getIs_already_zan())){
                                                    btn_zan_pressed.setImageResource(R.drawable.btn_zan_pressed);
                                                }else{
                                                    btn_zan_pressed.setImageResource(R.drawable.btn_zan_nor);
                                                }
                                                // Copied into a final local so the click listener
                                                // below can use it.
                                                final Integer news_category = userCommentResult.getNews_category();
                                                tv_news_title.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // Builds a minimal NewsList from the response: the
                                                        // link title fills both title and detail, and the
                                                        // comment count is fixed at "0". ViewUtils then
                                                        // handles the forward navigation.
                                                        NewsList newsList = new NewsList();
                                                        newsList.setNewsId(userCommentResult.getNews_id());
                                                        newsList.setReferer_num("");
                                                        newsList.setLinkurl(userCommentResult.getLink_url());
                                                        newsList.setNewsTitle(userCommentResult.getCommentLinkTitle());
                                                        newsList.setNewsDetail(userCommentResult.getCommentLinkTitle());
                                                        newsList.setComment_count("0");
                                                        newsList.setNews_category(news_category);
                                                        ViewUtils.dealWithNewsListForwardAction(newsList, NewCommentsActivity.this, "", null);
                                                    }
                                                });
                                            }
                                        }
                                    });
    }


    /**
     * Outcome passed to requestComplete; only FAIL changes the finish flag.
     */
    protected enum ResultStatus {
        FAIL,
        SUCCESS
    }

    /**
     * Chooses whether requestComplete ends a pull-down refresh or a load-more.
     */
    protected enum PullToRefreshType {
        REFRESH,
        LOAD_MORE
    }

    /**
     * FAIL sets the flag to PullToRefreshLayout.FAIL and SUCCESS leaves it at SUCCEED; the flag
     * goes to the finish call that matches the refresh type.
     */
    protected void requestComplete(final ResultStatus status, final PullToRefreshType type) {
        // Stays SUCCEED unless status is FAIL; the switch has no default branch, so no other value
        // changes it.
        int flag = PullToRefreshLayout.SUCCEED;
        switch (status) {
            case FAIL:
                flag = PullToRefreshLayout.FAIL;
                break;
        }

        switch (type) {
            case REFRESH:
                mPullToRefreshLayout.refreshFinish(flag);
                break;
            case LOAD_MORE:
                mPullToRefreshLayout.loadmoreFinish(flag);
                break;
        }
    }

    /**
     * Reloads the data and writes the bare count, so 5 shows as "5". When onResponse later handles
     * a response it rewrites the same view as "(5)".
     */
    @Override
    public <T> void onSucess(int count, T model) {
        requestData();
        tv_gentie_count.setText(String.valueOf(count));
    }

    /**
     * The list form of the callback is accepted but causes no change here.
     */
    @Override
    public <T> void onSucess(int count, List<T> models) {

    }

    @Override
    public void onSucess(int count) {
        // Same effect as the model overload: reload first, then set the bare count text.
        requestData();
        tv_gentie_count.setText(String.valueOf(count));
    }
    /**
     * Errors reported through the callback cause no UI change on this screen.
     */
    @Override
    public void onError(String errMsg) {

    }

    @Override
    public void onClick(View v) {
        // Only the bottom bar's et_comment view is registered with this listener in the shown
        // code; other ids fall to the empty default.
        final int res_id = v.getId();
        switch(res_id){
            case R.id.et_comment://评论
                showCommentInputDialog("赶快发表意见吧！");
                break;
            default:
                break;
        }
    }
    /**
     * Builds and shows the input dialog with the given hint. After the dialog is shown, this
     * method wires its cancel and confirm views.
     */
    public void showCommentInputDialog(String hint){
        dialogCommentInput = new DialogCommentInput(this,"写评论","","确定",true,
                true,"取消",hint);
        // With the dialog marked cancelable it can be dismissed from outside, besides through its
        // cancel button.
        dialogCommentInput.setCancel(true);
        dialogCommentInput.SetOnCancelListener(new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
                dialogCommentInput.dismiss();
            }});
        dialogCommentInput.show();
        // The dialog's input and button fields are read after show() and given listeners here. So
        // confirm and cancel behave as set below, not as the dialog itself defines them.
        final EditText et_input = dialogCommentInput.et_input;
        final  TextView tv_dialog_callbak = dialogCommentInput.tv_dialog_callbak;
        final TextView tv_dialog_cancle = dialogCommentInput.tv_dialog_cancle;
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialogCommentInput.dismiss();
            }
        });
        tv_dialog_callbak.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The analytics event is logged on every confirm tap, before validation, so
                // rejected empty attempts are counted too.
                MobclickAgent.onEvent(mContext, "_send_comment_event_", Utils.getChannelMap());
                final String contents = et_input.getText().toString().trim();
                // Input is trimmed first; empty text or the word "null" in any letter case is
                // rejected with a toast, and the dialog stays open.
                if (TextUtils.isEmpty(contents) || "null".equalsIgnoreCase(contents)) {
                    ToastUtils.showToast("亲请填写评论哦");
                    return;
                }
                // With no user id the dialog stays open and nothing is sent; the tap only logs the
                // event.
                String userId = Utils.getUserId(NewCommentsActivity.this);
                if(userId != null){
                    dialogCommentInput.dismiss();
                    // Passes this activity as the callback, so a successful send reaches onSucess,
                    // which reloads the replies and updates the count.
                    Utils.sendSecondLevelComment(NewCommentsActivity.this,tv_dialog_callbak, et_input,comment_id, userId,NewCommentsActivity.this);
                }
            }
        });
    }
}
