/*
 * Sends the two master and apprentice requests as form POSTs to HttpValue.HOST_RQCODE plus a path,
 * and passes each path again as the third argument of OkHttpManager.post. Entering an invite code
 * hands its SubordinateModel result to the caller's callback. A wake report is handled here: a
 * non-null WakeModel opens a WakeUpDialog on the newest collected activity, and failures are
 * dropped.
 */
package com.mivonor.BendiToutiao.rebuild.module.subordinate;

import android.app.Activity;

import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 师徒关系请求: 录入邀请码成为徒弟, 以及被师父唤醒
 */
public class SubordinateManager {

    private static final String GET_SUBORDINATE = "user/subordinate";

    private static final String WAKE_SUBORDINATE = "user/wakeSubordinate";

    /**
     * 录入邀请码, 成为邀请码主人的徒弟
     *
     * @param code 邀请码
     */
    public static void getSubordinate(String code, JsonCallback<SubordinateModel> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        OkHttpManager.post(HttpValue.HOST_RQCODE + GET_SUBORDINATE, map, GET_SUBORDINATE, callback);
    }

    /**
     * 徒弟用师父分享的唤醒码回来, 上报后在当前页面弹出唤醒奖励框
     *
     * @param masterId 分享唤醒码的师父的用户 id
     */
    public static void wakeSubordinate(String masterId) {
        Map<String, String> map = new HashMap<>();
        map.put("master_id", masterId);
        OkHttpManager.post(HttpValue.HOST_RQCODE + WAKE_SUBORDINATE, map, WAKE_SUBORDINATE, new JsonCallback<WakeModel>() {
            @Override
            public void onResponse(WakeModel result) {
                // The last entry of ActivityCollector.acticities is treated as the screen on top;
                // with no result or no activity there is nothing to show.
                if (result == null || ActivityCollector.acticities.isEmpty()) {
                    return;
                }
                Activity activity = ActivityCollector.acticities.get(ActivityCollector.acticities.size() - 1);
                // A dialog needs a live window, so a finishing activity gets no reward box.
                if (activity.isFinishing()) {
                    return;
                }
                WakeUpDialog dialog = new WakeUpDialog(activity);
                dialog.setData(result);
                dialog.show();
            }

            // Failures are ignored, so the user simply sees no box.
            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }
}
