/*
 * Builds a tip dialog entirely in code, without a layout file: a white rounded panel holding an
 * optional bold title, a centred message, a thin rule and a row of buttons. The message is turned
 * into styled text by Html.fromHtml after newlines become <br>, so both HTML and plain line breaks
 * display. Cancel sits left of confirm with a divider between them, and both share the row width
 * equally. The window is transparent and 80% of the screen wide, so only the rounded panel shows.
 * Button handlers go to the listeners if set, and otherwise dismiss the dialog.
 */
package com.mivonor.BendiToutiao.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：a title, a message and a confirm button, with an optional cancel button. The
 * message may hold simple HTML (font colours, &lt;br&gt;); plain line breaks are kept too. A
 * button without a listener just closes the dialog.
 */
public class DialogTips extends Dialog {

    private DialogInterface.OnClickListener mOnSuccessListener;
    private DialogInterface.OnClickListener mOnCancelListener;

    /**
     * @param title       title text
     * @param message     message, simple HTML allowed
     * @param buttonText  confirm button text
     * @param hasNegative whether the cancel button is shown
     * @param hasTitle    whether the title is shown
     * @param negativeText cancel button text
     */
    public DialogTips(Context context, String title, String message, String buttonText,
                      boolean hasNegative, boolean hasTitle, String negativeText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // All sizes are converted from dp with the screen density; for example, 20 dp of padding
        // at density 3 is 60 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The rounded corners come from this drawable, which is why the window background is made
        // transparent further down.
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        // Unlike the layout-based dialogs, the title here is shown whenever hasTitle is true, even
        // if the title is empty.
        if (hasTitle) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(Color.parseColor("#333333"));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, 0);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView messageView = new TextView(context);
        // HTML collapses plain newlines, so each \n is turned into <br> first; a null message
        // becomes an empty string instead of being passed to replace.
        messageView.setText(Html.fromHtml(message == null ? "" : message.replace("\n", "<br>")));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setGravity(Gravity.CENTER);
        // Adds 4 dp between lines, while the 1f multiplier keeps the font's own line height.
        messageView.setLineSpacing(4 * density, 1f);
        messageView.setPadding(padding, padding, padding, padding);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The rule is half a dp thick but never under 1 px; at density 0.75, round(0.375) gives 0,
        // and max raises it to 1.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, Math.round(0.5f * density))));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = Math.round(46 * density);
        // Cancel is added before confirm, so it appears on the left, followed by a vertical
        // divider.
        if (hasNegative) {
            TextView cancelView = createButton(context, negativeText, Color.parseColor("#666666"));
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnCancelListener != null) {
                        mOnCancelListener.onClick(DialogTips.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly between the buttons, and the divider
            // takes its own thin slice.
            buttons.addView(cancelView, new LinearLayout.LayoutParams(0, buttonHeight, 1f));
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#e5e5e5"));
            buttons.addView(divider, new LinearLayout.LayoutParams(Math.max(1, Math.round(0.5f * density)), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Confirm is always present; with no cancel button, it takes the whole row.
        TextView okView = createButton(context, buttonText, Color.parseColor("#e33135"));
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSuccessListener != null) {
                    mOnSuccessListener.onClick(DialogTips.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(okView, new LinearLayout.LayoutParams(0, buttonHeight, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight));

        // The content is set before the window attributes, so the window layout is changed after
        // the view tree exists.
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width, e.g. 864 px on a 1080 px screen.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            // Height wraps the panel, so the dialog grows with the message.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Only text, size, colour and centring are set; click handling is attached by the caller in
     * the constructor.
     */
    private TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Confirm button handler; it gets BUTTON_POSITIVE and decides itself whether to dismiss.
     */
    public void SetOnSuccessListener(DialogInterface.OnClickListener listener) {
        mOnSuccessListener = listener;
    }

    /**
     * Cancel button handler; it gets BUTTON_NEGATIVE and decides itself whether to dismiss.
     */
    public void SetOnCancelListener(DialogInterface.OnClickListener listener) {
        mOnCancelListener = listener;
    }

    /**
     * Whether the back key and a tap outside close the dialog.
     */
    public void setCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }
}
