// Stand-in for the Alipay SDK (not served by Maven Central): only the members this app calls.
// Nothing is ever paid here: payV2 answers at once with resultStatus "6001" (the user left the pay
// screen without paying), memo "用户取消" and an empty result. Only a test may set another answer,
// through setTestResult; null (the default) restores the unpaid answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> sTestResult;

    public PayTask(Activity activity) {
    }

    /**
     * Test hook: the map that every later payV2 call hands back (a copy), or null for the unpaid
     * answer.
     */
    public static synchronized void setTestResult(Map<String, String> result) {
        sTestResult = result == null ? null : new HashMap<>(result);
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            if (sTestResult != null) {
                return new HashMap<>(sTestResult);
            }
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
