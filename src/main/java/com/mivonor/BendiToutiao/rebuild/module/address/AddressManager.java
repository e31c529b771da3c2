/*
 * Sends the address requests through OkHttpManager.post. It updates the receiving name, phone and
 * address, fetches the stored address into an AddressModel, and adds an address bound to a contact
 * with an optional verification code and an nsign value. Each call passes its endpoint path both
 * in the URL and as the last argument.
 */
package com.mivonor.BendiToutiao.rebuild.module.address;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class AddressManager {

    private static final String ADD_BIND = "user/addressModifyAndSubordinate";

    private static final String UPDATE_ADDRESS = "user/addressModify";

    private static final String GET_ADDRESS = "App/userAddressInfo";

    /**
     * 更新收货地址
     */
    public static void updateAddress(String name, String phone, String address, final JsonCallback<Void> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("name", name);//收货人
        map.put("phone", phone);//手机号
        map.put("address", address);//地址
        OkHttpManager.post(HttpValue.HOST_RQCODE + UPDATE_ADDRESS, map, UPDATE_ADDRESS, callback);
    }

    public static void getAddress(final JsonCallback<AddressModel> callback) {
        // Sends no parameters of its own, so the map is null, and it uses HOST_BIG instead of
        // HOST_RQCODE.
        OkHttpManager.post(HttpValue.HOST_BIG + GET_ADDRESS, null, GET_ADDRESS, callback);
    }

    /**
     * 请求添加收货地址（绑定联系人）
     */
    public static void addAddress(String name, String address, String phone, String code, JsonCallback<Void> callback) {
        // The parameter order here is name, address, phone, which differs from updateAddress.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);//收货人
        map.put("phone", phone);//手机号
        map.put("address", address);//地址
        // The code field is left out entirely when empty.
        if (StringUtils.isNotEmpty(code)) {
            map.put("code", code);//验证码
        }
        Map<String, String> nsignMap = new HashMap<>();
        nsignMap.put("code", "code");
        nsignMap.put("phone", phone);
        nsignMap.put("uid", DBManager.getInstance().getUserId());
        // The millisecond timestamp makes nsign differ on each call.
        nsignMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("nsign", Utils.getSortedValue(ADD_BIND, nsignMap));

        OkHttpManager.post(HttpValue.HOST_RQCODE + ADD_BIND, map, ADD_BIND, callback);
    }
}
