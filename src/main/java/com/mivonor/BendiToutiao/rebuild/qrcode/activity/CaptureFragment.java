package com.mivonor.BendiToutiao.rebuild.qrcode.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 扫码页面：一块黑色的预览区域，上面是 {@link CodeUtils#setFragmentArgs} 指定的布局。
 * 这里没有摄像头取景和二维码解码，所以页面显示出来后只会回调一次
 * {@link CodeUtils.AnalyzeCallback#onAnalyzeFailed()}，不会回调识别成功。
 */
public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback mAnalyzeCallback;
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
        mReported = true;
        // 没有能扫的东西：等页面显示出来后报告识别失败
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && mAnalyzeCallback != null) {
                    mAnalyzeCallback.onAnalyzeFailed();
                }
            }
        });
    }
}
