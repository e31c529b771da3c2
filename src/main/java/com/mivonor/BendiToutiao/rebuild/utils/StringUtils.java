/*
 * Static helpers for empty checks, for a display length in which non-ASCII characters count
 * double, and for turning an amount in cents into a yuan string with two decimals.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或长度为 0 时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 字符长度：ASCII 字符算 1 个，汉字等其它字符算 2 个。如 "ab本地" 为 6
     */
    public static int getCharsLen(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            // Each UTF-16 unit is tested on its own. A character outside the BMP is stored as two
            // units, so it counts 4.
            len += str.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    /**
     * 以分为单位的金额转成元，保留两位小数。如 9900 为 "99.00"，5 为 "0.05"，-150 为 "-1.50"
     */
    public static String formatInt2String(int cents) {
        // Widening to long keeps Math.abs correct for Integer.MIN_VALUE. As an int it would stay
        // negative; as a long it becomes 2147483648, giving "-21474836.48".
        long value = cents;
        String sign = value < 0 ? "-" : "";
        value = Math.abs(value);
        long yuan = value / 100;
        long fen = value % 100;
        // Only the cents get padded: fen 5 becomes "05", while yuan is written as it is.
        return sign + yuan + "." + (fen < 10 ? "0" : "") + fen;
    }
}
