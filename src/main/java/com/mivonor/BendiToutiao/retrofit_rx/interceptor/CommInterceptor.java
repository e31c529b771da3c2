/*
 * OkHttp interceptor that rebuilds form-encoded request bodies. The new body keeps the original
 * fields and adds a shared set read from the local database, device identifiers and the app
 * version, then the rewritten request goes on down the chain. Any request whose body is not a
 * FormBody, including one with no body, is rebuilt unchanged. getSecurityMD5 supplies the map from
 * which the security field is computed.
 */
package com.mivonor.BendiToutiao.retrofit_rx.interceptor;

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
 * 功    能:统一拦截OkHttp的拦截器
 */

public class CommInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        //获取请求结果集 待添加公用部分参数集之前
        //请求增加公共参数和请求头  RequestBody --->FormBody extends RequestBody
        Request.Builder requestBuilder = originalRequest.newBuilder();

        // Only FormBody bodies are rewritten; multipart or other body types keep their original
        // content.
        if (originalRequest.body() instanceof FormBody) {//post提交请求
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oidFormBody = (FormBody) originalRequest.body();
            for (int i = 0; i < oidFormBody.size(); i++) {//把原请求的参数名和参数值添加到新构建的FormBody中
                // addEncoded copies names and values exactly as already encoded, so they are not
                // URL-encoded a second time.
                newFormBody.addEncoded(oidFormBody.encodedName(i), oidFormBody.encodedValue(i));
            }

            // A single timestamp is taken and reused for both the time field and the security map,
            // so the two always carry the same millisecond value.
            String time = String.valueOf(System.currentTimeMillis());
            // gps_opened is "1" when the stored location setting equals "Y" in any letter case,
            // and "2" for any other value, including null. The security field is element [1] of
            // what Utils.getSortedParamMapKey returns for the map from getSecurityMD5.
            newFormBody.add("token", DBManager.getInstance(LocalNewsApplication.appContext).getUserToken())
                    .add("uid", DBManager.getInstance(LocalNewsApplication.appContext).getUserId())
                    .add("uuid",  UuidAndUdid.getUUID(LocalNewsApplication.appContext))
                    .add("uuid1",  Utils.getAndroidId(LocalNewsApplication.appContext))
                    .add("version", Utils.getVersion(LocalNewsApplication.appContext))
                    .add("region_id", DBManager.getInstance(LocalNewsApplication.appContext).getRegionId())
                    .add("gps_opened", "Y".equalsIgnoreCase(DBManager.getInstance(LocalNewsApplication.appContext).getAllowLocation()) ? "1" : "2")
                    .add("gps", DBManager.getInstance(LocalNewsApplication.appContext).getGPS())
                    .add("time", time)
                    .add("android_ios", "1")
                    .add("udid", UuidAndUdid.getDeviceId(LocalNewsApplication.appContext))
                    .add("security", Utils.getSortedParamMapKey(getSecurityMD5(time))[1]);
            // Re-attaches the new body under the original HTTP method; newBuilder already carried
            // over the URL and headers.
            requestBuilder.method(originalRequest.method(), newFormBody.build());
        }

        Request request = requestBuilder.build();

        return chain.proceed(request);
    }


    //构建security md5加密(由 a,c组成) a=设备号 c=毫秒时间戳

    public Map<String, String> getSecurityMD5(String time) {
        // Input for the security field: key a holds the device id and key c holds the caller's
        // timestamp.
        Map<String, String> securityMD5 = new HashMap<>();
        securityMD5.put("a", UuidAndUdid.getDeviceId(LocalNewsApplication.appContext));
        securityMD5.put("c", time);
        return securityMD5;
    }
}
