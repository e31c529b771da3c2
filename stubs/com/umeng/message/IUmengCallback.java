// Stand-in for the Umeng push SDK 3.x API (the served 4.2.0 lacks addExclusiveAlias/removeAlias): only the members this app calls.
// The enable/disable callback.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String errorCode, String errorMsg);
}
