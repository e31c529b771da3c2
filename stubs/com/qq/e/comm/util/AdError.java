// Stand-in for the Tencent GDT ad SDK, old API (not served by Maven Central): only the members this app calls.
// The error passed to onNoAD; here it is always "no ad" (5004).
package com.qq.e.comm.util;

public class AdError {
    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }
}
