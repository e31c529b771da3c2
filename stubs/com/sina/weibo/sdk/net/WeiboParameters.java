// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// The parameters of a Weibo open-API request, in the order added.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public void add(String key, String value) {
        mParams.put(key, value);
    }

    public void add(String key, long value) {
        mParams.put(key, String.valueOf(value));
    }
}
