/*
 * Decides whether a reading reward is earned. setIsReadMatch turns tracking off for a zero flag,
 * startTime counts seconds on a main-thread Handler, and isTimeMatch requires both the
 * scroll-to-bottom check and at least six counted seconds. After one success isReadMatched is set,
 * so later checks return false. removeCallback clears every pending tick.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.helper;

import android.os.Handler;
import android.os.Looper;

import com.mivonor.BendiToutiao.rebuild.module.details.widget.BenDiScrollView;
import com.mivonor.BendiToutiao.rebuild.module.webview.widget.BenDiWebView;

/**
 * 【赚钱项目】赚钱阅读控制类
 */
public class MoneyReadHelper {
    private static final int ARTICLE_READ_CONDITION = 6; //阅读文章赚钱所需的时间长度
    private boolean isReadMatched; //阅读时长及状态是否已达标
    private boolean isWebviewScrollBottom;//判断webview是否已经滑到底部的布尔类
    private int mReadTime; //文章已经计时的时间
    private Handler mHandler;
    /**
     * 通过网络数据判断此篇文章是否需要计时
     * @param isOpen 为0时视为已达标，不再计时
     */
    public void setIsReadMatch(int isOpen) {
        isReadMatched = isOpen == 0;
    }

    /**
     * 启动计时器，当且仅当判断可以计时的时候
     */
    public void startTime() {
        if (!isReadMatched) {
//            开启计时器，且当时间超出限定值之后，我们会自动停止计时器
            if (mHandler == null) mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mReadTime += 1;
                    // Ticks stop once the count reaches 6, about six seconds after startTime.
                    if (mReadTime < 6) mHandler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    /**
     * 是否计时达标，即使计时达标，但未滑到底部也不能算计时达标
     * @return 计时是否达标
     */
    public boolean isTimeMatch(BenDiScrollView scrollView, BenDiWebView benDiWebview) {
        if (!isReadMatched) {
            if (!isWebviewScrollBottom) { //尚未记录滑到底部时，判断当前webview是否滑到底部
                // Bottom is reached when the scaled content height no longer exceeds the visible
                // height plus the scroll offset. For example, content 1000 at scale 2 gives 2000,
                // and a view of 800 scrolled 1200 gives 2000, so bottom is reached. Once true, the
                // result is kept.
                isWebviewScrollBottom = (benDiWebview.getContentHeight() * benDiWebview.getScale() -
                        (scrollView.getHeight() + scrollView.getScrollY()) <= 0);
            }
            if (isWebviewScrollBottom && mReadTime >= ARTICLE_READ_CONDITION) { //如果滑到底部且计时器计时达标
                isReadMatched = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 移除计时器
     */
    public void removeCallback() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }
}
