/*
 * A compact text badge: a TextView that styles itself in code with a rounded background drawable,
 * a fixed string resource, white 10dp text and small padding, so instances built from XML or code
 * look the same.
 */
package com.mivonor.BendiToutiao.rebuild.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

/**
 * GIF图片标识
 */
@SuppressLint("AppCompatCustomView")
public class DynamicImage extends TextView {

    public DynamicImage(Context context) {
        super(context);
        init();
    }

    public DynamicImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Padding is 5dp horizontal and 2dp vertical converted to pixels; the bottom adds 3 raw
     * pixels, not dp.
     */
    private void init() {
        setBackgroundResource(R.drawable.round_corner_image);
        setText(R.string.dynamic_image);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        int paddingH = ScreenUtils.dp2px(5);
        int paddingV = ScreenUtils.dp2px(2);
        setPadding(paddingH, paddingV, paddingH, paddingV + 3);
    }

}
