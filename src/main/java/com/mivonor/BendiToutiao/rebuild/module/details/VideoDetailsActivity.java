/*
 * Shows one video news item: a web view loads the item's page, and a stack of sections below it
 * shows the vote, disclosure, admire, card, share, event, related-news, comment and advertisement
 * sections. ArticleManager sends the network requests and reports each section through
 * mOnVideoListenerCallBack, whose methods fill views found through ArticleAbstractViewHolder.
 * Loaded comments live in mCommentData, which the adapter, the like handler and the comment-send
 * handler all index by position, so additions must keep positions in step. Two broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, reload state after a login and
 * request a reward after a successful share. initView must run before initData, because the
 * callbacks of the first request use the views and the manager that initView creates.
 */
package com.mivonor.BendiToutiao.rebuild.module.details;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.AnimationTools;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.MainAttrModel;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.model.entity.TrampleOrLaudResult;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.model.entity.VoteItem;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseHeaderFootAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.advertise.GuangAdvertiseModel;
import com.mivonor.BendiToutiao.rebuild.module.advertise.InmobiView;
import com.mivonor.BendiToutiao.rebuild.module.details.helper.ArticleAbstractViewHolder;
import com.mivonor.BendiToutiao.rebuild.module.details.helper.ArticleCommentAdapter;
import com.mivonor.BendiToutiao.rebuild.module.details.manager.ArticleManager;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleAdmireView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleBottomBarView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleCardView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleDiscloseView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.ArticleRecommendView;
import com.mivonor.BendiToutiao.rebuild.module.details.widget.BenDiScrollView;
import com.mivonor.BendiToutiao.rebuild.module.home.ListDetailActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeLauncherManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;
import com.mivonor.BendiToutiao.rebuild.module.login.AbsLoginStateCallBack;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginStateReceiver;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareQQActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareWeixin;
import com.mivonor.BendiToutiao.rebuild.module.share.WeiboShare;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.RewardModel;
import com.mivonor.BendiToutiao.rebuild.module.videoplayer.ScoreManager;
import com.mivonor.BendiToutiao.rebuild.module.webview.AbstractBenDiWebviewCallback;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebviewJsFunction;
import com.mivonor.BendiToutiao.rebuild.module.webview.widget.BenDiWebView;
import com.mivonor.BendiToutiao.rebuild.sqlite.SQLiteManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.UrlUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.activity.PublicDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.ToPublishActivity;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.common.androidlib.utils.screen.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoDetailsActivity extends BaseActivity {
    private static final String TAG = "xx" + "VideoDetailsA";
    private static final String INTENT_VIDEO_NEWS_ID = "intent_video_news_id";
    private static final int FLAG_REFRESH = 1000;
    /**
     * Request code for the login screen opened from the disclose section; onActivityResult opens
     * the publish screen when that login returns RESULT_OK.
     */
    private static final int FLAG_PUBLISH = 1001;
    private static final int FLAG_NEWS = 1002;
    //数据
    private InmobiView mInmobiView;
    /**
     * Flat list of loaded comments in display order, holding both top-level comments and replies.
     * The adapter reads this list, so every add or clear is followed by notifyDataSetChanged, and
     * positions coming from the adapter or the comment dialog index straight into it.
     */
    private List<UserCommentResult.CommentModel> mCommentData = new ArrayList<>();
    private String mNewsId;
    /**
     * Set while a comment is being sent, so that another tap on send is ignored until the request
     * answers with success or failure.
     */
    private boolean mIsCommenting;
    /**
     * Built when share info arrives. It is null until then, and while it is null the bottom bar's
     * share button does nothing.
     */
    private ShareModel mShareModel;

    //工具数据
    private ArticleManager mArticleManager;
    private ArticleCommentAdapter mCommentAdapter;
    private ArticleAbstractViewHolder mViewHolder;
    private LoginStateReceiver mLoginStateReceiver;
    /**
     * Copied from the article result. Only the value 1 shows the reward notice and lets a
     * successful share request a reward; it stays 0 until the article result arrives.
     */
    private int mCanShareReward;

    //控件
    private RecyclerView mRecyclerView;
    private BenDiWebView mBenDiWebview;
    private WebviewJsFunction mWebviewJsFunction;
    private ArticleBottomBarView mBottomBarView;

    /**
     * Makes sure the comment header is added only once, since both loaded comment pages and a
     * newly sent comment try to add it.
     */
    private boolean mIsAddCommentHeader;
    /**
     * True while a load-more request for comments is running, so repeated load-more triggers from
     * scrolling send only one request; it is cleared only when a non-empty page arrives.
     */
    private boolean scrollLoadMore;

    /**
     * Starts the screen for one news id. A context that is not an Activity has no task to join, so
     * Android requires FLAG_ACTIVITY_NEW_TASK in that case.
     */
    public static void launch(Context context, String newsId) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        intent.putExtra(INTENT_VIDEO_NEWS_ID, newsId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        // Both receivers are registered before any request starts, so a login or share broadcast
        // is not missed; onDestroy unregisters both.
        regLoginStatusBroadcast();
        regShareBroadcast();
        // initView creates the manager, web view and adapter that the request callbacks started by
        // initData use, so this order is required.
        initView();
        initData();
    }

    private void regLoginStatusBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_action_login");
        mLoginStateReceiver = new LoginStateReceiver(mLoginStateCallBack);
        registerReceiver(mLoginStateReceiver, intentFilter);
    }

    private void regShareBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mivonor.benditoutiao.share_broadcast");
        registerReceiver(mShareReceiver, intentFilter);
    }

    /**
     * After a login broadcast, runs the first request again with true; the first call from
     * initData passes false.
     */
    private AbsLoginStateCallBack mLoginStateCallBack = new AbsLoginStateCallBack() {
        @Override
        public void onOperateLogin() {
            mArticleManager.doInitRequest(mNewsId, true);
        }
    };

    private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // A missing extra counts as success, because the default value is true.
            boolean shareSuccess = intent.getBooleanExtra("share_result", true);

            // A reward is requested only when the article allowed share rewards (mCanShareReward
            // is 1) and the share did not report failure.
            if (shareSuccess && mCanShareReward == 1) {
                doRequestReward(ScoreManager.REWARD_SHARE_ARTICLE);
            }
        }
    };

    private void initView() {
        mViewHolder = new ArticleAbstractViewHolder(this);
        // The manager reports each loaded section through mOnVideoListenerCallBack and finds views
        // through the same holder used here.
        mArticleManager = new ArticleManager(this, ArticleManager.TYPE_VIDEO, mViewHolder, mOnVideoListenerCallBack);
        // The web view is created here, before any request, so onArticleUrlResult finds both the
        // web view and its JS bridge ready.
        mBenDiWebview = getWebview();
        // Send, comment, collect and share taps from the bottom bar all go to
        // mBottomClickListener.
        mBottomBarView = (ArticleBottomBarView) mViewHolder.get(R.id.video_bottom_bar);
        mBottomBarView.setBottomClickListener(mBottomClickListener);
        mRecyclerView = (RecyclerView) mViewHolder.get(R.id.video_recyclerView);
        // The list never scrolls by itself. The surrounding BenDiScrollView scrolls the whole page
        // and is also passed to the load-more listener below.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mCommentAdapter = new ArticleCommentAdapter(this, mCommentData);
        mCommentAdapter.setChildViewClickListener(mChildClickListener);
        BenDiScrollView scrollView = (BenDiScrollView) mViewHolder.get(R.id.video_bendi_scroll_view);
        mCommentAdapter.setOnLoadMoreListener(new BaseHeaderFootAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int state) {
                // Ignores the trigger while an earlier page is still loading. This call passes
                // false, while the reload after login, which first clears the list, passes true.
                if (!scrollLoadMore) {
                    scrollLoadMore = true;
                    mArticleManager.getCommentData(mNewsId, false);
                }
            }
        }, scrollView);
        // No footer view is shown once there are no more comments.
        mCommentAdapter.getLoadMoreView().setNoMoreView(null);
        mCommentAdapter.setOnItemClickListener(mOnCommentClickListener);

        mRecyclerView.setAdapter(mCommentAdapter);

        mViewHolder.get(R.id.video_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //处理回调操作
    private ArticleCommentAdapter.OnItemChildViewClickListener mChildClickListener = new ArticleCommentAdapter.OnItemChildViewClickListener() {
        @Override
        public void onChildViewClick(final View v, final int position) {
            // position 做评论点赞接口，接口回调了设置点赞背景颜色
            String commentId = String.valueOf(mCommentData.get(position).getCommentId());
            // Finds the tapped comment's id by its adapter position in mCommentData. On success,
            // the row's like icon and count are updated, and so is the model, so a rebind shows
            // the same state. An admire value of "1" shows the comment as liked; any other value
            // shows it as not liked.
            mArticleManager.commentAdmire(commentId, new ArticleManager.OnCommentAdmireSuccessListener() {
                @Override
                public void commentAdmireSuccess(String admire, String admireCount) {
                    ImageView ivAdmirePressed = (ImageView) v.findViewById(R.id.btn_zan_pressed);
                    TextView ivAdmireCount = (TextView) v.findViewById(R.id.tv_zan_count);
                    mCommentData.get(position).setIs_already_zan(admire);
                    mCommentData.get(position).setZan_count(admireCount);
                    if ("1".equals(admire)) {
                        ivAdmirePressed.setSelected(true);
                    } else {
                        ivAdmirePressed.setSelected(false);
                    }
                    ivAdmireCount.setText(admireCount);
                }
            });
        }
    };
    private BaseMultiItemTypeAdapter.OnItemClickListener<UserCommentResult.CommentModel> mOnCommentClickListener = new BaseMultiItemTypeAdapter.OnItemClickListener<UserCommentResult.CommentModel>() {
        @Override
        public void onItemClick(UserCommentResult.CommentModel data, BaseViewHolder holder, int position) {
            UserCommentResult.CommentModel commentModel = mCommentData.get(position);
            // Only top-level comments accept a reply. The position goes to the dialog and comes
            // back to onSendCommentClickListener, which inserts the reply right below this
            // comment.
            if (commentModel.getItemType() == ArticleCommentAdapter.COMMENT_LEVEL_ONE) {
                mBottomBarView.showCommentDialog("回复：" + commentModel.getUserName(), position);
            }
        }
    };
    /**
     * Receives each section of the article as ArticleManager loads it; each method fills one part
     * of the page.
     */
    private ArticleManager.OnArticleInitCallBack mOnVideoListenerCallBack = new ArticleManager.OnArticleInitCallBack() {
        @Override
        public void onArticleUrlResult(MainAttrModel result) {
            // Shows the share-reward notice when rewards are on, then fills the title row and
            // loads the article link into the web view.
            mCanShareReward = result.getShareReward();
            if (mCanShareReward == 1) showNotice();
            if (mBenDiWebview != null) {
                String url = result.getLink_url();
                TextView tvTitle = (TextView) mViewHolder.get(R.id.video_tv_title);
                TextView tvSource = (TextView) mViewHolder.get(R.id.video_tv_source);
                TextView tvCount = (TextView) mViewHolder.get(R.id.video_tv_count);
                tvTitle.setText(result.getTitle());
                tvSource.setText(result.getFrom());
                tvCount.setText(result.getClick_count());

                // Cookies are synced for the url before loading, so the page runs with the same
                // session.
                Utils.synCookies(VideoDetailsActivity.this, url, mBenDiWebview);
                // The JS bridge is told which url is open before loading starts.
                mWebviewJsFunction.setOpenedUrl(url);
                mBenDiWebview.loadUrl(url);
            }
        }

        @Override
        public void onArticleVoteResult(boolean hasVote, String voteTitle, final int voteCount, final ArrayList<VoteItem> voteItems, final String voteValue) {
            ((LinearLayout) mViewHolder.get(R.id.layout_vote_section)).setVisibility(View.VISIBLE);

            // Rebuilds the vote block from scratch: earlier options are removed, then each
            // VoteItem gets an inflated row with a checkbox and a count bar.
            TextView voteTitleTv = (TextView) mViewHolder.get(R.id.tv_vote_title);
            voteTitleTv.setText(voteTitle);
            RadioGroup radioGroup = (RadioGroup) mViewHolder.get(R.id.radioGroup1);
            radioGroup.removeAllViews();
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton tempButton = (RadioButton) findViewById(checkedId);
                    ToastUtils.showToast(tempButton.getText().toString());
                }
            });
            // 添加选项
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < voteItems.size(); i++) {
                final VoteItem voteItem = voteItems.get(i);
                View itemView = LayoutInflater.from(VideoDetailsActivity.this).inflate(R.layout.vote_item, null);
                CheckBox radioGroupBtn = (CheckBox) itemView.findViewById(R.id.cb_1);
                TextView voteCountTv = (TextView) itemView.findViewById(R.id.tv_vote_count);
                radioGroupBtn.setText(voteItem.getText());

                int count = voteItem.getCount();
                voteCountTv.setText(String.valueOf(count) + "票");
                // Bar width is half of (screen width - 20), scaled by this option's share of all
                // votes, with a floor of 50dp. For example, on a 720px screen with 30 of 100
                // votes, 700 * 0.5 * 0.3 = 105px, which is raised to dp2px(50) if that is larger.
                float persent = (float) count / (float) voteCount;
                int barWidth = ScreenUtil.getScreenWidth(VideoDetailsActivity.this) - 20;
                barWidth = (int) ((barWidth * 0.5) * persent);
                if (barWidth < ScreenUtils.dp2px(50)) barWidth = ScreenUtils.dp2px(50);
                voteCountTv.setWidth(barWidth);
                radioGroup.addView(itemView, layoutParams);
                // An empty voteValue means the user has not voted yet. Checking an option then
                // sends the vote if the user is logged in; otherwise the check is undone at once.
                if (Utils.isEmpty(voteValue)) {
                    radioGroupBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                            if (Utils.getUserId(VideoDetailsActivity.this) != null) {
                                //去投票
                                if (isChecked) {
                                    mArticleManager.sendVoteResult(mNewsId, voteItem.getValue(), new JsonCallback<Object>() {
                                        @Override
                                        public void onResponse(Object result) {
                                            // A successful vote asks for the vote data again, so
                                            // the counts and the chosen option are shown again.
                                            mArticleManager.getVoteData(mNewsId);
                                        }

                                        @Override
                                        public void onFailure(int code, String errorMsg) {
                                            // A failed vote clears the check, so the box does not
                                            // show a vote that was not recorded.
                                            buttonView.setChecked(false);
                                        }
                                    });
                                }
                            } else {
                                // Without a user id the toggle is reversed, so the box never stays
                                // checked for a guest.
                                buttonView.setChecked(!isChecked);
                            }
                        }
                    });
                } else {
                    // The option the user already chose is checked before the listener below is
                    // attached, so this setChecked does not show the already-voted toast.
                    if (voteValue != null && voteValue.equals(voteItem.getValue())) {
                        radioGroupBtn.setChecked(true);
                        voteCountTv.setSelected(true);
                    }
                    radioGroupBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (Utils.getUserId(VideoDetailsActivity.this) != null) {
                                // Any later toggle by a logged-in user is reversed and a toast is
                                // shown, so the recorded choice stays fixed; for a guest the
                                // listener does nothing.
                                buttonView.setChecked(!isChecked);
                                ToastUtils.showToast("您已经投过票了~");
                            }
                        }
                    });
                }

            }
        }

        @Override
        public void onArticleDiscloseResult(MainAttrModel.NewsUserInfoModel managerDiscloseData) {
            ArticleDiscloseView discloseView = (ArticleDiscloseView) mViewHolder.get(R.id.video_disclose_view);
            discloseView.setData(managerDiscloseData, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    Map<String, String> map = new HashMap<>();
                    // Both buttons send a statistics event first. The disclose button then opens
                    // the publish screen directly when the user is logged in, or else opens the
                    // login screen with FLAG_PUBLISH so onActivityResult can continue to
                    // publishing.
                    if (id == R.id.disclose_goto_disclose) {
                        map.put("ac", "tj00019");
                        map.put("f", "1");
                        map.put("pvid", mPvId);
                        map.put("pid", DBManager.getInstance().getMP_ID());
                        StatisticsUtils.sendStatisticsData(map);

                        if (DBManager.getInstance().isLogin()) {
                            ToPublishActivity.launch(VideoDetailsActivity.this);
                        } else {
                            LoginActivity.launchForResult(VideoDetailsActivity.this, FLAG_PUBLISH);
                        }
                    } else if (id == R.id.disclose_more_publish) {
                        map.put("ac", "tj00014");
                        map.put("f", "6");
                        map.put("pvid", mPvId);
                        map.put("pid", DBManager.getInstance().getMP_ID());
                        StatisticsUtils.sendStatisticsData(map);
                        PublicDetailActivity.launch(VideoDetailsActivity.this, DBManager.getInstance().getMP_ID(), 1);
                    }
                }
            });
        }

        @Override
        public void onArticleCollectResult(boolean isCollect) {
            mBottomBarView.setCollectSelect(isCollect);
        }

        @Override
        public void onArticleAdmireResult(boolean isAdmired, int admireCount, List<String> admireAvatarList) {
            final ArticleAdmireView admireView = (ArticleAdmireView) mViewHolder.get(R.id.video_admire_view);
            admireView.setData(isAdmired, admireCount, admireAvatarList);
            admireView.setOnAdmireViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AnimationTools.startScalAnimation(VideoDetailsActivity.this, v);
                    // A selected view means the article is already admired, so only a toast is
                    // shown. Otherwise the request is sent only when Tools.isGotoLogin returns
                    // true, and admireSuccess updates the view when it succeeds; a failure changes
                    // nothing.
                    if (v.isSelected()) {
                        ToastUtils.showToast("您已经点过赞了");
                    } else {
                        if (Tools.isGotoLogin(VideoDetailsActivity.this)) {
                            mArticleManager.requestAdmire(mNewsId, new JsonCallback<TrampleOrLaudResult>() {
                                @Override
                                public void onResponse(TrampleOrLaudResult result) {
                                    admireView.admireSuccess();
                                }

                                @Override
                                public void onFailure(int code, String errorMsg) {

                                }
                            });
                        }
                    }
                }
            });
        }

        @Override
        public void onArticleDelicateCardResult(final MainAttrModel.SpeciallyModel managerSpeciallyData) {
            // Tapping the card records a see-more event, then opens the list for this card's
            // specially id.
            ArticleCardView cardView = (ArticleCardView) mViewHolder.get(R.id.video_card_view);
            cardView.setData(managerSpeciallyData, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMoreStatistics();
                    ListDetailActivity.launcherDelicateList(VideoDetailsActivity.this, managerSpeciallyData.getSpecially_id());
                }
            });
        }

        @Override
        public void onArticleShareInfoResult(ShareInfoModel shareInfoModel) {
            // With null share info, mShareModel stays null, so the bottom bar's share button does
            // nothing and the inline share icons get no listeners.
            if (shareInfoModel != null) {
                mShareModel = new ShareModel();
                mShareModel.setShareDesc(shareInfoModel.getDescription());
                // The shared link carries the current user id as a uid parameter.
                mShareModel.setShareTargetLink(UrlUtils.addParams(shareInfoModel.getUrl(), "uid=" + DBManager.getInstance().getUserId()));
                mShareModel.setShareId(mNewsId);
                mShareModel.setSharePicUrl(shareInfoModel.getImg());
                mShareModel.setShareTitle(shareInfoModel.getTitle());
                mShareModel.setNotice(shareInfoModel.getBubbleImg());
                mShareModel.setNoticeLink(shareInfoModel.getBubbleUrl());
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each icon opens its own channel and records a tj00010 event with f set
                        // to 2 and a channel code: 1 for wechat, 2 for friend circle, 3 for qq, 4
                        // for sina and 5 for qq zone.
                        switch (v.getId()) {
                            case R.id.article_iv_share_wechat:
                                new ShareWeixin(VideoDetailsActivity.this).shareToWx(mShareModel, true);
                                sendDot("2", "1");
                                break;
                            case R.id.article_iv_share_friend_circle:
                                new ShareWeixin(VideoDetailsActivity.this).shareToWx(mShareModel, false);
                                sendDot("2", "2");
                                break;
                            case R.id.article_iv_share_sina:
                                new WeiboShare().share(VideoDetailsActivity.this, mShareModel);
                                sendDot("2", "4");
                                break;
                            case R.id.article_iv_share_qq:
                                ShareQQActivity.launch(VideoDetailsActivity.this, mShareModel, true);
                                sendDot("2", "3");
                                break;
                            case R.id.article_iv_share_qq_zone:
                                ShareQQActivity.launch(VideoDetailsActivity.this, mShareModel, false);
                                sendDot("2", "5");
                                break;
                        }
                    }
                };
                mViewHolder.get(R.id.article_iv_share_friend_circle).setOnClickListener(onClickListener);
                mViewHolder.get(R.id.article_iv_share_wechat).setOnClickListener(onClickListener);
                mViewHolder.get(R.id.article_iv_share_qq).setOnClickListener(onClickListener);
                mViewHolder.get(R.id.article_iv_share_qq_zone).setOnClickListener(onClickListener);
                mViewHolder.get(R.id.article_iv_share_sina).setOnClickListener(onClickListener);
            }
        }

        @Override
        public void onArticleEventResult(String imageUrl, final String eventUrl) {
            // The event banner stays hidden until this callback makes it visible.
            FrescoView eventAdIv = (FrescoView) mViewHolder.get(R.id.article_iv_event_ad);
            eventAdIv.setVisibility(View.VISIBLE);
            // The banner spans the screen width, and its height is that width times heightRatio.
            // For example, a 1080px wide screen gives (int)(1080 * 0.24782608) = 267px.
            float heightRatio = 0.24782608F;
            ViewGroup.LayoutParams lp = eventAdIv.getLayoutParams();
            lp.height = (int) (ScreenUtils.getScreenWidth() * heightRatio);
            lp.width = ScreenUtils.getScreenWidth();
            eventAdIv.setLayoutParams(lp);
            FrescoManager.setImageUri(eventAdIv, imageUrl);
            eventAdIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.launch(VideoDetailsActivity.this, "", eventUrl, null);
                }
            });
        }

        @Override
        public void onArticleRelatedResult(List<NewsModel.ItemsModel> itemsModels) {
            // A missing or empty list leaves the related section untouched and sends no exposure
            // event.
            if (itemsModels == null || itemsModels.size() == 0) return;
            Map<String, String> map = new HashMap<>();
            map.put("ac", "expo");
            map.put("nid", mNewsId);
            map.put("pvid", mPvId);
            StatisticsUtils.sendStatisticsData(map);
            ArticleRecommendView recommendView = (ArticleRecommendView) mViewHolder.get(R.id.video_recommend_view);
            recommendView.setData(itemsModels, new ArticleRecommendView.OnRecommendItemClickListener() {
                @Override
                public void onRecommendItemClick(View v, NewsModel.ItemsModel model) {
                    // Each click records a listclick event with this news id before opening the
                    // chosen item.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("ac", "listclick");
                    params.put("pvid", mPvId);
                    params.put("tid", mNewsId);
                    StatisticsUtils.sendStatisticsData(params);

                    HomeLauncherManager.newsItemLauncher(VideoDetailsActivity.this, model);
                }
            });
        }

        @Override
        public void onArticleCommentResult(List<UserCommentResult.CommentModel> commentModelList, int commentCount) {
            // An empty page marks the list as having no more comments. scrollLoadMore stays true,
            // so later load-more triggers send nothing.
            if (commentModelList == null || commentModelList.size() == 0) {
                mCommentAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_NO_MORE);
                return;
            }
            // Pages are appended, so the first page and each load-more page go after the comments
            // already shown; the header is added only the first time.
            addCommentHeaderView();
            mBottomBarView.setCommentCount(commentCount + "");
            mCommentData.addAll(commentModelList);
            mCommentAdapter.setLoadMoreState(BaseHeaderFootAdapter.STATE_INVISIBLE);
            mCommentAdapter.notifyDataSetChanged();
            // Cleared last, so the next load-more trigger can fetch the following page.
            scrollLoadMore = false;
        }

        @Override
        public void onUserLoginRefresh(boolean isCollect, boolean isAdmire, int admireCount) {
            // Runs when login state is refreshed. It sets the collect and admire state for the new
            // user, then drops all loaded comments and requests them again with true. Nothing
            // happens if either view is missing.
            ArticleAdmireView admireView = (ArticleAdmireView) mViewHolder.get(R.id.video_admire_view);
            if (mBottomBarView != null && admireView != null) {
                mBottomBarView.setCollectSelect(isCollect);
                admireView.refreshStatus(isAdmire, admireCount);
                mCommentData.clear();
                mCommentAdapter.notifyDataSetChanged();
                mArticleManager.getCommentData(mNewsId, true);
            }
        }
    };
    private ArticleBottomBarView.BottomClickListener mBottomClickListener = new ArticleBottomBarView.BottomClickListener() {
        @Override
        public void onSendCommentClickListener(final String content, final int position) {
            // Guards against a second send while one is still running; the flag is cleared in both
            // result handlers.
            if (mIsCommenting) return;
            mIsCommenting = true;
            int commentType;
            String id;
            // A position of -1 means a comment on the article itself, keyed by the news id. Any
            // other position is a reply, keyed by the id of the comment at that position in
            // mCommentData.
            if (position == -1) {
                commentType = ArticleCommentAdapter.COMMENT_LEVEL_ONE;
                id = mNewsId;
            } else {
                commentType = ArticleCommentAdapter.COMMENT_LEVEL_TWO;
                Long commentId = mCommentData.get(position).getCommentId();
                id = String.valueOf(commentId);
            }
            mArticleManager.sendComment(commentType, id, content, new JsonCallback<UserCommentResult>() {
                @Override
                public void onResponse(UserCommentResult result) {
                    mIsCommenting = false;
                    addCommentHeaderView();
                    ArrayList<UserCommentResult.CommentModel> commentModels = result.getResult_data();
                    // Only the first returned comment is used. It is tagged with the level that
                    // was sent, so the adapter draws it as a top-level comment or as a reply.
                    UserCommentResult.CommentModel commentModel = commentModels.get(0);
                    if (commentType == ArticleCommentAdapter.COMMENT_LEVEL_ONE) {
                        commentModel.setItemType(ArticleCommentAdapter.COMMENT_LEVEL_ONE);
                        // Only top-level comments update the comment count in the bottom bar.
                        mBottomBarView.setCommentCount(result.getComment_count());
                    } else if (commentType == ArticleCommentAdapter.COMMENT_LEVEL_TWO) {
                        commentModel.setItemType(ArticleCommentAdapter.COMMENT_LEVEL_TWO);
                    }
                    // Inserting at position + 1 puts a top-level comment (position -1) at index 0,
                    // the top of the list, and puts a reply right below its parent. For example, a
                    // reply to position 3 goes to index 4.
                    mCommentData.add(position + 1, commentModel);
                    mCommentAdapter.notifyDataSetChanged();
                    // The dialog is closed only on success, so a failed send leaves it open.
                    mBottomBarView.cancleCommentDialog();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    mIsCommenting = false;
                }
            });
        }

        @Override
        public void onCommentClickListener(View view) {
            BenDiScrollView scrollView = (BenDiScrollView) mViewHolder.get(R.id.video_bendi_scroll_view);
            // Scrolls the outer scroll view to the list's top edge, which brings the comments into
            // view.
            int top = mRecyclerView.getTop();
            scrollView.scrollTo(0, top);
        }

        @Override
        public void onCollectClickListener(View view) {
            // The collect request is sent only when Tools.isGotoLogin returns true.
            if (Tools.isGotoLogin(VideoDetailsActivity.this)) {
                mArticleManager.requestCollect(view, mNewsId, new ArticleManager.OnCollectSuccessListener() {
                    @Override
                    public void collectSuccess(String collectType) {
                        // A collectType of "add" means the article is now collected; any other
                        // value is treated as removed. In both cases an event is posted on the
                        // default EventBus.
                        if (collectType.equals("add")) {
                            sendCollectStatics("tj00011");
                            mBottomBarView.setCollectSelect(true);
                            ToastUtils.showToast("收藏成功");
                        } else {
                            sendCollectStatics("tj00024");
                            mBottomBarView.setCollectSelect(false);
                            ToastUtils.showToast("取消收藏成功");
                        }

                        EventBus.getDefault().post(new MessageNoDataEvent.CollectionCancel());
                    }
                });

            }
        }

        @Override
        public void onShareClickListener(View view) {
            // Does nothing until share info has arrived. An empty picture url is replaced by a
            // fixed logo url before the share window opens.
            if (mShareModel == null) return;
            if (TextUtils.isEmpty(mShareModel.getSharePicUrl())) {
                mShareModel.setSharePicUrl("http://images.example/ui/img/icon/icon_logo.png");
            }
            SharePopWindow.showShare(VideoDetailsActivity.this, mShareModel, true);
        }
    };

    private BenDiWebView getWebview() {
        // Creates the web view once, using the application context, and inserts it at index 0 of
        // the content container so it sits above the other content; later calls return the same
        // instance.
        if (mBenDiWebview == null) {
            mBenDiWebview = new BenDiWebView(getApplicationContext());
            LinearLayout container = (LinearLayout) mViewHolder.get(R.id.video_content_container);
            container.addView(mBenDiWebview, 0);
            mWebviewJsFunction = new WebviewJsFunction(this, mBenDiWebview);
            mBenDiWebview.setBenDiWebviewListener(new AbstractBenDiWebviewCallback() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The loading view is dismissed when the page finishes loading.
                    LoadingView loadingView = (LoadingView) mViewHolder.get(R.id.video_loadingView);
                    loadingView.loadingSuccess();
                }
            });
        }
        return mBenDiWebview;
    }

    private void initData() {
        Intent intent = getIntent();
        // The news id passed to launch is read here; every request and statistics event on this
        // screen uses it.
        mNewsId = intent.getStringExtra(INTENT_VIDEO_NEWS_ID);
        // Starts the chain of section callbacks in mOnVideoListenerCallBack, then sets up the
        // advertisement.
        mArticleManager.doInitRequest(mNewsId, false);
        inmobiAd();
    }

    private void showNotice() {
        mViewHolder.get(R.id.video_share_reward_notice_iv).setVisibility(View.VISIBLE);
    }

    private void doRequestReward(int rewardType) {
        // Requests the reward for this news id. Both result handlers are empty, so success or
        // failure changes nothing on screen.
        ScoreManager.getScore(rewardType, mNewsId, new JsonCallback<RewardModel>() {
            @Override
            public void onResponse(RewardModel result) {
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    private void addCommentHeaderView() {
        if (mIsAddCommentHeader) {
            return;
        }
        mIsAddCommentHeader = true;
        // Inflated without a parent; the adapter places it above the comment rows.
        View mCommentHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_article_comment_header, null);
        mCommentAdapter.addHeaderView(mCommentHeaderView);
    }

    //广告
    private void inmobiAd() {
        // A cached flag stored under "detail_ad_close" can turn off the third-party ad; if there
        // is no cache entry, ads stay on.
        NetCacheModel<Boolean> netCacheModel = SQLiteManager.load("detail_ad_close");
        boolean disableAd = false;
        if (netCacheModel != null) {
            disableAd = netCacheModel.getResultData();
        }
        final View advertiseView = mViewHolder.get(R.id.video_advertise_view);
        // The ad block starts hidden and is shown only when there is something to show.
        advertiseView.setVisibility(View.GONE);
        mInmobiView = (InmobiView) advertiseView.findViewById(R.id.detail_advertise_inmobi);

        final GuangAdvertiseModel advertise = DBManager.getInstance().getAd();
        final View ourAdvertiseView = advertiseView.findViewById(R.id.detail_advertise_owner);
        // An app-owned ad with an image takes precedence over the third-party ad, whatever the
        // cached flag says.
        if (advertise != null && StringUtils.isNotEmpty(advertise.getImg())) {
            advertiseView.setVisibility(View.VISIBLE);
            ourAdvertiseView.setVisibility(View.VISIBLE);
            mInmobiView.setVisibility(View.GONE);
            TextView advertiseName = (TextView) advertiseView.findViewById(R.id.detail_advertise_title);
            advertiseName.setText(advertise.getTitle());

            int advertiseWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30);
            // The image height keeps an 8:23 ratio to the width. For example, a width of 690px
            // gives 690 * 8 / 23 = 240px.
            int advertiseHeight = advertiseWidth * 8 / 23;
            final FrescoView advertiseFrescoView = (FrescoView) advertiseView.findViewById(R.id.detail_advertise_image);
            FrescoManager.setImageUri(advertiseFrescoView, advertise.getImg(), advertiseWidth, advertiseHeight);
            ourAdvertiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = advertise.getLink_url();
                    // Links that the in-app router recognises open inside the app; any other link,
                    // including an empty one, opens in the web view screen. A click statistics
                    // event follows either way.
                    if (StringUtils.isNotEmpty(link) && BdttRouter.isBdtt(link)) {
                        BdttRouter.bdttRouter(VideoDetailsActivity.this, link, null);
                    } else {
                        WebViewActivity.launch(VideoDetailsActivity.this, advertise.getTitle(), link, null);
                    }
                    advertiseDot("listclick", advertise.getAd_id());
                }

            });
        } else {
            // With no owned ad and ads not turned off, the third-party view loads. The block
            // appears only on success; on failure the third-party view hides and the block stays
            // hidden.
            if (!disableAd) {
                ourAdvertiseView.setVisibility(View.GONE);

                mInmobiView.setVisibility(View.VISIBLE);
                mInmobiView.setViewWidth(this, ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(30), false, new InmobiView.AdListener() {
                    @Override
                    public void onSuccess() {
                        advertiseView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed() {
                        mInmobiView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. FLAG_PUBLISH marks the login started from the
        // disclose section, after which the publish screen opens.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case FLAG_PUBLISH:
                startActivity(new Intent(this, ToPublishActivity.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mBottomBarView != null) {
            // Back first closes an open comment dialog; the activity finishes only when
            // cancleCommentDialog returns false.
            if (!mBottomBarView.cancleCommentDialog()) finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached from its container before it is destroyed, and the reference is
        // cleared. After that, both receivers from onCreate are unregistered.
        if (mBenDiWebview != null) {
            LinearLayout container = (LinearLayout) mViewHolder.get(R.id.video_content_container);
            container.removeView(mBenDiWebview);
            container.removeAllViews();
            mBenDiWebview.destroy();
            mBenDiWebview = null;
        }

        if (mLoginStateReceiver != null) unregisterReceiver(mLoginStateReceiver);
        if (mShareReceiver != null) unregisterReceiver(mShareReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the page id and sends a load event for this news id; onPause sets the
        // same page id.
        StatisticsUtils.LAST_PAGE_ID = "239";
        Map<String, String> map = new HashMap<>();
        map.put("ac", "load");
        map.put("nid", mNewsId);
        StatisticsUtils.sendStatisticsData(map);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "239";
    }

    /**
     * Records a collect or un-collect event under the given action code, together with this news
     * id.
     */
    private void sendCollectStatics(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("ac", code);
        map.put("f", "1");
        map.put("nid", mNewsId);
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }

    /**
     * Records a share click: fromShare goes into f and the channel code goes into si.
     */
    private void sendDot(String fromShare, String dot) {
        Map<String, String> map = new HashMap<>();
        map.put("ac", "tj00010");//阅读页分享点击
        map.put("f", fromShare);
        map.put("nid", mNewsId);
        map.put("si", dot);
        map.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(map);
    }

    /**
     * Records a tap on the card's see-more entry.
     */
    private void sendMoreStatistics() {
        HashMap<String, String> statisticsMap = new HashMap<>();
        statisticsMap.put("targetlabel", "查看更多");
        StatisticsUtils.sendStatisticsData(statisticsMap);
    }

    /**
     * Records an event for the app-owned ad, keyed by its ad id and a fixed position value.
     */
    private void advertiseDot(String actionCode, String id) {
        Map<String, String> params = new HashMap<>();
        params.put("ac", actionCode);
        params.put("nc", "广告");
        params.put("posi", "219.1");
        params.put("tid", id);
        params.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(params);
    }
}
