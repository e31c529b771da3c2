// Stand-in for the Tingyun APM agent (not served by Maven Central): only the members this app calls.
// The enter/exit trace hooks do nothing; no event is recorded or sent.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {

    public static void onClickEventEnter(View view, Object target) {
    }

    public static void onClickEventExit() {
    }

    public static void onPageSelectedEnter(int position, Object target) {
    }

    public static void onPageSelectedExit() {
    }
}
