/*
 * Hashes the UTF-8 bytes of a string with MD5 into 32 lowercase hex digits, treating null the same
 * as an empty string.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类
 */
public class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * UTF-8 字符串的 MD5，32 位小写十六进制；null 按空串计算
     */
    public static String md5(String str) {
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                int v = b & 0xff;
                // Integer.toHexString drops leading zeros, so a byte of 0x0a would give "a"; the
                // extra 0 keeps every byte at two digits.
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
