/*
 * Hosts a GDT banner ad inside a fixed-size frame; every constructor sizes the frame to the full
 * screen width and 50dp high. setBanner builds the BannerView on its first call, adds it to fill
 * the frame, turns off auto refresh and reports load failures to the caller's listener. Each call
 * to setBanner then starts a fresh load. destroyView releases the banner and empties the frame, so
 * a later setBanner builds a new one.
 */
package com.mivonor.BendiToutiao.rebuild.module.advertise;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

/**
 * 广点通 广告
 */
public class GuangAdvertiseView extends FrameLayout {

    private BannerView mBannerView;

    public GuangAdvertiseView(@NonNull Context context) {
        super(context);
        init();
    }

    public GuangAdvertiseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuangAdvertiseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setLayoutParams(new LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.dp2px
                (50)));

    }

    public void setBanner(Activity context, final AdvertiseListener listener) {
        if (context != null) {
            // Reusing the banner keeps repeated calls from stacking extra banners. The ad listener
            // is bound only here, so a listener passed on a later call is never used.
            if (mBannerView == null) {
                mBannerView = new BannerView(context, ADSize.BANNER, "YOUR_GDT_APP_ID",
                        "YOUR_GDT_BANNER_POS_ID");
                this.addView(mBannerView, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                mBannerView.setRefresh(0);//不自动刷新
                mBannerView.setADListener(new AbstractBannerADListener() {
                    @Override
                    public void onNoAD(AdError adError) {
                        // Only failure is forwarded; a received ad produces no callback to the
                        // caller.
                        if (listener != null) {
                            listener.onAdvertiseError();
                        }
                    }

                    @Override
                    public void onADReceiv() {

                    }
                });
            }
            // A null Activity makes the whole call a no-op, including this load.
            mBannerView.loadAD();
        }
    }

    public void destroyView() {
        if (mBannerView != null) {
            mBannerView.destroy();
            // Nulling the field lets setBanner rebuild the banner, and removeAllViews drops the
            // destroyed banner from the frame.
            mBannerView = null;
            this.removeAllViews();
        }
    }

    public interface AdvertiseListener {
        void onAdvertiseError();
    }
}
