// Stand-in for the QQ Connect SDK (open_sdk, a vendor jar not served by Maven Central): only the members this app calls.
// isEmpty: true for null or "".
package com.tencent.utils;

public class Util {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
