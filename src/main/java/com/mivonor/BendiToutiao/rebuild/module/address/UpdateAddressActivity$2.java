package com.mivonor.BendiToutiao.rebuild.module.address;

import android.view.View;
import android.widget.EditText;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Submit handler. The three fields are read at click time, so the latest text is sent.
 */
@NBSInstrumented
class UpdateAddressActivity$2 implements View.OnClickListener {
    final /* synthetic */ EditText val$addressView;
    final /* synthetic */ EditText val$nameView;
    final /* synthetic */ EditText val$phoneView;
    final /* synthetic */ UpdateAddressActivity this$0;

    UpdateAddressActivity$2(UpdateAddressActivity updateAddressActivity, EditText editText, EditText editText2, EditText editText3) {
        this.this$0 = updateAddressActivity;
        this.val$nameView = editText;
        this.val$phoneView = editText2;
        this.val$addressView = editText3;
    }

    public void onClick(View v) {
        // The enter and exit trace calls bracket the handler body, so keep them paired.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The text is neither trimmed nor checked for empty values here, so submit receives it as
        // typed.
        String name = this.val$nameView.getText().toString();
        String phone = this.val$phoneView.getText().toString();
        String address = this.val$addressView.getText().toString();
        this.this$0.submit(name, phone, address);
        NBSEventTraceEngine.onClickEventExit();
    }
}
