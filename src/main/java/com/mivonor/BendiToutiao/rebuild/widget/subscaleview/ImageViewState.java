/*
 * Serializable snapshot of a zoom level and the image point to centre, which the viewer applies
 * once when its image finishes loading.
 */
package com.mivonor.BendiToutiao.rebuild.widget.subscaleview;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * {@link SubScaleImageView} 显示图片时的初始状态：缩放比例（屏幕像素 / 图片像素）和
 * 放在控件中心的图片坐标。超出范围的值在显示时会被限制回可见范围内。
 */
public class ImageViewState implements Serializable {

    private static final long serialVersionUID = 1L;

    private final float scale;
    /**
     * The centre is kept as two floats so the serialized form holds only primitives.
     */
    private final float centerX;
    private final float centerY;

    /**
     * @param orientation 图片旋转角度。控件总按图片存储的方向显示，只有 0 有意义
     */
    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
    }

    public float getScale() {
        return scale;
    }

    /**
     * A new PointF is built on each call, so a caller changing it cannot alter the stored centre.
     */
    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }
}
