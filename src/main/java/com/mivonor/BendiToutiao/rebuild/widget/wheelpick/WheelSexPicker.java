/*
 * A WheelPicker whose options are the two fixed strings in SELECT_OPTION.
 */
package com.mivonor.BendiToutiao.rebuild.widget.wheelpick;

import android.content.Context;
import android.util.AttributeSet;

import com.mivonor.BendiToutiao.rebuild.widget.wheelpick.lib.WheelPicker;

import java.util.Arrays;

public class WheelSexPicker extends WheelPicker{
    public static final String[] SELECT_OPTION = new String[]{"男神","女神"};

    /**
     * This constructor sets no data; only the constructor that takes attributes loads
     * SELECT_OPTION.
     */
    public WheelSexPicker(Context context) {
        super(context);
    }

    public WheelSexPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setData(Arrays.asList(SELECT_OPTION));
    }
}
