package com.mivonor.BendiToutiao.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method of the circle texts. A touch on a ClickableSpan paints the span's background
 * with clickableSpanBgClr while pressed and clicks the span on release. A touch anywhere else is
 * not consumed, so the TextView's own click listener runs; with the two-colour form the whole
 * TextView then shows textViewBgColor while pressed. isPassToTv() tells the TextView's listener
 * whether the last touch was meant for it (true) or for a span (false).
 */
public class CircleMovementMethod extends BaseMovementMethod {

    private static final int DEFAULT_COLOR = 0x00000000;

    private final int clickableSpanBgClr;
    private final int textViewBgColor;

    private BackgroundColorSpan mBgSpan;
    private ClickableSpan[] mClickLinks;
    private boolean isPassToTv = true;

    public CircleMovementMethod(int clickableSpanBgClr) {
        this(clickableSpanBgClr, DEFAULT_COLOR);
    }

    public CircleMovementMethod(int clickableSpanBgClr, int textViewBgColor) {
        this.clickableSpanBgClr = clickableSpanBgClr;
        this.textViewBgColor = textViewBgColor;
    }

    public boolean isPassToTv() {
        return isPassToTv;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            mClickLinks = findLinks(widget, buffer, event);
            if (mClickLinks.length > 0) {
                isPassToTv = false;
                Selection.setSelection(buffer, buffer.getSpanStart(mClickLinks[0]),
                        buffer.getSpanEnd(mClickLinks[0]));
                mBgSpan = new BackgroundColorSpan(clickableSpanBgClr);
                buffer.setSpan(mBgSpan, buffer.getSpanStart(mClickLinks[0]),
                        buffer.getSpanEnd(mClickLinks[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return true;
            }
            isPassToTv = true;
            if (textViewBgColor != DEFAULT_COLOR) {
                widget.setBackgroundColor(textViewBgColor);
            }
            return false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!isPassToTv) {
                // Leaving the pressed span drops the press, so the release no longer clicks it.
                ClickableSpan[] links = findLinks(widget, buffer, event);
                if (links.length == 0 || mClickLinks == null || mClickLinks.length == 0
                        || links[0] != mClickLinks[0]) {
                    clearPress(buffer);
                    mClickLinks = null;
                }
                return true;
            }
            return false;
        } else if (action == MotionEvent.ACTION_UP) {
            if (textViewBgColor != DEFAULT_COLOR) {
                widget.setBackgroundColor(DEFAULT_COLOR);
            }
            if (!isPassToTv) {
                if (mClickLinks != null && mClickLinks.length > 0) {
                    mClickLinks[0].onClick(widget);
                }
                clearPress(buffer);
                mClickLinks = null;
                return true;
            }
            return false;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            if (textViewBgColor != DEFAULT_COLOR) {
                widget.setBackgroundColor(DEFAULT_COLOR);
            }
            clearPress(buffer);
            mClickLinks = null;
            return false;
        }
        return false;
    }

    private void clearPress(Spannable buffer) {
        if (mBgSpan != null) {
            buffer.removeSpan(mBgSpan);
            mBgSpan = null;
        }
        Selection.removeSelection(buffer);
    }

    /**
     * The clickable spans under the touch point; empty when the point is beside the text of its
     * line or on no span.
     */
    private ClickableSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

        Layout layout = widget.getLayout();
        if (layout == null) {
            return new ClickableSpan[0];
        }
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return new ClickableSpan[0];
        }
        int off = layout.getOffsetForHorizontal(line, x);
        return buffer.getSpans(off, off, ClickableSpan.class);
    }
}
