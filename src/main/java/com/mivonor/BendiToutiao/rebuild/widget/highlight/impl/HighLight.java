package com.mivonor.BendiToutiao.rebuild.widget.highlight.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.mivonor.BendiToutiao.rebuild.widget.highlight.helper.HintMargin;
import com.mivonor.BendiToutiao.rebuild.widget.highlight.helper.LightShape;
import com.mivonor.BendiToutiao.rebuild.widget.highlight.helper.SingleViewInfo;

/**
 * Guide overlay over an activity's content. It dims the screen, cuts the step's shape out around
 * the highlighted view and shows the step's hint view beside it. The overlay stays hidden until the
 * first show, and is added right away, so its layout-finished listener runs once the activity's
 * views have their final positions.
 */
public class HighLight {
    private static final int MASK_COLOR = 0xB2000000;

    private final Activity mActivity;
    private final ViewGroup mRootView;
    private final GuideLayout mGuideLayout;
    private View.OnClickListener mOnLayoutFinishListener;
    private boolean mLayoutFinished;

    public HighLight(Activity activity) {
        mActivity = activity;
        mRootView = (ViewGroup) activity.findViewById(android.R.id.content);
        mGuideLayout = new GuideLayout(activity);
        mGuideLayout.setVisibility(View.INVISIBLE);
        mGuideLayout.setClickable(true);
        mRootView.addView(mGuideLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGuideLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mGuideLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mLayoutFinished = true;
                if (mOnLayoutFinishListener != null) {
                    mOnLayoutFinishListener.onClick(mGuideLayout);
                }
            }
        });
    }

    /**
     * Describes a step for the view with the given id in the activity. Nothing is shown yet.
     */
    public SingleViewInfo attachViewInfo(int viewId, LightShape lightShape, View hintView, HintMargin hintMargin) {
        return new SingleViewInfo(mActivity.findViewById(viewId), lightShape, hintView, hintMargin);
    }

    /**
     * Called once the overlay has been laid out. If that already happened, it is called at once.
     */
    public void setOnLayoutFinishListener(View.OnClickListener listener) {
        mOnLayoutFinishListener = listener;
        if (mLayoutFinished && listener != null) {
            listener.onClick(mGuideLayout);
        }
    }

    /**
     * Taps anywhere on the overlay.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mGuideLayout.setOnClickListener(listener);
    }

    /**
     * Shows the overlay for one step, replacing the previous step's hint and cut-out.
     */
    public void show(SingleViewInfo viewInfo) {
        RectF lightRectF = viewInfo.getLightRectF();
        View target = viewInfo.getTargetView();
        if (target != null) {
            int[] targetLocation = new int[2];
            int[] guideLocation = new int[2];
            target.getLocationInWindow(targetLocation);
            mGuideLayout.getLocationInWindow(guideLocation);
            float left = targetLocation[0] - guideLocation[0];
            float top = targetLocation[1] - guideLocation[1];
            lightRectF.set(left, top, left + target.getWidth(), top + target.getHeight());
        } else {
            lightRectF.setEmpty();
        }

        View hintView = viewInfo.getHintView();
        mGuideLayout.removeAllViews();
        if (hintView != null) {
            if (hintView.getParent() instanceof ViewGroup) {
                ((ViewGroup) hintView.getParent()).removeView(hintView);
            }
            hintView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            HintMargin hintMargin = viewInfo.getHintMargin();
            if (hintMargin != null) {
                hintMargin.initMarginInfo(lightRectF, mGuideLayout.getWidth(), mGuideLayout.getHeight(),
                        hintView.getMeasuredWidth(), hintView.getMeasuredHeight());
                lp.leftMargin = hintMargin.getLeftMargin();
                lp.topMargin = hintMargin.getTopMargin();
                lp.bottomMargin = hintMargin.getBottomMargin();
                lp.gravity = hintMargin.getGravity();
            }
            mGuideLayout.addView(hintView, lp);
        }
        mGuideLayout.setViewInfo(viewInfo);
        mGuideLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the overlay off the screen for good.
     */
    public void remove() {
        mRootView.removeView(mGuideLayout);
    }

    /**
     * Draws the dimmed mask with the current step's shape cleared, under the hint view.
     */
    private static class GuideLayout extends FrameLayout {
        private SingleViewInfo mViewInfo;

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        void setViewInfo(SingleViewInfo viewInfo) {
            mViewInfo = viewInfo;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // A separate layer, so the shape's DST_OUT clears only the mask and not what lies under it.
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(MASK_COLOR);
            if (mViewInfo != null && mViewInfo.getLightShape() != null && !mViewInfo.getLightRectF().isEmpty()) {
                mViewInfo.getLightShape().draw(canvas, mViewInfo.getLightRectF());
            }
            canvas.restoreToCount(layer);
            super.dispatchDraw(canvas);
        }
    }
}
