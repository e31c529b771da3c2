package com.mivonor.BendiToutiao.rebuild.widget.highlight.helper;

import android.graphics.RectF;
import android.view.View;

/**
 * One guide step: the view to highlight, the shape cut around it, the hint shown next to it and
 * where the hint goes. The area is measured when the step is shown.
 */
public class SingleViewInfo {
    private final View mTargetView;
    private final LightShape mLightShape;
    private final View mHintView;
    private final HintMargin mHintMargin;
    private final RectF mLightRectF = new RectF();

    public SingleViewInfo(View targetView, LightShape lightShape, View hintView, HintMargin hintMargin) {
        mTargetView = targetView;
        mLightShape = lightShape;
        mHintView = hintView;
        mHintMargin = hintMargin;
    }

    public View getTargetView() {
        return mTargetView;
    }

    public LightShape getLightShape() {
        return mLightShape;
    }

    public View getHintView() {
        return mHintView;
    }

    public HintMargin getHintMargin() {
        return mHintMargin;
    }

    public RectF getLightRectF() {
        return mLightRectF;
    }
}
