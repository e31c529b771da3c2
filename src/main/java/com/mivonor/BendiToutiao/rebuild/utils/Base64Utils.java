/*
 * Encodes to standard Base64 on one line with no breaks, and decodes with default flags, which
 * also accept line-broken input.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.util.Base64;

/**
 * Base64 编解码（RSA 公钥和密文用）
 */
public class Base64Utils {

    private Base64Utils() {
    }

    /**
     * 标准 Base64，不换行
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
