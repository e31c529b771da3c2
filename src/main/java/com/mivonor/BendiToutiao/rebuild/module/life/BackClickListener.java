/*
 * Click handler that closes the given life-service activity, wrapping finish() in the event-trace
 * enter and exit calls so the click is recorded.
 */
package com.mivonor.BendiToutiao.rebuild.module.life;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class BackClickListener implements View.OnClickListener {
    final LifeServiceActivity activity;

    BackClickListener(LifeServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
