// Stand-in for the Tencent GDT ad SDK, old API (not served by Maven Central): only the members this app calls.
// The banner listener the app subclasses; BannerView answers through onNoAD.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
