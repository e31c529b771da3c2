// Stand-in for Huawei HMS 2.x push (only on Huawei's own repository): only the members this app calls.
// The callback of a PendingResult.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
