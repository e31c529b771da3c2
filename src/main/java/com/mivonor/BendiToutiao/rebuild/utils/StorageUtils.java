/*
 * Builds file paths for the app's hidden ".bdtt" storage folder, saves and reloads JPEG bitmaps
 * there, and offers small file helpers for hashing names, making folders, taking names from URLs
 * and copying files. Splash and share images are stored under their MD5-hashed name, so saveBitmap
 * and getBitmap must be given the same name to meet. The splash and share folders are built from
 * the external storage directory directly, while getPath falls back to internal storage when
 * external storage is not mounted. Failures are printed or turned into null, false or an empty
 * result rather than thrown, except in isExistDir.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的工具类
 */
@NBSInstrumented
public class StorageUtils {

    public static final String PATHDD_FILE_LOCATION_SWITCH = "location_switch_cache_550.txt";

    public static final String PATH_DIR_FRESCO = "FrecoMain";
    /**
     * 获取file.path
     *
     * @return
     */
    public static String getPath() {
        String path = "";
        // External storage is used only when its state is MEDIA_MOUNTED; otherwise the path falls
        // back to the application's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = LocalNewsApplication.getContext().getFilesDir().getAbsolutePath();
        }
        if (StringUtils.isNotEmpty(path)) {
            // Appends the hidden ".bdtt" folder with a trailing separator, so callers can append a
            // file name directly.
            path += File.separator + ".bdtt" + File.separator;
        }
        return path;
    }

    /**
     * sdk/data/data/包名/files/
     * @param context getContext()
     * @return
     */
    public static String getPathDataData(Context context) {
        // The trailing separator lets callers concatenate a file name straight onto the returned
        // path.
        return context.getFilesDir().getPath() + File.separator;
    }

    /**
     * 保存启动图片
     *
     * @param bitmap
     * @param name
     */
    public static void saveBitmap(Bitmap bitmap, String name) {
        if (bitmap != null && name != null) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/.bdtt/splash";
            try {
                File file = new File(path);
                // When the splash folder already exists, every entry in it is deleted first, so
                // the folder keeps only the newest image.
                if (file.exists() && !file.isFile()) {
                    String[] files = file.list();
                    for (String str : files) {
                        File f = new File(path + File.separator + str);
                        f.delete();
                    }
                } else {
                    file.mkdirs();
                }

                // The file name is the MD5 hex of the given name; getBitmap rebuilds the same path
                // from the same name.
                File image = new File(path + File.separator + md5(name));
                if (image.exists() && image.isFile()) {
                } else {
                    // The stream is closed in the finally block even if compress or flush throws;
                    // the outer catch then prints the error.
                    FileOutputStream out = new FileOutputStream(image);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存分享图片
     *
     * @param bitmap
     * @param name
     */
    public static void saveShareBitmap(Bitmap bitmap, String name) {
        if (bitmap != null && name != null) {
            String path = Environment.getExternalStorageDirectory().getPath() + "/.bdtt/share";
            try {
                File file = new File(path);
                // Same clearing step as the splash folder: an existing share folder is emptied
                // before the new image is written.
                if (file.exists() && !file.isFile()) {
                    String[] files = file.list();
                    for (String str : files) {
                        File f = new File(path + File.separator + str);
                        f.delete();
                    }
                } else {
                    file.mkdirs();
                }

                File image = new File(path + File.separator + md5(name));
                if (image.exists() && image.isFile()) {
                } else {
                    FileOutputStream out = new FileOutputStream(image);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取保存的启动图片
     *
     * @param name
     * @return
     */
    public static Bitmap getBitmap(String name) {
        Bitmap bitmap = null;
        try {
            // Rebuilds the path used by saveBitmap, so a name that was never saved decodes to
            // null, and any exception is also reported as null.
            String path = Environment.getExternalStorageDirectory().getPath() + "/.bdtt/splash/" + md5(name);
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 加载本地图片(图片过大OOM)
     *
     * @param filepath 本地大图的路径
     * @return Bitmap
     */
    public static Bitmap readBitmapFromLocal(String filepath, int imageWidth) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(filepath) && imageWidth > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//不加载bitmap到内存中
            // With inJustDecodeBounds set, this call only fills in the outWidth and outHeight
            // fields of options and allocates no pixels.
            NBSBitmapFactoryInstrumentation.decodeFile(filepath, options);
            int outWidth = options.outWidth;
            // Example: a 4000-pixel-wide image with imageWidth 1000 gives 4, about a quarter of
            // the width; a result of 0 or 1 decodes at full size, and the decoder may round other
            // values down to a power of two.
            int inSampleSize = outWidth / imageWidth;
            // RGB_565 uses two bytes per pixel instead of four, halving memory for the decoded
            // image.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;//加载到内存中
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filepath, options);
        }
        return bitmap;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or an empty string when StringUtils.isEmpty rejects the input or MD5 is
     * unavailable.
     */
    public static String md5(String string) {//md5加密
        if (StringUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte into 0 to 255: byte -1 becomes 255,
                // giving "ff", and byte 10 gives "a", padded to "0a" below.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断是否有文件夹，无则创建文件夹
     *
     * @param saveDir
     * @return
     * @throws IOException
     */
    public static String isExistDir(String saveDir) throws IOException {
        // 下载位置
        File downloadFile = new File(saveDir);
        // mkdirs returns false when the folder already exists or cannot be made; createNewFile
        // then returns false without change if the path exists, or throws IOException if it cannot
        // create it.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    /**
     * 根据url获取文件名
     *
     * @param url
     * @return
     */
    public static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 复制文件函数
     *
     * @param oldPath 原文件路径
     * @param newPath 复制后路径
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath)) {
            return false;
        }
        try {
            int byteread = 0; // 读取的字节数
            InputStream in = null;
            OutputStream out = null;

            in = new FileInputStream(oldPath);
            // Nested finally blocks close the output and then the input stream even if a read or
            // write fails.
            try {
                out = new FileOutputStream(newPath);
                try {
                    byte[] buffer = new byte[2048];
                    // Copies in 2048-byte chunks, writing only the byteread bytes that each read
                    // actually filled.
                    while ((byteread = in.read(buffer)) != -1) {
                        out.write(buffer, 0, byteread);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing source file or an unwritable target, is reported as
            // false.
            return false;
        }
    }
}
