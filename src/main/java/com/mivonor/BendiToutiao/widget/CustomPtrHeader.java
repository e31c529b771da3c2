/*
 * Pull-to-refresh header that plugs into PtrFrameLayout as a PtrUIHandler and shows one ImageView
 * whose drawable must be an AnimationDrawable. The animation starts at onUIRefreshBegin and stops
 * at onUIRefreshComplete or onUIReset; the prepare and position callbacks do nothing, so the
 * frames do not follow the pull distance. mIsRunningAnimation guards startAnimation and
 * stopAnimation so repeated calls do nothing.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新
 *
 */

public class CustomPtrHeader extends LinearLayout implements PtrUIHandler {

    private ImageView iv_pull_refresh;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Shared by both helpers: start only acts when false, stop only when true.
     */
    private boolean mIsRunningAnimation = false;

    public CustomPtrHeader(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public CustomPtrHeader(Context context) {
        this(context, null);
    }

    public CustomPtrHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.only_image_view, this);
        iv_pull_refresh= (ImageView) header.findViewById(R.id.iv_pull_refresh);
        // The cast requires the only_image_view layout to give iv_pull_refresh an
        // AnimationDrawable.
        mAnimationDrawable = (AnimationDrawable) iv_pull_refresh.getDrawable();
    }

    private void startAnimation() {
        if (!mIsRunningAnimation) {
            mIsRunningAnimation = true;
            iv_pull_refresh.setImageDrawable(mAnimationDrawable);
            mAnimationDrawable.start();
        }
    }

    private void stopAnimation() {
        if (mIsRunningAnimation) {
            mIsRunningAnimation = false;
            mAnimationDrawable.stop();
            //为了自动支持暂停在第一帧
            iv_pull_refresh.setImageDrawable(null);
            iv_pull_refresh.setImageDrawable(mAnimationDrawable);
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        stopAnimation();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Stopping first clears the flag, so startAnimation always runs and the drawable goes back
        // to the first frame before starting again.
        stopAnimation();
        startAnimation();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        stopAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch,
                                   byte status, PtrIndicator ptrIndicator) {
    }

}
