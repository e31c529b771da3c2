/*
 * Provides a device identifier that stays the same across calls and, through two persistent
 * stores, across launches, plus a one-line device description for reports. getDevicesId checks a
 * static cache first, then the SQLite cache under DEVICE_KEY, then the first line of a file under
 * StorageUtils.getPath(). Only when all three are empty does it create a new id with
 * generateDeviceId, which writes the id to that file.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.rebuild.sqlite.SQLiteManager;
import com.mivonor.BendiToutiao.rebuild.sqlite.model.NetCacheModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * 设备工具类
 *
 */

public class DeviceUtils {
    private static final String DEVICE_KEY = "device_key";
    /**
     * Process-wide cache filled by the first getDevicesId call; later calls return it without
     * touching storage.
     */
    private static String DEVICES_ID;

    /**
     * 获取deviceId
     *
     * @return deviceId
     */
    public static synchronized String getDevicesId() {
        // Because the method is synchronized, concurrent first callers share one lookup, so two
        // threads cannot generate and save different ids.
        if (StringUtils.isEmpty(DEVICES_ID)) {
            NetCacheModel<String> deviceCacheModel = SQLiteManager.load(DEVICE_KEY);
            if (deviceCacheModel != null && StringUtils.isNotEmpty(deviceCacheModel.getResultData())) {
                DEVICES_ID = deviceCacheModel.getResultData();
            } else {
                DEVICES_ID = getStringFromLocal();
            }
            if (StringUtils.isEmpty(DEVICES_ID)) {
                DEVICES_ID = generateDeviceId();
            }
        }

        return DEVICES_ID;
    }

    /**
     * 生成 deviceId
     *
     * @return DeviceId
     */
    private static String generateDeviceId() {
        Context context = LocalNewsApplication.getContext();
        String deviceID = null;
        // The telephony id is used only on API 23 and above with READ_PHONE_STATE granted.
        // Otherwise, or if it comes back empty, a random UUID is used, so older devices always get
        // a UUID.
        if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId();
        }

        if (StringUtils.isEmpty(deviceID)) {
            deviceID = UUID.randomUUID().toString();
        }
        // The raw value is passed through StorageUtils.md5 and saved to the file, so the next
        // launch reads it back instead of creating a new one. A failed write is only printed: this
        // process keeps the id, but a later launch will not find it.
        deviceID = StorageUtils.md5(deviceID);
        saveStringToLocal(deviceID);
        return deviceID;
    }

    //从本地文件读取保存的deviceId
    private static String getStringFromLocal() {
        BufferedReader buffreader = null;
        try {
            InputStreamReader inputreader = new InputStreamReader(new FileInputStream(new File(StorageUtils.getPath() + "xc.av")));
            buffreader = new BufferedReader(inputreader);
            String line;
            //读取第一行
            if ((line = buffreader.readLine()) != null) {
                return line;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (buffreader != null) {
                try {
                    buffreader.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static void saveStringToLocal(String deviceID) {
        try {
            if (!StringUtils.isEmpty(deviceID)) {
                String userInfoName = StorageUtils.getPath() + "xc.av";
                //第二个参数意义是说是否以append方式添加内容
                FileWriter writer = new FileWriter(userInfoName, false);
                writer.write(deviceID);
                writer.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取设备信息
     */
    public static String getDevicesInfo(Context context) {
        String device = "";
        try {
            // If any part throws, the concatenation never completes and the empty string is
            // returned. A result looks like brand=X,model=Y,system version=Z,app version=V,net
            // work=STATE.
            device += "brand=" + Build.BRAND + ",model=" + Build.MODEL + ",system version=" + Build.VERSION.RELEASE
                    + ",app version=" + AppUtils.getAppVersionName(context)
                    + ",net work=" + NetworkUtils.getConnectState().name();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

}
