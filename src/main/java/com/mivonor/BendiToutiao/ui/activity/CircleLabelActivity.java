/*
 * Shows a list of circle posts for one tag taken from the launching intent, fetching pages through
 * an interactor and appending them to a list that the multi-layout adapter shows directly. A
 * presenter handles likes, comments and deletions and calls back into the view methods here, which
 * edit that same list by position and refresh the adapter; event-bus messages reach the same
 * update methods. A global-layout listener works out the soft-keyboard height so that, when the
 * comment box opens, the chosen post is scrolled to sit just above it. Scroll-idle and lifecycle
 * callbacks send statistics.
 */
package com.mivonor.BendiToutiao.ui.activity;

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
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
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

public class CircleLabelActivity extends BaseNoMvpActivity implements LocalCircleView {

    private RelativeLayout all_relyt;
    private LinearLayout edittextbody;//发送消息布局body
    private EditText circle_et;//发送框
    private TextView send_tv;//发送消息
    /**
     * Backing list shared with the adapter, which is built on this same instance; every position
     * passed to the update methods below is an index into it.
     */
    List<CircleList> circleLists = new ArrayList<CircleList>();
    /**
     * Paging cursor from the last successful response, sent with the next load-more request; it
     * stays null until the first page arrives.
     */
    private String requestIndex;
    private MultipleItemQuickAdapter mListAdapter;
    private RecyclerView mRecyclerView;
    private LocalCircleInteractorImpl localCircleInteractor;
    private String tag_name;
    private LocalCirclePresenterImpl localCirclePresenter;
    /**
     * Last computed keyboard height, starting at 0; the layout listener compares against it so it
     * only acts when the height changes.
     */
    private int currentKeyboardH;
    /**
     * These four sizes feed getListviewOffset: the screen and input-box heights are captured when
     * the keyboard height changes, and the item height and comment offset are captured when the
     * box is opened.
     */
    private int screenHeight;
    private int editTextBodyHeight;
    private int selectCircleItemH;
    private int selectCommentItemOffset;
    /**
     * Target of the comment being written; it is set when the box opens and reset to null whenever
     * the box is hidden.
     */
    private CommentCallbackModel commentModel;
    private LinearLayoutManager lm;
    /**
     * Page-view id attached to every statistics report sent from this screen.
     */
    private String mPvId;
    /**
     * 上一次数据上报时，当前页面存在的吐司帖id
     */
    private ArrayList<String> mLastTimeExpoArray = new ArrayList<>();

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

