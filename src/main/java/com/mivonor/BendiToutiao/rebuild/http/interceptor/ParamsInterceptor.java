/*
 * Adds common parameters to every form-encoded request before it is sent: the original fields are
 * copied first, then each shared field (login token, user id, device ids, version, region,
 * location, time, security value and others) is appended unless the request already carries a
 * field of that name. Requests without a FormBody pass through unchanged. The name list filled
 * during copying is instance state that add reads, so both run inside one synchronized block.
 */
package com.mivonor.BendiToutiao.rebuild.http.interceptor;

import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.utils.SmsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.TimeUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.UuidAndUdid;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {

    /**
     * Names of the current request's own fields, rebuilt for each request under the lock and
     * consulted by add, so a caller's value always wins over the common one.
     */
    List<String> mDuplicateList = new ArrayList<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        /**
         * 添加公共参数
         */
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        if (request.body() instanceof FormBody) {
            FormBody.Builder newFormBody = new FormBody.Builder();
            FormBody oidFormBody = (FormBody) request.body();
            synchronized (this) {
                mDuplicateList.clear();
                for (int i = 0; i < oidFormBody.size(); i++) {
                    mDuplicateList.add(oidFormBody.encodedName(i));
                    newFormBody.addEncoded(oidFormBody.encodedName(i), oidFormBody
                            .encodedValue(i));
                }
                // Read once so the time field and the "c" entry of the security map carry the same
                // value.
                String time = TimeUtils.getDateString();
                String token = DBManager.getInstance().getUserToken();
                String uid = DBManager.getInstance().getUserId();
                add("token", token, newFormBody);
                add("uid", uid, newFormBody);
                add("uuid", UuidAndUdid.getUUID(), newFormBody);
                add("version", Utils.getVersion(), newFormBody);
                add("region_id", DBManager.getInstance().getRegionId(), newFormBody);
                // Null or anything other than a case-insensitive "Y" yields "2".
                add("gps_opened", "Y".equalsIgnoreCase(DBManager.getInstance()
                        .getAllowLocation()) ? "1" : "2", newFormBody);
                add("gps", DBManager.getInstance().getGPS(), newFormBody);
                add("time", time, newFormBody);
                add("android_ios", "1", newFormBody);
                add("udid", UuidAndUdid.getDeviceId(), newFormBody);
                // Takes the second element of the array built from the device id and time map.
                add("security", Utils.getSortedParamMapKey(getSecurityMD5(time))[1], newFormBody);
                add("kongread", "YOUR_KONGREAD_KEY", newFormBody);
                String sms = SmsUtils.getSmsId();
                // special_id is sent only when a non-empty value exists.
                if (StringUtils.isNotEmpty(sms)) {
                    add("special_id", sms, newFormBody);
                }
            }
            requestBuilder.method(request.method(), newFormBody.build());
        }
        request = requestBuilder.build();
        return chain.proceed(request);
    }

    public void add(String key, String value, FormBody.Builder newFormBody) {
        if (!mDuplicateList.contains(key))
            newFormBody.add(key, value);
    }

    public Map<String, String> getSecurityMD5(String time) {
        Map<String, String> objectMap = new HashMap<>();
        objectMap.put("a", UuidAndUdid.getDeviceId());
        objectMap.put("c", time);
        return objectMap;
    }


}
