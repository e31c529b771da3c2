package com.common.androidlib.utils.asset;

import android.content.Context;

/**
 * 按名字查资源 id
 */
public class ResourceUtil {

    /**
     * res/anim 下名为 name 的动画 id，没有时为 0
     */
    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}
