/*
 * Builds the common HttpParams sent with requests: stored user token and id, device identifiers,
 * app version, region, location, a timestamp, a fixed platform value and a security value. Each
 * call reads them afresh.
 */
package com.mivonor.BendiToutiao.utils;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.db.DBManager;
import com.lzy.okgo.model.HttpParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用参数获取
 */
public class CommonParams {

    public static HttpParams getCommonParams() {
        HttpParams httpParams = new HttpParams();
        // The timestamp is taken once, so the time parameter and the security input carry the same
        // value.
        String time = String.valueOf(System.currentTimeMillis());
        httpParams.put("token", DBManager.getInstance(LocalNewsApplication.appContext).getUserToken());
        httpParams.put("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId());
        httpParams.put("uuid", UuidAndUdid.getUUID(LocalNewsApplication.appContext));
        httpParams.put("uuid1", Utils.getAndroidId(LocalNewsApplication.appContext));
        httpParams.put("version", Utils.getVersion(LocalNewsApplication.appContext));
        httpParams.put("region_id", DBManager.getInstance(LocalNewsApplication.appContext).getRegionId());
        // Sent as 1 when the stored value equals Y ignoring case, otherwise 2, null included.
        httpParams.put("gps_opened", "Y".equalsIgnoreCase(DBManager.getInstance(LocalNewsApplication.appContext).getAllowLocation()) ? "1" : "2");
        httpParams.put("gps", DBManager.getInstance(LocalNewsApplication.appContext).getGPS());
        httpParams.put("time", time);
        httpParams.put("android_ios", "1");
        httpParams.put("udid", UuidAndUdid.getDeviceId(LocalNewsApplication.appContext));
        // Element 1 of what getSortedParamMapKey returns for the device id under a and the time
        // under c.
        httpParams.put("security", Utils.getSortedParamMapKey(getSecurityMD5(time))[1]);
        return httpParams;
    }


    /**
     * 计算Security
     */
    private static Map<String,String> getSecurityMD5(String time) {
        Map<String,String> md5Map=new HashMap<>();
        md5Map.put("a",UuidAndUdid.getDeviceId(LocalNewsApplication.appContext) );
        md5Map.put("c",time);
        return md5Map;
    }

}
