/*
 * Gives fragments a runtime-permission request in one call through AndPermission, and a check that
 * the host activity is still alive.
 */
package com.mivonor.BendiToutiao.rebuild;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {

    public void getPermission(int requestCode, PermissionListener listener, String... permissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(listener)
                .start();
    }

    /**
     * 宿主 Activity 是否还在运行
     */
    protected boolean isActivityRunning(Activity activity) {
        // isDestroyed needs API level 17; the checks short-circuit, so a null activity returns
        // false before any call on it.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
