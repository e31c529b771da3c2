package com.mivonor.BendiToutiao.rebuild.utils;

/**
 * IM 相关操作，同 utils.IMUtils
 */
public class IMUtils {

    /**
     * 退出 IM
     */
    public static void LogoutIM() {
        com.mivonor.BendiToutiao.utils.IMUtils.LogoutIM();
    }
}
