/*
 * Image helpers that work on files and bitmaps. They read an image's size or GIF header without a
 * full decode, decode a file scaled down to fit a box, save a bitmap as JPEG, ask the media
 * scanner to index a file, and blur with three box-blur passes. Bounds-only decodes set
 * inJustDecodeBounds, so only the header is read and no pixel memory is allocated.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 通知媒体库扫描新图片，使其出现在相册里
     */
    public static void addPicOnSDCard(Context context, String path) {
        if (context == null || StringUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * 图片文件的宽度（只读文件头，不解码），读不出时为 -1
     */
    public static int getBitmapWidth(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory leaves outWidth at -1 when the file is missing or cannot be read as an
        // image.
        return options.outWidth;
    }

    /**
     * 文件是否是 GIF 图片（看文件头 "GIF"），读不出时为 false
     */
    public static boolean isGif(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] head = new byte[3];
            // read may return fewer than three bytes for a short file, so the count is checked
            // before the bytes are compared.
            return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解码图片文件并按比例缩小到 maxWidth x maxHeight 以内；本来就在范围内的按原尺寸解码。
     *
     * @return 位图；文件不能解码时为 null
     */
    public static Bitmap compress(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // 先按 2 的幂采样（采样后仍不小于目标范围），再精确缩放
        int sampleSize = 1;
        // Example with a 4000x3000 file and a 1000x1000 box: sampleSize 2 is taken because 2000
        // and 1500 both stay at or above 1000, and 4 is refused because 3000/4 is 750. The decode
        // is then about 2000x1500, and the step below scales it by 0.5 to 1000x750.
        while (width / (sampleSize * 2) >= maxWidth && height / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Taking the smaller ratio keeps the aspect ratio and fits both sides. A scale of 1 or
        // more means the decoded bitmap already fits, so it is returned unscaled.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        int dstWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int dstHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        // createScaledBitmap can return its input when the size is unchanged, so only a distinct
        // original is recycled, never the bitmap being returned.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 把位图以 JPEG（质量 100）存到目录 dirPath 下，文件名取当前时间。
     *
     * @return 文件的绝对路径；位图为 null 或写入失败时为 null
     */
    public static String saveBitmap(Bitmap bitmap, String dirPath) {
        if (bitmap == null || StringUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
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
     * 模糊：水平、垂直方向的方框模糊各做三遍，接近高斯模糊。
     *
     * @param radius           模糊半径（px），小于 1 时不处理
     * @param canReuseInBitmap 为 true 且位图可改时直接改传入的位图，否则在副本上模糊
     * @return 模糊后的位图
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        // The caller's bitmap is changed in place only when this is allowed and the bitmap is
        // mutable. Otherwise a mutable copy is made, using ARGB_8888 when no config is reported,
        // and a radius below 1 returns that copy unblurred.
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
            bitmap = sentBitmap.copy(config, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Each pass blurs rows from pix into tmp, then columns from tmp back into pix, so the
        // result ends in pix.
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 一维方框模糊：horizontal 为 true 时逐行，否则逐列；边缘外的像素取边缘像素
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        // Rows and columns share one loop by addressing pixel i of a line at start + i * step,
        // where step is 1 along a row and w down a column.
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long sa = 0, sr = 0, sg = 0, sb = 0;
            // Fills the window for the first pixel using clamped indices. With radius 1 and a
            // channel row of 10, 20, 30, indices -1, 0 and 1 read 10, 10 and 20, giving a sum of
            // 40, so out[0] is 40/3 = 13.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, len) * step];
                // >>> keeps alpha from sign-extending, since an opaque pixel is a negative int.
                sa += (p >>> 24);
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = (int) (((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div));
                // Slides the window by adding the pixel that enters and removing the one that
                // leaves. Continuing the example, 40 + 30 - 10 = 60 gives out[1] = 20, and 60 + 30
                // - 10 = 80 gives out[2] = 26.
                int add = in[start + clamp(i + radius + 1, len) * step];
                int sub = in[start + clamp(i - radius, len) * step];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                sb += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
