/*
 * Shows a news item's comment thread and lets the user post comments, reply to comments and like
 * them, with pull-to-refresh and load-more paging. onCreate reads the news item from the intent,
 * prepares share data and views, and installs the adapter before triggering the first refresh.
 * requestData posts to the comment list endpoint and fills mCommentLists, the list the adapter
 * binds; each row builds a nested adapter for its replies. Posting goes through a dialog whose
 * send button picks a top-level comment or a reply from secondLevelCommentId; the ICommentCallback
 * methods then splice the result into mCommentLists. A broadcast receiver, gated by the pause
 * flag, reports successful shares to the server.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.interf.ICommentCallback;
import com.mivonor.BendiToutiao.model.entity.CommentAdmireResult;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.NewsPicUrl;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.dialog.DialogCommentInput;
import com.common.androidlib.common.adapter.CommonAdapter;
import com.common.androidlib.common.adapter.CommonViewHolder;
import com.common.androidlib.common.adapter.XCommonAdapter;
import com.common.androidlib.common.adapter.XCommonViewHolder;
import com.common.androidlib.utils.density.DensityUtil;
import com.common.androidlib.widgets.ListViewForScrollView;
import com.common.androidlib.widgets.ptr.PullToRefreshLayout;
import com.common.androidlib.widgets.ptr.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentsOnlyActivity extends BaseSwipeBackActivity implements View.OnClickListener, ICommentCallback {

    /**
     * Intent extra; only the value "1" opens the comment dialog as soon as the screen is created.
     */
    private String isEditPanelOpen;
    private PullableListView mCommentsListView;
    private CommonAdapter<UserCommentResult.CommentModel> mCommentsAdapter;
    private String news_id;
    private TextView tv_comment_count;
    private ImageView img_share;
    private TextView comment_container_small;
    ImageView tv_empty;
    private PullToRefreshLayout mPullToRefreshLayout;

    private View baseListfooterView; // 自定义的Footview

    /**
     * Page size sent as the "size" parameter; requestData sets it to 10 for both refresh and
     * load-more.
     */
    private Integer mSize;

    private String shareTitle, shareDesc, shareTargetLink, sharePicUrl;
    protected enum ResultStatus {FAIL, SUCCESS}
    public enum PullToRefreshType {REFRESH, LOAD_MORE}

    boolean firstLoad = true;
    /**
     * Holds only the most recent page returned by the server, before it is merged into
     * mCommentLists.
     */
    private List<UserCommentResult.CommentModel> mLists = new ArrayList<UserCommentResult.CommentModel>();
    /**
     * Backing list shared with mCommentsAdapter; every refresh, load-more, like or posted comment
     * changes this list and then notifies the adapter.
     */
    private List<UserCommentResult.CommentModel> mCommentLists = new ArrayList<UserCommentResult.CommentModel>();

    private RelativeLayout layout_whole;
    private DialogCommentInput dialogCommentInput;
    private String user_id;
    private TextView tv_dialog_callbak;
    /**
     * Id of the comment being replied to; while it is non-null the dialog's send button posts a
     * reply instead of a top-level comment.
     */
    private Long secondLevelCommentId;

    /**
     * Set in onPause and cleared in onResume, so the share broadcast is acted on only while this
     * screen is in the foreground.
     */
    private boolean isOnPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_only);
        // Both extras are optional; if "newsItem" is absent or not a NewsList, news_id and the
        // share fields stay null.
        isEditPanelOpen = getIntent().getStringExtra("isEditPanelOpen") ;
        Serializable bundle = getIntent().getSerializableExtra("newsItem");
        if(bundle != null && bundle instanceof NewsList) {
            NewsList mNewsList = ((NewsList) bundle);
            news_id = mNewsList.getNewsId();
            shareTitle = mNewsList.getNewsTitle() ;
            shareDesc = mNewsList.getNewsDetail() ;
            shareTargetLink = mNewsList.getForward_url();
            List<NewsPicUrl> urls = mNewsList.getNewsPicUrl();
            // Only the first picture is used for sharing, and only when it has a non-null url;
            // otherwise initShareData substitutes a default icon.
            if(urls != null && urls.size() != 0 && urls.get(0).getUrl() != null) {
                sharePicUrl = urls.get(0).getUrl();
            }
        }

        // Must run after the intent fields are read, because it rewrites and fills defaults into
        // those same share fields.
        initShareData();
        initView();
        setDivider();
        setListener();

        user_id = DBManager.getInstance().getUserId();

        // The adapter has to be attached before autoRefreshing, because the refresh callback ends
        // in mCommentsAdapter.notifyDataSetChanged and would fail on a null adapter.
        mCommentsListView.setAdapter(getAdapter());
        mPullToRefreshLayout.autoRefreshing();

        // 评论
        if("1".equals(isEditPanelOpen)) {
            showCommentInputDialog("快来说点什么吧!");
        }

        // Listens for the share-success broadcast; the receiver is unregistered in onDestroy, so
        // the two calls must stay paired.
        IntentFilter filter = new IntentFilter() ;
        filter.addAction(NEWS_SHARE_SUC) ;
        registerReceiver(mReceiver,filter) ;
    }

    /**
     * Runs on the main thread after a login event; it rereads the user id so that reply nicknames
     * and like state reflect the new user, then reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin userLogin) {
        Logger.d("4.2eventbus", "UserLogin_onReceiveMessage");
        user_id = DBManager.getInstance().getUserId();
        requestData(PullToRefreshType.REFRESH);
    }

    private void initView() {
        mCommentsListView = (PullableListView) findViewById(R.id.base_listview);
        // The header is added before the adapter is set in onCreate; the footer view is only
        // inflated here and added or removed later by the request callbacks.
        View header = LayoutInflater.from(this).inflate(R.layout.activity_comments_only_header, null);
        baseListfooterView = LayoutInflater.from(this).inflate(R.layout.activity_funny_news_detail_footer, null);
        mCommentsListView.addHeaderView(header);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_refresh_view);
        tv_empty = (ImageView) findViewById(R.id.empty_view);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        img_share = (ImageView) findViewById(R.id.img_share);
        comment_container_small = (TextView) findViewById(R.id.et_comment);
        comment_container_small.setOnClickListener(this);
        img_share.setOnClickListener(this);

        layout_whole = (RelativeLayout) findViewById(R.id.layout_whole);

        //不需要
        img_share.setVisibility(View.GONE);
        findViewById(R.id.img_favo).setVisibility(View.GONE);
        findViewById(R.id.send).setVisibility(View.GONE);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);

        int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Threshold for detecting the soft keyboard: a layout height change larger than a third of
        // the screen counts as the keyboard opening or closing.
        int keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            layout_whole.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {

                    //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
                    //监听底部编辑框弹起隐藏的代码
                    if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)) {//屏幕处于被原始界面遮挡的临界点
                    } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                        // 隐藏后的代码
                        if(secondLevelCommentId != null) {
                            secondLevelCommentId = null;
                        }
                    }
                }
            });
        }
    }

    private void setDivider() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Four times the default friction makes flings stop sooner; setFriction needs API 11,
            // hence the version check.
            mCommentsListView.setFriction(ViewConfiguration.getScrollFriction() * 4);
        }
        // Keeps the list from taking focus, so focus stays with other widgets on the screen.
        mCommentsListView.setFocusable(false);
        mCommentsListView.setFocusableInTouchMode(false);

        // 去除分割线
        mCommentsListView.setHeaderDividersEnabled(false);

    }

    /**
     * Pull-down maps to REFRESH and pull-up to LOAD_MORE; both end in requestComplete, which stops
     * the matching indicator.
     */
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
    }

    /**
     * Creates the adapter once and returns the same instance afterwards; it binds mCommentLists,
     * so changes to that list show after notifyDataSetChanged or replace.
     */
    public CommonAdapter<UserCommentResult.CommentModel> getAdapter() {
        if (mCommentsAdapter == null) {
            mCommentsAdapter = new CommonAdapter<UserCommentResult.CommentModel>(this, mCommentLists, R.layout.item_comment_gray) {

                XCommonAdapter<UserCommentResult.CommentModel> mSecondeCommentAdapter;

                ListViewForScrollView secondListView;

                @Override
                public void convert(final UserCommentResult.CommentModel commentModel, final CommonViewHolder viewHolder) {

                    // 向ViewHolder里传数据
                    viewHolder.setText(R.id.tv_time, commentModel.getCommentDate());
                    // Shows "位置未知" when the region is null or the literal string "null".
                    viewHolder.setText(R.id.tv_region_name, commentModel.getRegion_name() != null && !"null".equals(commentModel.getRegion_name()) ? commentModel.getRegion_name() : "位置未知");

                    viewHolder.setText(R.id.tv_comment, commentModel.getCommentStr());
                    viewHolder.setText(R.id.tv_zan_count, commentModel.getZan_count());
                    FrescoManager.setImageUriWithWebpSet((FrescoView) viewHolder.getView(R.id.img_avatar), commentModel.getUserAvatorUrl());

                    final View zanView = viewHolder.getView(R.id.btn_zan_pressed);
                    // The selected state comes from the model's is_already_zan flag, which
                    // requestDianZan sets to "1" after a successful like so rebinding keeps the
                    // highlight.
                    if ("1".equals(commentModel.getIs_already_zan())) {
                        zanView.setSelected(true);
                    } else {
                        zanView.setSelected(false);
                    }

                    //点赞
                    zanView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            MobclickAgent.onEvent(mContext, "_zan_event_", Utils.getChannelMap());
                            String user_id = Utils.getUserId(CommentsOnlyActivity.this);
                            // Nothing happens when no user id is found; a comment already liked
                            // only shows a toast and sends no request.
                            if (user_id != null) {
                                if ("1".equals(commentModel.getIs_already_zan())) {
                                    Toast.makeText(mContext, "您已经点过赞", Toast.LENGTH_SHORT).show();
                                } else {
                                    CommentsOnlyActivity.this.requestDianZan(String.valueOf(commentModel.getCommentId()), viewHolder, zanView);
                                }
                            }
                        }
                    });

                    //设置昵称字体
                    final String nickName = commentModel.getUserName();
                    viewHolder.setText(R.id.tv_nickname, nickName);

                    //评论点击
                    View view = viewHolder.getView(R.id.comment_item);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Remembers the comment being replied to; the dialog's send handler
                            // reads it to post a reply, and the layout listener clears it when the
                            // keyboard closes.
                            secondLevelCommentId = commentModel.getCommentId();
                            showCommentInputDialog("回复：" + nickName);
                        }
                    });

                    final int position = viewHolder.getPosition();//二级评论list
                    secondListView = (ListViewForScrollView) viewHolder.getView(R.id.mSecondCommentsListView);
                    secondListView.setDivider(getResources().getDrawable(R.drawable.list_item_divider_second_comment));
                    secondListView.setDividerHeight(DensityUtil.dp2px(mContext, 1));

                    // Reply rows come from the parent's comment_list, which onResponse has already
                    // tagged with item types 0 and 1.
                    UserCommentResult.CommentModel parentCommentModel = mCommentLists.get(position);//添加进二级评论
                    List<UserCommentResult.CommentModel> childCommentModelList = parentCommentModel.getComment_list();
                    int[] ids = {R.layout.item_comment_second, R.layout.item_comment_second_more};

                    // A new nested adapter is built on every bind, so the reply list always
                    // matches the row currently shown; layout 0 is an ordinary reply and layout 1
                    // the "show all" row.
                    mSecondeCommentAdapter = new XCommonAdapter<UserCommentResult.CommentModel>(mContext, childCommentModelList, ids) {
                        @Override
                        public void convert(final UserCommentResult.CommentModel secondCommentModel, XCommonViewHolder viewHolder) {

                            Integer type = secondCommentModel.getItem_type();
                            // Rows with a null item type are left unbound.
                            if (type != null) {
                                switch (type) {

                                    case 0:
                                        viewHolder.setText(R.id.tv_region_name, secondCommentModel.getRegion_name());
                                        viewHolder.setText(R.id.tv_comment, secondCommentModel.getCommentStr());

                                        // Replies written by the current user get the "我-" prefix.
                                        // This compares against the activity's user_id, read in
                                        // onCreate and again after a login.
                                        if (user_id != null && user_id.equals(String.valueOf(secondCommentModel.getUid()))) {
                                            viewHolder.setText(R.id.tv_nickname, "我-" + secondCommentModel.getUserName());
                                        } else {
                                            viewHolder.setText(R.id.tv_nickname, secondCommentModel.getUserName());
                                        }
                                        break;

                                    case 1: //加载更多
                                        // The count shown is the parent's total reply count, not
                                        // the number of replies loaded, e.g. "查看全部回复(12)" when
                                        // five of twelve are shown.
                                        viewHolder.setText(R.id.tv_load_more, "查看全部回复(" + commentModel.getCommentLinkCnt() + ")");
                                        final LinearLayout vv = (LinearLayout) viewHolder.getView(R.id.load_more_section);
                                        vv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens the full reply thread for this parent
                                                // comment.
                                                NewCommentsActivity.launcher(mContext, news_id, String.valueOf(commentModel.getCommentId()));
                                            }
                                        });

                                        break;
                                }
                            }
                        }
                    };

                    secondListView.setAdapter(mSecondeCommentAdapter);
                    secondListView.setFocusable(false);
                    secondListView.setFocusableInTouchMode(false);
                }
            };
        }
        return mCommentsAdapter;
    }

    /**
     * Requests one page of comments for news_id; REFRESH replaces mCommentLists, LOAD_MORE appends
     * to it.
     */
    private void requestData(final PullToRefreshType type) {
        mSize = mCommentLists.size();
        //上传用户ID和文章ID，获取评论
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        if (type == PullToRefreshType.REFRESH) {
            // 刷新下拉，初始页码，下拉更新list
            mSize = 10;
        } else if (type == PullToRefreshType.LOAD_MORE) {
            // 上拉加载更多，从最后一条评论之后取
            mSize = 10;
            // Load-more passes the id of the last comment held as "index" so the server returns
            // the comments after it; with an empty list no index is sent and the first page comes
            // back.
            if (mCommentLists.size() > 0)
                request_params.put("index", String.valueOf(mCommentLists.get(mCommentLists.size() - 1).getCommentId()));
        }
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("user_id", DBManager.getInstance().getUserId());
        // The same user id is sent under both "user_id" and "uid".
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("size", String.valueOf(mSize));

        //根据新闻ID获取评论列表
        OkHttpManager.post(HttpValue.HOST_COMMENT + "comment/listbynews", request_params, this,
                new JsonCallback<UserCommentResult>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // The indicator is stopped first; then the footer is reset by removing
                        // both footer views before adding the error view, so the error view is
                        // never added twice.
                        requestComplete(ResultStatus.FAIL, type);
                        mCommentsListView.removeFooterView(baseListfooterView);
                        mCommentsListView.removeFooterView(loadErrorView);
                        mCommentsListView.addFooterView(loadErrorView);
                        mCommentsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(final UserCommentResult userCommentResult) {
                        requestComplete(ResultStatus.SUCCESS, type);
                        if (userCommentResult != null) {

                            // The total count comes back as a string and is parsed to an int
                            // before display.
                            int count = Integer.parseInt(userCommentResult.getComment_count());
                            tv_comment_count.setText(String.valueOf(count));
                            mLists = userCommentResult.getResult_data();

                            //添加两个view
                            if (mLists != null) {
                                for (UserCommentResult.CommentModel parentCommentModel : mLists) {

                                    ArrayList<UserCommentResult.CommentModel> childCommentModelList = parentCommentModel.getComment_list();

                                    // Marks every loaded reply as item type 0 in place; removing
                                    // and reinserting at the same index keeps the order unchanged.
                                    for (int i = 0; i < childCommentModelList.size(); i++) {
                                        UserCommentResult.CommentModel cm = childCommentModelList.get(i);
                                        childCommentModelList.remove(i);
                                        cm.setItem_type(0);
                                        childCommentModelList.add(i, cm);
                                    }

                                    //添加查看更多回复
                                    if (parentCommentModel.getCommentLinkCnt() > childCommentModelList.size() && childCommentModelList.size() == 5) {
                                        UserCommentResult.CommentModel cm = new UserCommentResult.CommentModel();
                                        cm.setItem_type(1);
                                        childCommentModelList.add(cm);
                                    }

                                    parentCommentModel.setComment_list(childCommentModelList);
                                }
                            }

                            // Refresh replaces the whole list; an empty result shows the footer
                            // view, otherwise both footers are removed.
                            if (type == PullToRefreshType.REFRESH) {
                                // 刷新下拉
                                mCommentLists.clear();
                                if (mLists != null)
                                    mCommentLists.addAll(mLists);

                                if (mCommentLists.size() == 0) {
                                    mCommentsListView.removeFooterView(baseListfooterView);
                                    mCommentsListView.removeFooterView(loadErrorView);
                                    mCommentsListView.addFooterView(baseListfooterView);
                                } else {
                                    mCommentsListView.removeFooterView(loadErrorView);
                                    mCommentsListView.removeFooterView(baseListfooterView);
                                }

                                if (firstLoad == true) {
                                    firstLoad = false;
                                }

                            } else if (type == PullToRefreshType.LOAD_MORE) {
                                if (mLists != null) {
                                    mCommentLists.addAll(mLists);
                                }
                            }
                        }
                        // Runs on every successful response, including a null result, so the list
                        // redraws from mCommentLists.
                        mCommentsAdapter.notifyDataSetChanged();
                    }
                });
    }

    //点赞接口
    private void requestDianZan(String comment_id, final CommonViewHolder viewHolder, final View zanView) {
        // The like button stays disabled while the request runs; it is re-enabled on failure or
        // when the server reports the like as accepted.
        zanView.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        request_params.put("comment_id", comment_id);
        request_params.put("uid", DBManager.getInstance().getUserId());
        OkHttpManager.post(HttpValue.HOST_COMMENT + "comment/admire", request_params, this, new JsonCallback<CommentAdmireResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                zanView.setEnabled(true);
            }

            @Override
            public void onResponse(CommentAdmireResult commentAdmirResult) {
                if (commentAdmirResult != null) {
                    viewHolder.setText(R.id.tv_zan_count, commentAdmirResult.getZan_count());
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zan_anim);
                    // A "1" from the server shows the floating "+1" view with its animation and
                    // hides it again after 1000 ms.
                    if ("1".equals(commentAdmirResult.getZan())) {
                        final TextView tv_one_zan_pressed = (TextView) viewHolder.getView(R.id.tv_one_zan_pressed);
                        tv_one_zan_pressed.setVisibility(View.VISIBLE);
                        tv_one_zan_pressed.startAnimation(animation);

                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                tv_one_zan_pressed.setVisibility(View.INVISIBLE);
                            }
                        }, 1000);
                        zanView.setSelected(true);

                        zanView.setEnabled(true);
                    }

                    // Updates the matching model in mCommentLists so a later rebind shows the new
                    // count and the liked state.
                    for (int i = 0; i < mCommentLists.size(); i++) {
                        UserCommentResult.CommentModel cm = mCommentLists.get(i);
                        if (comment_id.equals(String.valueOf(cm.getCommentId()))) {

                            mCommentLists.remove(i);
                            UserCommentResult.CommentModel cm_new = cm;
                            cm_new.setIs_already_zan("1");
                            cm_new.setZan_count(commentAdmirResult.getZan_count());
                            mCommentLists.add(i, cm_new);
                        }
                    }
                } else {
                    // A null result is treated as an already-liked comment.
                    Toast.makeText(mContext, "您已经点过赞了", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reports a forward of this news item to the server; success only logs an analytics event and
     * failure is ignored.
     */
    public void requestForwardNews() {
        ArrayMap<String, String> request_params = new ArrayMap<String, String>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("news_id", String.valueOf(news_id));
        request_params.put("forward_target", shareTargetLink);
        OkHttpManager.post(HttpValue.HOST_BIG + "Article/forward", request_params, this,
                new JsonCallback<Object>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                    @Override
                    public void onResponse(Object result) {
                        MobclickAgent.onEvent(mContext, "_forward_event_", Utils.getChannelMap());
                    }
                });
    }

    //  广播更新
    private static final String NEWS_SHARE_SUC = "com.mivonor.newsShareSuccess";
    /**
     * Reacts only to the share-success action, and only while the activity is in the foreground
     * and news_id parses to a positive number.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NEWS_SHARE_SUC.equals(action)) {

                if (!isOnPause && news_id != null && Integer.parseInt(news_id) > 0) {
                    requestForwardNews();
                }
            }
        }
    };

    /**
     * Normalises the share fields read from the intent: the link gets "single" replaced by
     * "openForwardArticle", and an empty description becomes the title plus "...", e.g. title "A"
     * gives "A...".
     */
    private void initShareData() {

        if (shareTargetLink != null) {
            shareTargetLink = shareTargetLink.replace("single", "openForwardArticle");
        }

        if (shareDesc == null || "".equals(shareDesc) || "null".equalsIgnoreCase(shareDesc)) {
            shareDesc = shareTitle + "...";
        }

        //图片为空时使用icon
        if (sharePicUrl == null || "".equals(sharePicUrl) || "null".equalsIgnoreCase(sharePicUrl)) {
            sharePicUrl = "http://cdn.example/ui/img/icon/icon_logo.png";
        }

        Log.i("params:", "title:" + shareTitle + ",desc:" + shareDesc + ",target:" + shareTargetLink + "pic_url:" + sharePicUrl);
    }


    /**
     * Maps the request outcome to the refresh layout's result code and finishes whichever
     * indicator matches the request type; without this call the spinner keeps running.
     */
    protected void requestComplete(ResultStatus r, PullToRefreshType type) {
        int result = PullToRefreshLayout.SUCCEED;
        if (ResultStatus.FAIL.ordinal() == r.ordinal()) {
            result = PullToRefreshLayout.FAIL;
        } else {
            result = PullToRefreshLayout.SUCCEED;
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
     * 根据状态，显示或隐藏空view
     *
     * @param show
     */
    protected void setEmptyViewShow(boolean show) {
        if (tv_empty != null) {
            tv_empty.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_comment://点击评论
                showCommentInputDialog("请评论:");
                break;
            case R.id.img_share://分享
                // The share button is hidden in initView, so this branch runs only if it is made
                // visible again.
                SharePopWindow.showShare(this, shareTitle, shareDesc, sharePicUrl, shareTargetLink, false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mReceiver) ;
    }

    @Override
    public void onSucess(int count) {
    }

    @Override
    public <T> void onSucess(int count, List<T> lists) {
        //如果返回list说明是最新的评论列表
        mCommentsListView.removeFooterView(baseListfooterView);
        mCommentsListView.removeFooterView(loadErrorView);
        tv_comment_count.setText(String.valueOf(count));
        List<UserCommentResult.CommentModel> tempCommentLists = (List<UserCommentResult.CommentModel>) lists;

        for (UserCommentResult.CommentModel parentCommentModel : tempCommentLists) {

            // Each prepended comment is given a new, empty reply list.
            ArrayList<UserCommentResult.CommentModel> childCommentModelList = new ArrayList<UserCommentResult.CommentModel>();
            for (int i = 0; i < childCommentModelList.size(); i++) {
                UserCommentResult.CommentModel cm = childCommentModelList.get(i);
                childCommentModelList.remove(i);
                cm.setItem_type(0);
                childCommentModelList.add(i, cm);
            }
            parentCommentModel.setComment_list(childCommentModelList);
        }
        mCommentLists.addAll(0, tempCommentLists);
        // Hands the merged list to the adapter so the new comments appear at the top.
        mCommentsAdapter.replace(mCommentLists);
    }

    @Override
    public <T> void onSucess(int count, T t) {
        //如果返回T说明是二级评论
        UserCommentResult.CommentModel cm = (UserCommentResult.CommentModel) t;
        for (UserCommentResult.CommentModel parentCommentModel : mCommentLists) {
            if (parentCommentModel.getCommentId().equals(cm.getCommentId())) {

                ArrayList<UserCommentResult.CommentModel> childCommentModelList = parentCommentModel.getComment_list();
                childCommentModelList.add(0, cm);

                parentCommentModel.setComment_list(childCommentModelList);
                parentCommentModel.setCommentLinkCnt(parentCommentModel.getCommentLinkCnt() + 1);

            }
        }

        mCommentsAdapter.replace(mCommentLists);
    }

    /* 写评论*/
    public void showCommentInputDialog(String content) {

        dialogCommentInput = new DialogCommentInput(this, "写评论", "", "确定", true, true, "取消", content);
        dialogCommentInput.setCancel(true);
        dialogCommentInput.SetOnSuccessListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });

        dialogCommentInput.SetOnCancelListener(new DialogInterface.OnClickListener() {
                                                   @Override
                                                   public void onClick(DialogInterface dialogInterface, int which) {
                                                       dialogCommentInput.dismiss();
                                                   }
                                               }
        );
        dialogCommentInput.show();
        final EditText et_input = dialogCommentInput.et_input;
        tv_dialog_callbak = dialogCommentInput.tv_dialog_callbak;

        TextView tv_dialog_cancle = dialogCommentInput.tv_dialog_cancle;
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCommentInput.dismiss();
            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //非空评论时，发送请求
        tv_dialog_callbak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobclickAgent.onEvent(mContext, "_send_comment_event_", Utils.getChannelMap());

                final String contents = et_input.getText().toString().trim();
                // Blank input after trimming, or the literal text "null", is rejected with a toast
                // and the dialog stays open.
                if (Utils.isEmpty(contents) || "null".equalsIgnoreCase(contents)) {
                    ToastUtils.showToast("亲请填写评论哦");
                } else {
                    String user_id = Utils.getUserId(CommentsOnlyActivity.this);
                    // When no user id is found nothing is sent and the dialog stays open.
                    if (user_id != null) {
                        // A reply target chosen by tapping a comment turns the send into a reply;
                        // otherwise the comment goes to the news item. In both cases this activity
                        // is passed as the callback argument.
                        if (secondLevelCommentId != null) {
                            //点击回复评论
                            dialogCommentInput.dismiss();
                            Utils.sendSecondLevelComment(CommentsOnlyActivity.this, tv_dialog_callbak, et_input, String.valueOf(secondLevelCommentId), user_id, CommentsOnlyActivity.this);
                        } else {
                            //点击评论新闻
                            dialogCommentInput.dismiss();
                            Utils.sendComment(CommentsOnlyActivity.this, tv_dialog_callbak, et_input, String.valueOf(news_id), user_id, CommentsOnlyActivity.this);
                        }
                    }
                }
            }
        });
    }

    //网络异常
    @Override
    public void onError(String error) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag lets the share broadcast trigger a forward report again.
        isOnPause =false ;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, share broadcasts are ignored.
        isOnPause =true ;
    }
}
