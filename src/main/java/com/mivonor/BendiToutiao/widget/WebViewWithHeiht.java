/*
 * A JsBridge WebView that, after each draw, measures the laid-out page height in screen pixels and
 * reports it through OnHeightChanged whenever it differs from the last reported value.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 带 JsBridge 的 WebView，网页内容的高度（像素）每次变化时回调 {@link OnHeightChanged}。
 */
public class WebViewWithHeiht extends BridgeWebView {

    private OnHeightChanged mHeightCallback;
    private int mLastContentHeight;

    public WebViewWithHeiht(Context context) {
        super(context);
    }

    public WebViewWithHeiht(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewWithHeiht(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeightCallbak(OnHeightChanged callback) {
        mHeightCallback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 内容每变一次都会重画，这里比较排版后的高度
        int contentHeight = (int) (getContentHeight() * getScale());
        // mLastContentHeight starts at 0, so a page height of 0 is never reported, and the first
        // non-zero height is reported once.
        if (contentHeight != mLastContentHeight) {
            mLastContentHeight = contentHeight;
            if (mHeightCallback != null) {
                mHeightCallback.callback(contentHeight);
            }
        }
    }

    public interface OnHeightChanged {
        void callback(int h);
    }
}
