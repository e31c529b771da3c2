/*
 * Shows the posts of one date from a paged request and keeps them in mEntites, the list the
 * adapter draws from; every change goes into that list first and is followed by
 * notifyDataSetChanged. requestData fetches a page with the date and mIndex, and a refresh
 * restarts from the first page. Actions on a card go to LocalCirclePresenterImpl, which calls the
 * LocalCircleView methods here back to patch the matching post in place. The bottom comment bar
 * opens for a chosen post and sends through the same presenter.
 */
package com.mivonor.BendiToutiao.rebuild.module.localcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.adapter.MultipleItemViewHolder;
import com.mivonor.BendiToutiao.common_utils.KeyBoardUtils;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.model.entity.LocalCircleResult;
import com.mivonor.BendiToutiao.model.localcircle.LocalCircleDataManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView;
import com.mivonor.BendiToutiao.ui.mvp.LocalCircleView;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.LocalCirclePresenterImpl;
import com.mivonor.BendiToutiao.utils.LocalCircleViewUtils;
import com.mivonor.BendiToutiao.widget.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 折叠动态：the circle posts folded away under one date of the circle list ("更多动态"), loaded
 * page by page from Circle/foldList. The posts are the same cards as in the list, with like,
 * comment, delete and share.
 */
public class FoldInfoActivity extends BaseActivity implements LocalCircleView {

    private static final String INTENT_DATE = "INTENT_DATE";

    /**
     * Sent with every page request; null when the Intent has no date extra.
     */
    private String mDate;
    /**
     * Paging index sent to the server: empty for the first page, then the index of the last page
     * received.
     */
    private String mIndex = "";

    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private LinearLayout mEditTextBody;
    private EditText mCommentEt;
    private TextView mSendTv;

    /**
     * The adapter is built on this very list, so it is changed here and then notified, never
     * replaced.
     */
    private final List<CircleList> mEntites = new ArrayList<>();
    private MultipleItemQuickAdapter mAdapter;
    private LocalCirclePresenterImpl mPresenter;
    /**
     * Target of the next comment: set when the bar opens and cleared to null each time it closes.
     */
    private CommentCallbackModel mCommentModel;

