// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served by Maven Central):
// only the members this app calls.
// Java side of a handler the page calls by name through WebViewJavascriptBridge.callHandler.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
