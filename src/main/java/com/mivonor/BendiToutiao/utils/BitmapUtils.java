/*
 * Passes avatar compression on to BitmapTools.getScaledBitmap2Byte, with the same arguments and
 * result.
 */
package com.mivonor.BendiToutiao.utils;

import android.graphics.Bitmap;

/**
 * 头像上传用的图片压缩
 */
public class BitmapUtils {

    /**
     * 压成不超过 maxBytes 字节的 JPEG，做法见 BitmapTools.getScaledBitmap2Byte
     */
    public static byte[] getScaledBitmap2Byte(Bitmap bitmap, int maxBytes) {
        return BitmapTools.getScaledBitmap2Byte(bitmap, maxBytes);
    }
}
