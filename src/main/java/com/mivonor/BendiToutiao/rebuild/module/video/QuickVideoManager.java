/*
 * Builds the address request for one quick video and sends it asynchronously through
 * OkHttpManager, leaving parsing to the caller.
 */
package com.mivonor.BendiToutiao.rebuild.module.video;

import android.net.Uri;

import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;

/**
 * 极速版视频的接口
 */
public class QuickVideoManager {

    private static final String URL_VIDEO_ADDRESS = "QuickVideo/address";

    /**
     * 取一条视频的播放地址。回调拿到的是接口返回的原文，形如 {"data":{"cdn_url":"..."}}，
     * 由调用方按 QuickBaseModel&lt;QuickVideoPlayerAddress&gt; 解析。
     */
    public static void getVideoAddress(String id, String extData, JsonCallback<String> callback) {
        // appendQueryParameter percent-encodes each value, and a null id or extData is sent empty;
        // for example id "a b" with extData null gives ?id=a%20b&extdata=.
        String url = Uri.parse(HttpValue.HOST_BIG + URL_VIDEO_ADDRESS).buildUpon()
                .appendQueryParameter("id", id == null ? "" : id)
                .appendQueryParameter("extdata", extData == null ? "" : extData)
                .build().toString();
        OkHttpManager.getInstances().getAsync(url, callback);
    }
}
