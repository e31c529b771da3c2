package com.mivonor.BendiToutiao.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable span of the circle texts (names, topics, links). Subclasses implement onClick. The
 * span is never underlined; with a colour it paints its text in that colour, without one the text
 * keeps the colour of the TextView (or of a colour span over it).
 */
public abstract class SpannableClickable extends ClickableSpan implements View.OnClickListener {

    private static final int NO_COLOR = 0;

    private int textColor = NO_COLOR;

    public SpannableClickable() {
    }

    public SpannableClickable(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (textColor != NO_COLOR) {
            ds.setColor(textColor);
        }
        ds.setUnderlineText(false);
    }
}
