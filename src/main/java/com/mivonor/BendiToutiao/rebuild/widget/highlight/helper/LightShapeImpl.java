/*
 * Holds the four concrete LightShape kinds that LightShape.create returns. Each draws the lit
 * rectangle with the erasing paint it inherits.
 */
package com.mivonor.BendiToutiao.rebuild.widget.highlight.helper;

import android.graphics.Canvas;
import android.graphics.RectF;

public class LightShapeImpl {
    /**
     * Draws nothing and ignores blur changes, so no hole is cut in the overlay. NewGuide uses this
     * shape for every step.
     */
    static class Null extends LightShape {
        public Null() {
        }

        @Override
        public void setBlurRadius(int blurRadius) {
        }

        @Override
        public void draw(Canvas canvas, RectF lightRectF) {

        }
    }

    static class Circle extends LightShape {
        Circle() {
        }

        @Override
        public void draw(Canvas canvas, RectF lightRectF) {
            float cx = lightRectF.left + lightRectF.width() / 2.f;
            float cy = lightRectF.top + lightRectF.height() / 2.f;
            // The radius follows the longer side: a 200x100 rectangle gives radius 100 around its
            // centre, so the circle reaches past the shorter sides.
            float radius = Math.max(lightRectF.width(), lightRectF.height()) / 2.f;
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }

    static class Oval extends LightShape {
        @Override
        public void draw(Canvas canvas, RectF lightRectF) {
            canvas.drawOval(lightRectF, mPaint);
        }
    }

    static class Rect extends LightShape {
        private final int mRadiusX;
        private final int mRadiusY;

        /**
         * Corner radii are fixed at 6 on both axes.
         */
        Rect() {
            mRadiusX = 6;
            mRadiusY = 6;
        }

        @Override
        public void draw(Canvas canvas, RectF lightRectF) {
            canvas.drawRoundRect(lightRectF, mRadiusX, mRadiusY, mPaint);
        }
    }
}
