/*
 * Presents a wheel of sex options with cancel and confirm buttons and reports the result through
 * two listeners that the caller sets. Confirm reads the wheel's current position and turns it into
 * a String through WheelSexPicker.SELECT_OPTION; cancel just forwards the click. Both listeners
 * are read at click time and may be null, in which case the tap does nothing.
 */
package com.mivonor.BendiToutiao.rebuild.module.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.widget.wheelpick.WheelSexPicker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SwitchSexView extends RelativeLayout {
    private OnSwitchSexListener mSexListener;
    private View.OnClickListener mCancelListener;
    private WheelSexPicker mSexPicker;

    public SwitchSexView(Context context) {
        super(context);
        initView(context);
    }

    public SwitchSexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SwitchSexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_swtich_sex, this, true);

        // The picker field is assigned below these handlers. This works because they read it only
        // when tapped, after initView has finished.
        findViewById(R.id.view_switch_sex_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (mCancelListener != null) {
                    mCancelListener.onClick(view);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        findViewById(R.id.view_switch_sex_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (mSexListener != null) {
                    // The position indexes straight into SELECT_OPTION, so the wheel's items and
                    // that array must stay the same length and in the same order.
                    int index = mSexPicker.getCurrentItemPosition();
                    mSexListener.onSelected(WheelSexPicker.SELECT_OPTION[index]);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        this.mSexPicker = (WheelSexPicker) findViewById(R.id.view_switch_sex_wheel);
    }

    /**
     * index is a wheel position, the same scale the confirm handler reads back.
     */
    public void setSelectOption(int index) {
        this.mSexPicker.setSelectedItemPosition(index);
    }

    public void setOnCancelClickListener(View.OnClickListener cancelListener) {
        this.mCancelListener = cancelListener;
    }

    public void setOnSureClickListener(OnSwitchSexListener sexListener) {
        this.mSexListener = sexListener;
    }

    public interface OnSwitchSexListener {
        void onSelected(String selectSex);
    }
}
