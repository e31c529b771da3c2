/*
 * Keeps crash text in one directory as at most two rotating files, 0_log.txt (current) and
 * 1_log.txt (older). writeLogToFile appends each entry to 0_log.txt, and once that file passes 8
 * KB it deletes any 1_log.txt and renames 0_log.txt to 1_log.txt, so the next write starts a fresh
 * 0_log.txt. readAndDeleteLogListFromFile concatenates 1_log.txt then 0_log.txt and deletes each
 * file it read. Both public entry points are synchronized on the class, so a rotation never
 * interleaves with a read-and-delete. Failures are reported through e() instead of thrown.
 */
package com.mivonor.BendiToutiao.rebuild.utils.crash;

import android.text.TextUtils;

import com.mivonor.BendiToutiao.common_utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crash-log file I/O helper.
 * Performs defensive checks before touching the filesystem and logs
 * diagnostic messages through {@link Logger}.
 */
class CrashFileUtil {

    /**
     * File names are an index followed by this suffix, such as 0_log.txt.
     */
    private final static String LOG_FILE_TXT_NAME = "_log.txt";

    /**
     * START_COUNT and MAX_COUNT bound the index range 0..1, so at most two log files exist.
     */
    private static final int START_COUNT = 0;
    private static final int MAX_COUNT = 1;
    /**
     * Sentinel returned by getFileSize on any failure, widened to -1L for comparison.
     */
    private static final int ERROR_SIZE = -1;
    /**
     * Checked after each append, so a file can pass 8192 bytes by up to one entry before it
     * rotates.
     */
    private static final int MAX_SIZE_OF_TXT = 8 * 1024;

    // ── Internal crash logger ────────────────────────────────────────────────

    /**
     * Record an internal diagnostic message via {@link Logger}.
     *
     * @param method  tag identifying the calling method
     * @param message description to write to the diagnostic output
     */
    public static void e(String method, String message) {
        // Messages are written at info level under a fixed tag, formatted as "method: message".
        Logger.i("xxx-Crash", method + ": " + message);
    }

    // ── Read & delete all crash-log files ────────────────────────────────────

    public synchronized static String readAndDeleteLogListFromFile(String path) {
        StringBuilder fileContent = new StringBuilder();
        // A null or empty path, or a path that is not an existing directory, yields an empty
        // string.
        if (TextUtils.isEmpty(path)) {
            return fileContent.toString();
        }

        File dirFile = new File(path);

        if (!(dirFile.exists() && dirFile.isDirectory())) {
            return fileContent.toString();
        }
        // Walking from index 1 down to 0 puts older text first in the result.
        for (int i = MAX_COUNT; i >= START_COUNT; i--) {
            File file = new File(dirFile, i + LOG_FILE_TXT_NAME);
            // A missing file raises FileNotFoundException inside readLogFromFile, giving null, so
            // it is skipped.
            String s = readLogFromFile(file);
            if (!TextUtils.isEmpty(s)) {
                fileContent.append(s);
                // Only files with non-empty content are deleted; an empty file is left in place.
                file.delete();
            }
        }

        return fileContent.toString();
    }

    // ── Write crash entry & rotate files ─────────────────────────────────────

    public static synchronized void writeLogToFile(String path, String log) {

        if (null == path) {
            e("writeLogToFile", "sdcard path is null");
            return;
        }

        // createDir returns null only when the path does not exist and mkdirs fails.
        File dirFile = createDir(path + File.separator);
        if (null == dirFile) {
            e("writeLogToFile", "sdcard dirFile create failed path = " + path);
            return;
        }

        // Every entry goes into 0_log.txt, which is created if absent and reused if present.
        File file = create(dirFile, START_COUNT + LOG_FILE_TXT_NAME);
        if (null == file) {
            e("writeLogToFile", "sdcard file create failed");
            return;
        }

        // A null or empty log makes write return false, so nothing is appended and no rotation
        // happens.
        if (!write(file, log)) {
            e("writeLogToFile", "FileUtil write failed");
            return;
        }

        long fileSize = getFileSize(file);
        if ((long) ERROR_SIZE == fileSize) {
            e("writeLogToFile", "sdcard getFileSize failed");
            return;
        }

        // Example: an append takes 0_log.txt to 8200 bytes; at i=1 an existing 1_log.txt is
        // deleted, then at i=0 0_log.txt is renamed to 1_log.txt. Deleting first frees the target
        // name for the rename.
        if (fileSize > MAX_SIZE_OF_TXT) {
            for (int i = MAX_COUNT; i >= START_COUNT; i--) {
                if (i == MAX_COUNT) {
                    if (isExist(dirFile, i + LOG_FILE_TXT_NAME)) {
                        if (!delete(dirFile, MAX_COUNT + LOG_FILE_TXT_NAME)) {
                            e("writeLogToFile", "FileUtil deleteFile failed");
                            // Returning here leaves 0_log.txt unrotated, so it keeps growing and
                            // rotation is retried on the next write.
                            return;
                        }
                    }
                } else {
                    if (isExist(dirFile, i + LOG_FILE_TXT_NAME)) {
                        // With the range 0..1, the rename target is always 1_log.txt.
                        if (!rename(dirFile, i + LOG_FILE_TXT_NAME, (i + 1) + LOG_FILE_TXT_NAME)) {
                            e("writeLogToFile", "FileUtil renameFile failed");
                            return;
                        }
                    }
                }
            }
        }
    }

