// Stand-in for the old WeChat SDK, com.tencent.mm.sdk (not served by Maven Central): only the members this app calls.
// Base of the requests WeChat may send to the entry activity; none ever arrives here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
