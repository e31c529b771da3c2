// Stand-in for the Tingyun APM agent (not served by Maven Central): only the members this app calls.
// Pass-through: a plain OkHttpClient.Builder, with no measuring interceptor added.
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {

    public static OkHttpClient.Builder builderInit() {
        return new OkHttpClient.Builder();
    }
}
