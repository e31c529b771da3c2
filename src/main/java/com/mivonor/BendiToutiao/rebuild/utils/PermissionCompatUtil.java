/*
 * Runtime-permission helpers for Android 6.0 and later. checkPermission compares the requested
 * permissions with those already granted, asks only for the missing ones, and tells an optional
 * AbstractCheckCallback which branch was taken. checkAllPermission does the same for a fixed set
 * of phone, storage, camera, audio and location permissions. The two hasPermissionsGranted
 * overloads check either the live grant state or the result array delivered after a request.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionCompatUtil {

    /**
     * 是否已经具备权限
     *
     * @param context
     * @param permissionList
     * @return
     */
    public static boolean hasPermissionsGranted(Context context, String[] permissionList) {
        // An empty permission list returns true.
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否已经具备权限
     *
     * @param grantResults
     */
    public static boolean hasPermissionsGranted(int[] grantResults) {
        // An empty grantResults array, which Android delivers when the request is cancelled,
        // counts as not granted here.
        if (grantResults.length == 0) {
            return false;
        }
        // A single denial makes the whole set count as refused.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请所有敏感权限
     *
     * @param activity
     * @param requestCode 请求动态授权的请求码
     * @param callback
     */
    public static void checkAllPermission(Activity activity, int requestCode, AbstractCheckCallback callback) {
        // checkAllPermission always asks for this fixed set; use checkPermission for a narrower
        // list.
        String[] permissionList = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        checkPermission(activity, requestCode, callback, permissionList);
    }

    /**
     * 申请 指定权限
     *
     * @param activity
     * @param requestCode    请求动态授权的 请求码
     * @param permissionList 需要申请的权限列表
     * @param callback       权限申请后的回调
     */
    public static void checkPermission(Activity activity, int requestCode, AbstractCheckCallback callback, String[] permissionList) {
        // Below API 23, permissions are granted at install time, so nothing is checked and only
        // onLowerVersion fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> lackedPermission = new ArrayList<>();
            for (String permission : permissionList) {
                // Only permissions not yet granted are collected, so the system dialog is never
                // shown for ones the user already allowed.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    lackedPermission.add(permission);
                }
            }

            // 发起权限申请
            if (lackedPermission.size() > 0) {
                String[] requestPermissions = new String[lackedPermission.size()];
                lackedPermission.toArray(requestPermissions);
                // The request is asynchronous. The user's answer reaches the activity's
                // onRequestPermissionsResult with this requestCode, where
                // hasPermissionsGranted(int[]) can evaluate it.
                ActivityCompat.requestPermissions(activity, requestPermissions, requestCode);
                if (callback != null) {
                    // onRequested fires right after the request is issued, before the user has
                    // answered.
                    callback.onRequested();
                }
            } else {
                if (callback != null) {
                    callback.onGrantedAll();
                }
            }
        } else {
            if (callback != null) {
                callback.onLowerVersion();
            }
        }
    }

    /**
     * A concrete class with empty methods, so callers override only the events they need. Every
     * caller in checkPermission also accepts a null callback.
     */
    public static class AbstractCheckCallback {

        public void onLowerVersion() {
        }

        public void onGrantedAll() {
        }

        public void onRequested() {
        }
    }
}
