// Stand-in for the Tencent GDT ad SDK, old API (not served by Maven Central): only the members this app calls.
// The requested ad size.
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
