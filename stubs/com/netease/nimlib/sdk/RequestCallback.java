// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// The callback of an IM request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
