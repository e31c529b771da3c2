// Stand-in for the JsBridge library (com.github.lzyzsd:jsbridge, not served by Maven Central):
// only the members this app calls.
// A WebView whose pages get window.WebViewJavascriptBridge (init, registerHandler, callHandler,
// send, and the WebViewJavascriptBridgeReady event on document) once they have loaded. The page
// calls the Java handlers registered here by name, Java calls the page's handlers with
// callHandler, and each side may answer the other's call through a callback. The messages go
// from the page through a JavaScript interface and to the page through evaluateJavascript; data
// is passed as text (an object from the page arrives as its JSON). Calls made before the first
// page has loaded are held until then.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String NATIVE_NAME = "_bridgeNative";
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1,defaultHandler=null;"
            + "function post(m){window." + NATIVE_NAME + ".send(JSON.stringify(m));}"
            + "function callHandler(name,data,cb){var m={handlerName:name,data:data};"
            + "if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}post(m);}"
            + "function fromNative(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "var reply=function(d){if(m.callbackId){post({responseId:m.callbackId,responseData:d});}};"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,reply);}}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:callHandler,"
            + "send:function(data,cb){callHandler(undefined,data,cb);},"
            + "_handleMessageFromNative:fromNative};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsReceiver(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler of this name; its answer goes to callBack (may be null).
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        send(message.toString());
    }

    /**
     * Called when a page has loaded: gives it the bridge and hands over the held calls.
     */
    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        if (startupMessages != null) {
            List<String> held = startupMessages;
            startupMessages = null;
            for (String message : held) {
                send(message);
            }
        }
    }

    private void send(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    send(message);
                }
            });
        } else if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message) + ");", null);
        }
    }

    private void handleMessageFromJs(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        if (message.has("responseId")) {
            CallBackFunction callBack = responseCallbacks.remove(message.optString("responseId"));
            if (callBack != null) {
                callBack.onCallBack(text(message, "responseData"));
            }
            return;
        }
        BridgeHandler handler = messageHandlers.get(message.optString("handlerName"));
        if (handler == null) {
            return;
        }
        handler.handler(text(message, "data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (!message.has("callbackId")) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", message.optString("callbackId"));
                    response.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                send(response.toString());
            }
        });
    }

    private static String text(JSONObject message, String key) {
        return message.isNull(key) ? null : message.opt(key).toString();
    }

    private class JsReceiver {

        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromJs(json);
                }
            });
        }
    }
}
