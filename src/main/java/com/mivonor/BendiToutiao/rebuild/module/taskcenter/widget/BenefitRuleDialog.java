/*
 * Shows a cancelable dialog with a benefit-rule image. The constructor inflates the layout once
 * and wires the close button, and show loads the given image URL into the dialog's FrescoView
 * before displaying it.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class BenefitRuleDialog {

    private AppCompatDialog mQcCodeDialog;

    public BenefitRuleDialog(Context context) {
        mQcCodeDialog = new AppCompatDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_spread_welfare_benefit_rule, null);
        mQcCodeDialog.setContentView(contentView);
        mQcCodeDialog.setCancelable(true);
        contentView.findViewById(R.id.dialog_spread_welfare_benefit_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Dismisses only while the dialog is visible, so a close tap on a hidden dialog
                // does nothing.
                if (mQcCodeDialog != null && mQcCodeDialog.isShowing()) {
                    mQcCodeDialog.dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    public void show(String imgUrl) {
        // A call while the dialog is already visible is ignored entirely, so the image is not
        // replaced until the dialog is dismissed and shown again.
        if (mQcCodeDialog != null && !mQcCodeDialog.isShowing()) {
            FrescoView fresco = (FrescoView) mQcCodeDialog.findViewById(R.id.dialog_spread_welfare_benefit_rule_fresco);
            if (fresco != null) {
                FrescoManager.setImageUri(fresco, imgUrl);
            }
            mQcCodeDialog.show();
        }
    }

}
