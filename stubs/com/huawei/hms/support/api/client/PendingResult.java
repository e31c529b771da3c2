// Stand-in for Huawei HMS 2.x push (only on Huawei's own repository): only the members this app calls.
// Hands its result to the callback at once, on the caller's thread.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        if (callback != null) {
            callback.onResult(mResult);
        }
    }
}
