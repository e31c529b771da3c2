/*
 * Presents a year wheel with cancel and confirm buttons and reports the outcome through two
 * listeners that the caller sets. Confirm asks WheelYearPicker for its current year and passes
 * that int on, so unlike the sex view no index-to-value table is involved; cancel just forwards
 * the click. Both listeners are read at tap time and may be null.
 */
package com.mivonor.BendiToutiao.rebuild.module.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.widget.wheelpick.WheelYearPicker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SwitchYearView extends RelativeLayout {
    private OnSwitchYearListener mYearListener;
    private View.OnClickListener mCancelListener;
    private WheelYearPicker mYearPicker;

    public SwitchYearView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchYearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_switch_year, this, true);
        findViewById(R.id.view_switch_year_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (mCancelListener != null) {
                    mCancelListener.onClick(view);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Like the cancel handler, this one reads its fields only when tapped, so assigning
        // mYearPicker after setting it up still works.
        findViewById(R.id.view_switch_year_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (mYearListener != null) {
                    // The value is a year, not a wheel position, matching what setSelectOption
                    // accepts.
                    int selectYear = mYearPicker.getCurrentYear();
                    mYearListener.onSelected(selectYear);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        this.mYearPicker = (WheelYearPicker) findViewById(R.id.view_switch_year_wheel);
    }

    /**
     * Takes a year value rather than an index, the same scale that is reported to onSelected.
     */
    public void setSelectOption(int selectYear) {
        this.mYearPicker.setSelectedYear(selectYear);
    }

    public void setOnCancelClickListener(View.OnClickListener cancelListener) {
        this.mCancelListener = cancelListener;
    }

    public void setOnSureClickListener(OnSwitchYearListener typeListener) {
        this.mYearListener = typeListener;
    }

    public interface OnSwitchYearListener {
        void onSelected(int selectYear);
    }
}