        // The tag is needed for the first request; if it is empty, nothing is fetched and the
        // loading page stays up.
        tag_name = getIntent().getStringExtra("tagName");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_show);
        lm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(lm);
        mPvId = StatisticsUtils.getPvId(this);
        // While the comment box is showing, a touch on the list closes it and returns true, which
        // consumes the touch.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null, null);// GONE不占位
                    flag = true;
                }
                return flag;
            }
        });
        // initSendLayout must run before setViewTreeObserver, because it assigns all_relyt, and
        // the observer setup reads that field.
        setScrollListener();
        initSendLayout();
        setViewTreeObserver();
        initHead();
        mListAdapter = new MultipleItemQuickAdapter(circleLists);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(LocalNewsApplication.getContext(), 0,
                R.drawable.recycler_item_line));
        mRecyclerView.setAdapter(mListAdapter);
        localCirclePresenter = new LocalCirclePresenterImpl(mContext, this);
        localCircleInteractor = new LocalCircleInteractorImpl();
        if (!TextUtils.isEmpty(tag_name)) {
            // The first page is requested with index "0" and type "0"; later pages go through
            // requestData with the stored cursor and type "2".
            localCircleInteractor.requestCircleTag(tag_name, "0", "0", mRequestListener);
        }
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posting runs the request on a later pass of the main loop instead of inside the
                // adapter's load-more callback.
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

    }

    /**
     * When scrolling stops, reports the feed ids that are visible now but were not visible at the
     * previous report. For example, if the last report saw {A,B,C} and now {B,C,D} are visible,
     * only D is sent and the remembered set becomes {B,C,D}.
     */
    private void setScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    //数据上报
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        int lastItemPosition = linearManager.findLastVisibleItemPosition();
                        int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                        // Both are NO_POSITION when the list has no visible children; nothing is
                        // reported then.
                        if (lastItemPosition != RecyclerView.NO_POSITION && firstItemPosition != RecyclerView.NO_POSITION) {
                            JSONArray jsonArray = new JSONArray();
                            ArrayList<String> newsId_list = new ArrayList<>();
                            // The range includes lastItemPosition, and the size check skips
                            // positions past the data, such as the load-more footer row.
                            for (int i = firstItemPosition; i < lastItemPosition + 1; i++) {
                                if (circleLists.size() > i && !TextUtils.isEmpty(circleLists.get(i).getFeed_id())) {
                                    newsId_list.add(circleLists.get(i).getFeed_id());
                                    if (!mLastTimeExpoArray.contains(circleLists.get(i).getFeed_id())) {
                                        jsonArray.put(circleLists.get(i).getFeed_id());
                                    }

                                }
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("ac", "expo");
                            params.put("pvid", mPvId);
                            StatisticsUtils.sendStatisticsData(params, jsonArray);
                            // The set is replaced rather than extended, so a post that scrolls out
                            // and comes back counts as newly exposed again.
                            mLastTimeExpoArray.clear();
                            mLastTimeExpoArray.addAll(newsId_list);
                        }
                    }
                }
            }
        });
    }

    private void requestData() {
        localCircleInteractor.requestCircleTag(tag_name, requestIndex, "2", mRequestListener);
    }


    //获取状态栏高度
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the system status-bar dimension by name; the result stays 0 if the resource is
        // not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }


    //监听软键盘，发送消息
    private void setViewTreeObserver() {
        final ViewTreeObserver swipeRefreshLayoutVTO = all_relyt.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                all_relyt.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = all_relyt.getRootView().getHeight();

                // Pinning r.top to the status-bar height gives the same baseline whether or not
                // the layout draws under the status bar.
                if (r.top != statusBarH) {
                    //r.top代表的是状态栏高度，在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                    r.top = statusBarH;
                }

                // Example: screenH 1920, status bar 72 and r.bottom 1100 give 1920 - (1100 - 72) =
                // 892. With no keyboard, r.bottom is 1920 and the result is just 72.
                int keyboardH = screenH - (r.bottom - r.top);

                // Scrolling the list below causes another layout pass; returning early when the
                // height is unchanged stops that from repeating endlessly.
                if (keyboardH == currentKeyboardH) {//有变化时才处理，否则会陷入死循环
                    return;
                }

                currentKeyboardH = keyboardH;
                screenHeight = screenH;//应用屏幕的高度
                editTextBodyHeight = edittextbody.getHeight();

                // Under 150 px counts as no keyboard, which covers the status-bar-sized remainder
                // the formula leaves when the keyboard is closed.
                if (keyboardH < 150) {//说明是隐藏键盘的情况
                    updateEditTextBodyVisible(View.GONE, null, null);
                } else if (lm != null && commentModel != null) {         //偏移listview
                    lm.scrollToPositionWithOffset(commentModel.circlePosition, getListviewOffset(commentModel));
                }
            }
        });

    }

    /**
     * Computes the distance from the list top at which to place the selected post, so that its
     * bottom meets the top of the input box. Example: screenHeight 1920, item 600, keyboard 892,
     * input body 120 and a title bar of 135 px from dip2px give 1920-600-892-120-135 = 173.
     */
    private int getListviewOffset(CommentCallbackModel commentModel) {
        if (commentModel == null) {
            return 0;
        }
        //这里就是计算出所选中评论的item偏移
        int listviewOffset = screenHeight
                - selectCircleItemH - currentKeyboardH
                - editTextBodyHeight
                - Tools.dip2px(mContext, 45.0F);//标题栏

        // For a reply, the post is pushed down by the space below the chosen comment, so that the
        // comment line, rather than the post's bottom, lines up with the input box.
        if (commentModel.commentType == CommentCallbackModel.Type.REPLY) {
            listviewOffset += selectCommentItemOffset;
        }
        return listviewOffset;
    }

    /**
     * 初始化头部点击事件
     */
    private void initHead() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(tag_name);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleLabelActivity.this.finish();
            }
        });
    }

    /**
     * 回复布局
     */
    private void initSendLayout() {
        all_relyt = (RelativeLayout) findViewById(R.id.all_relyt);
        edittextbody = (LinearLayout) findViewById(R.id.ll_edit_text_body);
        circle_et = (EditText) findViewById(R.id.circle_et);
        send_tv = (TextView) findViewById(R.id.send_tv);

        // The comment statistic is sent before the text is checked, so it goes out even when the
        // text is rejected. This handler relies on commentModel having been set when the box was
        // opened.
        send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 发送评论上报
                 */
                Map<String, String> params = new HashMap<>();
                params.put("ac", "comment");
                params.put("fid", commentModel.feed_id);
                params.put("pvid", mPvId);
                StatisticsUtils.sendStatisticsData(params);
                if (localCirclePresenter != null) {
                    String content = circle_et.getText().toString();
                    // Empty text, or text of 2000 characters or more, shows a toast and returns,
                    // which leaves the box open for editing.
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(mContext, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (content.length() >= 2000) {
                        Toast.makeText(mContext, "评论内容不能超过2000字...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    localCirclePresenter.addComment(content, commentModel);
                }
                // Hiding the box also resets commentModel to null; the presenter has already been
                // given the model by then.
                updateEditTextBodyVisible(View.GONE, null, null);
            }
        });

        circle_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The send button is enabled only for lengths 1 to 1999, the same range the
                    // click handler accepts.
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
     * 点击评论动态评论
     *
     * @param model
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentCallbackModel model, View view) {

        commentModel = model;
        edittextbody.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(model);
        if (View.VISIBLE == visibility) {
            circle_et.requestFocus();
            //弹出键盘
            KeyBoardUtils.showSoftInput(circle_et.getContext());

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

    /**
     * 测量出所选择的圈子item的高度 和回复评论的偏移
     *
     * @param model
     */
    private void measureCircleItemHighAndCommentItemOffset(CommentCallbackModel model) {
        if (model == null) {
            return;
        }
        int firstPosition = lm.findFirstVisibleItemPosition();
        //这里得到的是所选圈子在屏幕上对应的itemView
        View selectCircleItem = lm.getChildAt(model.circlePosition + mListAdapter.getHeaderLayoutCount() - firstPosition);

        if (selectCircleItem != null) {
            selectCircleItemH = selectCircleItem.getHeight();
        }

        if (model.commentType == CommentCallbackModel.Type.REPLY && selectCircleItem != null) {  //如果是回复评论时,要计算回复的偏移
            /**
             * 得到item下的评论列表
             */
            CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
            if (commentLv != null) {    //找到所选的回复评论的item
                /**
                 * 看清了这里是 commentLv 不是 listView
                 */
                View selectCommentItem = commentLv.getChildAt(model.commentPosition);

                if (selectCommentItem != null) {

                    //选择的commentItem的offset,这里计算的是偏移一个负数,所以在后面的代码中要用listView总高度加上这个负的偏移量
                    selectCommentItemOffset = 0;

                    // Walks up from the comment toward the post's item view, adding at each level
                    // the space between the child's bottom and its parent's height. Example: a
                    // comment ending at 300 in a 400-tall list (+100), and that list ending at 500
                    // in a 600-tall item (+100), give 200.
                    View parentView = selectCommentItem;
                    do {
                        int subItemBottom = parentView.getBottom();
                        parentView = (View) parentView.getParent();
                        //这里为负数
                        if (parentView != null) {
                            selectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                        }
                    } while (parentView != null && parentView != selectCircleItem);
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------

    /**
     * 数据请求接口
     */
    IInteractor.CommLinstener<LocalCircleResult> mRequestListener = new IInteractor.CommLinstener<LocalCircleResult>() {
        @Override
        public void Success(LocalCircleResult data) {
            findViewById(R.id.layout_loading_page).setVisibility(View.GONE);
            requestIndex = data.getIndex();
            ArrayList<CircleList> feed_list = data.getFeed_list();
            if (feed_list != null && feed_list.size() > 0) {
                circleLists.addAll(feed_list);
                mListAdapter.notifyDataSetChanged();
                // Only a load-more in progress is completed here; the first page is not started by
                // the adapter's load-more.
                if (mListAdapter.isLoading()) {
                    mListAdapter.loadMoreComplete();
                }
            } else {
                if (mListAdapter.isLoading()) {
                    mListAdapter.loadMoreEnd();
                }
            }
        }

        @Override
        public void failed() {
            // Completing rather than ending load-more lets another scroll to the bottom try the
            // request again.
            mListAdapter.loadMoreComplete();
        }
    };

    @Override
    public void retryUpload(CircleList data) {

    }

    @Override
    public void giveupUpload(CircleList data) {

    }

    /**
     * 点赞更新
     *
     * @param mPosition
     * @param feed_id
     */
    @Override
    public void update2AddAdmire(String mPosition, String feed_id) {
        CircleList circleList = new CircleList();
        CircleList.Admirebean admirebean = circleList.new Admirebean();
        admirebean.setUid(DBManager.getInstance().getUserId());
        admirebean.setName(DBManager.getInstance().getUserNickName());
        admirebean.setIs_puppet(0);
        if (circleLists.get(Integer.parseInt(mPosition)).getAdmires().size() >= 40) {
            admirebean.setIsShow_mine("1");
        } else {
            admirebean.setIsShow_mine("0");
        }

        circleLists.get(Integer.parseInt(mPosition)).getAdmires().add(admirebean);
        circleLists.get(Integer.parseInt(mPosition)).setIs_admire(1);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 取消点赞更新
     *
     * @param mPosition
     * @param feed_id
     */
    @Override
    public void update2deleteAdmire(String mPosition, String feed_id) {
        String useId = DBManager.getInstance().getUserId();
        // Stepping i back after a removal re-checks the element that shifted into slot i, so every
        // entry with the user's id is removed.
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

    /**
     * 评论更新
     *
     * @param commentCallbackModel
     * @param commentresult
     */
    @Override
    public void update2addComment(CommentCallbackModel commentCallbackModel, CircleCommentResult commentresult) {
        circle_et.setText("");
        circleLists.get(commentCallbackModel.circlePosition).setComments(commentresult.getComments());
        circleLists.get(commentCallbackModel.circlePosition).setComment_count(commentresult.getComment_count());
        mListAdapter.notifyDataSetChanged();
    }


    @Override
    public void update2deleteCircle(String mPosition, String feed_id) {
        // Removes the post only when the index is in range and the feed id matches, so a position
        // made stale by an earlier removal is ignored.
        if (circleLists.size() > Integer.parseInt(mPosition) && circleLists.get(Integer.parseInt(mPosition)).getFeed_id().equals(feed_id)) {
            circleLists.remove(Integer.parseInt(mPosition));
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除评论
     *
     * @param mPosition
     * @param comment_id
     */
    @Override
    public void update2deleteComment(String mPosition, String comment_id) {
        int realPosition = Integer.parseInt(mPosition) - mListAdapter.getHeaderLayoutCount();
        for (int i = 0; i < circleLists.get(Integer.parseInt(mPosition)).getComments().size(); i++) {
            String list_comment_id = circleLists.get(Integer.parseInt(mPosition)).getComments().get(i).getComment_id();
            if (!TextUtils.isEmpty(list_comment_id) && comment_id.equals(list_comment_id)) {
                circleLists.get(Integer.parseInt(mPosition)).getComments().remove(i);
            }
        }
        String comment_count = circleLists.get(realPosition).getComment_count();
        // The count is parsed as an integer and lowered by one, for example "12" becomes "11".
        circleLists.get(realPosition).setComment_count(String.valueOf(Integer.valueOf(comment_count) - 1));
        mListAdapter.notifyDataSetChanged();
    }

    //--------------------------------------------------------------------------------------------


    @Override
    public void showLoading() {

    }


    @Override
    public void showError(String msg) {
    }


    //-------------------------------------------------------------------------------------------

    /**
     * 通过BaseMultiItemQuickAdapter使用多布局
     */
    public class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<CircleList, MultipleItemViewHolder> {

        /**
         * Registers one view type per layout in the array, using the array index as the type
         * number, so each post's item type must be a valid index into that array.
         */
        public MultipleItemQuickAdapter(List<CircleList> data) {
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
        protected void convert(MultipleItemViewHolder viewHolder, CircleList circleList) {
            try {
                // Binding is handed to the shared utility together with the presenter; exceptions
                // are caught so that one bad post does not break the bind.
                LocalCircleViewUtils.bindDataToMultiItems(CircleLabelActivity.this, circleList, mPvId, viewHolder, localCirclePresenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The event-bus handlers run on the main thread and reuse the presenter callbacks, so all list
     * changes happen on the UI thread.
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
    public void onResume() {
        super.onResume();
        // Each resume sets the current page id and sends a load event carrying the push value and
        // the tag; onPause stores the same id as the last page.
        StatisticsUtils.CURRENT_PAGE_ID = "831";
        Map<String, String> params = new HashMap<>();
        params.put("ac", "load");
        params.put("push", push);
        params.put("tag", tag_name);
        StatisticsUtils.sendStatisticsData(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "831";
    }
}
