/*
 * Shows a paged feed of circle posts for the tag passed in the intent, and lets the user like,
 * comment on, reply to and delete posts through a presenter, with a comment bar that sits above
 * the soft keyboard. init wires the list, the send bar, a layout observer and the header, then
 * asks for the first page. The shared listener appends each page to circleLists and drives the
 * adapter's load-more state; each later page passes the index that the previous response returned.
 * Opening the bar stores the target model and measures its item, and the layout observer uses
 * those sizes and the keyboard height to scroll that item just above the bar. Presenter callbacks
 * and EventBus messages edit circleLists by position and refresh the adapter.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.result.CountNumModle;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.ui.mvp.LocalCircleView;
import com.mivonor.BendiToutiao.ui.mvp.model.IInteractor;
import com.mivonor.BendiToutiao.ui.mvp.model.InteractorImpl.LocalCircleInteractorImpl;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.LocalCirclePresenterImpl;
import com.mivonor.BendiToutiao.utils.CountNumUtils;
import com.mivonor.BendiToutiao.utils.LocalCircleViewUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.CommentListView;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;
import com.mivonor.BendiToutiao.widget.DividerItemDecoration;
import com.common.androidlib.utils.keyboard.KeyBoardUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the LocalCircleView that the presenter and item binder call back into, and as the
 * click listener for the two permission buttons.
 */
