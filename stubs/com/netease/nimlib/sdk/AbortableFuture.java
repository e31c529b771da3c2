// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// The pending answer of an IM request that could be aborted (see InvocationFuture).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
