/*
 * Fixes the orientation of camera photos and compresses bitmaps to a byte limit.
 * executeSamSungImageDegree reads the EXIF rotation and, when it is not 0, decodes a downsampled
 * copy, rotates it, and writes it as a JPEG into the disk cache directory. getScaledBitmap2Byte
 * lowers the JPEG quality and then the pixel size until the data fits. The caller's bitmap is
 * never recycled, and only the intermediate copies made here are.
 */
package com.mivonor.BendiToutiao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.mivonor.BendiToutiao.LocalNewsApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的方向校正与压缩
 */
public class BitmapTools {

    /**
     * 校正时解码的最长边
     */
    private static final int MAX_DECODE_SIZE = 1920;

    /**
     * 有的机型（三星）拍照后图片带 EXIF 旋转角而像素未转。读出角度，不为 0 时把图片转正，
     * 另存到缓存目录并返回新路径；角度为 0 或处理失败时返回原路径。
     */
    public static String executeSamSungImageDegree(String path) {
        // A null path is returned as null without touching the disk.
        if (path == null) {
            return null;
        }
        int degree = readPictureDegree(path);
        // An upright photo keeps its original path, and no copy is written.
        if (degree == 0) {
            return path;
        }
        FileOutputStream out = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The sample size doubles until the longest side fits within 1920. Example: 4000x3000
            // gives 4000 at 1, 2000 at 2 and 1000 at 4, so the photo is decoded at 1000x750.
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // createBitmap can return the same object it was given, so the source is recycled only
            // when a new bitmap came back.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            File dir = new File(Tools.getDiskCacheDir(LocalNewsApplication.getContext()));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file is named "rotate_" plus the original name, so rotating the same file again
            // overwrites the earlier copy.
            File target = new File(dir, "rotate_" + new File(path).getName());
            out = new FileOutputStream(target);
            // The output is always JPEG at quality 90, whatever the source format was.
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            rotated.recycle();
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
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
     * EXIF 中记录的旋转角度：0、90、180 或 270
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal, and mirrored or other orientations fall to the
            // default, giving 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as not rotated.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 压成不超过 maxBytes 字节的 JPEG：先逐步降低质量（100 起每次减 10，最低 10），
     * 仍然太大时把图片缩到 0.8 倍再试，直到满足或边长不足 50 像素。
     */
    public static byte[] getScaledBitmap2Byte(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            // A null bitmap gives an empty array rather than null.
            return new byte[0];
        }
        Bitmap current = bitmap;
        byte[] result;
        while (true) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            current.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // The quality steps are 100, 90, ... down to 10, so a single size takes at most ten
            // compressions.
            while (baos.size() > maxBytes && quality > 10) {
                quality -= 10;
                baos.reset();
                current.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            result = baos.toByteArray();
            // This is the size for the next round. Example: 1000x800 becomes 800x640.
            int width = Math.round(current.getWidth() * 0.8f);
            int height = Math.round(current.getHeight() * 0.8f);
            // The loop stops when the data fits, or when the next size would be under 50 pixels on
            // either side; in the second case the returned bytes can still be larger than
            // maxBytes.
            if (result.length <= maxBytes || width < 50 || height < 50) {
                break;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(current, width, height, true);
            // Only the copies made inside this loop are recycled, never the caller's bitmap.
            if (current != bitmap) {
                current.recycle();
            }
            current = scaled;
        }
        if (current != bitmap) {
            current.recycle();
        }
        return result;
    }
}
