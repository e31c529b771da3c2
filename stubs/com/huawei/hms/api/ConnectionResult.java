// Stand-in for Huawei HMS 2.x push (only on Huawei's own repository): only the members this app calls.
// The reason a connection failed; HuaweiApiClient always reports SERVICE_MISSING (1).
package com.huawei.hms.api;

public class ConnectionResult {
    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + mErrorCode + "}";
    }
}