public class ShowWithLableActivity extends BaseNoMvpActivity implements LocalCircleView,
        View.OnClickListener {

    /**
     * Built over circleLists itself, so any change to that list shows up after
     * notifyDataSetChanged.
     */
    private MultipleItemQuickAdapter mListAdapter;
    /**
     * Every position-based callback below indexes this list directly.
     */
    List<CircleList> circleLists = new ArrayList<>();
    private TextView send_tv;
    private RelativeLayout all_relyt;
    private EditText circle_et;
    private RecyclerView mRecyclerView;
    private String tag_name;

    /**
     * Index from the last successful response, sent back on the next load-more request. It stays
     * null until the first Success.
     */
    private String requestIndex;
    private LocalCircleInteractorImpl localCircleInteractor;
    private LocalCirclePresenterImpl localCirclePresenter;

    //埋点用变量
    private ArrayList newsId_list = new ArrayList();

    private LinearLayout edittextbody;
    /**
     * The layout observer refreshes screenHeight, currentKeyboardH and editTextBodyHeight.
     * measureCircleItemHighAndCommentItemOffset refreshes the two selected-item values, and
     * getListviewOffset combines all five.
     */
    private int screenHeight;
    /**
     * Last keyboard height computed. A layout pass that yields the same value is ignored, so the
     * hide or scroll logic runs only when the height changes.
     */
    private int currentKeyboardH;
    private int selectCircleItemH;
    private int editTextBodyHeight;
    private int selectCommentItemOffset;
    private LinearLayoutManager lm;
    /**
     * Target of the open comment bar. It is set to null whenever the bar is hidden with a null
     * model. The send, award and delete handlers read it.
     */
    private CommentCallbackModel commentModel;
    private View ll_premission_container;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_with_lable;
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
        tag_name = getIntent().getStringExtra("tagName");

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_show);
        lm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(lm);

        // While the bar is visible, touching the list hides it and consumes the event, so a
        // dismissing tap does not also scroll or click an item.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null, null);
                    return true;
                }

                return false;
            }
        });

        setScrollListener();

        // initSendLayout must run before setViewTreeObserver, which reads all_relyt and
        // edittextbody assigned there.
        initSendLayout();
        setViewTreeObserver();
        initHead();

        mListAdapter = new MultipleItemQuickAdapter(circleLists);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(LocalNewsApplication.getContext(), 0, R.drawable.recycler_item_line));
        mRecyclerView.setAdapter(mListAdapter);

        localCirclePresenter = new LocalCirclePresenterImpl(mContext, this);
        localCircleInteractor = new LocalCircleInteractorImpl();

        // With no tag, no request is made, and the loading page, which only Success hides, stays
        // on screen.
        if (!TextUtils.isEmpty(tag_name)) {
            localCircleInteractor.requestCircleTag(tag_name, "0", "0", this, mRequestListener);
        }

        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting defers the request to a later pass of the UI thread. Any exception is
                // printed, not thrown, so the load-more callback itself never fails.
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
        doIsAdmin();
    }

    /**
     * Routes both buttons to this activity's onClick and keeps the container for
     * showAdminOperator, which null-checks it.
     */
    private void doIsAdmin() {
        TextView tv_award_integral = (TextView)findViewById(R.id.tv_award_integral);
        TextView tv_delete_comment = (TextView)findViewById(R.id.tv_delete_comment);
        ll_premission_container = findViewById(R.id.ll_admin_premission_container);

        tv_award_integral.setOnClickListener(this);
        tv_delete_comment.setOnClickListener(this);
    }

    private void setScrollListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported once scrolling stops rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        int lastItemPosition = linearManager.findLastVisibleItemPosition();
                        int firstItemPosition = linearManager.findFirstVisibleItemPosition();

                        if (lastItemPosition == RecyclerView.NO_POSITION || firstItemPosition == RecyclerView.NO_POSITION) {
                            return;
                        } else {
                            Logger.d("scrolldadian", "firstItemPosition" + firstItemPosition + "lastItemPosition" + lastItemPosition);
                            // Walks the visible range inclusively. For example, first 2 and last 5
                            // check positions 2 through 5. Positions past the end of circleLists
                            // and posts with an empty feed id are skipped.
                            for (int i = firstItemPosition; i < lastItemPosition + 1; i++) {
                                if (circleLists.size() > i && !TextUtils.isEmpty(circleLists.get(i).getFeed_id())) {
                                    newsId_list.add(circleLists.get(i).getFeed_id());
                                }
                            }
                            CountNumUtils.saveCountExpand("expo", "", "", "", "", "", "", newsId_list, "");
                            Logger.d("4.3ddadian", newsId_list.toString());
                            // Cleared after each report so ids are not sent again with the next
                            // idle event.
                            newsId_list.clear();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shared by the first request and every load-more request. failed only completes the load-more
     * state and leaves the list unchanged.
     */
    IInteractor.CommLinstener<LocalCircleResult> mRequestListener = new IInteractor.CommLinstener<LocalCircleResult>() {
        @Override
        public void Success(LocalCircleResult data) {
            findViewById(R.id.layout_loading_page).setVisibility(View.GONE);

            // The index is saved before the page is checked, so even an empty page updates it.
            requestIndex = data.getIndex();
            ArrayList<CircleList> feed_list = data.getFeed_list();
            if (feed_list != null && feed_list.size() > 0) {
                circleLists.addAll(feed_list);
                mListAdapter.notifyDataSetChanged();
                if (mListAdapter.isLoading()) {
                    mListAdapter.loadMoreComplete();
                }
            } else {
                // An empty page during load-more ends paging, so the adapter stops asking for
                // more.
                if (mListAdapter.isLoading()) {
                    mListAdapter.loadMoreEnd();
                }
            }
        }

        @Override
        public void failed() {
            mListAdapter.loadMoreComplete();
        }
    };

    private void requestData() {
        // Later pages pass the saved index and "2" as the third argument, where the first request
        // passed "0" for both.
        localCircleInteractor.requestCircleTag(tag_name, requestIndex, "2", this, mRequestListener);
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name and returns 0 if it is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void setViewTreeObserver() {
        final ViewTreeObserver swipeRefreshLayoutVTO = all_relyt.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The visible frame shrinks when the keyboard opens, and the keyboard height is
                // what the root view has lost.
                Rect r = new Rect();
                all_relyt.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();
                int screenH = all_relyt.getRootView().getHeight();
                // Pinning top to the status bar height keeps the subtraction consistent whether or
                // not the frame already excludes the status bar.
                if (r.top != statusBarH) {
                    r.top = statusBarH;
                }
                // Example: a root of 1920, a status bar of 72 and a frame bottom of 1100 give 1920
                // - (1100 - 72) = 892.
                int keyboardH = screenH - (r.bottom - r.top);
                if (keyboardH == currentKeyboardH) {
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;
                editTextBodyHeight = edittextbody.getHeight();
                // Heights under 150 px count as no keyboard, so closing the keyboard also hides
                // the bar and clears the model.
                if (keyboardH < 150) {
                    updateEditTextBodyVisible(View.GONE, null, null);
                } else {
                    // Once the keyboard is up and a target exists, scrolls that post so it lines
                    // up just above the bar.
                    if (lm != null && commentModel != null)
                        lm.scrollToPositionWithOffset(commentModel.circlePosition, getListviewOffset(commentModel));
                }
            }
        });
    }

    /**
     * 获取偏移量
     */
    private int getListviewOffset(CommentCallbackModel commentModel) {
        // Returns 0 when no target is set, and scrollToPositionWithOffset then puts the post at
        // the top.
        int listviewOffset = 0;
        if (commentModel == null) {
            return listviewOffset;
        }

        listviewOffset = screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - Tools.dip2px(mContext, 45);//－（editTextBodyHeight+45dp）是为了让评论所在item靠底部
        // Example: screen 1920, item 600, keyboard 892, bar 120 and 45dp at density 3 (135) give
        // 173. A reply with a row offset of 200 gives 373, which moves the item down so the reply
        // row, not the item's bottom, lands above the bar.
        if (commentModel.commentType == CommentCallbackModel.Type.REPLY) {
            listviewOffset += selectCommentItemOffset;
        }
        return listviewOffset;
    }

    private void initHead() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // The title shows the tag that the feed is filtered by.
        tv_title.setText(tag_name);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initSendLayout() {
        all_relyt = (RelativeLayout) findViewById(R.id.all_relyt);
        edittextbody = (LinearLayout) findViewById(R.id.ll_edit_text_body);
        circle_et = (EditText) findViewById(R.id.circle_et);
        send_tv = (TextView) findViewById(R.id.send_tv);
        send_tv.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {

            //保存评论点击
            CountNumUtils.saveCountExpandClick("comment", commentModel.feed_id, "", "", "", "", "");

            if(localCirclePresenter != null) {
                String content = circle_et.getText().toString();
                // Empty or overlong content returns before the bar is hidden, so the user can edit
                // and resend.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }

                // This 2000-character limit matches the text watcher, which enables send only for
                // lengths 1 to 1999.
                if (content.length() >= 2000) {
                    Toast.makeText(mContext, "评论内容不能超过2000字...", Toast.LENGTH_SHORT).show();
                    return;
                }

                localCirclePresenter.addComment(content, commentModel);
            }

            // After a valid send, or when there is no presenter, the bar closes and the model is
            // cleared.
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
                    // Keeps the send button state in line with the send-time checks, so it is
                    // disabled when the field is empty or at 2000 or more characters.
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
        // The model is stored first so the measuring step and the layout observer see the new
        // target. Hiding passes null, and measuring then does nothing.
        commentModel = model;
        edittextbody.setVisibility(visible);
        measureCircleItemHighAndCommentItemOffset(model);
        if (View.VISIBLE == visible) {
            circle_et.requestFocus();
            KeyBoardUtils.showSoftInput(circle_et.getContext(), circle_et);

            // Showing requires a non-null model, since its commentType is read here. A public
            // comment hides the permission buttons, and a reply may show them.
            if(commentModel.commentType == CommentCallbackModel.Type.PUBLIC) {
                circle_et.setHint("评论");
                showAdminOperator(false);
            } else if(commentModel.commentType == CommentCallbackModel.Type.REPLY) {
                circle_et.setHint("回复 " + commentModel.user_name);
                showAdminOperator(true);
            }

        } else if (View.GONE == visible) {
            KeyBoardUtils.hideSoftInput(circle_et.getContext(), circle_et);
        }
    }

    private void showAdminOperator(boolean isShow) {
        if(ll_premission_container != null) {
            // Reads the stored user on each call. A null user or an empty role list leaves the
            // container hidden.
            UserModel userModel = DBManager.getInstance(mContext).getUserModel();
            boolean adminPremission = false;
            if(userModel != null && userModel.getCircle_role() != null && userModel.getCircle_role().size() > 0) {
                // The container shows only when the caller asks for it and the role list contains
                // the string "4".
                if(userModel.getCircle_role().contains("4")) {
                    adminPremission = true;
                }
            }

            if(isShow && adminPremission) {
                ll_premission_container.setVisibility(View.VISIBLE);
            } else {
                ll_premission_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 计算评论的时候圈子item的高度  和要回复的所在itemview的偏移量
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentCallbackModel model) {
        if (model == null) {
            return;
        }
        // getChildAt indexes attached children, not adapter positions, so the code shifts by the
        // header count and the first visible position. For example, post 5 with no header and
        // first visible 3 gives child 2.
        int firstPosition = lm.findFirstVisibleItemPosition();
        View selectCircleItem = lm.getChildAt(model.circlePosition + mListAdapter.getHeaderLayoutCount() - firstPosition);
        // If the post is off screen the child is null, and the previous height is kept.
        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        //取出要回复的评论item，累加它到圈子item根部的各级偏移量
        if (model.commentType == CommentCallbackModel.Type.REPLY && selectCircleItem != null) {
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {
                View selectCommentItem = commentLv.getChildAt(model.commentPosition);
                if (selectCommentItem != null) {
                    // Reset only when the reply row is found. Otherwise the offset from an earlier
                    // measurement remains.
                    selectCommentItemOffset = 0;
                    View parentView = selectCommentItem;
                    // Climbs from the reply row to the post's root view, adding at each level the
                    // gap between the child's bottom and its parent's height. For example, a row
                    // ending at 300 in a 400-tall list adds 100, and that list ending at 900 in a
                    // 1000-tall item adds another 100, for a total of 200.
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    @Override
    public void update2AddAdmire(String mPosition, String feed_id) {
        // Builds a like entry for the current user and appends it to the post at mPosition, which
        // is parsed as a direct index into circleLists.
        CircleList circleList = new CircleList();
        CircleList.Admirebean admirebean = circleList.new Admirebean();
        admirebean.setUid(DBManager.getInstance(mContext).getUserId());
        admirebean.setName(DBManager.getInstance(mContext).getUserNickName());
        if (Utils.isSockpuppet(mContext)) {
            admirebean.setIs_puppet(1);
        } else {
            admirebean.setIs_puppet(0);
        }
        // The entry gets isShow_mine "1" when the post already has 100 or more likes, and "0"
        // otherwise.
        if (circleLists.get(Integer.parseInt(mPosition)).getAdmires().size() >= 100) {
            admirebean.setIsShow_mine("1");
        } else {
            admirebean.setIsShow_mine("0");
        }

        circleLists.get(Integer.parseInt(mPosition)).getAdmires().add(admirebean);
        circleLists.get(Integer.parseInt(mPosition)).setIs_admire(1);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2deleteAdmire(String mPosition, String feed_id) {
        String useId = DBManager.getInstance(mContext).getUserId();
        // Removes every like whose uid matches the current user. The i-- re-checks the element
        // that shifts into the removed slot, so adjacent duplicates are also removed.
        for (int i = 0; i < circleLists.get(Integer.parseInt(mPosition)).getAdmires().size(); i++) {
            String list_useId = circleLists.get(Integer.parseInt(mPosition)).getAdmires().get(i).getUid();
            if (!TextUtils.isEmpty(list_useId) && useId.equals(list_useId)) {
                circleLists.get(Integer.parseInt(mPosition)).getAdmires().remove(i);
                i--;
            }
        }
        circleLists.get(Integer.parseInt(mPosition)).setIs_admire(0);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2addComment(CommentCallbackModel commentCallbackModel, CircleCommentResult commentresult) {
        ///添加评论
        circle_et.setText("");
        circleLists.get(commentCallbackModel.circlePosition).setComments(commentresult.getComments());
        circleLists.get(commentCallbackModel.circlePosition).setComment_count(commentresult.getComment_count());
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2deleteCircle(String mPosition, String feed_id) {
        // Removes the post only if the index is in range and the feed id still matches, so a stale
        // position cannot delete a different post.
        if (circleLists.size() > Integer.parseInt(mPosition)) {
            if (circleLists.get(Integer.parseInt(mPosition)).getFeed_id().equals(feed_id)) {
                circleLists.remove(Integer.parseInt(mPosition));
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void update2deleteComment(String mPosition, String comment_id) {
        // Comments are searched in the post at mPosition, while the count is read and changed on
        // the post at mPosition minus the header count. With no header, both are the same post.
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();
        for (int i = 0; i < circleLists.get(Integer.parseInt(mPosition)).getComments().size(); i++) {
            String list_comment_id = circleLists.get(Integer.parseInt(mPosition)).getComments().get(i).getComment_id();
            if (!TextUtils.isEmpty(list_comment_id) && comment_id.equals(list_comment_id)) {
                circleLists.get(Integer.parseInt(mPosition)).getComments().remove(i);
            }
        }
        String comment_count = circleLists.get(realPosition).getComment_count();
        // The count is stored as a string, parsed, decreased by one and written back. A
        // non-numeric count throws here.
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

    @Override
    public void onResume() {
        super.onResume();
        // Sets the page code before the load event is built.
        CountNumUtils.page = "831";

        CountNumModle countNumModle = new CountNumModle();
        // The load event carries the tag and the inherited push field.
        countNumModle.setTag(tag_name);
        countNumModle.setPush(push);
        countNumModle.setAc("load");
        CountNumUtils.saveCountNew(countNumModle);
    }

    /**
     * These handlers run on the main thread and call the same update methods the presenter uses,
     * so likes and deletions made elsewhere show up here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent.CirlceAdmireMessage cirlceAdmireMessage) {
        update2AddAdmire(cirlceAdmireMessage.getMposition(),cirlceAdmireMessage.getFeed_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent.CirlceDeleteAdmireMessage cirlceDeleteAdmireMessage) {
        update2deleteAdmire(cirlceDeleteAdmireMessage.getMposition(),cirlceDeleteAdmireMessage.getFeed_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent.CirlceDeleteCircleMessage cirlceDeleteCircleMessage) {
        update2deleteCircle(cirlceDeleteCircleMessage.getMposition(),cirlceDeleteCircleMessage.getFeed_id());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records this page's code as the last page when the activity leaves the foreground.
        CountNumUtils.lastpage = "831";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_award_integral:
                // Opens the award screen for the selected comment's id and author uid, with type
                // "2". This relies on commentModel being set, which is true while the reply bar
                // shows these buttons.
                Intent integralIntent = new Intent(mContext, AwardIntegrationActivity.class)
                        .putExtra("targetId",commentModel.comment_id)
                        .putExtra("type", "2")
                        .putExtra("userUid" ,commentModel.uid);
                startActivity(integralIntent);
                break;
            case R.id.tv_delete_comment:
                // Copies the model before the dialog opens, because closing the bar sets
                // commentModel to null before the user confirms.
                final CommentCallbackModel delModel = commentModel;
                final AlertDialog delDialog = new AlertDialog.Builder(mContext).setMessage("确认删除？").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The post position is sent as a string, and the result comes back through
                        // update2deleteComment.
                        localCirclePresenter.deleteComment(String.valueOf(delModel.circlePosition), delModel.feed_id, delModel.comment_id);
                        KeyBoardUtil.closeKeybord(circle_et, mContext);
                    }
                }).create();
                delDialog.show();

                break;
        }
    }

    /**
     * Multi-type adapter for circle posts. Item type i maps to the layout at index i of
     * LIST_VIEW_LAYOUT_LOCALCIRCLE, so each post's type must fall within that array.
     */
    public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<CircleList, MultipleItemViewHolder> {

        public MultipleItemQuickAdapter(List data) {
            super(data);
            //为不同类型添加布局
            int[] ItemTypes = LocalCircleViewUtils.LIST_VIEW_LAYOUT_LOCALCIRCLE;
            for (int i = 0; i < ItemTypes.length; i++) {
                addItemType(i, ItemTypes[i]);
            }
        }

        @Override
        protected MultipleItemViewHolder createBaseViewHolder(View view) {
            // Overridden so every holder is a MultipleItemViewHolder, which the binding helper
            // expects.
            return new MultipleItemViewHolder(view);
        }

        @Override
        protected void convert(MultipleItemViewHolder viewHolder, CircleList circleList) {
            try {
                // All binding is delegated to the shared helper, which gets this activity and the
                // presenter for callbacks. Exceptions are printed so that one bad item does not
                // break the list.
                LocalCircleViewUtils.bindDataToMultiItems(ShowWithLableActivity.this, circleList, null, viewHolder, localCirclePresenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
