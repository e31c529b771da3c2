/*
 * Supplies device identifiers kept in DBManager storage. getUUID creates a random UUID the first
 * time and stores it, and getDeviceId falls back to it when there is no stored UDID and no Android
 * id. The Context overloads ignore their argument and delegate to the no-argument methods. The
 * push variant delegates to PushUtils.
 */
package com.mivonor.BendiToutiao.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivonor.BendiToutiao.db.DBManager;

import java.util.UUID;

/**
 * @description:获取UUID与UDID
 */
public class UuidAndUdid {
    /**
     * Lookup order: the stored UDID, then Utils.getAndroidId(), then a name-based (MD5, version 3)
     * UUID of "aid" plus getUUID(). The first two paths persist their result.
     */
    public static String getDeviceId() {
        String uuid = DBManager.getInstance().getUDID();
        if (TextUtils.isEmpty(uuid)) {
            StringBuilder deviceIdStrBuilder = new StringBuilder();
            // The builder becomes "a" + "id" + the stored UUID, that is "aid" followed by the UUID
            // text, before it is hashed.
            deviceIdStrBuilder.append("a");

            try {
                if (!TextUtils.isEmpty(Utils.getAndroidId())) {
                    uuid = Utils.getAndroidId();
                    DBManager.getInstance().setUDID(uuid);
                } else {

                    String udidStr = getUUID();
                    if (!TextUtils.isEmpty(udidStr)) {
                        deviceIdStrBuilder.append("id");
                        deviceIdStrBuilder.append(udidStr);
                        // getBytes("utf8") can throw UnsupportedEncodingException, which the catch
                        // below handles; the same input always yields the same name-based UUID.
                        UUID udid = UUID.nameUUIDFromBytes(deviceIdStrBuilder.toString().getBytes("utf8"));
                        uuid = udid.toString();
                        DBManager.getInstance().setUDID(uuid);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                //如果异常，就返回保存起来的uuid
                deviceIdStrBuilder.append("id").append(getUUID());
                // On any exception the raw stored UUID is returned without hashing and is not
                // saved as the UDID, so the next call runs the lookup again.
                uuid = getUUID();
            }
        }
        return uuid;
    }
    public static String getDeviceId(Context context) {
        return getDeviceId();
    }

    public static String getUUID(Context context) {
        return getUUID();
    }

    /**
     * 推送的设备号（推送注册ID），未注册时为空串
     */
    public static String getDeviceId_Jpush(Context context) {
        return PushUtils.getPushUdid();
    }

    /**放进数据库，如果有保存有UUIDNEW--有就拿出来，没有就要生成一个存进去*/
    public static String getUUID() {
        String uuidStr = DBManager.getInstance().getUUIDNEW();
        // A UUID is generated only when nothing is stored; after that every call returns the same
        // stored value.
        if (TextUtils.isEmpty(uuidStr)) {
            UUID id = UUID.randomUUID();
            uuidStr = id.toString();
            DBManager.getInstance().setUUIDNEW(uuidStr);
        }
        return uuidStr;
    }
}
