package com.mivonor.BendiToutiao;

/**
 * 内存缓存：当前登录的 IM 账号
 */
public class MyCache {

    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        MyCache.account = account;
    }
}