    public static void launch(Activity activity, String date) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FoldInfoActivity.class);
        intent.putExtra(INTENT_DATE, date);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fold_info);
        mDate = getIntent() != null ? getIntent().getStringExtra(INTENT_DATE) : null;
        // The presenter is made before initView because the adapter's convert hands it to each
        // card. initView must run before requestData, since the request uses mLoadingView and
        // mAdapter.
        mPresenter = new LocalCirclePresenterImpl(this, this);
        initView();
        requestData(true);
    }

    private void initView() {
        findViewById(R.id.fold_info_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoadingView = (LoadingView) findViewById(R.id.fold_info_loading);
        mLoadingView.setOnLoadingClickListener(new LoadingView.OnLoadingClickListener() {
            @Override
            public void onReloadClick(View v) {
                requestData(true);
            }

            @Override
            public void onSettingClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.fold_info_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MultipleItemQuickAdapter(mEntites);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Posted so the adapter is not changed inside its own load-more callback.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        requestData(false);
                    }
                });
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // A touch on the list while the comment bar is open only closes the bar.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the touch that closes the bar does not
                // also scroll or click the list.
                if (mEditTextBody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null, null);
                    return true;
                }
                return false;
            }
        });

        mEditTextBody = (LinearLayout) findViewById(R.id.fold_info_ll_comment);
        mCommentEt = (EditText) findViewById(R.id.fold_info_et_comment);
        mSendTv = (TextView) findViewById(R.id.fold_info_tv_send);
        // Disabled until text is typed; afterTextChanged then keeps it enabled only for 1 to 1999
        // characters.
        mSendTv.setEnabled(false);
        mCommentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSendTv.setEnabled(s.length() > 0 && s.length() < 2000);
            }
        });
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mCommentEt.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("评论内容不能为空...");
                    return;
                }
                // A second limit is checked at send time: over 200 characters, a toast appears and
                // the bar stays open with the text kept.
                if (content.length() > 200) {
                    ToastUtils.showToast("评论内容不能超过200字...");
                    return;
                }
                // Without a target post nothing is sent and the bar just closes. The button stays
                // disabled until update2addComment re-enables it, so a second tap cannot send
                // twice.
                if (mCommentModel != null) {
                    mSendTv.setEnabled(false);
                    mPresenter.addComment(content, mCommentModel);
                }
                // Closing the bar clears mCommentModel, so this must run after addComment has
                // received the model.
                updateEditTextBodyVisible(View.GONE, null, null);
            }
        });
    }

    /**
     * @param isRefresh true loads the first page again, false the page after the last one
     */
    private void requestData(final boolean isRefresh) {
        // A refresh starts from the first page. The full-screen loading state appears only when
        // nothing is on screen, so a reload keeps the old posts visible until the answer replaces
        // them.
        if (isRefresh) {
            mIndex = "";
            if (mEntites.isEmpty()) {
                mLoadingView.loading();
            }
        }
        LocalCircleDataManager.getFoldFeeds(mDate, mIndex, new JsonCallback<LocalCircleResult>() {
            @Override
            public void onResponse(LocalCircleResult result) {
                ArrayList<CircleList> feedList = result != null ? result.getFeed_list() : null;
                // The list is cleared here and not before the request, so a failed refresh leaves
                // the old posts in place.
                if (isRefresh) {
                    mEntites.clear();
                }
                // A missing or empty index keeps the previous one, so the next load-more sends
                // that same index again.
                if (result != null && !TextUtils.isEmpty(result.getIndex())) {
                    mIndex = result.getIndex();
                }
                // A non-empty page lets load-more fire again, and an empty or missing page ends
                // paging. Example: 10 posts on screen and an empty second page leave 10 posts and
                // no further load-more.
                if (feedList != null && !feedList.isEmpty()) {
                    mEntites.addAll(feedList);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreEnd();
                }
                // The page state follows the whole list, not only the page just received.
                if (mEntites.isEmpty()) {
                    mLoadingView.loadEmpty(0, "暂无动态");
                } else {
                    mLoadingView.loadingSuccess();
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // With nothing shown, the full-screen error offers a reload. With posts shown,
                // only the load-more footer fails and the list is kept.
                if (mEntites.isEmpty()) {
                    mLoadingView.loadingError();
                } else {
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    // ---------------------------------- LocalCircleView ----------------------------------------

    @Override
    public void update2AddAdmire(String mposition, String feed_id) {
        CircleList circleList = getItem(mposition, feed_id);
        if (circleList == null) {
            return;
        }
        // Admirebean is an inner class, so it is created through its post. The entry uses the
        // stored user and is_puppet 0, and isShow_mine comes from the count before the increment:
        // admire_count 40 gives "1", 39 gives "0".
        CircleList.Admirebean admirebean = circleList.new Admirebean();
        admirebean.setUid(DBManager.getInstance().getUserId());
        admirebean.setName(DBManager.getInstance().getUserNickName());
        admirebean.setIs_puppet(0);
        admirebean.setIsShow_mine(circleList.getAdmire_count() >= 40 ? "1" : "0");
        // A post with no like list gets an empty one first, so the add never meets null.
        if (circleList.getAdmires() == null) {
            circleList.setAdmires(new ArrayList<CircleList.Admirebean>());
        }
        circleList.getAdmires().add(admirebean);
        circleList.setIs_admire(1);
        circleList.setAdmire_count(circleList.getAdmire_count() + 1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2deleteAdmire(String mposition, String feed_id) {
        CircleList circleList = getItem(mposition, feed_id);
        if (circleList == null) {
            return;
        }
        // Every entry with the current user's uid is removed, not just the first; entries with a
        // null or empty uid are kept.
        String userId = DBManager.getInstance().getUserId();
        if (circleList.getAdmires() != null) {
            Iterator<CircleList.Admirebean> it = circleList.getAdmires().iterator();
            while (it.hasNext()) {
                CircleList.Admirebean admirebean = it.next();
                if (admirebean != null && !TextUtils.isEmpty(admirebean.getUid()) && admirebean.getUid().equals(userId)) {
                    it.remove();
                }
            }
        }
        circleList.setIs_admire(0);
        // The count is floored at zero, so a count of 0 stays 0 instead of going to -1.
        circleList.setAdmire_count(Math.max(0, circleList.getAdmire_count() - 1));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2addComment(CommentCallbackModel commentCallbackModel, CircleCommentResult model) {
        // Re-enables the send button that the click disabled, whatever the result. When model is
        // null, the typed text stays in place for another try.
        mSendTv.setEnabled(mCommentEt.length() > 0);
        if (model == null) {
            return;
        }
        // Setting empty text runs afterTextChanged, which disables the send button again.
        mCommentEt.setText("");
        // The callback holds an adapter position, so the header rows are subtracted to reach the
        // list index, as in getItem. No feed id is checked here.
        int position = commentCallbackModel.getCirclePosition() - mAdapter.getHeaderLayoutCount();
        if (position >= 0 && position < mEntites.size()) {
            mEntites.get(position).setComments(model.getComments());
            mEntites.get(position).setComment_count(model.getComment_count());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update2deleteComment(String mposition, String comment_id) {
        // No feed id is passed, so the position alone picks the post.
        CircleList circleList = getItem(mposition, null);
        if (circleList == null || circleList.getComments() == null || comment_id == null) {
            return;
        }
        Iterator<CircleList.CommentBean> it = circleList.getComments().iterator();
        boolean removed = false;
        while (it.hasNext()) {
            CircleList.CommentBean commentBean = it.next();
            if (commentBean != null && comment_id.equals(commentBean.getComment_id())) {
                it.remove();
                removed = true;
            }
        }
        // comment_count is a string, so "5" becomes "4". If it is not a number, the count falls
        // back to the number of comments left in the list. Several comments with the same id are
        // all removed, but the count drops by only one.
        if (removed) {
            try {
                circleList.setComment_count(String.valueOf(Integer.parseInt(circleList.getComment_count()) - 1));
            } catch (NumberFormatException e) {
                circleList.setComment_count(String.valueOf(circleList.getComments().size()));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2deleteCircle(String mposition, String feed_id) {
        CircleList circleList = getItem(mposition, feed_id);
        if (circleList != null) {
            // The post is removed by object, and the position only serves to find it. Removing the
            // last post shows the empty state.
            mEntites.remove(circleList);
            mAdapter.notifyDataSetChanged();
            if (mEntites.isEmpty()) {
                mLoadingView.loadEmpty(0, "暂无动态");
            }
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, CommentCallbackModel commentCallbackModel, View view) {
        mCommentModel = commentCallbackModel;
        mEditTextBody.setVisibility(visibility);
        // Only an open bar with a target gets focus and the keyboard; a GONE call, or VISIBLE with
        // a null model, hides the keyboard. A reply hint names the user being replied to, and any
        // other type shows the plain comment hint.
        if (View.VISIBLE == visibility && commentCallbackModel != null) {
            mCommentEt.requestFocus();
            KeyBoardUtils.showSoftInput(mCommentEt.getContext());
            if (commentCallbackModel.getCommentType() == CommentCallbackModel.Type.REPLY) {
                mCommentEt.setHint("回复 " + commentCallbackModel.getUser_name());
            } else {
                mCommentEt.setHint("评论");
            }
        } else {
            KeyBoardUtils.hideSoftInput(mCommentEt.getContext(), mCommentEt);
        }
    }

    /**
     * Posts here are never uploaded from this screen, so there is no upload to retry or drop.
     */
    @Override
    public void retryUpload(CircleList circleItem) {
    }

    @Override
    public void giveupUpload(CircleList circleItem) {
    }

    /**
     * Loading is shown by mLoadingView in requestData, so the presenter's loading call does
     * nothing here.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void showError(String msg) {
        // Presenter errors appear as a toast and leave the list as it is.
        ToastUtils.showToast(msg);
    }

    /**
     * The post at this adapter position; when feed_id is given it must match, so a stale position
     * after the list changed finds nothing.
     */
    private CircleList getItem(String mposition, String feed_id) {
        // Example: mposition "3" with one header row gives index 2. A null or non-numeric
        // mposition throws NumberFormatException, which is printed, and null is returned.
        try {
            int position = Integer.parseInt(mposition) - mAdapter.getHeaderLayoutCount();
            if (position >= 0 && position < mEntites.size()) {
                CircleList circleList = mEntites.get(position);
                if (feed_id == null || feed_id.equals(circleList.getFeed_id())) {
                    return circleList;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    private class MultipleItemQuickAdapter extends BaseMultiItemQuickAdapter<CircleList, MultipleItemViewHolder> {

        /**
         * Each layout in LIST_VIEW_LAYOUT_LOCALCIRCLE is registered under its array index, so a
         * post whose item type is i uses the i-th layout. The item types and the array order must
         * stay in step.
         */
        MultipleItemQuickAdapter(List<CircleList> data) {
            super(data);
            int[] itemTypes = LocalCircleViewUtils.LIST_VIEW_LAYOUT_LOCALCIRCLE;
            for (int i = 0; i < itemTypes.length; i++) {
                addItemType(i, itemTypes[i]);
            }
        }

        @Override
        protected MultipleItemViewHolder createBaseViewHolder(View view) {
            return new MultipleItemViewHolder(view);
        }

        @Override
        protected void convert(MultipleItemViewHolder viewHolder, CircleList circleList) {
            // Any exception while binding one post is printed and swallowed. That card may end up
            // partly bound, but the list keeps drawing.
            try {
                LocalCircleViewUtils.bindDataToMultiItems(FoldInfoActivity.this, circleList, mPvId, viewHolder, mPresenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
