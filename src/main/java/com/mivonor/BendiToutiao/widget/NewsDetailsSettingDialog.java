/*
 * Shows a dialog anchored to the bottom of the screen, with a three-step text-size slider and
 * report, correction and cancel buttons. Callers connect the slider through
 * setSeekbarChangeListener and setSeekbarProgress, and the buttons through setBtnListener. Cancel
 * dismisses the dialog itself. Report and correction go to that listener, so it has to be set
 * before either button is tapped.
 */
package com.mivonor.BendiToutiao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NewsDetailsSettingDialog extends Dialog implements View.OnClickListener {

    private SlideSelectView mSlideSelectView;

    public NewsDetailsSettingDialog(Context context) {
        this(context, R.style.ActionSheet, R.layout.activity_details_setting);
    }

    public NewsDetailsSettingDialog(Context context, int theme, int layout) {
        super(context, theme);
        View v = LayoutInflater.from(context).inflate(layout, null);
        setContentView(v);
        mSlideSelectView = (SlideSelectView) v.findViewById(R.id.ssv_text_picker);
        mSlideSelectView.setString(new String[]{"小", "标准", "大"});
        // A very large minimum width makes the content as wide as the window lets it be.
        int cFullFillWidth = 10000;
        v.setMinimumWidth(cFullFillWidth);

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // The window is pinned to the bottom by gravity and a negative y offset, and
        // onWindowAttributesChanged then applies these attributes to the window.
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(lp);
        setCanceledOnTouchOutside(true);

        TextView tv_report = (TextView) v.findViewById(R.id.tv_report);
        TextView tv_correction = (TextView) v.findViewById(R.id.tv_correction);
        TextView tv_cancle = (TextView) v.findViewById(R.id.tv_cancel);

        tv_report.setOnClickListener(this);
        tv_correction.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trace enter and exit calls bracket the handling, so the click is traced as one
        // event.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();

        } else if (i == R.id.tv_correction) {
            listener.click_correction();

        } else if (i == R.id.tv_report) {
            listener.click_report();

        }
        NBSEventTraceEngine.onClickEventExit();
    }


    public void setSeekbarChangeListener(SlideSelectView.onSelectListener onSelectListener) {
        mSlideSelectView.setOnSelectListener(onSelectListener);
    }

    public void setSeekbarProgress(int pos){
        mSlideSelectView.setProgress(pos);
    }

    public void setBtnListener(DetailsSettingClickListener listener) {
        this.listener = listener;
    }

    private DetailsSettingClickListener listener;

    public interface DetailsSettingClickListener {
        void click_report();

        void click_correction();
    }

    /**
     * Looks up the button container through the dialog's content view, so it only works after the
     * constructor has set that view.
     */
    public void setOtherBtnVisiablity(int visiablity) {
        findViewById(R.id.btn_container).setVisibility(visiablity);
    }


}
