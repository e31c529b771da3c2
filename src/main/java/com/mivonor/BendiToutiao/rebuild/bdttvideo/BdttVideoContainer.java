/*
 * Lets the user drag a small floating video window sideways and swipe it off screen to close it.
 * Dragging works only while the current player is in tiny-window mode and this container sits
 * directly in the activity content view. Moves shift the view sideways and add up the total shift.
 * On release the view is closed to the right or left if it was dragged far enough, and otherwise
 * moved back by the stored total. A close runs a slide animation, and when it ends the current
 * player is released.
 */
package com.mivonor.BendiToutiao.rebuild.bdttvideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

public class BdttVideoContainer extends FrameLayout {
    private static final String TAG = "xxBdttVideoContainer";
    private float downX;
    private ViewGroup contentView;
    private int mDistanceX;
    private int mOffset;
    /**
     * Set once the move passes the drag threshold, and cleared on each down, so that the up event
     * can tell a drag from a tap.
     */
    boolean result = false;

    public BdttVideoContainer(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BdttVideoContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BdttVideoContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Precondition: the context must lead to an activity, since the cast and lookup depend on
        // it.
        contentView = (ViewGroup) BdttVideoUtils.scanForActivity(context).findViewById(android.R.id.content);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BdttVideoPlayer bdttVideoPlayer = BdttVideoPlayerManager.instance().getCurrentVideoPlayer();
        // Outside tiny-window mode, or when the container is nested elsewhere, events pass
        // straight through to the children.
        if (bdttVideoPlayer != null && bdttVideoPlayer.isTinyWindow() && getParent() == contentView) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    result = false;
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveX = ev.getX();
                    // ev.getX is relative to this view, which moves with the drag, so each delta
                    // is measured against the original touch point inside the window.
                    mDistanceX = (int) (moveX - downX);
                    // Only treat it as a horizontal drag once the move exceeds 5 px
                    if (Math.abs(mDistanceX) > 5) {
                        // mOffset keeps the net shift so the release can undo it exactly.
                        mOffset += mDistanceX;
                        offsetLeftAndRight(mDistanceX);
                        result = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    if (result) {
                        // Example: a screen 1080 px wide and a window 400 px wide give a threshold
                        // of 880, so the window closes once more than half of it lies past the
                        // right edge.
                        if (getX() >= ScreenUtils.getScreenWidth() - getWidth() / 2) {
                            Log.i(TAG, "dispatchTouchEvent:右滑关闭");
                            animationClose(false);
                            return true;
                        }
                        // A left edge at or past the screen's left edge closes the window to the
                        // left.
                        if (getX() <= 0) {
                            animationClose(true);
                            return true;
                        }

                        // A drag too short for either close moves the window back to where it
                        // started.
                        offsetLeftAndRight(-mOffset);
                        mOffset = 0;
                        return true;
                    }
            }
            // Down, move, cancel and non-drag up events still reach the children, so taps inside
            // the window keep working.
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void animationClose(boolean result) {
        // true slides the window one width to the left, and false slides it one width to the
        // right.
        int des = result ? -getWidth() : getWidth();
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, des, 0, 0);
        mTranslateAnimation.setDuration(300);
        // setFillAfter keeps the window at its slid-off position until the player is released.
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                BdttVideoPlayer player = BdttVideoPlayerManager.instance().getCurrentVideoPlayer();
                if (player != null) {
                    player.release();
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(mTranslateAnimation);
    }
}
