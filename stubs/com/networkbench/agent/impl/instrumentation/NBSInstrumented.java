// Stand-in for the Tingyun APM agent (not served by Maven Central): only the members this app calls.
// The marker annotation the agent's build step left on instrumented classes; it records nothing.
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
