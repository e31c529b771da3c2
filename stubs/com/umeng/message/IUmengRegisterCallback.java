// Stand-in for the Umeng push SDK 3.x API (the served 4.2.0 lacks addExclusiveAlias/removeAlias): only the members this app calls.
// The registration callback; PushAgent answers through onFailure (no push service here).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorMsg);
}
