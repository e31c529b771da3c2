// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served by Maven Central):
// only the members this app calls.
// Carries one answer across the bridge (to the page's callback, or from it to Java).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
