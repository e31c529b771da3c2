// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// An event observer; AuthServiceObserver never calls it, since there is no IM server here.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
