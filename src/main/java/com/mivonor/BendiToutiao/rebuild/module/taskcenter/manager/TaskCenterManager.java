/*
 * Wraps the task-center network calls. Each static method builds a URL from a host constant plus a
 * path, fills an ArrayMap of form fields and posts it through OkHttpManager, handing the result to
 * the caller's JsonCallback. The init request may carry the device ID read by getImei, the
 * daily-sign request sends the gold amount and day number as strings, and the board request sends
 * no fields. The sign and board calls wrap the caller's callback so that a null callback is simply
 * skipped.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterModel;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.model.TaskCenterSignModel;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

import java.util.List;

public class TaskCenterManager {

    /**
     * 任务中心初始化，有设备号时一并上报
     */
    public static void doRequestOfInit(final JsonCallback<TaskCenterModel> jsonCallback) {
        final String httpUrl = HttpValue.HOST_RQCODE + "task/list";
        final ArrayMap<String, String> requestParams = new ArrayMap<>();
        final String imei = getImei();
        // A null or empty ID (permission missing or any caught error) leaves the field out rather
        // than sending a blank value.
        if (StringUtils.isNotEmpty(imei)) {
            requestParams.put("game_device_id", imei);
        }

        // The caller's callback goes straight to OkHttpManager, without the null-checking wrapper
        // that the other two requests use.
        OkHttpManager.post(httpUrl, requestParams, httpUrl, jsonCallback);
    }

    /**
     * 每日签到
     */
    public static void doRequestOfDailySign(final int gold_number, final int sign_day, final JsonCallback<TaskCenterSignModel> jsonCallback) {
        final String httpUrl = HttpValue.HOST_RQCODE + "task/sign";
        final ArrayMap<String, String> reqMap = new ArrayMap<>();
        // Both ints are sent as decimal text, so gold_number 10 and sign_day 3 become "10" and
        // "3".
        reqMap.put("gold_number", String.valueOf(gold_number));
        reqMap.put("sign_day", String.valueOf(sign_day));

        OkHttpManager.post(httpUrl, reqMap, httpUrl, new JsonCallback<TaskCenterSignModel>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (jsonCallback != null) {
                    jsonCallback.onFailure(errorNo, strMsg);
                }
            }

            @Override
            public void onResponse(TaskCenterSignModel response) {
                if (jsonCallback != null) {
                    jsonCallback.onResponse(response);
                }
            }
        });
    }

    public static void doRequestOfBillList(final JsonCallback<List<NewsModel.ItemsModel>> jsonCallback) {
        final String httpUrl = HttpValue.HOST_NEWS_DETAIL + "index/taskBoard";
        OkHttpManager.post(httpUrl, null, httpUrl, new JsonCallback<List<NewsModel.ItemsModel>>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (jsonCallback != null) {
                    jsonCallback.onFailure(errorNo, strMsg);
                }
            }

            @Override
            public void onResponse(List<NewsModel.ItemsModel> response) {
                if (jsonCallback != null) {
                    jsonCallback.onResponse(response);
                }
            }
        });
    }

    /**
     * Returns the telephony device ID only when READ_PHONE_STATE is granted. Otherwise, or if any
     * call in the block throws, it returns null, and doRequestOfInit then omits the field.
     */
    private static String getImei() {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) LocalNewsApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(LocalNewsApplication.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = tm.getDeviceId();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }
}
