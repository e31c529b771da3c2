package com.mivonor.BendiToutiao.common_utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已打开的 Activity
 */
public class ActivityCollector {

    public static List<Activity> acticities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        acticities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        acticities.remove(activity);
    }

    /**
     * 关闭栈中所有该类的 Activity
     */
    public static void finishStackActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(acticities)) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
