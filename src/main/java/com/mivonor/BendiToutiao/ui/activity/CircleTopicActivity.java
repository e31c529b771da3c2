/*
 * Shows the posts of one topic in a paged list and lets the user comment on them, like them and
 * share the topic. The first request and each load-more go through
 * LocalCircleInteractorImpl.requestTopic, and every result lands in topicListener, which appends
 * posts to circleLists. On the first successful result it also sets up the header and toolbar
 * according to topic_type. Presenter callbacks and EventBus messages change items in circleLists
 * by adapter position minus the header count, then redraw the list. A global layout listener
 * measures the soft keyboard so the post being commented on can be scrolled to just above the
 * input panel, and a scroll listener reports which posts are visible once scrolling stops.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MultipleItemViewHolder;
import com.mivonor.BendiToutiao.base.BaseNoMvpActivity;
import com.mivonor.BendiToutiao.common_utils.KeyBoardUtils;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.LocalTopicResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.circlepublish.ChoosePublishActivity;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ShareInfoModel;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.mvp.LocalCircleView;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl.LocalCircleInteractorImpl;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.LocalCirclePresenterImpl;
import com.mivonor.BendiToutiao.utils.LocalCircleViewUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.widget.CommentListView;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class CircleTopicActivity extends BaseNoMvpActivity implements LocalCircleView, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MultipleItemQuickAdapter mListAdapter;
    /**
     * Backing list of mListAdapter. An adapter position minus getHeaderLayoutCount() is an index
     * into it.
     */
    private List<CircleList> circleLists = new ArrayList<>();
    private RelativeLayout all_relyt;
    private LinearLayout edittextbody;
    private EditText circle_et;
    private TextView send_tv;
    private LocalCirclePresenterImpl localCirclePresenter;
    private CommentCallbackModel commentModel;
    private LocalCircleInteractorImpl localCircleInteractor;
    /**
     * Paging cursor taken from the last successful response. It stays empty until the first
     * success and is sent with every later request.
     */
    private String requestIndex = "";
    /**
     * Makes header and toolbar setup in topicListener run only once, on the first successful
     * response.
     */
    private boolean isHeaderInit;
    private String topic_type;
    /**
     * Set to 0 for topic type "1", where the list runs under the toolbar, and to 45dp in pixels
     * for type "2". getListviewOffset subtracts it.
     */
    private int topLayoutHeight;
    private LoadingView mLoadingView;
    private String topic_title;

    /**
     * Layout measurements that getListviewOffset combines. The keyboard listener and
     * measureCircleItemHighAndCommentItemOffset refresh them.
     */
    private int screenHeight;
    private int currentKeyboardH;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    private int editTextBodyHeight;

    private LinearLayoutManager lm;
    private String topic_name;
    /**
     * Feed ids that were visible at the previous scroll-idle. They are left out of the next
     * exposure report.
     */
    private ArrayList<String> newsId_list = new ArrayList<>();

    /**
     * 启动
     *
     * @param context 上下文对象
     */
    public static void launch(Context context, String topic, int position) {
        // Nothing starts when there is no context or the topic is empty.
        if (context == null || !StringUtils.isNotEmpty(topic)) {
            return;
        }

        Intent intent = new Intent(context, CircleTopicActivity.class);

        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Strips surrounding whitespace, then at most one leading and one trailing '#'. For
        // example " #food# " becomes "#food#", then "food#", then "food".
        topic = topic.trim();
        if (topic.startsWith("#")) {
            topic = topic.substring(1);
        }
        if (topic.endsWith("#")) {
            topic = topic.substring(0, topic.length() - 1);
        }
        intent.putExtra("topic_name", topic);
        // onResume reads this back and reports it as "lastposition".
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loccircle_topic;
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
    protected void init(Bundle savedInstanceState) {

        topic_name = getIntent().getStringExtra("topic_name");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_topic_list);
        mLoadingView = (LoadingView) findViewById(R.id.circle_topic_loading);
        lm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(lm);
        // While the input panel is showing, a touch on the list hides the panel and keyboard, and
        // returning true consumes that touch so it does not also scroll or click. Otherwise the
        // touch goes through normally.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null, null);
                    flag = true;
                } else {
                    flag = false;
                }
                return flag;
            }

        });
        // initSendLayout must run before setViewTreeObserver, because the observer is taken from
        // all_relyt, which is only assigned in initSendLayout.
        setScrollListener();
        initSendLayout();
        setViewTreeObserver();

        mListAdapter = new MultipleItemQuickAdapter(circleLists);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(LocalNewsApplication.getContext(), 0, R.drawable.recycler_item_line));
        mRecyclerView.setAdapter(mListAdapter);

        localCirclePresenter = new LocalCirclePresenterImpl(mContext, CircleTopicActivity.this);
        localCircleInteractor = new LocalCircleInteractorImpl();

        // The first page is requested with an empty type and the empty cursor. Without a topic
        // name no request is made.
        if (!TextUtils.isEmpty(topic_name))
            localCircleInteractor.requestTopic("", requestIndex, topic_name, topicListener);
        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View v) {
                // A reload sends the same arguments as the first request, using whatever cursor
                // the last success stored.
                mLoadingView.loading();
                localCircleInteractor.requestTopic("", requestIndex, topic_name, topicListener);
            }

            @Override
            public void onSettingClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The request is posted to the list's message queue instead of running inside the
                // adapter callback. Any exception is printed and swallowed, so load-more simply
                // stays in its loading state.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            requestData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        mListAdapter.setLoadMoreView(new CustomLoadMoreView());
        findViewById(R.id.tv_go_publish).setOnClickListener(this);
    }

    /**
     * Registers view type i with the layout at index i of LIST_VIEW_LAYOUT_LOCALCIRCLE. Binding is
     * delegated to LocalCircleViewUtils, which also receives the page id and the presenter.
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
        protected void convert(MultipleItemViewHolder helper, CircleList item) {
            try {
                LocalCircleViewUtils.bindDataToMultiItems(CircleTopicActivity.this, item, mPvId, helper, localCirclePresenter);
            } catch (Exception e) {
                // An exception while binding one row is printed, so a single bad item does not
                // stop the rest of the list from binding.
                e.printStackTrace();
            }
        }
    }


    /**
     * Shared by the first request, the reload button and load-more, so both the first page and
     * later pages come back here.
     */
    IInteractor.CommLinstener<LocalTopicResult> topicListener = new IInteractor.CommLinstener<LocalTopicResult>() {

        @Override
        public void Success(final LocalTopicResult mTopicData) {
            mLoadingView.loadingSuccess();
            // Type and title are overwritten on every response. The scroll listener and the share
            // action read the latest values.
            topic_type = mTopicData.getTopic_type();
            topic_title = mTopicData.getTopic_name();
            if (!isHeaderInit) {
                final View topicHeader;
                /**
                 *根据这个类型来判断是否要显示分享按钮以及导航栏的颜色
                 */
                if (topic_type.equals("1")) {
                    // Type "1": a transparent toolbar with light icons over a header view that
                    // carries the background image and topic details. The toolbar title is
                    // ellipsized in the middle for long names.
                    mToolbarHelper.setWhiteNavigation();
                    mToolbarHelper.setToolbarColor(Color.TRANSPARENT);
                    topLayoutHeight = 0;
                    topicHeader = LayoutInflater.from(mContext).inflate(R.layout.item_loc_topic_header, null);
                    initTopicTitle(topicHeader, mTopicData);
                    mListAdapter.addHeaderView(topicHeader);
                    TextView toolbarTitle = mToolbarHelper.getToolbar().findViewById(R.id.toolbar_title);
                    toolbarTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                } else if (topic_type.equals("2")) {
                    // Type "2": a white toolbar with the topic title and a dark share icon. The
                    // list is pushed down by the 45dp toolbar, since there is no header to sit
                    // under it.
                    mToolbarHelper.setRightIV(R.drawable.icon_share_black, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareInfoModel shareInfoModel = mTopicData.getForward_info();
                            share(shareInfoModel);
                        }
                    });
                    topLayoutHeight = Tools.dip2px(mContext, 45);
                    mToolbarHelper.setDefaultNavigation();
                    mToolbarHelper.setTitle(topic_title);
                    mToolbarHelper.setToolbarColor(Color.WHITE);

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                    marginLayoutParams.setMargins(0, topLayoutHeight, 0, 0);
                    mRecyclerView.setLayoutParams(marginLayoutParams);

                }
                // Set even when the type is neither "1" nor "2", so later responses never retry
                // the setup.
                isHeaderInit = true;
            }

            requestIndex = mTopicData.getIndex();

            List<CircleList> mFeedList = mTopicData.getFeed_list();
            // A non-empty page is appended and any pending load-more is marked complete. An empty
            // page ends load-more, which tells the adapter there is nothing more to fetch.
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
            mListAdapter.notifyDataSetChanged();
        }

        @Override
        public void failed() {
            // An in-progress load-more is marked failed. A failure on the first request shows the
            // loading view's error state, whose reload asks for the first page again.
            if (mListAdapter.isLoading()) {
                mListAdapter.loadMoreFail();
            } else {
                mLoadingView.loadingError();
            }
        }
    };

    /**
     * An empty URL shows a toast and cancels sharing. A missing title, description or image is
     * filled from string resources, and because these defaults are written into the model itself,
     * they remain for later shares.
     */
    private void share(ShareInfoModel shareInfoModel) { //分享
        String url = shareInfoModel.getUrl();
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showToast(getString(R.string.circle_topic_share_toast));
            return;
        }
        if (StringUtils.isEmpty(shareInfoModel.getTitle())) {
            shareInfoModel.setTitle(getString(R.string.circle_topic_share_default_title));
        }
        if (StringUtils.isEmpty(shareInfoModel.getDesc())) {
            shareInfoModel.setDesc(getString(R.string.circle_topic_share_default_desc));
        }
        if (StringUtils.isEmpty(shareInfoModel.getImg())) {
            shareInfoModel.setImg(getString(R.string.share_pic));
        }
        SharePopWindow.showShare(CircleTopicActivity.this, shareInfoModel.getTitle(), shareInfoModel.getDesc(),
                shareInfoModel.getImg(), shareInfoModel.getUrl(), false);
    }

    private void initTopicTitle(final View topicHeader, final LocalTopicResult mTopicData) {
        // The type "1" header uses a white share icon. A click shares only when the response had
        // forward info, and only then sends the click statistic tagged with the topic name.
        mToolbarHelper.setRightIV(R.drawable.icon_share_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareInfoModel shareInfoModel = mTopicData.getForward_info();
                if (shareInfoModel != null) {
                    share(shareInfoModel);
                    Map<String, String> params = new HashMap<>();
                    params.put("ac", "click");
                    params.put("pvid", mPvId);
                    params.put("targetlabel", mTopicData.getTopic_name());
                    StatisticsUtils.sendStatisticsData(params);
                }
            }
        });

        FrescoView bgFrescoView = topicHeader.findViewById(R.id.iv_topic_bg);
        TextView topicTvTitle = (TextView) topicHeader.findViewById(R.id.topic_header_title);
        TextView topicTvDesc = (TextView) topicHeader.findViewById(R.id.tv_topic_desc);
        TextView topicTvPresenter = (TextView) topicHeader.findViewById(R.id.topic_header_presenter);
        TextView topicTvParticipator = (TextView) topicHeader.findViewById(R.id.topic_header_participator);
        LocalTopicResult.TopicInfo topic_info = mTopicData.getTopic_info();
        // The host line is hidden when there is no topic info or the host is empty. Otherwise the
        // host name is formatted into R.string.host_person.
        if (mTopicData.getTopic_info() != null && !TextUtils.isEmpty(mTopicData.getTopic_info().getTopic_host())) {
            topicTvPresenter.setText(String.format(getString(R.string.host_person), mTopicData.getTopic_info().getTopic_host()));
        } else {
            topicTvPresenter.setVisibility(View.GONE);
        }

        topicTvTitle.setText(mTopicData.getTopic_name());
        // Without topic info only the title is filled in. The description, background image and
        // counts keep their layout defaults.
        if (topic_info == null) {
            return;
        }
        topicTvDesc.setText(String.format(getString(R.string.topic_intro), topic_info.getTopic_introduction()));

        FrescoManager.setImageUri(bgFrescoView, topic_info.getTopic_pic());

        // The participant line stays at its layout default unless the user count or the post count
        // is non-zero. The format receives the user count first, then the post count.
        if (topic_info.getTopic_user_count() != 0 || topic_info.getTopic_feed_count() != 0) {
            topicTvParticipator.setText(String.format(getResources().getString(R.string.topic_num), topic_info.getTopic_user_count(), topic_info.getTopic_feed_count()));
        }

    }


    /**
     * 按上下状态来判定是切换头部
     */
    private void setScrollListener() {

        // Handles two things: fading the toolbar for type "1" while scrolling, and sending an
        // exposure statistic each time scrolling stops.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int mDistanceY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (topic_type.equals("1")) {
                    /**
                     * 向上滑动距离超过150dp后出现导航栏和分享按钮
                     */
                    mDistanceY = getScollYDistance();
                    // Toolbar alpha grows in a straight line up to 150dp of scroll. For example,
                    // if 150dp is 450px, a distance of 225px gives scale 0.5 and alpha 127 after
                    // the int cast.
                    int height = Tools.dip2px(mContext, 150);
                    if (mDistanceY <= height) {
                        if (mDistanceY == 0) {
                            // At the very top the toolbar returns to its transparent look: light
                            // icons, white share icon and no title.
                            mToolbarHelper.setToolbarColor(Color.TRANSPARENT);
                            mToolbarHelper.setWhiteNavigation();
                            mToolbarHelper.setRightIV(R.drawable.icon_share_white);
                            mToolbarHelper.setTitle("");
                        }
                        float scale = (float) mDistanceY / height;
                        float alpha = (255 * scale);
                        mToolbarHelper.setToolbarColor(Color.argb((int) alpha, 255, 255, 255));
                    } else {
                        // Once scrolled past the threshold, the toolbar is opaque white with dark
                        // icons and shows the topic title.
                        mToolbarHelper.setToolbarColor(Color.WHITE);
                        mToolbarHelper.setDefaultNavigation();
                        mToolbarHelper.setRightIV(R.drawable.icon_share_black);
                        mToolbarHelper.setTitle(topic_title);
                    }
                }
            }


            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastPosition, firstPosition;
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        lastPosition = linearManager.findLastVisibleItemPosition();
                        firstPosition = linearManager.findFirstVisibleItemPosition();
                        // Nothing is reported when the layout manager has no visible positions.
                        if (lastPosition == RecyclerView.NO_POSITION || firstPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // Only ids not seen at the last idle are put into jsonArray. With one
                        // header and adapter positions 0 to 3 visible, the loop visits indices 0,
                        // 1 and 2.
                        JSONArray jsonArray = new JSONArray();
                        List<String> expoList = new ArrayList<>();
                        // Visible positions minus the header count are used as indices into
                        // circleLists. Positions beyond its size are skipped, and so are items
                        // without a feed_id.
                        for (int i = Math.max(0, firstPosition - mListAdapter.getHeaderLayoutCount()); i < lastPosition + 1 - mListAdapter.getHeaderLayoutCount(); i++) {
                            if (circleLists.size() > i) {
                                if (TextUtils.isEmpty(circleLists.get(i).getFeed_id())) {
                                    continue;
                                }
                                expoList.add(circleLists.get(i).getFeed_id());
                                // Ids visible at the previous idle are skipped. The baseline is
                                // replaced by the current visible set, so a post that scrolls away
                                // and later comes back is reported again.
                                if (newsId_list.contains(circleLists.get(i).getFeed_id())) {
                                    continue;
                                }

                                jsonArray.put(circleLists.get(i).getFeed_id());
                            }
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("ac", "expo");
                        params.put("pvid", mPvId);
                        // Sent on every idle, even when jsonArray is empty.
                        StatisticsUtils.sendStatisticsData(params, jsonArray);
                        newsId_list.clear();
                        newsId_list.addAll(expoList);
                    }
                }

            }

        });

    }

    /**
     * Estimates the scroll distance by assuming that every item above the first visible one has
     * that item's height. For example, position 2 with height 300 and top -100 gives 2 * 300 + 100
     * = 700.
     */
    private int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Load-more uses type "2" and the stored cursor, with every '#' removed from the topic
        // name.
        localCircleInteractor.requestTopic("2", requestIndex, topic_name.replace("#", ""), topicListener);
    }

    /**
     * Reads the platform's status_bar_height dimension and returns 0 when that resource is not
     * found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setViewTreeObserver() {
        // Detects the soft keyboard by comparing the root view height with the visible window
        // frame. The frame top is forced to the status bar height, so keyboardH is the root height
        // minus (frame bottom - status bar).
        final ViewTreeObserver swipeRefreshLayoutVTO = all_relyt.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                all_relyt.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                //获取屏幕的高度
                int screenH = all_relyt.getRootView().getHeight();
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                // Example: root 1920, frame bottom 1100 and status bar 72 give 1920 - 1028 = 892.
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == currentKeyboardH) {//有变化时才处理
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = edittextbody.getHeight();
                // Anything under 150px counts as a hidden keyboard. The panel is closed, which
                // also clears commentModel.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null, null);
                    return;
                }
                // With the keyboard up and a comment target set, the target post is scrolled to
                // the offset that puts it just above the input panel.
                if (lm != null && commentModel != null) {
                    lm.scrollToPositionWithOffset(commentModel.circlePosition, getListviewOffset(commentModel));
                }
            }

        });
    }

    /**
     * Returns where the selected post's top must sit so its bottom meets the input panel's top.
     * For example, 1920 - 600 (item) - 892 (keyboard) - 120 (panel) - 0 = 308, and 308 + 600 = 908
     * = 1920 - 892 - 120.
     */
    private int getListviewOffset(CommentCallbackModel commentModel) {
        if (commentModel == null) {
            return 0;
        }
        int listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - topLayoutHeight;
        // For a reply, the post is moved down by the distance from the chosen comment to the
        // item's bottom, so that the comment itself meets the panel.
        if (commentModel.commentType == CommentCallbackModel.Type.REPLY) {
            //回复评论的情况
            listviewOffset = listviewOffset + selectCommentItemOffset;
        }
        return listviewOffset;
    }

    private void initSendLayout() {
        all_relyt = (RelativeLayout) findViewById(R.id.all_relyt);
        edittextbody = (LinearLayout) findViewById(R.id.ll_edit_text_body);
        circle_et = (EditText) findViewById(R.id.circle_et);
        send_tv = (TextView) findViewById(R.id.send_tv);
        // Empty text and text of 2000 characters or more show a toast and return with the panel
        // still open. Otherwise the comment goes to the presenter with the current target. When
        // the presenter is null, the panel is still closed and the click statistic is still sent.
        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localCirclePresenter != null) {
                    String content = circle_et.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (content.length() >= 2000) {
                        Toast.makeText(mContext, "评论内容不能超过2000字...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    localCirclePresenter.addComment(content, commentModel);
                }
                updateEditTextBodyVisible(View.GONE, null, null);
                Map<String, String> params = new HashMap<>();
                params.put("ac", "click");
                params.put("targetlabel", "发布");
                StatisticsUtils.sendStatisticsData(params);
            }
        });
        circle_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    //发布按钮状态刷新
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

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentCallbackModel commentModel, View view) {
        // commentModel is stored here, and is cleared when the panel is hidden with null.
        // Measurement runs before the keyboard opens, so the sizes are ready when the global
        // layout listener fires.
        this.commentModel = commentModel;
        edittextbody.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(commentModel);

        if (View.VISIBLE == visibility) {
            circle_et.requestFocus();
            //弹出键盘
            KeyBoardUtils.showSoftInput(circle_et.getContext());
            // When making the panel visible, commentModel must be non-null because its type is
            // read here. The hint is "评论" for a public comment and "回复 " plus the user name for a
            // reply.
            if (commentModel.commentType == CommentCallbackModel.Type.PUBLIC) {
                circle_et.setHint("评论");
            } else if (commentModel.commentType == CommentCallbackModel.Type.REPLY) {
                circle_et.setHint("回复 " + commentModel.user_name);

            }
        } else if (View.GONE == visibility) {
            //隐藏键盘
            KeyBoardUtils.hideSoftInput(circle_et.getContext(), circle_et);
        }
    }

    private void measureCircleItemHighAndCommentItemOffset(CommentCallbackModel commentModel) {

        if (commentModel == null) {
            return;
        }
        // The target's index among the attached children is its adapter position minus the first
        // visible position. If that child is not attached, the previous selectCircleItemH is kept.
        int firstPosition = lm.findFirstVisibleItemPosition();
        int i = commentModel.circlePosition - firstPosition;
        View selectCircleItem = lm.getChildAt(i);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (commentModel.commentType == CommentCallbackModel.Type.REPLY && selectCircleItem != null) {
            //回复评论的情况

            //找到对应的listview
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv == null) {
                return;
            }
            // Walks from the chosen comment view up to the post's root view, adding parent height
            // minus child bottom at each level. For example, 200 - 80 in the comment list plus 600
            // - 500 in the item gives 220.
            View selectCommentItem = commentLv.getChildAt(commentModel.commentPosition);
            if (selectCommentItem != null) {
                selectCommentItemOffset = 0;
                View parentView = selectCommentItem;
                do {
                    int subItemBottom = parentView.getBottom();
                    parentView = (View) parentView.getParent();
                    if (parentView != null) {
                        selectCommentItemOffset += parentView.getHeight() - subItemBottom;
                    }
                } while (parentView != null && parentView != selectCircleItem);
            }
        }
    }

    /**
     * EventBus delivers these on the main thread. Each one forwards the adapter position string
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

    @Override
    public void update2AddAdmire(String mPosition, String feed_id) {

        // The position string is parsed as an adapter position and the header count is subtracted.
        // With one header, "3" refers to circleLists index 2.
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();

        int admire_count = circleLists.get(realPosition).getAdmire_count();
        CircleList circleList = new CircleList();
        CircleList.Admirebean admirebean = circleList.new Admirebean();
        admirebean.setUid(DBManager.getInstance().getUserId());
        admirebean.setName(DBManager.getInstance().getUserNickName());
        admirebean.setIs_puppet(0);
        // The local user's like entry is marked "1" when the post already has 40 or more likers,
        // and "0" otherwise. The like flag is set and the count goes up by one.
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

    @Override
    public void update2deleteAdmire(String mPosition, String feed_id) {
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();
        int admire_count = circleLists.get(realPosition).getAdmire_count();
        String useId = DBManager.getInstance().getUserId();
        // Removes every like entry with the local user's id. The i-- keeps the index pointing at
        // the element that shifted into the removed slot. The count then goes down by exactly one.
        for (int i = 0; i < circleLists.get(realPosition).getAdmires().size(); i++) {
            String list_useId = circleLists.get(realPosition).getAdmires().get(i).getUid();
            if (!TextUtils.isEmpty(list_useId) && useId.equals(list_useId)) {
                circleLists.get(realPosition).getAdmires().remove(i);
                i--;
            }
        }
        circleLists.get(realPosition).setIs_admire(0);
        circleLists.get(realPosition).setAdmire_count(admire_count - 1);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2addComment(CommentCallbackModel mCommentCallbackModel, CircleCommentResult mcircleCommentResult) {

        // The input text is cleared first. The post's comments and count are then replaced by the
        // server result, but only when the index is within the list.
        int realPosition = mCommentCallbackModel.circlePosition - mListAdapter.getHeaderLayoutCount();
        circle_et.setText("");

        if (circleLists != null && circleLists.size() > realPosition && circleLists.get(realPosition) != null) {
            circleLists.get(realPosition).setComments(mcircleCommentResult.getComments());
            circleLists.get(realPosition).setComment_count(mcircleCommentResult.getComment_count());
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2deleteCircle(String mPosition, String feed_id) {
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();

        // A post is removed only when the item at that index still has the given feed id, so a
        // stale position leaves the list unchanged.
        if (circleLists.size() > realPosition && circleLists.get(realPosition).getFeed_id().equals(feed_id)) {
            circleLists.remove(realPosition);
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2deleteComment(String mPosition, String comment_id) {

        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();

        for (int i = 0; i < circleLists.get(realPosition).getComments().size(); i++) {
            String list_comment_id = circleLists.get(realPosition).getComments().get(i).getComment_id();
            if (!TextUtils.isEmpty(list_comment_id) && comment_id.equals(list_comment_id)) {
                circleLists.get(realPosition).getComments().remove(i);
            }
        }
        // The count is stored as a string, so it is parsed, decremented by one and written back as
        // a string.
        String comment_count = circleLists.get(realPosition).getComment_count();
        circleLists.get(realPosition).setComment_count(String.valueOf((Integer.valueOf(comment_count) - 1)));
        mListAdapter.notifyDataSetChanged();
    }


    @Override
    public void retryUpload(CircleList mCircleList) {

    }

    @Override
    public void giveupUpload(CircleList mCircleList) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_publish:
                // The publish screen opens only when Tools.isGotoLogin returns true, and it
                // receives the topic name as "topicName".
                if (Tools.isGotoLogin(mContext)) {
                    Intent intent = new Intent(mContext, ChoosePublishActivity.class);
                    intent.putExtra("topicName", topic_name);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_fade_out);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks "861" as the current page, then sends a load statistic with the push value, the
        // topic name and the position passed to launch, which defaults to 0.
        StatisticsUtils.CURRENT_PAGE_ID = "861";
        Map<String, String> params = new HashMap<>();
        params.put("ac", "load");
        params.put("push", push);
        params.put("tn", topic_name);
        params.put("targetlabel", topic_name);
        params.put("lastposition", getIntent().getIntExtra("position", 0) + "");
        StatisticsUtils.sendStatisticsData(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records "861" as the last page when the user leaves this screen.
        StatisticsUtils.LAST_PAGE_ID = "861";
    }
}
