/*
 * Click listener that forwards a click to onNoDoubleClick only if more than DELAY (1000 ms) has
 * passed since the last forwarded one, wrapping each click in NBSEventTraceEngine enter and exit
 * calls.
 */
package com.mivonor.BendiToutiao.interf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class NoDoubleClickListener  implements View.OnClickListener {
    public static final int DELAY = 1000;
    private long lastClickTime = 0;

    @Override
    public   void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        long currentTime = System.currentTimeMillis();
        // With a click accepted at 5000, one at 5800 is dropped and leaves lastClickTime at 5000;
        // one at 6000 is also dropped because the test is strict; one at 6001 passes.
        if (currentTime - lastClickTime > DELAY) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public abstract void onNoDoubleClick(View v);

}
