/*
 * Fetches the device identifier from the SmAntiFraud library, returning null when that call throws
 * anything.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import com.ishumei.smantifraud.SmAntiFraud;

public class SmsUtils {

    public static String getSmsId() {
        String result = null;
        try {
            result = SmAntiFraud.getDeviceId();
        } catch (Throwable e) {
            e.getMessage();
        }
        return result;
    }

}
