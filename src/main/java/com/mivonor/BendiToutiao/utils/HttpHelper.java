/*
 * Holds six integer constants, HTTP_CODE_1 to HTTP_CODE_6, valued 1 to 6.
 */
package com.mivonor.BendiToutiao.utils;

public class HttpHelper {

    public static final int HTTP_CODE_1 = 1;
    public static final int HTTP_CODE_2 = 2;
    public static final int HTTP_CODE_3 = 3;
    public static final int HTTP_CODE_4 = 4;
    public static final int HTTP_CODE_5 = 5;
    public static final int HTTP_CODE_6 = 6;
}
