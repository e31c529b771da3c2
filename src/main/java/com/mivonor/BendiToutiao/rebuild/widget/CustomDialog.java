/*
 * Builds a centred, title-less dialog whose content is one caller-supplied view, with a size in dp
 * or pixels and an optional close-on-outside-tap. Builder only collects settings; the window is
 * set up in onCreate. onStart restores the view's scale and alpha, because animationDismiss
 * shrinks the view to nothing and the same view may be shown again.
 */
package com.mivonor.BendiToutiao.rebuild.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;

/**
 * Centred dialog around a given view, built with Builder. Children of the view can get click
 * handlers through addViewOnclick, and animationDismiss closes it with a shrink-and-fade.
 */
public class CustomDialog extends Dialog {

    /**
     * Length in milliseconds of the shrink-and-fade run by animationDismiss.
     */
    private static final long DISMISS_ANIMATION_DURATION = 250;

    /**
     * Copied from the Builder at construction, so changing the Builder afterwards does not affect
     * a dialog that is already built.
     */
    private final View mView;
    private final int mWidth;
    private final int mHeight;
    private final boolean mCancelTouchout;

    public interface OnDialogViewClickListener {
        void onDialogClick(CustomDialog customDialog, View view);
    }

    private CustomDialog(Builder builder) {
        // A style of 0, the Builder's default, makes Dialog use the context's default dialog
        // theme.
        super(builder.mContext, builder.mStyle);
        mView = builder.mView;
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mCancelTouchout = builder.mCancelTouchout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because window features can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, and setContentView would throw if this view were still
        // attached to an earlier window or layout.
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        setContentView(mView);
        setCanceledOnTouchOutside(mCancelTouchout);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            // Either a pixel size from the Builder or one of the negative constants. The default
            // on both axes is WRAP_CONTENT.
            lp.width = mWidth;
            lp.height = mHeight;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stops any dismiss animation still running and resets the view. Without this a dialog
        // shown again after animationDismiss would stay at scale 0 and be invisible.
        mView.animate().cancel();
        mView.setScaleX(1f);
        mView.setScaleY(1f);
        mView.setAlpha(1f);
    }

    /**
     * Loads a network image into the FrescoView with the given id.
     */
    public CustomDialog loadImg(int viewId, String url) {
        // The cast throws if the id belongs to a view that is not a FrescoView. A missing id just
        // does nothing.
        FrescoView frescoView = (FrescoView) mView.findViewById(viewId);
        if (frescoView != null) {
            FrescoManager.setImageUri(frescoView, url);
        }
        return this;
    }

    /**
     * The listener gets this dialog, so it can close it either way.
     */
    public CustomDialog addViewOnclick(int viewId, final OnDialogViewClickListener listener) {
        // An id that is not in the content view is skipped silently, and the listener is never
        // attached.
        View view = mView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDialogClick(CustomDialog.this, v);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Shrinks and fades the content out, then dismisses the dialog.
     */
    public void animationDismiss() {
        // Avoids animating a view whose dialog is not on screen.
        if (!isShowing()) {
            return;
        }
        mView.animate()
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .setDuration(DISMISS_ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the dialog may have been dismissed some other way
                        // during the 250 ms animation.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                })
                .start();
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        private int mStyle;
        /**
         * Width and height start as WRAP_CONTENT and are written straight into the window's layout
         * params in onCreate.
         */
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelTouchout = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder view(int layoutId) {
            // Inflating with a null root drops the layout params of the layout's root element, so
            // its size comes only from width and height set here.
            mView = LayoutInflater.from(mContext).inflate(layoutId, null);
            return this;
        }

        public Builder view(View view) {
            mView = view;
            return this;
        }

        /**
         * Theme of the dialog window.
         */
        public Builder style(int style) {
            mStyle = style;
            return this;
        }

        public Builder widthdp(int widthDp) {
            // Converted here, at the time of the call, with the density of the Builder's context.
            mWidth = dp2px(widthDp);
            return this;
        }

        public Builder heightdp(int heightDp) {
            mHeight = dp2px(heightDp);
            return this;
        }

        /**
         * Width in pixels; MATCH_PARENT (-1) and WRAP_CONTENT (-2) work as well.
         */
        public Builder widthpx(int widthPx) {
            mWidth = widthPx;
            return this;
        }

        public Builder heightpx(int heightPx) {
            mHeight = heightPx;
            return this;
        }

        /**
         * Whether a tap outside the dialog closes it.
         */
        public Builder cancelTouchout(boolean cancelTouchout) {
            mCancelTouchout = cancelTouchout;
            return this;
        }

        /**
         * A view must have been given before this is called.
         */
        public CustomDialog build() {
            return new CustomDialog(this);
        }

        private int dp2px(int dp) {
            // Math.round rounds to the nearest pixel. For example, 100 dp at density 2.75 gives
            // 275.
            return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
        }
    }
}
