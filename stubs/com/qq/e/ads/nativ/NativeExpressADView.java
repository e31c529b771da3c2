// Stand-in for the Tencent GDT ad SDK, old API (not served by Maven Central): only the members this app calls.
// An ad view; none is ever handed out here, since no ad is ever served.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
