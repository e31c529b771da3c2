/*
 * Drops clicks that come within DELAY milliseconds of the last accepted click and passes the rest
 * to onNoDoubleClick. Each listener instance keeps its own timer.
 */
package com.mivonor.BendiToutiao.utils;

import android.view.View;

/**
 * 防止点击事件重复触发的listener
 */

public abstract class NoDoubleClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    public static final int DELAY = 1000;//自定义1秒内不可以重复点击的时间

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // The test is strictly greater. With a click accepted at 5000 ms, a click at 6000 is
        // dropped and one at 6001 goes through. The first click always passes, because
        // lastClickTime starts at 0.
        if (currentTime - lastClickTime > DELAY) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
