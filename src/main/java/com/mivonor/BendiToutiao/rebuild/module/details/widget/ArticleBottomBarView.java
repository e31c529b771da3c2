/*
 * Bottom action bar of an article page, with a comment entry field, a comment-count button, a
 * collect toggle and a share button. Each tap goes through the bar's own onClick, which forwards
 * it to a single BottomClickListener. The comment field instead opens a CommentDialog whose sent
 * text reaches the listener's onSendCommentClickListener. setCommentCount lazily attaches a badge
 * to the comment-count area and caps its text at "99+".
 */
package com.mivonor.BendiToutiao.rebuild.module.details.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.widget.NewBadgeView;
import com.mivonor.BendiToutiao.widget.dialog.CommentDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ArticleBottomBarView extends LinearLayout implements OnClickListener {

    /**
     * The click handler uses this listener for every button, and the comment dialog's callback
     * calls it when text is sent.
     */
    public BottomClickListener bottomClickListener;
    private NewBadgeView circleBadgeView;
    /**
     * Kept so the badge and the comment dialogs can be built outside the constructors.
     */
    private final Context mContext;
    /**
     * Holds the most recently shown dialog; each call to showCommentDialog replaces it.
     */
    private CommentDialog commentDialog;//评论窗口
    private ImageView      iv_collect;

    public ArticleBottomBarView(Context context) {
        super(context);
        mContext = context;
        inflate(context, R.layout.comm_bottom_bar, this);
        init();
    }

    public ArticleBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.comm_bottom_bar, this);
        init();
    }

    private void init() {
        TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
        ImageView iv_comment_count = (ImageView) findViewById(R.id.iv_comment_count);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_comment.setOnClickListener(this);
        iv_comment_count.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    public interface BottomClickListener {
        void onCommentClickListener(View view);

        void onShareClickListener(View view);

        void onCollectClickListener(View view);

        void onSendCommentClickListener(String content, int position);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // With no listener set, every tap is ignored, including opening the comment dialog. The
        // trace exit runs before returning so the enter and exit calls stay paired.
        if (bottomClickListener == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_comment:
                // A null name and a position of -1 open the dialog for a main comment rather than
                // a reply.
                showCommentDialog(null, -1);
                break;
            case R.id.iv_comment_count:
                bottomClickListener.onCommentClickListener(v);
                break;
            case R.id.iv_collect:
                bottomClickListener.onCollectClickListener(v);
                break;
            case R.id.iv_share:
                bottomClickListener.onShareClickListener(v);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void canClickSend(boolean canclick) {
        // Does nothing until a dialog has been shown at least once.
        if (commentDialog != null)
            commentDialog.setCancelable(canclick);
    }

    /**
     * 设置评论数角标，超过99显示99+，为0时隐藏
     */
    public void setCommentCount(String num) {
        // The badge is created once and attached to the badge container; later calls only update
        // its text and visibility.
        if (circleBadgeView == null) {
            View tar = findViewById(R.id.ll_badageview_container);
            circleBadgeView = new NewBadgeView(mContext, tar);
            circleBadgeView.setText(num);
            circleBadgeView.setTextSize(10);
            circleBadgeView.setGravity(Gravity.CENTER);
            circleBadgeView.setBadgePosition(2);
        }

        // num must be an integer string, or Integer.valueOf throws. For example, "150" is shown as
        // "99+" and "42" is shown as is.
        if (Integer.valueOf(num) > 99) {
            num = "99+";
        }
        circleBadgeView.setText(num);

        // Only the exact text "0" hides the badge; any other value, including "99+", shows it.
        if (num.equals("0")) {
            circleBadgeView.hide();
        } else {
            circleBadgeView.show();
        }
    }

    public void setBottomClickListener(BottomClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }

    public void setCollectSelect(boolean isCollected) {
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
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.cancel();
            return true;
        }
        return false;
    }

    /**
     * 弹出评论窗口。
     *
     * @param position    回复层的字段，如果是主评论，传-1
     */
    public void showCommentDialog(final String commnetName, final int position) {
        // The position is captured by the callback and passed back unchanged with the sent text,
        // so the listener can tell a main comment (-1) from a reply. The callback uses whichever
        // bottomClickListener is set at send time.
        commentDialog = new CommentDialog(mContext, commnetName)
                .setListener(new CommentDialog.Listener() {
                    @Override
                    public void commentContent(String content) {
                        bottomClickListener.onSendCommentClickListener(content, position);
                    }
                });
        commentDialog.show();
    }

}
