// Stand-in for the QQ Connect SDK (open_sdk, a vendor jar not served by Maven Central): only the members this app calls.
// The share callback; Tencent answers through onError, because QQ is not installed.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
