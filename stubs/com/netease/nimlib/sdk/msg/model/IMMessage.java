// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// An IM message; none is ever received here.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {

    String getSessionId();

    SessionTypeEnum getSessionType();
}
