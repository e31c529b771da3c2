// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// The pending answer of an IM request; the callback set is answered on the main looper.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
