/*
 * Shows a bar that reports how many news items a refresh brought. showRefreshBar sets the text,
 * makes the bar visible and grows it horizontally. The one reusable AnimatorSet built in the
 * constructor then hides the bar a second after the animation ends, through a Handler.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

public class RefreshBarView extends AppCompatTextView {

    private AnimatorSet mAnimatorSet;
    private Handler mHandler;

    public RefreshBarView(Context context) {
        this(context,null);
    }

    public RefreshBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RefreshBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The Handler is bound to the constructing thread's looper, which runs the delayed hide.
        mHandler = new Handler();
        // The set is built once and restarted on every showRefreshBar call.
        mAnimatorSet = getAnimationSet();
        setting();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void setting() {
        this.setTextColor(Color.parseColor("#4d7ec0"));
        this.setTextSize(14);
        this.setBackgroundColor(Color.parseColor("#E5EBFB"));
        this.setGravity(Gravity.CENTER);
        // setTextSize(14) is in sp. The padding is 8 dp at the top and bottom only.
        this.setPadding(0, ScreenUtils.dp2px(8),0,ScreenUtils.dp2px(8));
    }

    public void showRefreshBar(int count) {

        // Cancelling fires onAnimationEnd, which posts a hide. Clearing the handler afterwards
        // removes that hide and any earlier one, so the new bar isn't hidden early.
        if (mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);

        // Zero gets its own message; any other count is put into the text.
        if (count == 0) {
            setText("暂时没有新闻推荐");
        } else {
            setText("已为您推荐" + count + "条最热资讯");
        }

        setVisibility(VISIBLE);
        mAnimatorSet.start();
    }

    public AnimatorSet getAnimationSet() {
        // Grows from zero width to full width over 500 ms.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this,"scaleX",0,1f);
        scaleX.setDuration(500);

        AnimatorSet set = new AnimatorSet();
        set.play(scaleX);
        // hide the bar shortly after the animation finishes
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The hide is posted 1000 ms after the end.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                },1000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        return set;
    }

}
