/*
 * Wraps one ACache entry under a fixed key and watches connectivity broadcasts so a screen can
 * reload when the network returns. The receiver reads that same entry. It calls
 * RefreshCallback.onRefresh only when the network comes back after a loss had been seen and the
 * entry is missing. A caller that registers the receiver, automatically or explicitly, releases it
 * from the Context with unRegisterNetWorkReceiver.
 */
package com.mivonor.BendiToutiao.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivonor.BendiToutiao.rebuild.utils.ACache;

/**
 * @description:缓存数据的帮助类
 */
public class SimpleCacheHelper {
    private ACache mCache;
    private String mKey;
    private Context mContext;
    private RefreshCallback mCallback;
    private boolean mRegistered = false;
    /**
     * Registers the receiver at once; mReceiver and mLastHasNet are already set here because Java
     * runs field initializers before the constructor body, even for fields declared further down.
     */
    public SimpleCacheHelper(Context context,String key,RefreshCallback listener){
        mContext = context;
        mKey = key;
        mCallback = listener;
        mCache = ACache.get(mContext);
        registerNetWorkReceiver();
    }
    //可选择是否自动注册网络广播
    public SimpleCacheHelper(Context context,String key,RefreshCallback listener,boolean hasAutoRegister){
        // With hasAutoRegister false, nothing listens until registerNetWorkReceiver is called.
        mContext = context;
        mKey = key;
        mCallback = listener;
        mCache = ACache.get(mContext);
        if (hasAutoRegister){
            registerNetWorkReceiver();
        }
    }

   public interface RefreshCallback{
       void onRefresh();
   }

   public String getCacheData(){
       // Returns null when the entry is absent or expired; the receiver treats null as no cached
       // data.
       return mCache.getAsString(mKey);
   }

   public String loadCacheData(Context context,String key){
       // Ignores mKey and reads the given key through getAsStringFromLocal with the context passed
       // in.
       return mCache.getAsStringFromLocal(key,context);
   }
    
    //通过mKey放入缓存—>8小时失效
    public void putDataToCache(String json){
        // The old entry is removed first, then the value is stored with an expiry of 28800 seconds
        // (8 × 3600).
        mCache.remove(mKey);
        mCache.put(mKey, json, 28800);
    }
    //放入缓存
    public void putDataToCache(String json,int expireDay){
        mCache.remove(mKey);
        // Expiry is 86400 seconds per day, so expireDay 3 gives 259200; expireDay must stay at or
        // below 24855, because 86400 × 24856 exceeds the int maximum 2147483647.
        mCache.put(mKey, json, 86400 * expireDay);
    }

    //注册广播监听网络状态变化
    public void registerNetWorkReceiver(){
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mReceiver, mFilter);
        mRegistered = true;
    }
    //取消注册广播
    public void unRegisterNetWorkReceiver(){
        // The flag lets a second unregister call do nothing instead of unregistering a receiver
        // that is no longer registered.
        if(mReceiver != null && mRegistered){
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    //清空缓存
    public void clearCache(){
        mCache.remove(mKey);
    }
    //默认网络当前为通
    private boolean mLastHasNet = true;

    /**广播接收器*/
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // 网络类型改变时
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                // When online, a refresh fires only if the cache is empty, a callback exists and
                // the last broadcast saw no network. For example, an offline broadcast sets the
                // flag false; then an online broadcast with an empty cache calls onRefresh and
                // sets it true, while one with cached data does not refresh and the flag stays
                // false.
                if (info != null && info.isAvailable()) {    //有网络
                    //在没有数据的情况下进行加载网络数据
                    String serverdata = getCacheData();
                    if (serverdata == null){
                        if(mCallback != null && !mLastHasNet) {
                            mLastHasNet = true;
                            mCallback.onRefresh();//回调
                        } 
                    }
                } else {   //无网络
                    // Records the loss so the next available-network broadcast can trigger a
                    // refresh.
                    mLastHasNet = false;
                }
            }
        }
    };
}
