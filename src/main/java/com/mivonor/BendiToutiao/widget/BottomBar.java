/*
 * Bottom action bar for a detail screen: it inflates its layout into itself, and after init()
 * wires the four taps, the comment text opens a CommentDialog while the comment-count, collect and
 * share icons go to the registered BottomClickListener. Text sent from the dialog comes back
 * through onCommentSendListener together with the position given to showCommentDialog. The comment
 * badge is built on first use, and commentCount carries the last shown count so setCommentCountOne
 * can add to it. Call setBottomClickListener before any tap reaches the three icons, and call init
 * before collect_selected or collect_enable, since iv_collect is only assigned there.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.widget.dialog.CommentDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so the dialog and the badge can be built later, outside the constructor.
     */
    private final Context mContext;
    private NewBadgeView circleBadgeView;
    /**
     * Holds only the dialog from the latest showCommentDialog call, so that cancleCommentDialog
     * can close it.
     */
    private CommentDialog commentDialog;
    public BottomClickListener bottomClickListener;
    private ImageView iv_collect;
    /**
     * Parsed value of the last setCommentCount call, starting at 0; setCommentCountOne builds on
     * it.
     */
    private int commentCount;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Passing this as the root attaches the layout's views as children, which is why
        // findViewById in init can find them.
        View.inflate(context, R.layout.comm_bottom_bar, this);

    }

    /**
     * The constructors never call this, so the owner must call it once after inflation or no tap
     * does anything.
     */
    public void init() {
        TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
        ImageView iv_comment_count = (ImageView) findViewById(R.id.iv_comment_count);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_comment.setOnClickListener(this);
        iv_comment_count.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_share.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.tv_comment:
                // The bar's own comment text opens an empty dialog, and the sent text is reported
                // with position 0.
                showCommentDialog(null, 0);
                break;
            case R.id.iv_comment_count://评论数
                bottomClickListener.onCommentCountListener(view);
                break;
            case R.id.iv_collect://收藏
                bottomClickListener.onCollectListener(view);
                break;
            case R.id.iv_share://分享
                bottomClickListener.onShareListener(view);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * A new dialog is built on every call. The dialog never receives position; the listener
     * captures it and hands it back with the sent text, so the caller can tell which item the
     * comment was for.
     */
    public void showCommentDialog(String content, int position) {
        commentDialog = new CommentDialog(mContext, content).setListener(new CommentDialog.Listener() {
            @Override
            public void commentContent(String commentContent) {
                bottomClickListener.onCommentSendListener(commentContent, position);
            }
        });
        commentDialog.show();
    }

    public void setBottomClickListener(BottomClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }

    /**
     * 设置评论数角标，超过99显示99+，为0时隐藏。num must be an integer string.
     */
    public void setCommentCount(String num) {
        // The badge is created only on the first call, anchored to the container view; later calls
        // reuse it.
        if (circleBadgeView == null) {
            View tar = findViewById(R.id.ll_badageview_container);
            circleBadgeView = new NewBadgeView(mContext, tar);
            circleBadgeView.setTextSize(10);
            circleBadgeView.setGravity(Gravity.CENTER);
            circleBadgeView.setBadgePosition(NewBadgeView.POSITION_TOP_RIGHT);
        }
        commentCount = Integer.valueOf(num);
        // The raw string is shown unless the count passes 99: "150" shows "99+", while "42" shows
        // "42".
        circleBadgeView.setText(commentCount > 99 ? "99+" : num);
        // The text is set even when the count is 0, so a hidden badge already holds "0".
        if (commentCount == 0) {
            circleBadgeView.hide();
        } else {
            circleBadgeView.show();
        }
    }

    /**
     * 评论数加一（发出一条评论后）
     */
    public void setCommentCountOne() {
        // Starts from 0 if setCommentCount was never called, which gives "1"; from 99 it gives
        // "100", and the badge shows "99+".
        setCommentCount(String.valueOf(commentCount + 1));
    }

    public void collect_selected(boolean isCollected) {
        iv_collect.setSelected(isCollected);
    }

    public void collect_enable(boolean enabled) {
        iv_collect.setEnabled(enabled);
    }

    /**
     * 取消已经弹出的评论框
     * true为已取消，false为未显示评论框无需取消
     */
    public boolean cancleCommentDialog() {
        // Returns false when no dialog has been built yet or when the last one is already closed.
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.cancel();
            return true;
        }
        return false;
    }

    /**
     * 回调函数
     */
    public interface BottomClickListener {
        /**
         * 点击收藏
         */
        void onCollectListener(View view);

        /**
         * 评论列表
         */
        void onCommentCountListener(View view);

        /**
         * 分享
         */
        void onShareListener(View view);

        /**
         * 评论发送
         */
        void onCommentSendListener(String content, int position);
    }
}
