/*
 * Base for the shapes cut out of a highlight overlay. create turns an int constant into a concrete
 * subclass from LightShapeImpl. Every subclass draws with the shared mPaint, whose DST_OUT mode
 * erases what lies under the shape, and whose SOLID blur mask softens the edge.
 */
package com.mivonor.BendiToutiao.rebuild.widget.highlight.helper;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.IntRange;

public abstract class LightShape {
    public static final int CIRCLE = 0;
    public static final int OVAL = 1;
    public static final int RECT = 2;
    public static final int NULL = 3;
    /**
     * Package-private so that the subclasses in LightShapeImpl can draw with it.
     */
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LightShape() {
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
    }

    /**
     * Any value outside 0..3 falls back to Null, the same as NULL.
     */
    public static LightShape create(@IntRange(from = CIRCLE, to = NULL) int shape) {
        switch (shape) {
            case CIRCLE:
                return new LightShapeImpl.Circle();
            case OVAL:
                return new LightShapeImpl.Oval();
            case RECT:
                return new LightShapeImpl.Rect();
            case NULL:
                return new LightShapeImpl.Null();
            default:
                return new LightShapeImpl.Null();
        }
    }

    /**
     * A positive radius replaces the default blur of 15. Zero or a negative value removes the mask
     * filter, which leaves a hard edge.
     */
    public void setBlurRadius(int blurRadius) {
        if (blurRadius > 0) {
            mPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID));
        } else {
            mPaint.setMaskFilter(null);
        }
    }

    public abstract void draw(Canvas canvas, RectF lightRectF);
}
