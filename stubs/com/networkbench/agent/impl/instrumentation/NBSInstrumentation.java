// Stand-in for the Tingyun APM agent (not served by Maven Central): only the members this app calls.
// Pass-through: hands back the connection it is given, unmeasured.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
