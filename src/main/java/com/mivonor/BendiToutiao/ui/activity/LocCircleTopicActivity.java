/*
 * Shows the feed of one local-circle topic, named by the "topic_name" extra, as a paged list with
 * an inline comment box. The topic listener receives each page, builds the header or a plain
 * toolbar once from the first response, appends the feed items and stores the paging index for the
 * next load-more request. Tapping comment or reply opens the input bar, and a global layout
 * listener measures the keyboard and scrolls the tapped item just above it. Presenter callbacks
 * and EventBus messages update items in place by list position, which counts header views and so
 * is shifted by the header count first. Settled scrolls report the feed ids on screen as
 * exposures.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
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
import android.widget.ImageView;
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
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.result.CountNumModle;
import com.mivonor.BendiToutiao.model.entity.LocalTopicResult;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.ui.mvp.LocalCircleView;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl.LocalCircleInteractorImpl;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.LocalCirclePresenterImpl;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.LocalCircleViewUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.mivonor.BendiToutiao.widget.CommentListView;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.common.androidlib.utils.keyboard.KeyBoardUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocCircleTopicActivity extends BaseNoMvpActivity implements LocalCircleView, View.OnClickListener {

    /**
     * The comment or reply target chosen when the input bar opens; set back to null whenever the
     * bar is hidden, so code reading it later must cope with null.
     */
    private CommentCallbackModel commentModel;
    private LocalCirclePresenterImpl localCirclePresenter;
    private LocalCircleInteractorImpl localCircleInteractor;
    private List<CircleList> circleLists = new ArrayList<>();
    /**
     * Paging cursor sent with each topic request; starts empty for the first page and is replaced
     * by the index returned in every successful response.
     */
    private String requestIndex = "";
    private MultipleItemQuickAdapter mListAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager lm;
    private TextView send_tv;
    private EditText circle_et;
    private LinearLayout edittextbody;
    private String topic_type;
    private String topic_name;
    private String topic_title;
    /**
     * Guards the one-time header and toolbar setup so that later pages from load-more do not add a
     * second header.
     */
    private boolean isHeaderInit;
    private RelativeLayout all_relyt;
    /**
     * Height of the tapped feed item and, for replies, the distance from the tapped comment's
     * bottom to the item's bottom; both are filled by the measuring method and read by the offset
     * calculation.
     */
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    /**
     * Height of the bar over the list: 0 for topics with a cover header, 45dp for plain topics,
     * which are given a matching top margin; subtracted when working out the scroll offset.
     */
    private int topLayoutHeight;
    private View ll_premission_container;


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
        // The raw name may contain '#' signs; they are stripped before each request, but the raw
        // value is kept for the publish screen and the counting event.
        topic_name = getIntent().getStringExtra("topic_name");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_topic_list);
        lm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(lm);
        // Returning true while the input bar is open consumes the touch, so a tap on the list only
        // closes the bar and does not also click or scroll an item.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏评论框，取消评论框的焦点
                boolean onTouch = false;
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null, null);
                    onTouch = true;
                }
                return onTouch;
            }
        });

        // The send layout must be set up before the tree observer, because the observer registers
        // on all_relyt, which is looked up there.
        setScrollListener();
        initSendLayout();
        setViewTreeObserver();

        // The adapter and the listener both share circleLists, so appending to the list and
        // calling notifyDataSetChanged is how new pages appear.
        mListAdapter = new MultipleItemQuickAdapter(circleLists);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(LocalNewsApplication.getContext(), 0, R.drawable.recycler_item_line));
        mRecyclerView.setAdapter(mListAdapter);

        //设置presenter以及直接跟数据源打交道的对象interactor
        localCirclePresenter = new LocalCirclePresenterImpl(mContext, this);
        localCircleInteractor = new LocalCircleInteractorImpl();

        if (!TextUtils.isEmpty(topic_name)) {
            // First page request: empty first argument and empty index. Load-more requests pass
            // "2" and the stored index instead.
            localCircleInteractor.requestTopic("", requestIndex, topic_name.replace("#",""), this, topicListener);
        }

        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting defers the request until the RecyclerView finishes its current pass
                // instead of changing adapter state inside the load-more callback; any exception
                // is printed rather than crashing the activity.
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

        // Wires the admin buttons in the input bar and keeps their container, which
        // showAdminOperator shows or hides.
        doIsAdmin();
    }

    public void hideLoadingPage() {
        findViewById(R.id.layout_loading_page).setVisibility(View.GONE);
    }

    IInteractor.CommLinstener<LocalTopicResult> topicListener = new IInteractor.CommLinstener<LocalTopicResult>() {
        @Override
        public void Success(LocalTopicResult mTopicData) {
            hideLoadingPage();
            topic_type = mTopicData.getTopic_type();
            topic_title = "#" + mTopicData.getTopic_name() + "#";
            if (!isHeaderInit) {
                // Type "1" has a cover: the toolbar starts transparent with white icons and fades
                // in on scroll, and the header scrolls with the list, so topLayoutHeight is 0.
                // Type "2" has no cover: a white titled toolbar, with the list pushed down by
                // 45dp. Any other type gets neither, but the flag is still set.
                if (topic_type.equals("1")) {
                    //有封面时使用透明标题栏，并添加话题头部
                    mToolbarHelper.setWhiteNavigation();
                    mToolbarHelper.setToolbarColor(0);
                    topLayoutHeight = 0;
                    View topicHeader = LayoutInflater.from(mContext).inflate(R.layout.item_loc_topic_header, null);
                    initTopicTitle(topicHeader, mTopicData);
                    mListAdapter.addHeaderView(topicHeader);
                } else if (topic_type.equals("2")) {
                    topLayoutHeight = Tools.dip2px(mContext, 45);
                    mToolbarHelper.setDefaultNavigation();
                    mToolbarHelper.setTitle(topic_title);
                    mToolbarHelper.setToolbarColor(Color.WHITE);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
                    marginLayoutParams.setMargins(0, topLayoutHeight, 0, 0);
                    mRecyclerView.setLayoutParams(marginLayoutParams);
                }

                isHeaderInit = true;
            }

            // The returned index becomes the cursor for the next load-more request.
            requestIndex = mTopicData.getIndex();
            List<CircleList> mFeedList = mTopicData.getFeed_list();
            if (mFeedList != null && mFeedList.size() > 0) {
                circleLists.addAll(mFeedList);
                mListAdapter.notifyDataSetChanged();
                // Load-more state is only touched when a load is running; the first request was
                // not started by the adapter, so it only fills the list.
                if (mListAdapter.isLoading()) {
                    mListAdapter.loadMoreComplete();
                }
            } else {
                if (mListAdapter.isLoading()) {
                    // An empty or missing page ends paging, so the adapter stops asking for more.
                    mListAdapter.loadMoreEnd();
                }
            }
            mListAdapter.notifyDataSetChanged();
        }

        @Override
        public void failed() {
            // Only a running load-more is marked failed, which lets the adapter offer a retry; a
            // failed first request changes nothing on screen.
            if (mListAdapter.isLoading()) {
                mListAdapter.loadMoreFail();
            }
        }
    };

    private void initTopicTitle(View topicHeader, LocalTopicResult mTopicData) {
        ImageView iv_topic_img = (ImageView) topicHeader.findViewById(R.id.iv_topic_img);
        final ImageView iv_topic_bg = (ImageView) topicHeader.findViewById(R.id.iv_topic_bg);
        TextView tv_topic_title = (TextView) topicHeader.findViewById(R.id.tv_topic_name);
        TextView tv_topic_desc = (TextView) topicHeader.findViewById(R.id.tv_topic_desc);
        TextView tv_topic_presenter = (TextView) topicHeader.findViewById(R.id.tv_topic_presenter);

        LocalTopicResult.TopicInfo topic_info = mTopicData.getTopic_info();

        // The host line is set only when a host name is present, otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(mTopicData.getTopic_info().getTopic_host())) {
            tv_topic_presenter.setText("主持人:" + mTopicData.getTopic_info().getTopic_host());
        }

        tv_topic_title.setText("#" + mTopicData.getTopic_name() + "#");
        tv_topic_desc.setText(topic_info.getTopic_introduction());

        // The foreground image falls back to topic_header_img while the picture loads.
        ViewUtils.loadImage(iv_topic_img, topic_info.getTopic_pic(), R.drawable.topic_header_img);
        // Asynchronous load of the cover for the blurred background. If it fails, returns null or
        // the blur throws, the bundled topic_bg image is used.
        ImageLoader.getInstance().loadImage(topic_info.getTopic_pic(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                setTopicBg(iv_topic_bg, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setTopicBg(iv_topic_bg, null);
            }
        });
    }

    /**
     * A null bitmap means the load failed; radius 90 is passed to the blur helper, and any
     * exception from it falls back to the same bundled image.
     */
    private void setTopicBg(ImageView iv_topic_bg, Bitmap bitmap) {
        Bitmap topic_bg_bmp;
        if (bitmap == null) {
            topic_bg_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.topic_bg);
        } else {
            try {
                topic_bg_bmp = Tools.doBlur(bitmap, 90, false);
            } catch (Exception e) {
                topic_bg_bmp = BitmapFactory.decodeResource(getResources(), R.drawable.topic_bg);
            }
        }
        iv_topic_bg.setImageBitmap(topic_bg_bmp);
    }

    private void setScrollListener() {
        // The toolbar fade only runs for type "1" topics; for other types the listener only
        // reports exposures.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private int mDistanceY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (topic_type.equals("1")) {
                    // Distance is an estimate from the first visible row. With 150dp at 450px and
                    // a distance of 225, alpha is 225 / 450 * 255 = 127.5, cast to 127, giving
                    // half-opaque white; at 450 or more the toolbar is solid white and shows the
                    // title.
                    mDistanceY = getScollYDistance();
                    int height = Tools.dip2px(mContext, 150);
                    if (mDistanceY <= height) {
                        // At the very top the toolbar is reset to transparent with white icons and
                        // no title, undoing the solid state set after scrolling past the header.
                        if (mDistanceY == 0) {
                            mToolbarHelper.setToolbarColor(0);
                            mToolbarHelper.setWhiteNavigation();
                            mToolbarHelper.setTitle("");
                        }
                        float alpha = (float) mDistanceY / height * 255;
                        mToolbarHelper.setToolbarColor(Color.argb((int) alpha, 255, 255, 255));
                    } else {
                        mToolbarHelper.setToolbarColor(Color.WHITE);
                        mToolbarHelper.setDefaultNavigation();
                        mToolbarHelper.setTitle(topic_title);
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is counted only when scrolling settles, so each pause reports once
                // rather than on every pixel scrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                    int lastItemPosition = 0;
                    int firstItemPosition = 0;
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        lastItemPosition = linearManager.findLastVisibleItemPosition();
                        firstItemPosition = linearManager.findFirstVisibleItemPosition();

                        // NO_POSITION means no item is visible, so nothing is reported.
                        if (lastItemPosition == RecyclerView.NO_POSITION || firstItemPosition == RecyclerView.NO_POSITION) {
                            return;
                        }

                        Logger.d("scrolldadian", "firstItemPosition" + firstItemPosition + "lastItemPosition" + lastItemPosition);
                        // The bounds are inclusive of the last visible row. Adapter positions
                        // include headers, so the header count is subtracted; with one header,
                        // rows 0 to 3 map to data indexes -1 to 2, and the header's -1 is skipped,
                        // as are indexes past the list and items without a feed id.
                        for (int i = firstItemPosition; i < lastItemPosition + 1; i++) {
                            int dataIndex = i - mListAdapter.getHeaderLayoutCount();
                            if (dataIndex >= 0 && circleLists.size() > dataIndex && !TextUtils.isEmpty(circleLists.get(dataIndex).getFeed_id()))
                                newsId_list.add(circleLists.get(dataIndex).getFeed_id());
                        }

                        // Sends the collected ids as an "expo" event, then clears the shared list
                        // so the next pause starts empty.
                        CountNumUtils.saveCountExpand("expo", "", "", "", "", "", "", newsId_list, "");
                        Logger.d("4.3ddadian", newsId_list.toString());
                        newsId_list.clear();
                    }
                }
            }
        });
    }

    /**
     * Multiplies the first visible position by that row's height and subtracts its top. For
     * position 2, a row 300px tall and top -50, the result is 2 * 300 + 50 = 650. Rows above are
     * assumed to share the visible row's height.
     */
    private int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }


    /**
     * Load-more request: passes "2" and the cursor from the last response so the server returns
     * the next page.
     */
    private void requestData() {
        localCircleInteractor.requestTopic("2", requestIndex, topic_name.replace("#",""), this, topicListener);
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; 0 is returned if the
        // resource is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Keyboard height from the last layout pass where it changed; the listener compares each pass
     * against it so work is done only on a real change.
     */
    private int currentKeyboardH;
    private int editTextBodyHeight;
    private int screenHeight;

    /**
     * 设置滚动view的TreeObserver
     */
    private void setViewTreeObserver() {
        // Every layout pass of the root layout recomputes the keyboard height from the visible
        // window frame, since opening or closing the soft keyboard shrinks or restores that frame.
        final ViewTreeObserver swipeRefreshLayoutVTO = all_relyt.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                all_relyt.getWindowVisibleDisplayFrame(r);
                // 获取状态栏高度
                int statusBarH = getStatusBarHeight();
                // 获取屏幕的高度
                int screenH = all_relyt.getRootView().getHeight();
                // r.top is forced to the status bar height, so the visible height is always
                // measured below the status bar whether or not the bar overlaps the content.
                if (r.top != statusBarH) {
                    //沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }
                // 计算键盘高度
                int keyboardH = screenH - (r.bottom - r.top);
                // Example: screen 1920, status bar 72. Keyboard closed: r.bottom 1920 gives 1920 -
                // 1848 = 72, under 150, so the bar is hidden. Keyboard open: r.bottom 1100 gives
                // 1920 - 1028 = 892, so the list scrolls to the tapped item.
                if (keyboardH != currentKeyboardH) { // 键盘高度有变化
                    // 当前键盘高度赋值
                    currentKeyboardH = keyboardH;
                    screenHeight = screenH;// 应用屏幕的高度
                    // Screen and input-bar heights are captured on the same pass as the keyboard
                    // height, so getListviewOffset works from one consistent set of values.
                    editTextBodyHeight = edittextbody.getHeight();
                    // Closing the keyboard by other means, such as the back key, also hides the
                    // input bar and clears commentModel here.
                    if (keyboardH < 150) {
                        // 说明是隐藏键盘的情况
                        updateEditTextBodyVisible(View.GONE, null, null);
                    } else if (lm != null && commentModel != null) {
                        // Puts the tapped feed item at the computed distance from the list top so
                        // its bottom ends just above the input bar and keyboard.
                        lm.scrollToPositionWithOffset(commentModel.circlePosition, getListviewOffset(commentModel));
                    }
                }
            }
        });
    }

    /**
     * 定位评论Item顶部到屏幕顶部的距离
     */
    private int getListviewOffset(CommentCallbackModel model) {
        if (model == null) return 0;
        // Space left for the item above the keyboard: 1920 - 400 (item) - 892 (keyboard) - 120
        // (input bar) - 0 (top bar) = 508. For a reply the comment's offset is added, for example
        // 100 gives 608, so the tapped comment's bottom, not the item's bottom, meets the bar.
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

        // Sends a "comment" click count, then checks the text before handing it to the presenter;
        // the bar is closed only after a send, while the two failed checks return and leave it
        // open.
        send_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CountNumUtils.saveCountExpandClick("comment", commentModel.feed_id, "", "", "", "", "");
                if (localCirclePresenter != null) {
                    //根据内容长度判断是否发送
                    String content = circle_et.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Texts of 2000 or more characters are refused, matching the watcher below,
                    // which only enables the send button for 1 to 1999 characters.
                    if (content.length() >= 2000) {
                        Toast.makeText(mContext, "评论内容不能超过2000字...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    localCirclePresenter.addComment(content, commentModel);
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


    @Override
    public void updateEditTextBodyVisible(int visible, CommentCallbackModel model, View view) {
        commentModel = model;
        edittextbody.setVisibility(visible);
        measureCircleItemHighAndCommentItemOffset(model);
        if (View.VISIBLE == visible) {
            circle_et.requestFocus();
            KeyBoardUtils.showSoftInput(circle_et.getContext(), circle_et);
            // Plain comments get a generic hint and no admin actions; replies name the replied
            // user and may show admin actions.
            if (commentModel.commentType == CommentCallbackModel.Type.PUBLIC) {
                circle_et.setHint("评论");
                showAdminOperator(false);
            } else if (commentModel.commentType == CommentCallbackModel.Type.REPLY) {
                circle_et.setHint("回复 " + commentModel.user_name);
                showAdminOperator(true);
            }
        } else if (View.GONE == visible) {
            KeyBoardUtils.hideSoftInput(circle_et.getContext(), circle_et);
        }
    }

    /**
     * The admin actions appear only for replies and only when the stored user's circle roles
     * include "4"; a missing user or empty role list hides them.
     */
    private void showAdminOperator(boolean isShow) {
        if (ll_premission_container != null) {
            boolean adminPremission;
            UserModel userModel = DBManager.getInstance(mContext).getUserModel();
            if (userModel != null && userModel.getCircle_role() != null && userModel.getCircle_role().size() > 0 && userModel.getCircle_role().contains("4"))
                adminPremission = true;
            else
                adminPremission = false;
            if (isShow && adminPremission)
                ll_premission_container.setVisibility(View.VISIBLE);
            else
                ll_premission_container.setVisibility(View.GONE);
        }
    }


    // 测量点击评论Item的高度，和评论Item距离圈子Item的偏移量
    private void measureCircleItemHighAndCommentItemOffset(CommentCallbackModel model) {

        // Model positions are adapter positions; subtracting the first visible position gives the
        // index among attached children, which is null when the item is off screen, and the old
        // height is then kept.
        if (model == null) return;

        // 测量选中圈子item的高度
        int firstPosition = lm.findFirstVisibleItemPosition();
        int i = model.circlePosition - firstPosition;
        View selectCircleItem = lm.getChildAt(i);
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        //求点击的评论Item距离圈子Item底部的距离
        if (model.commentType == CommentCallbackModel.Type.REPLY && selectCircleItem != null) {
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv == null) return;
            // commentPosition is used as a child index inside the comment list; if that child or
            // the list is missing, the previous offset is left in place.
            View selectCommentItem = commentLv.getChildAt(model.commentPosition);
            if (selectCommentItem == null) return;

            // 逐级累加父View底部与子View底部之间的距离
            selectCommentItemOffset = 0;
            // Walks up from the comment to the feed item, adding at each level the gap between a
            // view's bottom and its parent's height. Example: comment bottom 200 in a 300-tall
            // list adds 100; list bottom 800 in a 900-tall item adds 100; offset is 200.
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


    /**
     * Shared buffer of exposed feed ids, filled and cleared inside one scroll-idle callback.
     */
    private ArrayList newsId_list = new ArrayList();


    /**
     * EventBus delivers these on the main thread because each handler changes the adapter's data;
     * they forward to the same update methods the presenter calls.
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
        // Positions arrive as strings holding adapter positions; with "3" and one header the data
        // index is 2. A non-numeric string throws a NumberFormatException here.
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();
        int admire_count = circleLists.get(realPosition).getAdmire_count();
        CircleList circleList = new CircleList();
        CircleList.Admirebean admirebean = circleList.new Admirebean();
        admirebean.setUid(DBManager.getInstance(mContext).getUserId());
        admirebean.setName(DBManager.getInstance(mContext).getUserNickName());
        //是否是小马甲
        if (Utils.isSockpuppet(mContext)) {
            admirebean.setIs_puppet(1);
        } else {
            admirebean.setIs_puppet(0);
        }
        // The new entry carries "1" when the item already has 100 or more admires and "0"
        // otherwise, and is appended with the current user's id, nickname and puppet flag.
        if (circleLists.get(realPosition).getAdmires().size() >= 100) {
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
        String useId = DBManager.getInstance(mContext).getUserId();
        // Removes every admire whose uid equals the current user; stepping i back after a removal
        // keeps the next entry from being skipped. The count drops by one however many entries
        // matched.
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
    public void update2addComment(CommentCallbackModel commentCallbackModel, CircleCommentResult commentresult) {
        // Clears the input and replaces the item's comments and count with the server's returned
        // copies instead of inserting the new comment locally.
        int realPosition = commentCallbackModel.circlePosition - mListAdapter.getHeaderLayoutCount();
        circle_et.setText("");
        circleLists.get(realPosition).setComments(commentresult.getComments());
        circleLists.get(realPosition).setComment_count(commentresult.getComment_count());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2deleteCircle(String mPosition, String feed_id) {
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();
        // The feed id must still match, so a position that has shifted since the event was sent
        // removes nothing.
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
        // The count is held as a string, so it is parsed, decremented and turned back into a
        // string; a non-numeric value throws.
        String comment_count = circleLists.get(realPosition).getComment_count();
        circleLists.get(realPosition).setComment_count((Integer.valueOf(comment_count) - 1) + "");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_publish:
                // 检验登录
                if (Tools.isGotoLogin(mContext)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topicName", topic_name);
                    openActivity(SwitchPublishActivity.class, bundle);
                    overridePendingTransition(R.anim.push_up_in, R.anim.push_fade_out);
                }
                break;
            case R.id.tv_award_integral:
                // Rewards the author of the tapped reply, using commentModel set when the input
                // bar opened; type "2" is sent with the comment id and author uid.
                Intent integralIntent = new Intent(mContext, AwardIntegrationActivity.class).putExtra("targetId",
                        commentModel.comment_id).putExtra("type", "2").putExtra("userUid", commentModel.uid);
                startActivity(integralIntent);
                break;
            case R.id.tv_delete_comment:
                // The target is captured now because commentModel can be cleared, for example when
                // the keyboard closes and the layout listener hides the bar, before the user
                // confirms.
                final CommentCallbackModel delModel = commentModel;
                final AlertDialog delDialog = new AlertDialog.Builder(mContext).setMessage
                        ("确认删除？").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        localCirclePresenter.deleteComment(String.valueOf(delModel.circlePosition), delModel.feed_id, delModel.comment_id);
                        KeyBoardUtil.closeKeybord(circle_et, mContext);
                    }
                }).create();
                delDialog.show();
                break;
        }
    }
    private void doIsAdmin() {
        TextView tv_award_integral = (TextView) findViewById(R.id.tv_award_integral);
        TextView tv_delete_comment = (TextView) findViewById(R.id.tv_delete_comment);
        ll_premission_container = findViewById(R.id.ll_admin_premission_container);
        tv_award_integral.setOnClickListener(this);
        tv_delete_comment.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends a "load" counting event with the topic name and the push value.
        CountNumModle countNumModle = new CountNumModle();
        countNumModle.setTn(topic_name);
        countNumModle.setPush(push);
        countNumModle.setAc("load");
        CountNumUtils.saveCountNew(countNumModle);
    }

    /**
     * Binds the shared circleLists using the multi-type layouts from LocalCircleViewUtils; each
     * item's type picks its layout.
     */
    public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<CircleList, MultipleItemViewHolder> {

        public MultipleItemQuickAdapter(List data) {
            super(data);
            // Type i is mapped to the layout at index i, so an item's type value must be a valid
            // index into this array.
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
        protected void convert(final MultipleItemViewHolder viewHolder, CircleList circleList) {
            try {
                // Binding is done by the shared helper with this activity and the presenter, so
                // taps in a row reach the presenter and then this view; any binding exception is
                // printed so one bad item does not crash the list.
                LocalCircleViewUtils.bindDataToMultiItems(LocCircleTopicActivity.this, circleList, null, viewHolder, localCirclePresenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
