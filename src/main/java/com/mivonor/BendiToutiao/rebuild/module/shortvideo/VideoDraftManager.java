/*
 * Sends video-draft requests to the circle host: save one upload, delete one by id, and fetch the
 * list, each as a POST through OkHttpManager. Each endpoint path is appended to
 * HttpValue.HOST_CIRCLE and is also passed on its own as the fourth argument to post. Results
 * reach the caller only through the supplied JsonCallback.
 */
package com.mivonor.BendiToutiao.rebuild.module.shortvideo;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.eventbus.MessageEvent;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.model.VideoDraftModel;

import java.util.HashMap;
import java.util.Map;

public class VideoDraftManager {
    private static String SAVE_DRAFT = "video/saveDraft";
    private static String DEL_DRAFT = "video/deleteDraft";
    private static String DRAFT_LIST = "video/getDraftList";

    public static void saveToDraft(MessageEvent.UploadVideoInfo info, JsonCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        // The whole upload info is serialized by BdttJson into one JSON string and sent under a
        // single form field.
        params.put("video_infos", BdttJson.object2String(info));
        OkHttpManager.post(HttpValue.HOST_CIRCLE + SAVE_DRAFT, params, SAVE_DRAFT, callback);
    }

    public static void deleteDraft(String key, JsonCallback<Void> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("draft_id", key);
        // A null callback is replaced by one that ignores both success and failure, so callers can
        // delete a draft without listening for the outcome.
        if (callback == null) {
            callback = new JsonCallback<Void>() {
                @Override
                public void onFailure(int errorCode, String msg) {

                }

                @Override
                public void onResponse(Void result) {

                }
            };
        }
        OkHttpManager.post(HttpValue.HOST_CIRCLE + DEL_DRAFT, params, DEL_DRAFT, callback);
    }

    public static void getDraftList(JsonCallback<VideoDraftModel> callback) {
        // Unlike the other two calls, no parameter map is built, and null is passed in its place.
        OkHttpManager.post(HttpValue.HOST_CIRCLE + DRAFT_LIST, null, DRAFT_LIST, callback);
    }
}
