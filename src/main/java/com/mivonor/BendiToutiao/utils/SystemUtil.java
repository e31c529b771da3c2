/*
 * Sorts the device into three groups by its lower-cased manufacturer and brand strings, for
 * choosing a push channel; the Huawei names are tested before the Xiaomi names.
 */
package com.mivonor.BendiToutiao.utils;

import android.os.Build;

import java.util.Locale;

/**
 * 判断手机厂商的系统，用来选择推送通道
 */
public class SystemUtil {

    public enum SysType {
        HuaWei, XiaoMi, Other
    }

    /**
     * 华为、荣耀为 HuaWei，小米、红米为 XiaoMi，其它为 Other
     */
    public static SysType getSystem() {
        // Locale.ROOT keeps the lower-casing the same whatever the user's language, and a null
        // field becomes empty so contains() cannot fail.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        if (manufacturer.contains("huawei") || brand.contains("huawei") || brand.contains("honor")) {
            return SysType.HuaWei;
        }
        if (manufacturer.contains("xiaomi") || brand.contains("xiaomi") || brand.contains("redmi")) {
            return SysType.XiaoMi;
        }
        return SysType.Other;
    }
}
