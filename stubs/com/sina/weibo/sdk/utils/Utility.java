// Stand-in for the Weibo SDK 3.x share API (not served by Maven Central): only the members this app calls.
// generateGUID makes a random id for a shared object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
