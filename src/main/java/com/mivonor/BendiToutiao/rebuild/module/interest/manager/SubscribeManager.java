/*
 * Static helpers for the interest-subscription flow, in two variants: one keyed by a sex setting
 * over SubScribeSexModel tags, and one using SubscribeModel tag and region lists. The gen methods
 * turn the checked items into comma-separated id strings, and the count methods count those same
 * items. The request methods post to endpoints under HttpValue.HOST_NEWS_DETAIL through
 * OkHttpManager and pass results on to the caller's JsonCallback. The only shared state is four
 * SPUtils keys written by the two save methods. When SubscribeRequestSuccess reads false,
 * doUploadChosenOptions resends the saved selection and marks it sent if that succeeds.
 */
package com.mivonor.BendiToutiao.rebuild.module.interest.manager;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.common_utils.SPUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.interest.SubscribeActivity;
import com.mivonor.BendiToutiao.rebuild.module.interest.model.SubScribeSexModel;
import com.mivonor.BendiToutiao.rebuild.module.interest.model.SubscribeModel;

import java.util.List;

/**
 * @Describe : 新订阅的相关操作
 */

public class SubscribeManager {

    /**
     * Log tag used by doInitRequest, doFinishRequest and doAsyncRequest.
     */
    private static final String TAG = "xxx-SubscribeManager";

    //------------------------------------------------------------------------------
    //-以下为支持性别初始参数的方法
    //------------------------------------------------------------------------------

