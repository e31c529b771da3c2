/*
 * A dialog that fills itself from a WakeModel. It shows the gold and body descriptions and, for
 * each of the three buttons the model supplies, sets the label and routes taps to that button's
 * url through BdttRouter. Only the close view dismisses the dialog; the other buttons leave it
 * open when tapped. The constructor runs init first, so setData can write into the views that init
 * finds.
 */
package com.mivonor.BendiToutiao.rebuild.module.subordinate;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class WakeUpDialog extends Dialog {

    private TextView mNumView, mDescView, mLeftButton, mRightButton, mButton;

    public WakeUpDialog(Context context) {
        super(context, R.style.dialog_default_style);
        init();
    }

    private void init() {
        setContentView(R.layout.wake_up_dialog);
        mNumView = (TextView) findViewById(R.id.wake_up_num);
        mDescView = (TextView) findViewById(R.id.wake_up_desc);
        mLeftButton = (TextView) findViewById(R.id.wake_up_btn_left);
        mRightButton = (TextView) findViewById(R.id.wake_up_btn_right);
        mButton = (TextView) findViewById(R.id.wake_up_btn);
        findViewById(R.id.wake_up_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setData(final WakeModel model){
        // A null model changes nothing, so the layout's own text stays in place.
        if(model != null){
            mNumView.setText(model.getGold_desc());
            mDescView.setText(model.getDesc());
            // A missing button keeps its layout text and gets no listener. Calling setData again
            // rebinds only the buttons present in the new model, so listeners set by an earlier
            // call stay on the others.
            if(model.getLeft_button() != null){
                mLeftButton.setText(model.getLeft_button().getDesc());
                mLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        Context context = getContext();
                        // The url is read from the model when the button is tapped, not when it is
                        // bound, so a later setLeft_button on the same model changes where the tap
                        // goes. The third router argument is always null here.
                        BdttRouter.bdttRouter(context, model.getLeft_button().getUrl(), null);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            if(model.getRight_button() != null){
                mRightButton.setText(model.getRight_button().getDesc());
                mRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        BdttRouter.bdttRouter(getContext(), model.getRight_button().getUrl(), null);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
            if(model.getButton() != null){
                mButton.setText(model.getButton().getDesc());
                mButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        BdttRouter.bdttRouter(getContext(), model.getButton().getUrl(), null);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }
}
