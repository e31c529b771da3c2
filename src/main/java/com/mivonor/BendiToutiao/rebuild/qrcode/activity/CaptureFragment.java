/*
 * Shows a black full-size area with an optional overlay layout. The first time it resumes with a
 * view and a camera frame, it decodes that frame with zxing and reports once to the
 * AnalyzeCallback. The layout id comes from the arguments written by CodeUtils.setFragmentArgs and
 * the frame from CameraFrame.take. Decoding runs on the main thread through a post on the root
 * view.
 */
package com.mivonor.BendiToutiao.rebuild.qrcode.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

import device.CameraFrame;

/**
 * 扫码页面：一块黑色的预览区域，上面是 {@link CodeUtils#setFragmentArgs} 指定的布局。
 * 页面显示出来后取摄像头的一帧，用 zxing 解码：解出文字回调
 * {@link CodeUtils.AnalyzeCallback#onAnalyzeSuccess}，帧里没有二维码回调
 * {@link CodeUtils.AnalyzeCallback#onAnalyzeFailed()}；摄像头什么也没看到时不回调。
 */
public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback mAnalyzeCallback;
    /**
     * Set once a frame has been taken, so later resumes do nothing and each instance reports at
     * most once.
     */
    private boolean mReported;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        mAnalyzeCallback = analyzeCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 黑色的预览区域铺满，指定的布局放在上面
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        Bundle bundle = getArguments();
        // 0 means no overlay, so without arguments only the black area shows.
        int layoutId = bundle != null ? bundle.getInt(CodeUtils.LAYOUT_ID, 0) : 0;
        if (layoutId != 0) {
            inflater.inflate(layoutId, preview, true);
        }
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        final View view = getView();
        if (view == null || mReported) {
            return;
        }
        final Bitmap frame = CameraFrame.take();
        if (frame == null) {
            // mReported stays false here, so the next onResume tries another frame.
            return;
        }
        mReported = true;
        // Runs after onResume returns; the fragment may be gone by then, hence the isAdded check,
        // and the callback is read at that moment, not now.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && mAnalyzeCallback != null) {
                    String text = decode(frame);
                    if (text != null) {
                        mAnalyzeCallback.onAnalyzeSuccess(frame, text);
                    } else {
                        mAnalyzeCallback.onAnalyzeFailed();
                    }
                }
            }
        });
    }

    /**
     * 解出帧里二维码的文字，没有二维码时返回 null
     */
    private static String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One ARGB int per pixel, row by row; a 640 x 480 frame needs 307200 entries.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new HashMap<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