    /**
     * 获取传递给服务器的  Tag_Id
     */
    public static String genRequestTagStringWithSex(List<SubScribeSexModel.TagModel> mData, @IntRange(from = 0, to = 2) int attentionSex) {
        // Builds tag_like from tags checked for the given sex. With ids 3, 7 and 9 and only 3 and
        // 9 checked, the builder holds "3,9," and the trailing comma is removed to give "3,9". A
        // null or empty list, or no checked tag, returns an empty string.
        StringBuilder tagBuilder = new StringBuilder();
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                //获取一个tag
                SubScribeSexModel.TagModel tagModule = mData.get(i);
                if (isTagModelCheck(tagModule, attentionSex)) {
                    tagBuilder.append(tagModule.getTag_id());
                    tagBuilder.append(",");
                }
            }
            if (tagBuilder.length() > 1) {
                tagBuilder.deleteCharAt(tagBuilder.length() - 1);
            }
        }
        return tagBuilder.toString();
    }

    public static int getRequestTagNumWithSex(List<SubScribeSexModel.TagModel> mData, @IntRange(from = 0, to = 2) int attentionSex) {
        // Counts with the same isTagModelCheck filter, so the result equals the number of ids
        // genRequestTagStringWithSex joins for the same inputs.
        int tagCount = 0;
        if (mData != null) {
            for (SubScribeSexModel.TagModel tagModule : mData) {
                if (isTagModelCheck(tagModule, attentionSex)) {
                    tagCount++;
                }
            }
        }
        return tagCount;
    }


    /**
     * 判断是否该Tag是否被勾选
     *
     * @param attentionSex SEX_TYPE_BOY：设置为男人 SEX_TYPE_GIRL：设置为女人 SEX_TYPE_NULL：设置用户的默认订阅标签
     * @return true:设置了订阅
     */
    public static boolean isTagModelCheck(SubScribeSexModel.TagModel tagModel, @IntRange(from = 0, to = 2) int attentionSex) {
        // Each sex value reads its own flag on the tag, and only the value 1 counts as checked; a
        // sex outside the three SEX_TYPE_* cases returns false.
        boolean isCheck = false;
        switch (attentionSex) {
            default:
                isCheck = false;
                break;
            case SubscribeActivity.SEX_TYPE_BOY:
                isCheck = tagModel.getIs_sub_male() == 1;
                break;
            case SubscribeActivity.SEX_TYPE_GIRL:
                isCheck = tagModel.getIs_sub_female() == 1;
                break;
            case SubscribeActivity.SEX_TYPE_NULL:
                isCheck = tagModel.getIs_sub_user() == 1;
                break;
        }
        return isCheck;
    }

    /**
     * 勾选、取消勾选订阅
     *
     * @param attentionSex SEX_TYPE_BOY：设置为男人 SEX_TYPE_GIRL：设置为女人 SEX_TYPE_NULL：设置用户的默认订阅标签
     */
    public static void checkTagModel(SubScribeSexModel.TagModel tagModel, @IntRange(from = 0, to = 2) int attentionSex,
                                     boolean newIsCheck) {
        // Values other than the three SEX_TYPE_* values leave the model unchanged. Checked is
        // stored as 1, unchecked as 0.
        switch (attentionSex) {
            case SubscribeActivity.SEX_TYPE_BOY:
                tagModel.setIs_sub_male(newIsCheck ? 1 : 0);
                break;
            case SubscribeActivity.SEX_TYPE_GIRL:
                tagModel.setIs_sub_female(newIsCheck ? 1 : 0);
                break;
            case SubscribeActivity.SEX_TYPE_NULL:
                tagModel.setIs_sub_user(newIsCheck ? 1 : 0);
                break;
        }
    }

    /**
     * 保存订阅相关数据
     */
    public static void doSaveFinishRequestParamWithSex(Context context, boolean isRequestSuccess, String tagLikeStr, int sex) {
        // Records the result of a sex-based finish request; passing false leaves a pending record
        // that doUploadChosenOptions resends with this tag string and sex. SubscribeRegionLike is
        // not written here.
        SPUtils.put(context, "SubscribeRequestSuccess", isRequestSuccess);
        SPUtils.put(context, "SubscribeTagLike", tagLikeStr);
        SPUtils.put(context, "SubscribeSex", sex);
    }

    /**
     * 进行获取tag标签类型的请求
     */
    public static void doRequestOfInitSex(final JsonCallback<SubScribeSexModel> jsonCallback) {
        //订阅服务请求
        String pormise = HttpValue.HOST_NEWS_DETAIL + "media/listSex";
        // No parameters are sent. The wrapper only forwards, so a null jsonCallback is accepted
        // and the result is then dropped.
        OkHttpManager.post(pormise, null, pormise, new JsonCallback<SubScribeSexModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                if (jsonCallback != null) {
                    jsonCallback.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onResponse(SubScribeSexModel response) {
                if (jsonCallback != null) {
                    jsonCallback.onResponse(response);
                }
            }
        });
    }

    /**
     * 订阅结束，发送的请求方法
     *
     * @param attentionSex 0：设置为男人 1：设置为女人 其他值：不传递性别
     */
    public static void doRequestOfFinishWithSex(int attentionSex, String tag_like, JsonCallback<String> jsonCallback) {
        // Unlike doFinishRequest, this sends no uid; only tag_like, plus sex when it is 0 or 1, is
        // posted to media/userlike.
        String pormise = HttpValue.HOST_NEWS_DETAIL + "media/userlike";

        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("tag_like", tag_like);
        if (attentionSex == 0 || attentionSex == 1) {
            reqMap.put("sex", String.valueOf(attentionSex));
        }
        //订阅服务请求
        OkHttpManager.post(pormise, reqMap, pormise, jsonCallback);
    }


    //检查是是否有未上传成功的请求
    public static void doUploadChosenOptions(final Context context) {
        //请求成功的情况
        final boolean isRequestSuccess = (boolean) SPUtils.get(context, "SubscribeRequestSuccess", true);

        Logger.i("xxx-", "doUploadChosenOptions: isRequestSuccess = " + isRequestSuccess);

        // The flag defaults to true, so nothing is resent when no record was saved. A failed
        // resend writes nothing, leaving the flag false, so the next call retries with the same
        // saved values.
        if (!isRequestSuccess) {
            // The user id is sent only in the region-based branch below.
            final String userId = String.valueOf(DBManager.getInstance().getUserId());
            //未上传成功有数据,需要重新传递的情况
            final String tagLikeStr = (String) SPUtils.get(context, "SubscribeTagLike", "");
            // A missing saved sex, or one cleared by doSaveFinishRequestParam, reads as -1: the
            // region-based request is resent without "sex".
            final int chooseSex = (int) SPUtils.get(context, "SubscribeSex", -1);

            if (chooseSex == -1) {
                final String regionLikeStr = (String) SPUtils.get(context, "SubscribeRegionLike", "");
                // Region-based retry: resends the saved region and tag strings, and on success
                // clears both and marks the record as sent.
                doFinishRequest(userId, regionLikeStr, tagLikeStr, new JsonCallback<String>() {
                    @Override
                    public void onFailure(int code, String errorMsg) {
                    }

                    @Override
                    public void onResponse(String response) {
                        doSaveFinishRequestParam(context, true, "", "");
                    }
                });
                return;
            }

            // Sex-based retry: on success the tags are cleared but chooseSex is written back, so
            // the saved sex outlives the reset.
            doRequestOfFinishWithSex(chooseSex, tagLikeStr, new JsonCallback<String>() {

                @Override
                public void onFailure(int code, String errorMsg) {
                }

                @Override
                public void onResponse(String response) {
                    Log.i("xxx-", "onResponse: isRequestSuccess = " + isRequestSuccess);
                    doSaveFinishRequestParamWithSex(context, true, "", chooseSex);
                }
            });
        }
    }


    //------------------------------------------------------------------------------
    //-以下为为不支持性别初始参数的方法
    //------------------------------------------------------------------------------

    /**
     * 获取传递给服务器的  tag_like-字段
     */
    public static String genRequestTagString(List<SubscribeModel.SubscribeTagLike> mData) {
        // Same joining rule as genRequestTagStringWithSex, with SubscribeModel.Subscribed as the
        // checked test; an empty list skips the loop and returns an empty string.
        StringBuilder tagBuilder = new StringBuilder();
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                //获取一个tag
                SubscribeModel.SubscribeTagLike tagModule = mData.get(i);
                if (tagModule.getIs_sub() == SubscribeModel.Subscribed) {
                    tagBuilder.append(tagModule.getTag_id());
                    tagBuilder.append(",");
                }
            }
            if (tagBuilder.length() > 1) {
                tagBuilder.deleteCharAt(tagBuilder.length() - 1);
            }
        }
        return tagBuilder.toString();
    }

    public static int getRequestTagNum(List<SubscribeModel.SubscribeTagLike> mData) {
        // Counts exactly the items genRequestTagString would join.
        int tagCount = 0;

        if (mData != null) {
            for (SubscribeModel.SubscribeTagLike tagModule : mData) {
                if (tagModule.getIs_sub() == SubscribeModel.Subscribed) {
                    tagCount++;
                }
            }
        }
        return tagCount;
    }

    /**
     * 获取传递给服务器的  region_like-字段
     */
    public static String genRequestRegionString(List<SubscribeModel.SubscribeRegionLike> regionList) {
        // Builds region_like from the pa_id of each subscribed region, joined by commas with the
        // trailing one removed; for example, subscribed pa_ids 12 and 40 give "12,40".
        StringBuilder regionBuilder = new StringBuilder();
        if (regionList != null) {
            for (int i = 0; i < regionList.size(); i++) {
                //获取一个region
                SubscribeModel.SubscribeRegionLike regionModel = regionList.get(i);
                if (regionModel.getIs_sub() == SubscribeModel.Subscribed) {
                    regionBuilder.append(regionModel.getPa_id());
                    regionBuilder.append(",");
                }
            }
            if (regionBuilder.length() > 1) {
                regionBuilder.deleteCharAt(regionBuilder.length() - 1);
            }
        }
        return regionBuilder.toString();
    }

    /**
     * 保存订阅相关数据
     */
    public static void doSaveFinishRequestParam(Context context, boolean isRequestSuccess, String regionLikeStr, String tagLikeStr) {
        // Stores the outcome of a region-based finish request; false marks it for
        // doUploadChosenOptions to resend.
        SPUtils.put(context, "SubscribeRequestSuccess", isRequestSuccess);
        SPUtils.put(context, "SubscribeRegionLike", regionLikeStr);
        SPUtils.put(context, "SubscribeTagLike", tagLikeStr);
        // Overwrites any sex saved by doSaveFinishRequestParamWithSex, so a pending record saved
        // here is resent through doFinishRequest.
        SPUtils.put(context, "SubscribeSex", -1);
    }

    /**
     * Loads the subscription list for a user and region from media/list; failures and responses
     * are logged, then forwarded when callback is non-null.
     */
    public static void doInitRequest(String uid, String region_id, final JsonCallback<SubscribeModel> callback) {
        String pormise = HttpValue.HOST_NEWS_DETAIL + "media/list";

        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("uid", uid);
        reqMap.put("region_id", region_id);
        //订阅服务请求
        OkHttpManager.post(pormise, reqMap, pormise, new JsonCallback<SubscribeModel>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                Log.i(TAG, "code: " + code + ". errorMsg = " + errorMsg);
                if (callback != null) {
                    callback.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onResponse(SubscribeModel response) {
                Log.i(TAG, "onResponse: " + response.getRegion_name());
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }

    /**
     * Posts uid, region_like and tag_like to media/userlike, the same endpoint
     * doRequestOfFinishWithSex uses; the caller's callback goes to OkHttpManager directly, without
     * a wrapper.
     */
    public static void doFinishRequest(String uid, String region_like, String tag_like, final JsonCallback<String> callback) {
        String pormise = HttpValue.HOST_NEWS_DETAIL + "media/userlike";

        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("uid", uid);
        reqMap.put("region_like", region_like);
        reqMap.put("tag_like", tag_like);
        Log.i(TAG, "doFinishRequest: regionLikeStr = " + region_like + "; tagLikeStr = " + tag_like);

        //订阅服务请求
        OkHttpManager.post(pormise, reqMap, pormise, callback);
    }

    /**
     * Asks the server to sync the user's subscriptions through media/syn, logging the response
     * before forwarding it when callback is non-null.
     */
    public static void doAsyncRequest(String userId, final JsonCallback<Object> callback) {

        String pormise = HttpValue.HOST_NEWS_DETAIL + "media/syn";

        ArrayMap<String, String> reqMap = new ArrayMap<>();
        reqMap.put("uid", userId);

        //请求同步订阅
        OkHttpManager.post(pormise, reqMap, pormise, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(code, errorMsg);
                }
            }

            @Override
            public void onResponse(Object response) {
                Log.i(TAG, "onResponse: " + response);
                if (callback != null) {
                    callback.onResponse(response);
                }
            }
        });
    }


}
