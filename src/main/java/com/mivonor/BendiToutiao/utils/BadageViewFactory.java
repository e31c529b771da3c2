/*
 * Builds two preset BadgeView dots, one for notification entries and one for tab items. Each is
 * attached to a target view, sized 18 dp square, with text size 10 and a bordered circle
 * background.
 */
package com.mivonor.BendiToutiao.utils;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.widget.BadgeView;

/**
 * BadageViewFactory
 */

public class BadageViewFactory {

    /**
     * Dot for notification entries, pushed 5 dp in from its left edge by setBadgeMargin.
     */
    public static BadgeView createNotificationMessageDot(Context context, View target) {
        BadgeView mMessageDot = new BadgeView(context);
        mMessageDot.setTargetView(target);
        mMessageDot.setGravity(Gravity.TOP | Gravity.RIGHT);
        mMessageDot.setHeight(Tools.dip2px(context, 18));
        mMessageDot.setWidth(Tools.dip2px(context, 18));
        mMessageDot.setTextSize(10);
        mMessageDot.setGravity(Gravity.CENTER);
        // View.setBackground exists only from API 16, so on older devices the dot keeps its
        // default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mMessageDot.setBackground(context.getResources().getDrawable(R.drawable.circle_dot_withe_border));
        mMessageDot.setBadgeMargin(Tools.dip2px(context, 5), 0, 0, 0);
        return mMessageDot;
    }

    public static BadgeView createTabMessageDot(Context context, View target){
        BadgeView mMessageDot = new BadgeView(context);
        mMessageDot.setTargetView(target);
        mMessageDot.setGravity(Gravity.CENTER);
        mMessageDot.setHeight(Tools.dip2px(context,18));
        mMessageDot.setWidth(Tools.dip2px(context,18));
        mMessageDot.setTextSize(10);
        // Places the dot at the target's top-right corner. The top margin of 5 is passed as it is,
        // without going through dip2px.
        mMessageDot.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mMessageDot.setBackground(context.getResources().getDrawable(R.drawable.circle_dot_withe_border));
        mMessageDot.setBadgeMargin(0, 5, 0, 0);
        return mMessageDot;
    }
}
