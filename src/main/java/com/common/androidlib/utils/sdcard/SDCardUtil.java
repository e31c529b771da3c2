/*
 * External storage counts as available only when its state is mounted for read and write.
 */
package com.common.androidlib.utils.sdcard;

import android.os.Environment;

/**
 * 外部存储状态
 */
public class SDCardUtil {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
