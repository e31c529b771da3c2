/*
 * Builds form-field maps for two endpoints under HttpValue.HOST_BIG and posts them through
 * OkHttpManager, handing the callback straight through. One call submits a disclosure and the
 * other fetches one by id for editing. The URL is passed both as the address and as the third
 * argument of post.
 */
package com.mivonor.BendiToutiao.rebuild.module.disclose;

import android.support.v4.util.ArrayMap;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.model.entity.PublishItemListResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

public class DiscloseManager {

    public static void upLoadDiscloseInfo(String discloseTel, String discloseConnect, String discloseExpound, String discloseImages, String discloseID, JsonCallback<Object> callback) {
        String url = HttpValue.HOST_BIG + "Disclose/submit";
        ArrayMap<String, String> infoMap = new ArrayMap<>();
        infoMap.put("disclose_phone", discloseTel);
        infoMap.put("disclose_title", discloseConnect);
        infoMap.put("disclose_content", discloseExpound);
        // An empty discloseID is sent as "0"; any other value is sent as given.
        infoMap.put("disclose_id", StringUtils.isEmpty(discloseID) ? "0" : discloseID);
        infoMap.put("images", discloseImages);
        OkHttpManager.post(url, infoMap, url, callback);
    }

    /**
     * Sends only disclose_id; the reply is parsed as PublishItemListResult through the typed
     * callback.
     */
    public static void getEditInfo(String discloseId, JsonCallback<PublishItemListResult> callback) {
        String url = HttpValue.HOST_BIG + "Disclose/edit";
        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("disclose_id", discloseId);
        OkHttpManager.post(url, reqMap, url, callback);
    }
}
