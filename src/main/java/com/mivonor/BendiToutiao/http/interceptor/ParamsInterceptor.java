/*
 * Rewrites each form-encoded request before it is sent: its fields are copied and the app's common
 * parameters are appended (user token and id, device ids, version, region, location state,
 * timestamp and a security value). Requests with any other body, or none, go on unchanged.
 * getSecurityMD5 builds the map that the security value comes from, using the same timestamp as
 * the time field.
 */
package com.mivonor.BendiToutiao.http.interceptor;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.UuidAndUdid;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 配置Okhttp拦截器
 */
public class ParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder();
        //原始请求是表单类型时，进行参数的拼装
        if (original.body() instanceof FormBody) {
            // Existing fields are copied with addEncoded so their already-encoded names and values
            // are not encoded twice; the appended fields use add, which encodes them.
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oidFormBody = (FormBody) original.body();
            for (int i = 0; i < oidFormBody.size(); i++) {
                newFormBody.addEncoded(oidFormBody.encodedName(i), oidFormBody.encodedValue(i));
            }

            // One timestamp feeds both the time field and the security map, keeping the two
            // consistent; below, gps_opened is "1" only when the stored location setting equals
            // "Y" ignoring case, otherwise "2", including when it is null.
            String time = String.valueOf(System.currentTimeMillis());
            //参数拼装
			newFormBody.add("token", DBManager.getInstance(LocalNewsApplication.appContext).getUserToken())
					.add("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId())
					.add("uuid", UuidAndUdid.getUUID(LocalNewsApplication.appContext))
					.add("uuid1", Utils.getAndroidId(LocalNewsApplication.appContext))
					.add("version", Utils.getVersion(LocalNewsApplication.appContext))
					.add("region_id", DBManager.getInstance(LocalNewsApplication.appContext).getRegionId())
					.add("gps_opened", "Y".equalsIgnoreCase(DBManager.getInstance(LocalNewsApplication.appContext).getAllowLocation()) ? "1" : "2")
					.add("gps", DBManager.getInstance(LocalNewsApplication.appContext).getGPS())
					.add("time", time)
					.add("android_ios", "1")
					.add("udid", UuidAndUdid.getDeviceId(LocalNewsApplication.appContext))
					.add("security", Utils.getSortedParamMapKey(getSecurityMD5(time))[1]);

            // Keeps the original method and swaps only the body.
            requestBuilder.method(original.method(), newFormBody.build());
        }
        //构建请求并继续执行
        Request request = requestBuilder.build();
        // Requests without a form body arrive here as a plain copy of the original.
        return chain.proceed(request);
    }

    /**
     * POST类型参数 security 的生成
     * @param time
     * @return
     */
    public Map<String, String> getSecurityMD5(String time) {
        // Keys "a" and "c" hold the device id and the same time string as the form; the caller
        // takes element 1 of what Utils.getSortedParamMapKey returns for this map.
        Map<String ,String> md5Map = new HashMap<>();
        md5Map.put("a", UuidAndUdid.getDeviceId(LocalNewsApplication.appContext));
        md5Map.put("c", time);
        return md5Map;
    }
}
