package com.common.androidlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with extra space between letters, given in pixels. The spacing is kept when the text
 * or the text size changes.
 */
public class LetterSpacingTextView extends TextView {
    private int mSpacing = 0;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param spacing space added after each letter, in pixels
     */
    public void setSpacing(int spacing) {
        mSpacing = spacing;
        applySpacing();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        applySpacing();
    }

    private void applySpacing() {
        float textSize = getTextSize();
        // TextView takes letter spacing in ems, so pixels are divided by the text size.
        setLetterSpacing(textSize > 0 ? mSpacing / textSize : 0);
    }
}
