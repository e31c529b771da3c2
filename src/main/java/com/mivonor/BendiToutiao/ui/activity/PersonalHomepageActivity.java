/*
 * Shows a user's homepage: a header view above a paged RecyclerView of that user's feed posts,
 * plus a toolbar that fades from transparent to white as the list scrolls. init finds and wires
 * the views first, then creates the presenter and interactor, then requests the first page, the
 * header info and the target's IM account. Each page response replaces the requestIndex cursor
 * that the next load-more sends back. A bottom comment box is opened through
 * updateEditTextBodyVisible, and a global-layout listener uses the keyboard height to scroll the
 * commented post just above it. EventBus messages and presenter callbacks edit circleLists in
 * place, always turning adapter positions into list indexes by subtracting the header count.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.MyCache;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MultipleItemViewHolder;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.common_utils.KeyBoardUtils;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.BlacklistResult;
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.HomePageIntroResult;
import com.mivonor.BendiToutiao.model.entity.HomePageListResult;
import com.mivonor.BendiToutiao.model.entity.result.IMAccountResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.ui.mvp.LocalCircleView;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl.LocalCircleInteractorImpl;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.LocalCirclePresenterImpl;
import com.mivonor.BendiToutiao.utils.CreateDialogFactory;
import com.mivonor.BendiToutiao.utils.IMUtils;
import com.mivonor.BendiToutiao.utils.LocalCircleViewUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.widget.CommentListView;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.mivonor.BendiToutiao.widget.PersonalHeaderView;
import com.netease.nim.uikit.cache.DataCacheManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 个人主页
 */
public class PersonalHomepageActivity extends BaseNoMvpActivity implements LocalCircleView, View.OnClickListener {
    /**
     * Intent extra key written by launcher and read back by getIntentData.
     */
    private static final String KEY_TARGET_UID = "target_uid";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager lm;
    private MultipleItemQuickAdapter mListAdapter;
    /**
     * The same list instance is handed to the adapter, so edits here followed by
     * notifyDataSetChanged are what the list shows; adapter positions run one header count ahead
     * of these indexes.
     */
    private List<CircleList> circleLists = new ArrayList<>();
    private LocalCircleInteractorImpl localCircleInteractor;
    private LocalCirclePresenterImpl localCirclePresenter;
    private RelativeLayout all_relyt;
    /**
     * Paging cursor: empty for the first request, then replaced by the index from each successful
     * response and sent with the next load-more.
     */
    private String requestIndex = "";
    private String mTargetUid;
    /**
     * IM account of the target user, filled in by getPresonalChatId; it stays null until that
     * response arrives, and the chat and blacklist calls send it as target_accid.
     */
    private String mAccid;
    /**
     * Server's total post count kept as a string; update2deleteCircle parses it, decrements it and
     * writes it back.
     */
    private String mAllCircleCount;
    /**
     * Set from checkIsInBlack and flipped after a successful relationship call; doOperatorBlack
     * derives the value it sends from it, and it is passed to the blacklist dialog.
     */
    private boolean mIsInBlack = false;
    private TextView mTVchat;
    private EditText circle_et;
    private TextView send_tv;
    private LinearLayout edittextbody;
    /**
     * screenHeight, editTextBodyHeight and currentKeyboardH are captured in onGlobalLayout;
     * selectCircleItemH and selectCommentItemOffset come from
     * measureCircleItemHighAndCommentItemOffset; getListviewOffset combines them all.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    private int currentKeyboardH;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    /**
     * Post or comment the open comment box targets; it is replaced on every
     * updateEditTextBodyVisible call, so it becomes null whenever the box is hidden.
     */
    private CommentCallbackModel commentModel;
    private int topLayoutHeight;
    /**
     * Feed ids sent in the most recent exposure report, replaced on each idle scroll.
     */
    private ArrayList<String> mLastTimeExpoArray = new ArrayList<>();

    private PersonalHeaderView mPresonalHeaderView;