    // ── Read a single log file ───────────────────────────────────────────────

    private static String readLogFromFile(File file) {
        String result = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // The file is read in 4096-byte chunks into memory; toString decodes with the platform
            // default charset, the same one getBytes uses in write.
            byte[] buffer = new byte[4096];
            int readSize;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            while ((readSize = inputStream.read(buffer)) != -1) {
                byteStream.write(buffer, 0, readSize);
            }
            result = byteStream.toString();
        } catch (IOException e) {
            // On a read failure any partly read data is dropped and null is returned.
            e("readLogFromFile", "IOException");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    // ── File-system primitives ───────────────────────────────────────────────

    private static File createDir(String path) {
        File file = new File(path);

        if (!file.exists()) {
            // mkdirs also creates missing parent directories.
            if (!file.mkdirs()) {
                file = null;
            }
        }

        return file;
    }

    private static File create(File dirFile, String fileName) {
        File file = null;

        if (null != dirFile && !TextUtils.isEmpty(fileName)) {
            file = new File(dirFile, fileName);

            if (!file.exists()) {
                try {
                    // A file that already exists is returned as-is so later writes append to it;
                    // null is returned when creation reports false or throws.
                    if (!file.createNewFile()) {
                        file = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    file = null;
                }
            }
        }

        return file;
    }

    /**
     * Append {@code content} to {@code file}, creating it if needed.
     *
     * @return {@code true} if the content was appended successfully
     */
    private static boolean write(File file, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        FileOutputStream fileOutputStream = null;
        try {
            // The second argument opens the stream in append mode, so earlier entries are kept.
            fileOutputStream = new FileOutputStream(file, true);
            // Each entry ends with a newline, so concatenated files keep entries on separate
            // lines.
            fileOutputStream.write((content + "\n").getBytes());
            fileOutputStream.close();
            // Clearing the reference after a successful close keeps the finally block from closing
            // the stream again.
            fileOutputStream = null;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    private static boolean isExist(File dirFile, String fileName) {
        boolean result = false;

        if (null != dirFile && !TextUtils.isEmpty(fileName)) {
            File file = new File(dirFile, fileName);
            if (file.exists()) {
                result = true;
            }
        }

        return result;
    }

    private static boolean rename(File dirFile, String origName, String newName) {
        boolean result = false;

        if (null != dirFile && !TextUtils.isEmpty(origName)) {
            File origFile = new File(dirFile, origName);
            if (origFile.exists()) {
                if (!TextUtils.isEmpty(newName)) {
                    File newFile = new File(dirFile, newName);
                    // The rename result from renameTo is passed straight back as the method's
                    // result.
                    result = origFile.renameTo(newFile);
                }
            }
        }

        return result;
    }

    private static boolean delete(File dirFile, String fileName) {
        boolean result = false;

        if (null != dirFile && !TextUtils.isEmpty(fileName)) {
            File file = new File(dirFile, fileName);
            if (file.exists()) {
                if (file.delete()) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Return available bytes or {@link #ERROR_SIZE} on any failure.
     */
    private static long getFileSize(File file) {
        long size = ERROR_SIZE;

        // A null or missing file returns -1 without opening a stream.
        if (null == file || !file.exists()) {
            return size;
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            // For a freshly opened file stream, available gives the byte count from the start of
            // the file.
            size = inputStream.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return size;
    }
}
