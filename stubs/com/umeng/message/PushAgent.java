// Stand-in for the Umeng push SDK 3.x API (the served 4.2.0 lacks addExclusiveAlias/removeAlias): only the members this app calls.
// There is no push service here: register answers onFailure and no device token is ever issued
// (getRegistrationId is ""), enable answers onFailure, disable answers onSuccess (push stays off),
// alias calls answer onMessage(false, ...), and no message or notification is ever delivered to
// the handlers that are set; it keeps them, as the SDK does, for its getters. Callbacks run on the
// caller's thread.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final String ERROR_CODE = "-1";
    private static final String ERROR_MSG = "push service is not available";

    private static PushAgent sInstance;

    private UmengMessageHandler mMessageHandler;
    private UmengNotificationClickHandler mNotificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_CODE, ERROR_MSG);
        }
    }

    public void enable(IUmengCallback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_CODE, ERROR_MSG);
        }
    }

    public void disable(IUmengCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addExclusiveAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(false, ERROR_MSG);
        }
    }

    public void removeAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(false, ERROR_MSG);
        }
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mNotificationClickHandler;
    }

    public String getRegistrationId() {
        return "";
    }
}
