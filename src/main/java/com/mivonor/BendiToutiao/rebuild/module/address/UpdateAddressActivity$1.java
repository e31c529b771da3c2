package com.mivonor.BendiToutiao.rebuild.module.address;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Click handler that hands off to the activity's back dialog. The trace enter and exit calls wrap
 * the action so the monitoring agent records it.
 */
@NBSInstrumented
class UpdateAddressActivity$1 implements View.OnClickListener {
    final /* synthetic */ UpdateAddressActivity this$0;

    UpdateAddressActivity$1(UpdateAddressActivity updateAddressActivity) {
        this.this$0 = updateAddressActivity;
    }

    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.this$0.showBackDialog();
        NBSEventTraceEngine.onClickEventExit();
    }
}
