// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// The session type of a message.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team
}
