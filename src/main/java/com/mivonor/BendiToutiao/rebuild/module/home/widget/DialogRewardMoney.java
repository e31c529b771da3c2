/*
 * Shows a fixed-size dialog, 284 by 364 dp and centered, built from the reward layout. Clicks on
 * the close button go to one listener set by the caller, and clicks anywhere else on the root go
 * to another. Both listeners are read at click time, so they can be set before or after the dialog
 * is shown, and an unset listener makes that click do nothing. dismissDialog takes a screen point
 * and runs a 500 ms shrink, slide and fade toward it, and the dialog is dismissed only when that
 * animation ends.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

public class DialogRewardMoney extends Dialog {
    private View.OnClickListener mOnCloseClickListener;
    private View.OnClickListener mOnOpenClickListener;

    private View mRootView;

    public DialogRewardMoney(@NonNull Context context) {
        this(context, R.style.custom_dialog_default_style);
    }

    public DialogRewardMoney(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // With a null parent, the root's own XML layout params are dropped, so the window size set
        // below decides the dialog's size.
        mRootView = LayoutInflater.from(context).inflate(R.layout.reward_money_dialog, null);
        setContentView(mRootView);
        // Outside taps cannot close the dialog, and the close button only forwards its click, so a
        // caller that wants the button to close it must dismiss from its own listener.
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The window gets a fixed pixel size converted from dp, whatever the content measures.
        lp.height = ScreenUtils.dp2px(364);
        lp.width = ScreenUtils.dp2px(284);
        win.setAttributes(lp);

        mRootView.findViewById(R.id.dialog_home_reward_money_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onClick(v);
                }
            }
        });
        // Clicks on the close button are taken by that button's own handler, so they never reach
        // this root handler.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOpenClickListener != null) {
                    mOnOpenClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }

    public void setOnOpenClickListener(View.OnClickListener onOpenClickListener) {
        this.mOnOpenClickListener = onOpenClickListener;
    }


    /**
     * viewLocation needs x at index 0 and y at index 1, in screen pixels; the dialog stays until
     * the animation below finishes.
     */
    public void dismissDialog(int[] viewLocation) {
        animation(viewLocation);
    }

    private void animation(int[] viewLocation) {
        int screenHeight = ScreenUtils.getScreenHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        int dialogViewCenterW = screenWidth / 2;
        int dialogViewCenterH = screenHeight / 2;
        int viewX = viewLocation[0];
        int viewY = viewLocation[1];
        // These are the offsets from the screen centre to the target point. For example, on a
        // 1080x1920 screen with a target at (100, 200), the centre is (540, 960), so distanceX is
        // 440 and distanceY is 760. The translations then end at -440 and -760, moving a centred
        // root onto the target.
        int distanceX = dialogViewCenterW - viewX;
        int distanceY = dialogViewCenterH - viewY;

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mRootView, "scaleX", 1.0F, 0.0F);
        animator1.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mRootView, "scaleY", 1.0F, 0.0F);
        animator2.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mRootView, "translationY", 0, -distanceY);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mRootView, "translationX", 0, -distanceX);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(mRootView, "alpha", 1.0F, 0.0F);

        AnimatorSet animatorSet = new AnimatorSet();

        // All five animators share the 500 ms duration, so the view reaches the target just as it
        // shrinks to zero and fades out.
        animatorSet.playTogether(animator1, animator2, animator3, animator4, animator5);
        animatorSet.setDuration(500);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Dismissing only in onAnimationEnd keeps the window up until the motion has
                // finished.
                dismiss();
            }
        });
    }
}
