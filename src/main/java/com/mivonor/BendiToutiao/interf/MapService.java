/*
 * Lazily created singleton that runs one-shot AMap location requests. getInstance builds the
 * instance and, in the same step, the shared static option object. requestLocation rewrites those
 * options on every call, destroys any earlier client, then creates, configures and starts a new
 * client bound to the given listener. stopLocation tears the client down and clears it.
 */
package com.mivonor.BendiToutiao.interf;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class MapService
{
    public AMapLocationClient mLocationClient = null;

    private AMapLocationListener mAMapLocationListener;

    /**
     * Static, but created only inside getInstance, so it exists as soon as any instance has been
     * obtained.
     */
    public static AMapLocationClientOption mLocationOption = null;

    // 单例模式
    private volatile static MapService singleton = null;

    private MapService() {
    }

    public static MapService getInstance() {

        // Double-checked locking: the unsynchronized check skips the lock once created, and the
        // volatile field keeps other threads from seeing a half-built instance.
        if (singleton == null) {

            // 同步锁定，保证创建的是同一个实例
            synchronized (MapService.class) {

                if (singleton == null) {

                    singleton = new MapService();

                    mLocationOption = new AMapLocationClientOption();
                }
            }
        }

        return singleton;
    }

    //请求定位
    public void requestLocation(AMapLocationListener mAMapLocationListener,
                                Context mContext) {

        mLocationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        mLocationOption.setNeedAddress(true);
        // 设置只定位一次
        mLocationOption.setOnceLocation(true);

        mLocationOption.setWifiActiveScan(true);
        //允许模拟位置
        mLocationOption.setMockEnable(true);
        mLocationOption.setInterval(2000);
        mLocationOption.setGpsFirst(true);
        // Destroys the previous client first so repeated requests do not leave older clients
        // running with their listeners.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(mContext);

        mLocationClient.setLocationOption(mLocationOption);

        this.mAMapLocationListener = mAMapLocationListener;

        mLocationClient.setLocationListener(this.mAMapLocationListener);

        // 启动定位
        mLocationClient.startLocation();

    }

    //销毁定位
    public void stopLocation (){
        // Does nothing unless requestLocation has run with a non-null listener.
        if (null != mLocationClient && mAMapLocationListener != null) {

            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            // Clearing the field makes a second stopLocation call a no-op.
            mLocationClient = null;
        }
    }

}
