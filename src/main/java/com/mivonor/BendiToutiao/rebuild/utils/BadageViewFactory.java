/*
 * Builds two preset BadgeView count dots attached to a target view: one for notification messages
 * and one for bottom tabs. Each dot is 18dp square, uses text size 10 and has the same bordered
 * circle background. The two differ in gravity setup and margins.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.widget.BadgeView;

/**
 * Badage View BadgeView工厂类
 */
public class BadageViewFactory {

    /**
     * 新消息数量提示点
     */
    public static BadgeView createNotificationMessageDot(Context context, View target) {
        BadgeView mMessageDot = new BadgeView(context);
        mMessageDot.setTargetView(target);
        mMessageDot.setGravity(Gravity.RIGHT | Gravity.TOP);
        // ScreenUtils.dp2px converts 18dp to pixels, so the dot keeps the same physical size
        // across screen densities.
        mMessageDot.setHeight(ScreenUtils.dp2px(18));
        mMessageDot.setWidth(ScreenUtils.dp2px(18));
        mMessageDot.setTextSize(10);
        mMessageDot.setGravity(Gravity.CENTER);
        // View.setBackground exists only from API 16 (Jelly Bean). On older devices the badge
        // keeps its default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMessageDot.setBackground(context.getResources().getDrawable(R.drawable.circle_dot_withe_border));
        }
        // A left margin of 5dp, converted to pixels, offsets the dot from the target's edge.
        mMessageDot.setBadgeMargin(ScreenUtils.dp2px(5), 0, 0, 0);
        return mMessageDot;
    }

    /**
     * 底部Tab提示
     */
    public static BadgeView createTabMessageDot(Context context, View target) {
        BadgeView mMessageDot = new BadgeView(context);
        mMessageDot.setTargetView(target);
        mMessageDot.setGravity(Gravity.CENTER);
        mMessageDot.setHeight(ScreenUtils.dp2px(18));
        mMessageDot.setWidth(ScreenUtils.dp2px(18));
        mMessageDot.setTextSize(10);
        // Places the badge at the target's top-right corner. setGravity above sets the gravity of
        // the badge's own content.
        mMessageDot.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMessageDot.setBackground(context.getResources().getDrawable(R.drawable.circle_dot_withe_border));
        }
        // The top margin of 5 is passed without dp2px conversion, unlike the notification dot's
        // margin.
        mMessageDot.setBadgeMargin(0, 5, 0, 0);
        return mMessageDot;
    }
}
