/*
 * Turns a multi-line android:text into a one-row ticker whose lines take turns. A main-looper
 * Handler posts mNextRunnable after SHOW_DURATION. scrollToNext then runs a ValueAnimator over
 * SCROLL_DURATION, and its value mOffset drives onDraw to paint the leaving and the incoming line
 * by hand. When the animator ends it advances mIndex, sets the new line as the real text and posts
 * the runnable again. stopAnimation and window detach cancel both the pending post and the
 * animator, and reattach reposts only while mRunning is still set.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line text that, while started, rolls through the lines of the text it was given (one line per
 * row of android:text, separated by "\n"): each line stays for a moment, then scrolls up out of view
 * while the next one comes in from below, and after the last line the first comes again. A text of
 * a single line just stays.
 */
public class VerticalScrollTextView extends AppCompatTextView {

    /**
     * Milliseconds a line rests before it scrolls; one full cycle per line is 3000 + 500 = 3500
     * ms.
     */
    private static final long SHOW_DURATION = 3000;
    private static final long SCROLL_DURATION = 500;

    /**
     * Trimmed non-blank rows of the XML text, filled only in the constructor; text set later
     * through setText does not change this list, and the next scroll end replaces the shown text
     * with an entry from here.
     */
    private final List<String> mLines = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Index into mLines of the line shown at rest; it moves on only when a scroll finishes,
     * wrapping with modulo.
     */
    private int mIndex;
    /**
     * How far the current line has scrolled out, from 0 to 1; only used while mScrolling.
     */
    private float mOffset;
    /**
     * True only from scrollToNext until its animator ends or is cancelled; while false, onDraw
     * leaves drawing to the TextView.
     */
    private boolean mScrolling;
    /**
     * Set by startAnimation and cleared only by stopAnimation, so it survives detaching and lets
     * onAttachedToWindow resume rolling.
     */
    private boolean mRunning;
    private ValueAnimator mAnimator;

    private final Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            scrollToNext();
        }
    };

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            // Example: "News A\n  \n News B " gives ["News A", "News B"]; blank rows are dropped
            // and each kept row is trimmed.
            for (String line : text.toString().split("\n")) {
                if (line.trim().length() > 0) {
                    mLines.add(line.trim());
                }
            }
        }
        // With no non-blank row the view keeps the text as given and never rolls, since every
        // scheduling path needs at least two entries.
        if (!mLines.isEmpty()) {
            setText(mLines.get(0));
        }
    }

    /**
     * Starts rolling the lines; does nothing when it is already rolling.
     */
    public void startAnimation() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Clears any stale post before scheduling so two pending runnables cannot overlap; a
        // single line sets mRunning but schedules nothing.
        mHandler.removeCallbacks(mNextRunnable);
        if (mLines.size() > 1) {
            mHandler.postDelayed(mNextRunnable, SHOW_DURATION);
        }
    }

    /**
     * Stops rolling; the line shown now stays.
     */
    public void stopAnimation() {
        mRunning = false;
        mHandler.removeCallbacks(mNextRunnable);
        if (mAnimator != null) {
            // Cancelling calls onAnimationCancel before onAnimationEnd, so the end handler skips
            // advancing mIndex and the leaving line stays as the text.
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mScrolling) {
            mScrolling = false;
            mOffset = 0f;
            invalidate();
        }
    }

    private void scrollToNext() {
        if (!mRunning || mLines.size() < 2) {
            return;
        }
        mScrolling = true;
        mOffset = 0f;
        // A new animator for each scroll; mAnimator keeps the reference so stop and detach can
        // cancel it.
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(SCROLL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-animator flag, so a cancelled run never advances mIndex or reposts even though
            // ValueAnimator still calls onAnimationEnd.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                mScrolling = false;
                mOffset = 0f;
                // Example with three lines: index 2 becomes (2 + 1) % 3 = 0, so the first line
                // follows the last.
                mIndex = (mIndex + 1) % mLines.size();
                setText(mLines.get(mIndex));
                if (mRunning) {
                    // Reposting here, not in scrollToNext, gives a full SHOW_DURATION of rest
                    // after each scroll.
                    mHandler.postDelayed(mNextRunnable, SHOW_DURATION);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mScrolling || mLines.size() < 2) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        int height = getHeight();
        int contentHeight = height - getPaddingTop() - getPaddingBottom();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the font box in the content height. Example: paddingTop 0, contentHeight 60,
        // fm.top -40, fm.bottom 10 gives 0 + (60 - 50) / 2 + 40 = 45.
        float baseline = getPaddingTop() + (contentHeight - (fm.bottom - fm.top)) / 2f - fm.top;

        String current = mLines.get(mIndex);
        String next = mLines.get((mIndex + 1) % mLines.size());

        canvas.save();
        // Clipping to the padded box hides the parts of both lines that have moved above the top
        // or are still below the bottom.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                height - getPaddingBottom());
        // The leaving line rises by mOffset of a content height; with the numbers above and
        // mOffset 0.5 its baseline is 45 - 30 = 15.
        canvas.drawText(current, textX(paint, current), baseline - mOffset * contentHeight, paint);
        // The incoming line starts one content height lower (45 + 60 = 105 at offset 0) and
        // reaches the rest baseline 45 at offset 1, just before setText swaps it in.
        canvas.drawText(next, textX(paint, next), baseline + (1f - mOffset) * contentHeight, paint);
        canvas.restore();
    }

    /**
     * Left edge for a line under the view's horizontal gravity; anything but centre or right
     * starts at the left padding. Example: width 300, padding 10 each side, text width 100 and
     * centre gravity give 10 + (280 - 100) / 2 = 100.
     */
    private float textX(Paint paint, String text) {
        float textWidth = paint.measureText(text);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int horizontalGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
            return getPaddingLeft() + (available - textWidth) / 2f;
        } else if (horizontalGravity == Gravity.RIGHT) {
            return getWidth() - getPaddingRight() - textWidth;
        }
        return getPaddingLeft();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching dropped the pending post but kept mRunning, so a view that was rolling starts
        // again with a fresh full rest period.
        if (mRunning && mLines.size() > 1) {
            mHandler.removeCallbacks(mNextRunnable);
            mHandler.postDelayed(mNextRunnable, SHOW_DURATION);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mNextRunnable);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mScrolling = false;
        mOffset = 0f;
    }
}