    /**
     * A null context is ignored; a non-Activity context gets FLAG_ACTIVITY_NEW_TASK because
     * Android requires it to start an activity from outside an activity context.
     */
    public static void launcher(Context context, String uid) {
        if (context != null) {
            Intent intent = new Intent(context, PersonalHomepageActivity.class);
            intent.putExtra(KEY_TARGET_UID, uid);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_presonal_homepage;
    }

    @Override
    protected boolean isApplyEventBus() {
        return true;
    }

    @Override
    protected boolean isCanSwipeClose() {
        return true;
    }

    @Override
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        super.handleToolbar(mToolbarHelper);
        mToolbarHelper.setRightIV(R.drawable.icon_black_setting, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Tools.isGotoLogin(mContext)) {
                    CreateDialogFactory.createBlackListDialog(mContext, mIsInBlack, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            doOperatorBlack();
                        }
                    }).show();
                }
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        getIntentData();
        initView();
        // 处理本人空间的显示
        handlerSelfPager();

        setScrollListener();
        setRequestListener();

        initSendLayout();
        setViewTreeObserver();

        // The load-more listener dereferences localCircleInteractor only when it fires, so
        // creating it after setRequestListener works.
        localCirclePresenter = new LocalCirclePresenterImpl(mContext, this);
        localCircleInteractor = new LocalCircleInteractorImpl();

        // First page: empty type and empty cursor; later pages go through the load-more listener
        // with type "2".
        localCircleInteractor.requestHomePage("", requestIndex, mTargetUid, personalHomePageListener);

        getPersonalInfo();
        getPresonalChatId();
    }

    /**
     * Fetches the logged-in user's own IM credentials and logs into IM; on success it caches the
     * account, builds the data cache, refreshes the blacklist state and opens the P2P chat with
     * mAccid. HTTP and login failures are silently ignored.
     */
    private void imLogin() {
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("target_uid", DBManager.getInstance().getUserId());
        OkHttpManager.post(HttpValue.HOST_IMSERVICE + "im/getUserImInfo", reqMap,
                this, new JsonCallback<IMAccountResult>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                    @Override
                    public void onResponse(IMAccountResult imAccountResult) {
                        if (imAccountResult != null) {
                            IMUtils.IMLogin(imAccountResult.accid, imAccountResult.token, new RequestCallback<LoginInfo>() {

                                @Override
                                public void onSuccess(LoginInfo loginInfo) {
                                    MyCache.setAccount(loginInfo.getAccount());
                                    DataCacheManager.buildDataCacheAsync();
                                    checkIsInBlack();
                                    IMUtils.startP2PSession(mContext, mAccid);
                                }

                                @Override
                                public void onFailed(int code) {
                                }

                                @Override
                                public void onException(Throwable exception) {
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Sends value "0" when the target is currently blacklisted (removing it) and "1" otherwise;
     * the local flag flips only in onResponse, so a failed request leaves it unchanged.
     */
    private void doOperatorBlack() {
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("accid", MyCache.getAccount());
        reqMap.put("target_accid", mAccid);
        reqMap.put("type", "1");
        reqMap.put("value", mIsInBlack ? "0" : "1");
        OkHttpManager.post(HttpValue.HOST_IMSERVICE + "im/relationship", reqMap,
                this, new JsonCallback<Object>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                    @Override
                    public void onResponse(Object o) {
                        mIsInBlack = !mIsInBlack;
                    }
                });
    }

    /**
     * in_black equal to "1" marks the target as blacklisted; any other value clears the flag.
     */
    private void checkIsInBlack() {
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("accid", MyCache.getAccount());
        reqMap.put("target_accid", mAccid);
        OkHttpManager.post(HttpValue.HOST_IMSERVICE + "im/checkInBlacklist", reqMap,
                this, new JsonCallback<BlacklistResult>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                    @Override
                    public void onResponse(BlacklistResult blacklistResult) {
                        mIsInBlack = "1".equals(blacklistResult.in_black);
                    }
                });
    }

    /**
     * On the user's own page the header becomes editable, and both the chat button and the
     * blacklist icon are hidden; an empty target uid keeps the visitor layout.
     */
    private void handlerSelfPager() {
        if (StringUtils.isNotEmpty(mTargetUid) && mTargetUid.equals(DBManager.getInstance().getUserId())) {
            mPresonalHeaderView.setPersonalInfoCanClick();
            mTVchat.setVisibility(View.GONE);
            mToolbarHelper.setToolbarChildVisiable(R.id.iv_toolbar_right, false);
        }
    }

    private void setRequestListener() {
        // Load-more sends type "2" with the current cursor; CustomLoadMoreView supplies the
        // footer.
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                localCircleInteractor.requestHomePage("2", requestIndex, mTargetUid, personalHomePageListener);
            }
        }, mRecyclerView);
        mListAdapter.setLoadMoreView(new CustomLoadMoreView());
    }

    /**
     * Builds the adapter around circleLists, adds the header before attaching the adapter, and
     * sets an empty view; setHeaderAndEmpty(true) keeps the header visible while the empty view
     * shows.
     */
    private void initView() {
        lm = new LinearLayoutManager(mContext);
        mListAdapter = new MultipleItemQuickAdapter(circleLists);
        mPresonalHeaderView = new PersonalHeaderView(mContext, mTargetUid);
        mListAdapter.addHeaderView(mPresonalHeaderView);
        mTVchat = (TextView) findViewById(R.id.tv_chat);
        mTVchat.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_topic_list);
        mRecyclerView.setLayoutManager(lm);
        // A touch on the list while the comment box is open closes the box and consumes the event
        // so it does not also scroll or click; otherwise the touch passes through.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null, null);
                    result = true;
                }
                return result;
            }
        });
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 0, R.drawable.recycler_item_line));
        mRecyclerView.setAdapter(mListAdapter);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_empty, null);
        ImageView iv_empty = (ImageView) view.findViewById(R.id.iv_empty_img);
        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty_text);
        iv_empty.setImageResource(R.drawable.empty_publish);
        tv_empty.setText("您没有发过任何动态");
        mListAdapter.setEmptyView(view);
        mListAdapter.setHeaderAndEmpty(true);
    }

    /**
     * On success it stores the new cursor and total count, appends a non-empty page and completes
     * the load-more, or ends load-more on an empty page so the footer shows no more data. On
     * failure only an in-progress load-more is marked failed, so a failed first load leaves the
     * loading page showing.
     */
    IInteractor.CommLinstener<HomePageListResult> personalHomePageListener = new IInteractor.CommLinstener<HomePageListResult>() {
        @Override
        public void Success(HomePageListResult homePageResult) {
            requestIndex = homePageResult.getIndex();
            mAllCircleCount = homePageResult.getAllfeed_count();
            mPresonalHeaderView.setPersonalHeaderCount(mAllCircleCount);
            List<CircleList> mFeedList = homePageResult.getFeed_list();
            if (mFeedList != null && mFeedList.size() > 0) {
                circleLists.addAll(mFeedList);
                mListAdapter.notifyDataSetChanged();
                if (mListAdapter.isLoading()) {
                    mListAdapter.loadMoreComplete();
                }
            } else {

                if (mListAdapter.isLoading()) {
                    mListAdapter.loadMoreEnd();
                }
            }
            // This second refresh also covers the empty-page branch, where only the header count
            // changed.
            mListAdapter.notifyDataSetChanged();

            hideLoadingPage();
        }

        @Override
        public void failed() {
            if (mListAdapter.isLoading()) {
                mListAdapter.loadMoreFail();
            }
        }
    };

    public void hideLoadingPage() {
        findViewById(R.id.layout_loading_page).setVisibility(View.GONE);
    }

    /**
     * Toolbar alpha follows the scroll distance up to 150dp. Example: at density 2 that is 300px;
     * a 150px scroll gives scale 0.5 and alpha 127, a half-transparent white. At 0 it also resets
     * navigation and clears the title; past 300px it is opaque white with mTitle.
     */
    private void setScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int mDistanceY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mDistanceY = getScollYDistance();

                final int height = Tools.dip2px(mContext, 150);
                if (mDistanceY <= height) {
                    if (mDistanceY == 0) {
                        mToolbarHelper.setToolbarColor(0);
                        mToolbarHelper.setDefaultNavigation();
                        mToolbarHelper.setTitle("");
                    }
                    float scale = (float) mDistanceY / height;
                    float alpha = (255 * scale);
                    mToolbarHelper.setToolbarColor(Color.argb((int) alpha, 255, 255, 255));

                } else {
                    mToolbarHelper.setDefaultNavigation();
                    mToolbarHelper.setToolbarColor(0xFFFFFFFF);
                    mToolbarHelper.setTitle(mTitle);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the feed ids of the visible rows are reported as an
                // exposure. Example: first 0, last 3, one header: i runs 0..3, index -1 is
                // skipped, and indexes 0..2 are reported. Rows with empty feed ids are skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        int lastItemPosition = linearManager.findLastVisibleItemPosition();
                        int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                        if (lastItemPosition != RecyclerView.NO_POSITION && firstItemPosition != RecyclerView.NO_POSITION) {
                            Logger.d("scrolldadian", "firstItemPosition" + firstItemPosition + "lastItemPosition" + lastItemPosition);
                            JSONArray jsonArray = new JSONArray();
                            List<String> newsId_list = new ArrayList<>();
                            // The visible range is inclusive, hence lastItemPosition + 1. The header
                            // count is subtracted, and the checks skip positions outside circleLists.
                            for (int i = firstItemPosition; i < lastItemPosition + 1; i++) {
                                int index = i - mListAdapter.getHeaderLayoutCount();
                                if (index >= 0 && circleLists.size() > index) {
                                    if (!TextUtils.isEmpty(circleLists.get(index).getFeed_id())) {
                                        newsId_list.add(circleLists.get(index).getFeed_id());
                                        jsonArray.put(circleLists.get(index).getFeed_id());
                                    }
                                }
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("ac", "expo");
                            map.put("pvid", mPvId);
                            StatisticsUtils.sendStatisticsData(map, jsonArray);

                            Logger.d("4.3ddadian", newsId_list.toString());
                            mLastTimeExpoArray.clear();
                            mLastTimeExpoArray.addAll(newsId_list);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns position times the first visible view's height minus that view's top. Example:
     * position 0 with top -120 gives 120; position 2, height 400, top -50 gives 850.
     */
    private int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * Reads the system status_bar_height dimension and returns 0 when that resource is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Keyboard height is root height minus the visible frame height, with top forced to the status
     * bar height so a frame starting at 0 is measured the same way. Example: root 1920, bottom
     * 1100, top 72 gives 1920 - 1028 = 892; with no keyboard, bottom 1920 gives 72.
     */
    private void setViewTreeObserver() {
        final ViewTreeObserver viewTreeObserver = all_relyt.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                all_relyt.getWindowVisibleDisplayFrame(r);

                int statusBarH = getStatusBarHeight();
                int screenH = all_relyt.getRootView().getHeight();
                if (r.top != statusBarH) {

                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                // The same height as last time returns early, so repeated layout passes do not
                // scroll the list again.
                if (keyboardH == currentKeyboardH) {

                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;
                editTextBodyHeight = edittextbody.getHeight();
                // Heights under 150px, such as the 72 left by the status bar alone, count as
                // keyboard closed, and the box is hidden, which also clears commentModel.
                if (keyboardH < 150) {
                    updateEditTextBodyVisible(View.GONE, null, null);
                    return;
                }
                // handle list view
                if ((lm != null) && (commentModel != null)) {
                    // Places the commented post so that its bottom sits just above the comment
                    // box.
                    lm.scrollToPositionWithOffset(commentModel.circlePosition, getListviewOffset(commentModel));
                }
            }
        });
    }

    /**
     * Offset from the list top is screenHeight minus post height, keyboard, box and
     * topLayoutHeight. Example: 1920 - 400 - 800 - 120 - 0 = 600, so the post spans 600 to 1000,
     * and 1000 is exactly where the box begins (1920 - 800 - 120). A reply adds the replied
     * comment's distance from the post bottom, so that comment row lines up instead.
     */
    private int getListviewOffset(CommentCallbackModel model) {
        if (null == model) {
            return 0;
        }
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - topLayoutHeight;
        if (model.commentType == CommentCallbackModel.Type.REPLY) {
            listviewOffset += selectCommentItemOffset;
        }
        return listviewOffset;
    }

    private void initSendLayout() {
        all_relyt = (RelativeLayout) findViewById(R.id.all_relyt);
        edittextbody = (LinearLayout) findViewById(R.id.ll_edit_text_body);
        circle_et = (EditText) findViewById(R.id.circle_et);
        send_tv = (TextView) findViewById(R.id.send_tv);

        // The comment statistic is sent before validation, using commentModel.feed_id, so the box
        // must have been opened with a model. Empty text or 2000+ characters show a toast and
        // return, which keeps the box open; otherwise the presenter posts the comment and the box
        // closes.
        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("ac", "comment");
                map.put("fid", commentModel.feed_id);
                map.put("pvid", mPvId);
                StatisticsUtils.sendStatisticsData(map);
                if (localCirclePresenter != null) {
                    String content = circle_et.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (content.length() >= 2000) {
                        Toast.makeText(mContext, "评论内容不能超过2000字...", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        localCirclePresenter.addComment(content, commentModel);
                    }
                }
                updateEditTextBodyVisible(View.GONE, null, null);
            }
        });

        circle_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Enables send only for 1 to 1999 characters, the same range the click handler
            // accepts.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.length() > 0 && s.length() < 2000) {
                        send_tv.setEnabled(true);
                    } else {
                        send_tv.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * 更新CommentBody是否可见与隐藏
     *
     * @param visibility  GONE，VISIBLE
     * @param commentTile 当前评论对象，隐藏时为null
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentCallbackModel commentTile, View view) {
        // The model is stored before measuring; VISIBLE needs a non-null model because its type
        // chooses the hint: "评论" for a public comment, or "回复 " plus the user name for a reply.
        commentModel = commentTile;
        edittextbody.setVisibility(visibility);

        measureCircleItemHighAndCommentItemOffset(commentTile);

        if (View.VISIBLE == visibility) {
            circle_et.requestFocus();
            KeyBoardUtils.showSoftInput(circle_et.getContext());
            if (commentModel.commentType == CommentCallbackModel.Type.PUBLIC) {
                circle_et.setHint("评论");
            } else if (commentModel.commentType == CommentCallbackModel.Type.REPLY) {
                circle_et.setHint("回复 " + commentModel.user_name);
            }
        } else if (View.GONE == visibility) {
            KeyBoardUtils.hideSoftInput(circle_et.getContext(), circle_et);
        }
    }

    /**
     * getChildAt indexes attached children, so the post's child index is its adapter position
     * minus the first visible position. Example: circlePosition 5 with first 3 gives child 2. If
     * that view is not found, the previous selectCircleItemH is kept.
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentCallbackModel commentModel) {
        if (null == commentModel) {
            return;
        }
        int firstPosition = lm.findFirstVisibleItemPosition();
        int j = commentModel.circlePosition - firstPosition;
        View selectCircleItem = lm.getChildAt(j);
        if (null != selectCircleItem) {
            selectCircleItemH = selectCircleItem.getHeight();
        }
        if (commentModel.commentType == CommentCallbackModel.Type.REPLY && selectCircleItem != null) {
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (null != commentLv) {
                View selectCommentItem = commentLv.getChildAt(commentModel.commentPosition);
                if (null != selectCommentItem) {

                    // Walks up from the comment row to the post view, adding each parent's height
                    // minus the child's bottom. Example: row bottom 80 in a list 200 high adds
                    // 120, and list bottom 350 in a post 400 high adds 50, for a total of 170.
                    selectCommentItemOffset = 0;
                    View parentView = null;
                    do {
                        int subItemBottom = selectCommentItem.getBottom();
                        parentView = (View) selectCommentItem.getParent();
                        if (null != parentView) {
                            selectCommentItemOffset += parentView.getHeight() - subItemBottom;
                        }
                        selectCommentItem = parentView;
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    /**
     * EventBus delivers these on the main thread; each one forwards the adapter position string
     * and feed id to the matching update method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent.CirlceAdmireMessage cirlceAdmireMessage) {
        update2AddAdmire(cirlceAdmireMessage.getMposition(), cirlceAdmireMessage.getFeed_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent.CirlceDeleteAdmireMessage cirlceDeleteAdmireMessage) {
        update2deleteAdmire(cirlceDeleteAdmireMessage.getMposition(), cirlceDeleteAdmireMessage.getFeed_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent.CirlceDeleteCircleMessage cirlceDeleteCircleMessage) {
        update2deleteCircle(cirlceDeleteCircleMessage.getMposition(), cirlceDeleteCircleMessage.getFeed_id());
    }

    /**
     * 更新点赞状态
     */
    @Override
    public void update2AddAdmire(String mPosition, String feed_id) {
        // The position string is an adapter position, so subtracting the header count gives the
        // list index. The current user's admire entry is marked with "1" when the list already
        // holds 40 or more entries; the liked flag is set and the count goes up by one.
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();
        CircleList circleList = new CircleList();
        CircleList.Admirebean admirebean = circleList.new Admirebean();
        int admire_count = circleLists.get(realPosition).getAdmire_count();
        admirebean.setUid(DBManager.getInstance().getUserId());
        admirebean.setName(DBManager.getInstance().getUserNickName());
        admirebean.setIs_puppet(0);
        if (circleLists.get(realPosition).getAdmires().size() >= 40) {
            admirebean.setIsShow_mine("1");
        } else {
            admirebean.setIsShow_mine("0");
        }
        circleLists.get(realPosition).getAdmires().add(admirebean);
        circleLists.get(realPosition).setIs_admire(1);
        circleLists.get(realPosition).setAdmire_count(admire_count + 1);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 删除赞状态
     */
    @Override
    public void update2deleteAdmire(String mPosition, String feed_id) {
        // Removes every admire entry carrying the current user id; i-- revisits the slot that the
        // removal shifted into, then the count drops by one.
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();
        String useId = DBManager.getInstance().getUserId();
        String list_useId;
        int admire_count = circleLists.get(realPosition).getAdmire_count();
        for (int i = 0; i < circleLists.get(realPosition).getAdmires().size(); i++) {
            list_useId = circleLists.get(realPosition).getAdmires().get(i).getUid();
            if (!TextUtils.isEmpty(list_useId) && useId.equals(list_useId)) {
                circleLists.get(realPosition).getAdmires().remove(i);
                i--;
            }
        }
        circleLists.get(realPosition).setIs_admire(0);
        circleLists.get(realPosition).setAdmire_count(admire_count - 1);
        mListAdapter.notifyDataSetChanged();
    }


    /**
     * 发表评论后更新列表状态
     */
    @Override
    public void update2addComment(CommentCallbackModel commentCallbackModel, CircleCommentResult commentresult) {
        // Clears the input, then replaces the post's comments and count with the server's copies
        // rather than appending locally.
        int realPosition = commentCallbackModel.circlePosition - mListAdapter.getHeaderLayoutCount();
        circle_et.setText("");
        circleLists.get(realPosition).setComments(commentresult.getComments());
        circleLists.get(realPosition).setComment_count(commentresult.getComment_count());
        mListAdapter.notifyDataSetChanged();
    }


    /**
     * 删除圈子状态
     */
    @Override
    public void update2deleteCircle(String mPosition, String feed_id) {
        // The header total is decremented before the row check, and the row is removed only when
        // the index is in range and its feed id matches, so a shifted list does not lose the wrong
        // post.
        mAllCircleCount = "" + (Integer.parseInt(mAllCircleCount) - 1);
        mPresonalHeaderView.setPersonalHeaderCount(mAllCircleCount);
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();
        if (circleLists.size() > realPosition) {
            if (circleLists.get(realPosition).getFeed_id().equals(feed_id)) {
                circleLists.remove(realPosition);
                mListAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * 删除评论状态
     */
    @Override
    public void update2deleteComment(String mPosition, String comment_id) {
        // Removes comments whose id matches, then parses the string count, subtracts one and
        // stores it back as a string.
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();
        String list_comment_id;
        for (int i = 0; i < circleLists.get(realPosition).getComments().size(); i++) {
            list_comment_id = circleLists.get(realPosition).getComments().get(i).getComment_id();
            if (!TextUtils.isEmpty(list_comment_id) && comment_id.equals(list_comment_id)) {
                circleLists.get(realPosition).getComments().remove(i);
            }
        }
        String comment_count = circleLists.get(realPosition).getComment_count();
        circleLists.get(realPosition).setComment_count(String.valueOf(Integer.valueOf(comment_count) - 1));
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void retryUpload(CircleList circleList) {

    }

    @Override
    public void giveupUpload(CircleList circleList) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    /**
     * View type i uses layout LIST_VIEW_LAYOUT_LOCALCIRCLE[i], so each CircleList item type must
     * be an index into that array.
     */
    public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<CircleList, MultipleItemViewHolder> {


        public MultipleItemQuickAdapter(List data) {
            super(data);
            int[] ItemTypes = LocalCircleViewUtils.LIST_VIEW_LAYOUT_LOCALCIRCLE;
            for (int i = 0; i < ItemTypes.length; i++) {
                addItemType(i, ItemTypes[i]);
            }
        }

        @Override
        protected MultipleItemViewHolder createBaseViewHolder(View view) {
            return new MultipleItemViewHolder(view);
        }

        @Override
        protected void convert(MultipleItemViewHolder viewHolder, final CircleList circleList) {

            // Binding exceptions are caught and printed so that one malformed post does not abort
            // the whole list bind.
            try {
                // 更新每个Item的UI显示
                LocalCircleViewUtils.bindDataToMultiItems(PersonalHomepageActivity.this, circleList, mPvId, viewHolder, localCirclePresenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Nickname from getPersonalInfo; the scroll listener shows it as the title only after the fade
     * distance, and it is null before that response.
     */
    private String mTitle;

    @Override
    public void onClick(View v) {
        // After the login check, a missing cached IM account triggers imLogin, which opens the
        // chat once IM login succeeds; otherwise the P2P chat opens directly with mAccid.
        switch (v.getId()) {
            case R.id.tv_chat:
                if (Tools.isGotoLogin(mContext)) {
                    if (TextUtils.isEmpty(MyCache.getAccount())) {
                        imLogin();
                    } else {
                        if (Tools.isGotoLogin(mContext)) {
                            if (!TextUtils.isEmpty(MyCache.getAccount())) {
                                IMUtils.startP2PSession(mContext, mAccid);
                            }
                        }
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求主页头部信息，同时取得Toolbar标题
     */
    public void getPersonalInfo() {
        // The response supplies both the toolbar title and the header's profile data; failures
        // leave both untouched.
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("target_uid", mTargetUid);
        OkHttpManager.post(HttpValue.HOST_CIRCLE + "Circle/getCircleUserInfo", reqMap, this,
                new JsonCallback<HomePageIntroResult>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                    @Override
                    public void onResponse(HomePageIntroResult homePageIntroResult) {
                        mTitle = homePageIntroResult.nick_name;
                        mPresonalHeaderView.setHeaderInfo(homePageIntroResult);
                    }
                });
    }

    public void getIntentData() {
        mTargetUid = getIntent().getStringExtra(KEY_TARGET_UID);
    }

    /**
     * Looks up the target's IM account and asks NIM to fetch user info for both accounts so chat
     * screens have it. The blacklist check runs only when the current user already has an IM
     * account; otherwise imLogin runs it after login.
     */
    public void getPresonalChatId() {
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("target_uid", mTargetUid);
        OkHttpManager.post(HttpValue.HOST_IMSERVICE + "im/getUserImInfo", reqMap,
                this, new JsonCallback<IMAccountResult>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                    @Override
                    public void onResponse(IMAccountResult imAccountResult) {
                        if (imAccountResult != null) {
                            mAccid = imAccountResult.accid;
                            //先去获取一下个人信息，防止没有
                            List<String> accids = new ArrayList<>();
                            accids.add(mAccid);
                            accids.add(MyCache.getAccount());

                            NIMClient.getService(UserService.class).fetchUserInfo(accids);

                            if (!TextUtils.isEmpty(MyCache.getAccount())) {
                                checkIsInBlack();
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 1 carries an "introduce" extra that updates the header and clears its
        // firstInNoSignature flag; requestCode is not checked.
        if (resultCode == 1) {//修改简介
            String introduce = data.getStringExtra("introduce");
            mPresonalHeaderView.setIntroduce(introduce);
            mPresonalHeaderView.firstInNoSignature = false;
        }
    }

}
