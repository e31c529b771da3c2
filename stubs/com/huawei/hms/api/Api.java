// Stand-in for Huawei HMS 2.x push (only on Huawei's own repository): only the members this app calls.
// The API handle passed to HuaweiApiClient.Builder.addApi; it carries nothing.
package com.huawei.hms.api;

public class Api {
}
