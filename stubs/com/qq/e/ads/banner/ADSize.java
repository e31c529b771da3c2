// Stand-in for the Tencent GDT ad SDK, old API (not served by Maven Central): only the members this app calls.
// The banner size.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
