/*
 * Returns the byte size of a file, or the sum over a whole directory tree found by recursion.
 */
package com.common.androidlib.utils.io;

import java.io.File;

/**
 * 文件大小
 */
public class FileUtils {

    /**
     * 文件的字节数；目录为其下所有文件之和；不存在时为 0
     */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory that cannot be read, and such a directory counts
        // as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
