/*
 * Builds a year wheel by filling the base picker with every year from START_YEAR up to the
 * device's current year, in order and with no gaps. Because of that order, a year and its list
 * position differ by a fixed offset: position 0 is START_YEAR, and each later position is one year
 * on.
 */
package com.mivonor.BendiToutiao.rebuild.widget.wheelpick;

import android.content.Context;
import android.util.AttributeSet;

import com.mivonor.BendiToutiao.rebuild.widget.wheelpick.lib.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年份滚轮: 从 START_YEAR 到今年, 默认选中 DEFAULT_YEAR
 */
public class WheelYearPicker extends WheelPicker {
    private static final int START_YEAR = 1930;
    private static final int DEFAULT_YEAR = 1990;

    private int mEndYear;

    public WheelYearPicker(Context context) {
        super(context);
        initYears();
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initYears();
    }

    private void initYears() {
        // The end year is read only when the picker is built. A picker that stays alive into a new
        // calendar year does not gain that year.
        mEndYear = Calendar.getInstance().get(Calendar.YEAR);
        List<Integer> years = new ArrayList<>();
        for (int year = START_YEAR; year <= mEndYear; year++) {
            years.add(year);
        }
        setData(years);
        // This must run after setData, because setData moves the selection back to position 0.
        setSelectedYear(DEFAULT_YEAR);
    }

    /**
     * 当前选中的年份
     */
    public int getCurrentYear() {
        return START_YEAR + getCurrentItemPosition();
    }

    /**
     * 选中某一年; 超出范围时选中最近的一端
     */
    public void setSelectedYear(int year) {
        // Example: a year of 1900 clamps to START_YEAR and gives position 0. A year of 1990 gives
        // position 60.
        int selectYear = Math.max(START_YEAR, Math.min(mEndYear, year));
        setSelectedItemPosition(selectYear - START_YEAR);
    }
}
