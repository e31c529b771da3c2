/*
 * Keeps the folder on external storage where compressed post images are written. saveBitmap writes
 * a JPEG named after picName into SDPATH, and deleteDir empties that folder of its files.
 */
package com.mivonor.BendiToutiao.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发布圈子时压缩后图片的存放目录 SDPATH 及其读写
 */
public class FileUtils {

    /**
     * A public, mutable static field that is read by both methods here, so changing it moves both
     * the save and the delete target.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/.bdtt/formats/";

    /**
     * 以 JPEG（质量 90）保存为 SDPATH + picName + ".JPEG"
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        // A null bitmap writes nothing and raises no error.
        if (bm == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File dir = new File(SDPATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File f = new File(SDPATH, picName + ".JPEG");
            // Any existing file with the same name is deleted first, so saving the same picName
            // replaces the old image.
            if (f.exists()) {
                f.delete();
            }
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除 SDPATH 下的所有文件（目录本身保留）
     */
    public static void deleteDir() {
        File dir = new File(SDPATH);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null when the folder cannot be read, and the method then stops.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files are deleted; subfolders and their contents are left in place.
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
