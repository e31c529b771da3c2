/*
 * Static helpers for the personal-center screen with no state of their own; everything they store
 * goes into the DBManager singleton. doRequestOfUserConfig posts the stored region id to the
 * personal-center endpoint and relays the parsed model to the caller. doRequestOfUserInfo hands
 * the request to OkHttpUtils. saveUserInfo copies a fetched UserModel's fields into DBManager.
 */
package com.mivonor.BendiToutiao.rebuild.module.mainmine.manager;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpUtils;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.model.PersonalCenterModel;
import com.mivonor.BendiToutiao.utils.Utils;

public class MainMineManager {

    /**
     * A null jsonCallback is accepted: the inner callback still runs the request and simply drops
     * both the result and any failure.
     */
    public static void doRequestOfUserConfig(final JsonCallback<PersonalCenterModel> jsonCallback) {
        // The same URL string is passed as both the first and third argument of
        // OkHttpManager.post.
        String httpUrl = HttpValue.HOST_BIG + "Ucenter/personalcenter";
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("region_id", DBManager.getInstance().getRegionId());
        OkHttpManager.post(httpUrl, reqMap, httpUrl, new JsonCallback<PersonalCenterModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                if (jsonCallback != null) jsonCallback.onFailure(code, errorMsg);
            }

            @Override
            public void onResponse(PersonalCenterModel personalcenterModel) {
                if (jsonCallback != null) jsonCallback.onResponse(personalcenterModel);
            }
        });
    }

    /**
     * 请求当前登录用户的信息(appuser/userinfo), 用 DBManager 中保存的用户 id 和 token
     */
    public static void doRequestOfUserInfo(@NonNull JsonCallback<UserModel> jsonCallback) {
        OkHttpUtils.getUserInfo(jsonCallback);
    }

    /**
     * Each field goes to DBManager through its own setter. The numeric uid is stored as text, so
     * uid 1024 becomes "1024". The whole model is also kept through setUserModelJson.
     */
    public static void saveUserInfo(@NonNull UserModel userModel) {
        DBManager.getInstance().setUserId(String.valueOf(userModel.getUid()));
        DBManager.getInstance().setUserNickName(userModel.getNick_name());
        DBManager.getInstance().setUserAvatarUrl(userModel.getImage());
        DBManager.getInstance().setUserPhone(userModel.getUser_tel());
        DBManager.getInstance().setUserModelJson(userModel);
        // The current app version is recorded with the user data at save time.
        DBManager.getInstance().setVersion(Utils.getVersion());
        DBManager.getInstance().setUserIsPartner(userModel.getIs_partner_vip());
    }
}
