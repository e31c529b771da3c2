// Stand-in for the old WeChat SDK, com.tencent.mm.sdk (not served by Maven Central): only the members this app calls.
// The result WeChat would hand back to the entry activity; none ever arrives here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
