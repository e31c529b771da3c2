/*
 * Requests a reward from the server: getScore posts the reward type, plus a news id when one is
 * given, to the reward endpoint and hands the reply to the caller's callback.
 */
package com.mivonor.BendiToutiao.rebuild.module.videoplayer;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 阅豆奖励积分的管理类
 */
public class ScoreManager {

    /**
     * These type codes are sent as the "type" parameter; getScore does not check that a value is
     * one of them.
     */
    public static final int REWARD_READ_ARTICLE = 1;
    public static final int REWARD_SHARE_ARTICLE = 2;
    public static final int REWARD_WATCH_VIDEO = 3;
    public static final int REWARD_SHARE_POSTER = 4;

    private static final String GET_SCORE = "reward/gold";

    /**
     * 获得阅豆
     *
     * @param type     奖励类型，见REWARD_*常量
     * @param callback
     */
    public static void getScore(int type, String newsId, JsonCallback<RewardModel> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // news_id is optional and is left out whenever StringUtils.isNotEmpty rejects it.
        if(StringUtils.isNotEmpty(newsId)){
            params.put("news_id",newsId);
        }
        OkHttpManager.post(HttpValue.HOST_RQCODE + GET_SCORE, params, GET_SCORE, callback);
    }
}
