/*
 * Dialog whose content, size, theme and outside-touch behaviour come from a Builder. The Builder
 * only stores values, and build passes the Builder to the private constructor, which applies the
 * values to the dialog and its window. Sizes are given in dp and converted to pixels with the
 * display density.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义内容的对话框，通过 Builder 设置内容 View、宽高（dp）、样式和点外部是否关闭。
 */
public class CustomDialog extends Dialog {

    private CustomDialog(Builder builder) {
        super(builder.context, builder.styleRes);
        // The no-title feature is requested before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // A zero or negative width or height leaves the window's own layout size unchanged.
            if (builder.widthDp > 0) {
                lp.width = dp2px(builder.context, builder.widthDp);
            }
            if (builder.heightDp > 0) {
                lp.height = dp2px(builder.context, builder.heightDp);
            }
            window.setAttributes(lp);
        }
    }

    private static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 45 dp at density 1.5 is
        // 67.5, which becomes 68.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static final class Builder {
        private final Context context;
        private View view;
        private int widthDp;
        private int heightDp;
        /**
         * Stays 0 when style is never called, and Dialog then uses the context's default dialog
         * theme.
         */
        private int styleRes;
        private boolean cancelTouchout = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(View view) {
            this.view = view;
            return this;
        }

        public Builder widthdp(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Builder heightdp(int heightDp) {
            this.heightDp = heightDp;
            return this;
        }

        public Builder style(int styleRes) {
            this.styleRes = styleRes;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
