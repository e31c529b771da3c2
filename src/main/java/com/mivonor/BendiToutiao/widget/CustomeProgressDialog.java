/*
 * Builds a small waiting dialog in code rather than from a layout: a vertical panel holding an
 * indeterminate spinner above a white text line. The panel is drawn with a rounded
 * GradientDrawable, and the dialog window's own background is cleared so only that panel shows.
 * The constructor builds the whole view tree once. setMessage can be called at any time afterwards
 * to change the text or to hide it.
 */
package com.mivonor.BendiToutiao.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：a spinner with an optional message on a dark rounded panel in the middle of the
 * screen.
 */
public class CustomeProgressDialog extends Dialog {

    private final TextView mMessageView;

    public CustomeProgressDialog(Context context) {
        // Passing null means the dialog starts with the spinner only, because setMessage hides an
        // empty text line.
        this(context, null);
    }

    public CustomeProgressDialog(Context context, String message) {
        super(context);
        // Android accepts window features only before content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted by screen density, for example at density 3 the
        // padding is 60 px.
        int padding = Math.round(20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        // The minimum width stops the panel from shrinking to the spinner's width when there is no
        // message or only a short one.
        content.setMinimumWidth(Math.round(120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(Math.round(36 * density), Math.round(36 * density)));

        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessageView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLp.topMargin = Math.round(12 * density);
        content.addView(mMessageView, messageLp);

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Without a transparent window background, the dialog's default frame would show
            // around the panel and hide its rounded corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // This runs last because it needs mMessageView, which is created above.
        setMessage(message);
    }

    /**
     * An empty message hides the text line and leaves only the spinner.
     */
    public void setMessage(String message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
