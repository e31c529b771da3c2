// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// The Huawei mixed-push receiver; like the HMS PushReceiver stand-in it delivers no token or event.
package com.netease.nimlib.sdk.mixpush;

import com.huawei.hms.support.api.push.PushReceiver;

public class HWPushMessageReceiver extends PushReceiver {
}
