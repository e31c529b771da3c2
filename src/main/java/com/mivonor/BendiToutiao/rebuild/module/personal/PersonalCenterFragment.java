/*
 * Builds the personal-center screen: a header layout followed by rows whose set depends on the
 * stored money state and partner state, then fills them from a user-info request and a
 * message-count request. onViewCreated registers for EventBus, adds the header, and has initView
 * inflate every row and end with refreshView. refreshView removes everything after the header,
 * re-adds the rows in a fixed order and resets their texts to placeholders. onResume calls getData
 * while the fragment is not hidden, and getData rebuilds the rows before applying the response.
 * One click listener dispatches on each row's integer tag, and login, logout and circle-change
 * events trigger a rebuild, a fetch or both.
 */
package com.mivonor.BendiToutiao.rebuild.module.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.model.entity.result.UserMessageCountResult;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.BaseFragment;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpUtils;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.layout.MainMineHeaderLayout;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.manager.MainMineManager;
import com.mivonor.BendiToutiao.rebuild.module.mineasset.MineAssetActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareQQActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareWeixin;
import com.mivonor.BendiToutiao.rebuild.module.share.WeiboShare;
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.VideoDraftActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.TaskCenterActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.QRCodeInviteDialog;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.widget.CustomDialog;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.rebuild.widget.QRCodeDialog;
import com.mivonor.BendiToutiao.ui.activity.FeedBackActivity;
import com.mivonor.BendiToutiao.ui.activity.IntegrationDetailActivity;
import com.mivonor.BendiToutiao.ui.activity.MyCommentActivity;
import com.mivonor.BendiToutiao.ui.activity.MyFavoriteActivity;
import com.mivonor.BendiToutiao.ui.activity.MyPublishActivity;
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterFragment extends BaseFragment {

    /**
     * Each row view stores one of these tags via setTag, and mListener's switch reads it back, so
     * the values must stay distinct. The parent-code row switches between TAG_PARENT_CODE and
     * TAG_INVITE_CODE depending on whether the user-info response has an inviter.
     */
    private final static int TAG_TASK = 1;// 任务中心
    private final static int TAG_CIRCLE = 2;// 我的本地圈
    private final static int TAG_COMMENT = 3;// 我的评论
    private final static int TAG_EXPOSE = 4;// 我的爆料
    private final static int TAG_SCORE = 5;// 我的积分
    private final static int TAG_FAVOR = 6;// 我的收藏
    private final static int TAG_INVITE_CODE = 7;// 我的邀请码
    private final static int TAG_PARENT_CODE = 8;// 上级邀请码
    private final static int TAG_FEED_BACK = 9;// 意见反馈
    private final static int TAG_CONTACT = 10;// 联系我们
    private final static int TAG_VIDEO_DRAFT = 11;// 视频草稿
    private final static int TAG_PARTNER = 12;// 合伙人
    private final static int TAG_GAME = 13;// 游戏中心
    private final static int TAG_UPGRADE_PARTNER = 14;// 升级合伙人

    /**
     * Set from a successful getData response and cleared to null by every refreshView. While it is
     * null, the invite-code row click and the header task click do nothing beyond statistics.
     */
    private UserModel.Invite mInviteInfo;
    /**
     * Set by getData and not cleared by refreshView. The partner share buttons return early while
     * it is null.
     */
    private UserModel.ShareInfo mShareInfo;
    private LoadingView mLoadingView;
    private LinearLayout mContainer;

    /**
     * Each row is inflated once in initView, and the same instance is added again on every
     * refreshView. That is why refreshView must remove the old children first: adding a view that
     * already has a parent throws.
     */
    private View mCircleView;
    private View mCommentView;
    private View mExposeView;
    private View mScoreView;
    private View mFavorView;
    private View mParentCodeView;
    private View mFeedBackView;
    private View mContactView;
    private View mTaskView;
    private View mVideoDraftView;
    private View mPartnerView;
    private View mGameView;
    private View mUpgradePartnerView;
    private MainMineHeaderLayout mHeaderLayout;

    /**
     * Mirrors onHiddenChanged. onResume fetches only while this is false, and onViewCreated resets
     * it to false.
     */
    private boolean mIsHidden;
    /**
     * Read once in onCreate and sent with every statistics event from this fragment.
     */
    private String mPvId;
    /**
     * Filled from the last successful response. Clicks on the game row and the upgrade row open
     * nothing until the matching URL is non-empty.
     */
    private String mGameUrl;
    private String mUpgradeUrl;

    /**
     * Shared by every row. When logged out, it opens login and stops. Otherwise it unboxes the
     * view's tag and dispatches on it. The surrounding try/catch turns a missing or non-Integer
     * tag, or a failing launch, into a printed stack trace instead of a crash.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isLogin()) {
                LoginActivity.launch(getActivity());
                return;
            }
            try {
                int tag = (int) v.getTag();
                switch (tag) {
                    case TAG_TASK:// 任务中心
                        TaskCenterActivity.launcher(getActivity());
                        sendStatisticsData("click", "任务中心", null);
                        break;

                    case TAG_CIRCLE:// 我的本地圈
                        PersonalHomepageActivity.launcher(getActivity(), DBManager.getInstance().getUserId());
                        sendStatisticsData("click", "我的本地圈", null);
                        break;

                    case TAG_COMMENT:// 我的评论
                        MyCommentActivity.launch(getActivity());
                        sendStatisticsData("click", "文章评论", null);
                        break;

                    case TAG_EXPOSE:// 我的爆料
                        MyPublishActivity.launch(getActivity());
                        break;

                    case TAG_SCORE:// 我的积分
                        Intent intent = new Intent(getActivity(), IntegrationDetailActivity.class);
                        intent.putExtra("toolbarTitle", getResources().getString(R.string.person_my_score));
                        startActivity(intent);
                        sendStatisticsData("click", "我的积分", null);
                        break;

                    case TAG_FAVOR:// 我的收藏
                        MyFavoriteActivity.launch(getActivity());
                        sendStatisticsData("click", "我的收藏", null);
                        break;

                    case TAG_INVITE_CODE:// 我的邀请码
                        // The QR dialog opens only when an invite URL is known, but the statistics
                        // event is sent either way. Dismissing the dialog re-runs getData so the
                        // rows reflect any change.
                        if (mInviteInfo != null && StringUtils.isNotEmpty(mInviteInfo.getInvite_url())) {
                            QRCodeInviteDialog inviteDialog = new QRCodeInviteDialog(getActivity());
                            inviteDialog.show(mInviteInfo.getInvite_url());
                            inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // 刷新数据
                                    getData();
                                }
                            });
                        }
                        sendStatisticsData("click", "我的邀请码", null);
                        break;

                    case TAG_PARENT_CODE:// 上级邀请码
                        // These are the same nonzero tests refreshView uses to decide whether this
                        // row is in the list at all. Here the click also requires the row's arrow
                        // view to be visible.
                        boolean showMoney = false;
                        if (DBManager.getInstance().getMoneyState() != 0) {
                            showMoney = true;
                        }
                        boolean isPartner = false;
                        int userIsPartner = DBManager.getInstance().getUserIsPartner();
                        if (userIsPartner != 0) {
                            isPartner = true;
                        }

                        // The non-short-circuit | on two already-computed booleans gives the same
                        // result as ||.
                        if ((showMoney | isPartner) && getBackView(mParentCodeView).getVisibility() == View.VISIBLE) {
                            QRCodeDialog qrCodeDialog = new QRCodeDialog(getActivity());
                            qrCodeDialog.show();

                            qrCodeDialog.setListener(new QRCodeDialog.GetSubordinateListener() {
                                @Override
                                public void getSubordinateResult(boolean result) {
                                    // The dialog reports whether the binding succeeded. Only on
                                    // success is the data reloaded, so the row can switch to its
                                    // invite-code form once the response carries an inviter.
                                    if (result) {
                                        // 刷新数据
                                        getData();
                                    }
                                }
                            });
                        }
                        sendStatisticsData("click", "师傅的邀请码", null);
                        break;

                    case TAG_FEED_BACK:// 意见反馈
                        FeedBackActivity.launch(getActivity());
                        sendStatisticsData("click", "意见反馈", null);
                        break;

                    case TAG_CONTACT:// 联系我们
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call. refreshView shows the same number on the contact row.
                        Intent contact = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-0000-00"));
                        contact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(contact);
                        sendStatisticsData("click", "联系我们", null);
                        break;

                    case TAG_VIDEO_DRAFT:
                        VideoDraftActivity.Companion.launcher(getActivity());
                        sendStatisticsData("click", "video draft", null);
                        break;

                    case TAG_PARTNER:
                        // Unlike TAG_TASK, which uses the one-argument launcher, this opens the
                        // task center with the extra flag set to true.
                        TaskCenterActivity.launcher(getActivity(), true);
                        sendStatisticsData("click", "invite partner", null);
                        break;

                    case TAG_GAME:
                        if (StringUtils.isNotEmpty(mGameUrl)) {
                            WebViewActivity.launch(getActivity(), "游戏中心", mGameUrl, null);
                        }
                        sendStatisticsData("click", "game center", null);
                        break;

                    case TAG_UPGRADE_PARTNER:
                        if (StringUtils.isNotEmpty(mUpgradeUrl)) {
                            WebViewActivity.launch(getActivity(), null, mUpgradeUrl, null);
                        }
                        sendStatisticsData("click", "upgrade partner", null);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once per fragment instance, so every statistics event it sends shares this id.
        mPvId = StatisticsUtils.getPvId(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_person_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check skips a second registration when the view is recreated on the
        // same instance; EventBus rejects a subscriber that registers twice. Unregistering happens
        // in onDestroy, not when the view is destroyed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mLoadingView = view.findViewById(R.id.personal_center_loading);
        mContainer = view.findViewById(R.id.personal_center_container);
        // The header goes in first so it sits at index 0, which is the one child refreshView
        // keeps. It must exist before initView runs, because initView ends in refreshView, which
        // calls the header.
        mHeaderLayout = new MainMineHeaderLayout(getActivity());
        mContainer.addView(mHeaderLayout);
        setHeaderEvent();
        initView();

        // Records this screen's statistics page id. onHiddenChanged sets the same value whenever
        // the fragment is shown again.
        StatisticsUtils.CURRENT_PAGE_ID = "501";
        mIsHidden = false;
    }

    /**
     * Rows are inflated with a null parent, so their size comes only from the layout params given
     * to addView in refreshView. The task row and the partner card use their own layouts. Every
     * setter below skips a child view that a layout lacks.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        mCircleView = inflater.inflate(R.layout.layout_setting_item, null);
        mCommentView = inflater.inflate(R.layout.layout_setting_item, null);
        mExposeView = inflater.inflate(R.layout.layout_setting_item, null);
        mScoreView = inflater.inflate(R.layout.layout_setting_item, null);
        mFavorView = inflater.inflate(R.layout.layout_setting_item, null);
        mParentCodeView = inflater.inflate(R.layout.layout_setting_item, null);
        mFeedBackView = inflater.inflate(R.layout.layout_setting_item, null);
        mContactView = inflater.inflate(R.layout.layout_setting_item, null);
        mTaskView = inflater.inflate(R.layout.person_task_item, null);
        mVideoDraftView = inflater.inflate(R.layout.layout_setting_item, null);
        mPartnerView = inflater.inflate(R.layout.person_partner, null);
        mGameView = inflater.inflate(R.layout.layout_setting_item, null);
        mUpgradePartnerView = inflater.inflate(R.layout.layout_setting_item, null);

        mTaskView.setTag(TAG_TASK);
        mCircleView.setTag(TAG_CIRCLE);
        mCommentView.setTag(TAG_COMMENT);
        mExposeView.setTag(TAG_EXPOSE);
        mScoreView.setTag(TAG_SCORE);
        mFavorView.setTag(TAG_FAVOR);
        mParentCodeView.setTag(TAG_PARENT_CODE);
        mFeedBackView.setTag(TAG_FEED_BACK);
        mContactView.setTag(TAG_CONTACT);
        mVideoDraftView.setTag(TAG_VIDEO_DRAFT);
        mPartnerView.setTag(TAG_PARTNER);
        mGameView.setTag(TAG_GAME);
        mUpgradePartnerView.setTag(TAG_UPGRADE_PARTNER);

        mTaskView.setOnClickListener(mListener);
        mCircleView.setOnClickListener(mListener);
        mCommentView.setOnClickListener(mListener);
        mExposeView.setOnClickListener(mListener);
        mScoreView.setOnClickListener(mListener);
        mFavorView.setOnClickListener(mListener);
        mParentCodeView.setOnClickListener(mListener);
        mFeedBackView.setOnClickListener(mListener);
        mContactView.setOnClickListener(mListener);
        mVideoDraftView.setOnClickListener(mListener);
        mPartnerView.setOnClickListener(mListener);
        mGameView.setOnClickListener(mListener);
        mUpgradePartnerView.setOnClickListener(mListener);

        setTitleView(mCircleView, getText(R.string.person_my_circle));
        setTitleView(mCommentView, getText(R.string.person_my_comment));
        setTitleView(mExposeView, getText(R.string.person_my_expo));
        setTitleView(mScoreView, getText(R.string.person_my_score));
        setTitleView(mFavorView, getText(R.string.person_my_favor));
        setTitleView(mParentCodeView, getText(R.string.person_parent_code));
        setTitleView(mFeedBackView, getText(R.string.person_feed_back));
        setTitleView(mContactView, getText(R.string.person_contact_us));
        setTitleView(mVideoDraftView, getText(R.string.person_video_draft));
        setTitleView(mPartnerView, getText(R.string.person_invite_partner));
        setTitleView(mGameView, getText(R.string.person_game));
        setTitleView(mUpgradePartnerView, getText(R.string.person_partner));

        setIconView(mCircleView, R.drawable.person_circle);
        setIconView(mCommentView, R.drawable.person_comment);
        setIconView(mExposeView, R.drawable.person_expo);
        setIconView(mScoreView, R.drawable.person_score);
        setIconView(mFavorView, R.drawable.person_favor);
        setIconView(mParentCodeView, R.drawable.person_parent_code);
        setIconView(mFeedBackView, R.drawable.person_feed_back);
        setIconView(mContactView, R.drawable.person_contact_us);
        setIconView(mVideoDraftView, R.drawable.person_draft);
        setIconView(mGameView, R.drawable.person_game);
        setIconView(mPartnerView, R.drawable.person_partner);
        setIconView(mUpgradePartnerView, R.drawable.person_partner);
        // Builds the first row list in the logged-out form, with placeholder texts.
        refreshView();
    }

    /**
     * 刷新无性能消耗的布局
     */
    private void refreshView() {
        // Keeps only child 0, the header. For example, a header plus 20 rows gives removeViews(1,
        // 20).
        if (mContainer.getChildCount() > 1) {
            mContainer.removeViews(1, mContainer.getChildCount() - 1);
        }
        boolean showMoney = false;
        if (DBManager.getInstance().getMoneyState() != 0) {
            showMoney = true;
        }
        // A partner state of exactly 1 shows the 140dp partner share card and wires its share
        // buttons. Any other value, including 0, shows the upgrade row instead. Any nonzero value
        // still counts as partner for the section below, so a state of 2 shows the upgrade row and
        // that section.
        int userPartnerState = DBManager.getInstance().getUserIsPartner();
        addLine();
        // One 54dp LayoutParams instance is passed to every regular row added below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(54));
        if (userPartnerState == 1) {
            LinearLayout.LayoutParams partnerLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(140));
            mContainer.addView(mPartnerView, partnerLp);
            // Runs on each rebuild. setOnClickListener replaces any earlier listener, so repeated
            // calls leave exactly one per button.
            initShare();
        } else {
            mContainer.addView(mUpgradePartnerView, lp);
        }

        boolean isPartner = false;
        if (userPartnerState != 0) {
            isPartner = true;
        }
        // The parent-code, task and game rows appear only when the money state or the partner
        // state is nonzero.
        if (showMoney | isPartner) { // 是合伙人或者绑定了md状态的用户
            addLine();
            mContainer.addView(mParentCodeView, lp);
            mContainer.addView(mTaskView, lp);
            mContainer.addView(mGameView, lp);
        }
        addLine();
        mContainer.addView(mCircleView, lp);
        mContainer.addView(mVideoDraftView, lp);
        mContainer.addView(mCommentView, lp);
        mContainer.addView(mExposeView, lp);
        mContainer.addView(mFavorView, lp);
        mContainer.addView(mScoreView, lp);

        addLine();
        mContainer.addView(mFeedBackView, lp);
        mContainer.addView(mContactView, lp);

        setNumView(mContactView, "0000-0000-00");

        // Resets the header and hands it an empty UserModel. The header stays blank until a
        // getData response passes the real model after this rebuild.
        mHeaderLayout.refreshUserInfo();
        mHeaderLayout.setData(new UserModel());
        // Clears the invite data so clicks depending on it do nothing until the next successful
        // response.
        mInviteInfo = null;
        setNumView(mExposeView, getString(R.string.person_expo_hint));
        setNumView(mCircleView, getString(R.string.person_circle_hint));
        setNumView(mFavorView, getString(R.string.person_favor_hint));
        setNumView(mCommentView, getString(R.string.person_comment_hint));
        setNumView(mScoreView, getString(R.string.person_score));
        setNumView(mVideoDraftView, getString(R.string.person_draft_hint));
        setNumView(mPartnerView, getString(R.string.person_invite_partner_desc));
        setNumView(mGameView, getString(R.string.person_game_desc));
        setNumView(mUpgradePartnerView, getString(R.string.person_partner_desc));
        // Returns the parent-code row to its unbound form: hint text, arrow visible and the
        // original title.
        setNumView(mParentCodeView, getString(R.string.person_get_sub_money));
        getBackView(mParentCodeView).setVisibility(View.VISIBLE);
        setTitleView(mParentCodeView, getText(R.string.person_parent_code));
    }

    // 添加间隙
    private void addLine() {
        // A fresh 10dp separator view is created on each call, since refreshView removed the
        // previous ones along with the rows.
        View lineView = new View(getActivity());
        lineView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(10));
        mContainer.addView(lineView, lineLp);
    }

    private void setHeaderEvent() {
        // The whole user container, the avatar and the name all open the profile editor. Only the
        // login action goes to login.
        mHeaderLayout.setOnActionClickListener(new MainMineHeaderLayout.OnMineHeaderActionClickListener() {
            @Override
            public void onUserLoginClick() {
                LoginActivity.launch(getActivity());
            }

            @Override
            public void onUserContainerClick() {
                EditPersonInfoActivity.launcher(getActivity());
            }

            @Override
            public void onUserAvatarClick() {
                EditPersonInfoActivity.launcher(getActivity());
            }

            @Override
            public void onUsernameClick() {
                EditPersonInfoActivity.launcher(getActivity());
            }
        });

        mHeaderLayout.setOnWelfareClickListener(new MainMineHeaderLayout.OnMineWelfareClickListener() {
            @Override
            public void onCoinClick() {
                sendStatisticsData("click", "金币", "");
                MineAssetActivity.launcher(getContext(), MineAssetActivity.INNER_TYPE_COIN);
            }

            @Override
            public void onRmbClick() {
                sendStatisticsData("click", "零钱", "");
                MineAssetActivity.launcher(getContext(), MineAssetActivity.INNER_TYPE_RMB);
            }

            @Override
            public void onTaskClick() {
                sendStatisticsData("click", "徒儿", "");
                // Header clicks do not pass through mListener, so this handler checks login itself
                // before using the invite data.
                if (!DBManager.getInstance().isLogin()) {
                    LoginActivity.launch(getActivity());
                    return;
                }
                if (mInviteInfo != null && StringUtils.isNotEmpty(mInviteInfo.getMy_url())) {
                    WebViewActivity.launch(getActivity(), null, mInviteInfo.getMy_url(), null);
                }
            }

            @Override
            public void onWelfareClick(String url) {
                // The URL comes from the header and is passed to the router unchanged, with an
                // empty extra argument.
                BdttRouter.bdttRouter(getContext(), url, "");
            }
        });
    }

    private void getData() {
        // When logged out, the rows are reset and the loading view is finished without any
        // request. The message count is skipped too, because of the early return.
        if (!isLogin()) {
            refreshView();
            mLoadingView.loadingSuccess();
            return;
        }

        OkHttpUtils.getUserInfo(new JsonCallback<UserModel>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure, the rows go back to placeholders and the header gets the empty
                // model, just as in the logged-out case.
                mLoadingView.loadingSuccess();
                refreshView();
            }

            @Override
            public void onResponse(final UserModel model) {
                // The loading view finishes before the null check, so even a null model ends the
                // spinner; in that case the rows are left as they were.
                mLoadingView.loadingSuccess();
                if (model != null) {
                    mShareInfo = model.getShare_info();
                    // save userInfo
                    MainMineManager.saveUserInfo(model);
                    mGameUrl = model.getGame_url();
                    mUpgradeUrl = model.getUpgrade_partner();

                    // refreshView resets the header to an empty model and clears mInviteInfo. The
                    // real model and the invite data must therefore be applied after it, or they
                    // would be wiped.
                    refreshView();
                    mHeaderLayout.setData(model);
                    mHeaderLayout.refreshUserInfo();
                    mInviteInfo = model.getInvite();
                    String inviter = model.getInviter();
                    // With a non-empty inviter, the row shows the user's own invite code under the
                    // parent_code title, and a click opens the invite QR dialog. Without one, the
                    // row shows a blank hint with the arrow and keeps the binding action.
                    if (StringUtils.isNotEmpty(inviter)) {
                        setNumView(mParentCodeView, mInviteInfo.getQccode());
                        setTitleView(mParentCodeView, getText(R.string.parent_code));
                        mParentCodeView.setTag(TAG_INVITE_CODE);
                    } else {
                        setNumView(mParentCodeView, "");
                        getBackView(mParentCodeView).setVisibility(View.VISIBLE);
                        setTitleView(mParentCodeView, getText(R.string.person_parent_code));
                        mParentCodeView.setTag(TAG_PARENT_CODE);
                    }

                    // showDialog does nothing when the alert is null or has no image.
                    showDialog(model.getAlert());
                }
            }
        });

        // 获取消息数
        getMessageCount();

    }

    /**
     * Writes the row's title. The lookup tolerates rows whose layout has no title view.
     */
    private void setTitleView(View view, CharSequence value) {
        TextView textView = (TextView) view.findViewById(R.id.tv_setting_name);
        if (textView != null) {
            textView.setText(value);
        }
    }

    /**
     * Writes the row's right-hand hint text, skipping rows whose layout has no such view.
     */
    private void setNumView(View view, String value) {
        TextView textView = (TextView) view.findViewById(R.id.tv_notice);
        if (textView != null) {
            textView.setText(value);
        }
    }

    /**
     * Sets the icon and makes it visible, so the icon shows only on rows that received one here.
     */
    private void setIconView(View view, int resId) {
        ImageView iconView = (ImageView) view.findViewById(R.id.setting_item_icon);
        if (iconView != null) {
            iconView.setImageResource(resId);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the row's arrow view. Callers use it without a null check, so every row passed in
     * needs this id.
     */
    private View getBackView(View view) {
        return view.findViewById(R.id.iv_back);
    }

    private boolean isLogin() {
        return DBManager.getInstance().isLogin();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When hidden, the page id is recorded as the last page; when shown, it becomes the
        // current page again. The header's read time refreshes on every change. The null check
        // covers a call made before onViewCreated has created the header.
        mIsHidden = hidden;
        if (hidden) {
            StatisticsUtils.LAST_PAGE_ID = "501";
        } else {
            StatisticsUtils.CURRENT_PAGE_ID = "501";
        }
        if (mHeaderLayout != null) {
            mHeaderLayout.refreshReadTime();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to a visible fragment refetches the data. Showing it through onHiddenChanged
        // does not fetch.
        if (!mIsHidden) {
            getData();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters here to match the registration made in onViewCreated, which the isRegistered
        // check keeps to a single registration per instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogout userLogout) {
        // After logout, only the placeholder rows are rebuilt; nothing is fetched.
        refreshView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangeOpFriendCircle changePlace) {
        // Rebuilds right away, then fetches. getData rebuilds again when its response arrives.
        refreshView();
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.UserLogin userLogin) {
        // getData itself rebuilds the rows once its request succeeds or fails.
        getData();
    }

    /**
     * The row clicks pass null for meid and the header clicks pass an empty string; both go into
     * the map unchanged.
     */
    private void sendStatisticsData(String ac, String label, String meid) {
        Map<String, String> params = new HashMap<>();
        params.put("ac", ac);
        params.put("targetlabel", label);
        params.put("pvid", mPvId);
        params.put("meid", meid);
        StatisticsUtils.sendStatisticsData(params);
    }

    /**
     * Nothing is shown without an image URL. The image is sized to the screen width and 0.94 of
     * that width, so a 1080px screen gives 1080 by 1015 (1015.2 truncated). Touching outside does
     * not close the dialog. Tapping the image routes to the alert's URL and dismisses; the close
     * button uses the animated dismiss.
     */
    private void showDialog(final UserModel.ActivityInfo info) {
        if (info != null && !StringUtils.isEmpty(info.getImg())) {
            int dialogViewW = ScreenUtils.getScreenWidth();
            int dialogViewH = (int) (ScreenUtils.getScreenWidth() * 0.94f);
            View dialogContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_view_server_img, null);
            View imgView = dialogContentView.findViewById(R.id.dialog_server_img);
            ViewGroup.LayoutParams paramsImg = imgView.getLayoutParams();
            paramsImg.width = dialogViewW;
            paramsImg.height = dialogViewH;
            imgView.setLayoutParams(paramsImg);
            new CustomDialog.Builder(getActivity())
                    .style(R.style.custom_dialog_default_style)
                    .cancelTouchout(false)
                    .view(dialogContentView)
                    .widthpx(LinearLayout.LayoutParams.MATCH_PARENT)
                    .heightpx(LinearLayout.LayoutParams.WRAP_CONTENT)
                    .build()
                    .loadImg(R.id.dialog_server_img, info.getImg())
                    .addViewOnclick(R.id.dialog_server_img, new CustomDialog.OnDialogViewClickListener() {
                        @Override
                        public void onDialogClick(CustomDialog customDialog, View v) {
                            BdttRouter.bdttRouter(getActivity(), info.getUrl(), "");
                            customDialog.dismiss();
                        }
                    })
                    .addViewOnclick(R.id.dialog_server_img_close, new CustomDialog.OnDialogViewClickListener() {
                        @Override
                        public void onDialogClick(CustomDialog customDialog, View v) {
                            customDialog.animationDismiss();
                        }
                    })
                    .show();
        }
    }

    private void getMessageCount() {
        // A POST with no parameters. A failure leaves the header's message badge as it was.
        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/getUserMessageCount", null, null,
                new JsonCallback<UserMessageCountResult>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        return;
                    }

                    @Override
                    public void onResponse(UserMessageCountResult msgResult) {
                        try {
                            // message_count arrives as a string. A null result, null count or
                            // non-numeric value throws inside the try and leaves the badge
                            // unchanged.
                            int msgCount = Integer.parseInt(msgResult.getMessage_count());
                            mHeaderLayout.setMessageNum(msgCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each click builds the ShareModel from mShareInfo as it stands at that moment, so the latest
     * fetched share data is used. The WeChat chat button passes true and the moments button passes
     * false to the same sharer.
     */
    private void initShare() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShareInfo == null) {
                    return;
                }
                ShareModel shareModel = new ShareModel
                        (null, mShareInfo.getShare_title(), null, mShareInfo.getShare_img(), mShareInfo.getShare_url());
                switch (v.getId()) {
                    case R.id.partner_share_wx:// 微信
                        ShareWeixin shareWeixin = new ShareWeixin(getActivity());
                        shareWeixin.shareToWx(shareModel, true);
                        break;

                    case R.id.partner_share_qq:// qq
                        ShareQQActivity.launch(getActivity(), shareModel, true);
                        break;

                    case R.id.partner_share_wx_circle:// 朋友圈
                        new ShareWeixin(getActivity()).shareToWx(shareModel, false);
                        break;

                    case R.id.partner_share_qun:// 微博
                        WeiboShare weiboShare = new WeiboShare();
                        weiboShare.share(getActivity(), shareModel);
                        break;


                    default:
                        break;
                }
            }
        };
        mPartnerView.findViewById(R.id.partner_share_qq).setOnClickListener(listener);
        mPartnerView.findViewById(R.id.partner_share_wx).setOnClickListener(listener);
        mPartnerView.findViewById(R.id.partner_share_wx_circle).setOnClickListener(listener);
        mPartnerView.findViewById(R.id.partner_share_qun).setOnClickListener(listener);
    }
}
