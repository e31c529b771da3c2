// Stand-in for the NetEase IM UIKit module (a source module, never published): only the members this app calls.
// There is no IM data here, so there is nothing to cache.
package com.netease.nim.uikit.cache;

public class DataCacheManager {

    public static void buildDataCacheAsync() {
    }
}
