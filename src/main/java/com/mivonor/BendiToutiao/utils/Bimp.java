/*
 * Holds, in static fields, the images picked for a circle post, and downsamples them for display.
 * drr holds the picked paths and bmp their decoded thumbnails. resteartState clears both lists and
 * resets max and act_bool for the next post.
 */
package com.mivonor.BendiToutiao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布圈子时选中的图片（全局状态）：drr 是选中图片的路径，bmp 是已经压缩好的缩略图，
 * max 是下一张要压缩的 drr 下标（bmp 与 drr 的前 max 项一一对应）。
 */
public class Bimp {

    /** 缩略图最长边不超过这个像素 */
    private static final int MAX_SIZE = 1000;

    /**
     * Reset to 0 by resteartState.
     */
    public static int max = 0;
    /**
     * Reset to true by resteartState.
     */
    public static boolean act_bool = true;
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static List<String> drr = new ArrayList<String>();

    /**
     * 按 2 的倍数缩小读入图片，宽高都不超过 1000 像素
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        // The first pass reads only the image's width and height, so no pixels are loaded.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            // Finds the smallest i for which both halved sizes are within 1000, then decodes with
            // inSampleSize 2^i. Example: 3000x2000 fails at i=0 and at i=1 (1500x1000), and passes
            // at i=2 (750x500), so the sample size is 4.
            if ((options.outWidth >> i <= MAX_SIZE) && (options.outHeight >> i <= MAX_SIZE)) {
                in = new BufferedInputStream(new FileInputStream(new File(path)));
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;
    }

    /**
     * 清空选中的图片，回到初始状态。缩略图不回收：退出中的页面可能还在画它们
     */
    public static void resteartState() {
        bmp.clear();
        drr.clear();
        // With max at 0, processing of the next post's images starts again from index 0.
        max = 0;
        act_bool = true;
    }
}
