package com.mivonor.BendiToutiao.common_utils;

import java.util.regex.Pattern;

/**
 * 输入内容的格式校验
 */
public class CheckUtils {

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern INTEGER = Pattern.compile("^-?\\d+$");
    private static final Pattern POSITIVE_INTEGER = Pattern.compile("^[1-9]\\d*$");
    private static final Pattern INTEGER_AND_ALPHA = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhoneNumber(String str) {
        return str != null && PHONE.matcher(str).matches();
    }

    /**
     * 整数（可带负号）
     */
    public static boolean isInteger(String str) {
        return str != null && INTEGER.matcher(str).matches();
    }

    /**
     * 正整数，不能以 0 开头
     */
    public static boolean isPositiveInteger(String str) {
        return str != null && POSITIVE_INTEGER.matcher(str).matches();
    }

    /**
     * 只含字母和数字
     */
    public static boolean isIntegerAndAlpha(String str) {
        return str != null && INTEGER_AND_ALPHA.matcher(str).matches();
    }
}
