/*
 * Creates QR bitmaps with zxing, on the calling thread through create or on a new worker thread
 * through createFromThread, which posts the result back to the main looper. It also stores the
 * overlay layout id that CaptureFragment reads under LAYOUT_ID.
 */
package com.mivonor.BendiToutiao.rebuild.qrcode.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具：生成二维码图片，给扫码页 {@link CaptureFragment} 设置布局。
 * 生成用 zxing（UTF-8、M 级纠错，四周留 4 格白边）。
 * 识别由扫码页 {@link CaptureFragment} 用 zxing 解码摄像头的一帧。
 */
public class CodeUtils {

    /**
     * Argument key shared with CaptureFragment.onCreateView.
     */
    public static final String LAYOUT_ID = "layout_id";

    /**
     * Bound to the main looper so createFromThread callbacks always arrive on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 扫码结果回调
     */
    public interface AnalyzeCallback {

        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * 后台生成二维码的结果回调，在主线程回调
     */
    public interface CreateCallback {

        void onCreateSuccess(Bitmap bitmap);

        void onCreateFailed();
    }

    /**
     * 指定扫码页使用的布局
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        // -1 is ignored and leaves earlier arguments in place; 0 is stored but makes
        // CaptureFragment inflate nothing.
        if (captureFragment == null || layoutId == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /**
     * 生成 w × h 像素的黑白二维码，内容为空或太长（超过二维码容量）时返回 null
     */
    public static Bitmap create(String text, int w, int h) {
        if (TextUtils.isEmpty(text) || w <= 0 || h <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level M still reads with roughly 15% of the code damaged.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        // A quiet zone of 4 modules on each side of the code.
        hints.put(EncodeHintType.MARGIN, 4);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // Example: 200 x 200 gives 40000 pixels, opaque black where the matrix bit is set and
        // opaque white elsewhere, filled row by row.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 在后台线程生成二维码，结果回到主线程
     */
    public static void createFromThread(final String text, final int w, final int h, final CreateCallback callback) {
        // A new thread for each call, with no pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = create(text, w, h);
                } catch (Throwable e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback just drops the result.
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onCreateSuccess(result);
                        } else {
                            callback.onCreateFailed();
                        }
                    }
                });
            }
        }, "CodeUtils-create").start();
    }
}
