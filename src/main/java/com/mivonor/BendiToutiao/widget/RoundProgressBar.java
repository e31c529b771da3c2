/*
 * Draws a faint full ring, a white arc over it that sweeps the progress share of 360 degrees from
 * the top, and the percentage centered inside. setProgress clamps the value into a volatile field
 * and calls postInvalidate, and onDraw reads that field once, so the arc and the text show the
 * same value.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：a ring that fills clockwise from the top, with the percentage in its middle. Progress
 * runs from 0 to 100 and may be set from any thread.
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mRingWidth;
    /**
     * Volatile so that a value written off the main thread is seen by onDraw.
     */
    private volatile int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRingWidth = 3 * density;

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setColor(Color.parseColor("#66FFFFFF"));

        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mRingWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);

        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Half the stroke is subtracted so the ring stays inside the view: a 100 px square with a
        // 3 px stroke gives 50 - 1.5 = 48.5.
        float radius = Math.min(centerX, centerY) - mRingWidth / 2f;
        // A view too small for the stroke draws nothing.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, mRingPaint);
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // Read once, so the arc and the text cannot show different values if setProgress runs
        // during the draw.
        int progress = mProgress;
        // The arc starts at -90 degrees, which is the top; progress 25 sweeps 90 degrees
        // clockwise.
        canvas.drawArc(mOval, -90, 360f * progress / MAX, false, mProgressPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so this moves the baseline down until the text's vertical middle
        // sits on centerY.
        float baseline = centerY - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(progress + "%", centerX, baseline, mTextPaint);
    }
}
