/*
 * Sends a Weibo share through the Weibo SDK. share creates the API client for the activity and
 * stops with a toast when Weibo is missing or lacks API support; otherwise it registers the app.
 * It then picks an image-only message for a model with a local image path, or a text-plus-picture
 * message otherwise. Both messages are built and sent on the thread pool, reading the client and
 * model from the fields that share sets.
 */
package com.mivonor.BendiToutiao.rebuild.module.share;

import android.app.Activity;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.thread.BdttThreadPool;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WeiboShare {
    /**
     * Client and model saved by share for the worker tasks to read when they run.
     */
    private IWeiboShareAPI mWeiboShare;

    private ShareModel mModel;

    public void share(Activity activity, ShareModel model) {
        // A null activity ends the call without a toast or any change to the fields.
        if (activity == null) {
            return;
        }
        mModel = model;
        mWeiboShare = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        boolean isInstall = mWeiboShare.isWeiboAppInstalled();
        boolean isSupport = mWeiboShare.isWeiboAppSupportAPI();
        if (!isInstall || !isSupport) {
            ToastUtils.showToast(R.string.share_not_install_wb);
            return;
        }
        mWeiboShare.registerApp();
        // 微博分享
        if (mModel != null && StringUtils.isNotEmpty(mModel.getLocalImagePath())) {
            shareImage(activity);
        } else {
            share(activity);
        }
    }

    /**
     * Text message: title, a space, description, a newline, then the target link with
     * forward_target set to 5. A null title or description is first set to an empty string on the
     * model; for example, title A with no description yields A followed by a space, then the link
     * on the next line.
     */
    private void share(final Activity activity) {
        BdttThreadPool.fixedThreadExecutor(new Runnable() {
            @Override
            public void run() {
                TextObject textObject = new TextObject();
                if (mModel.getShareTitle() == null) {
                    mModel.setShareTitle("");
                }
                if (mModel.getShareDesc() == null) {
                    mModel.setShareDesc("");
                }
                textObject.text = mModel.getShareTitle() + " " + mModel.getShareDesc()
                    + "\n"
                    + UrlUtils.addParams(mModel.getShareTargetLink(), "forward_target=" + SharePopWindow.WB);

                ImageObject imageObject = new ImageObject();
                // The picture is downloaded with 3-second connect and read limits; on any failure
                // the worker logs and returns, so nothing is sent.
                try {
                    URLConnection conn = NBSInstrumentation.openConnection(
                            new URL(mModel.getSharePicUrl())
                                    .openConnection());
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    InputStream in = conn.getInputStream();
                    try {
                        // A stream that does not decode gives a null bitmap, which is still set
                        // and sent.
                        imageObject.setImageObject(NBSBitmapFactoryInstrumentation.decodeStream(in));
                    } finally {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }

                WeiboMultiMessage message = new WeiboMultiMessage();
                message.textObject = textObject;
                message.imageObject = imageObject;

                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // The transaction id is the current time in milliseconds.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = message;
                mWeiboShare.sendRequest(activity, request);
            }
        });
    }

    /**
     * Image-only message: Weibo reads the file at the local path, and no text or link is attached.
     */
    private void shareImage(final Activity activity) {
        BdttThreadPool.fixedThreadExecutor(new Runnable() {
            @Override
            public void run() {
                ImageObject imageObject = new ImageObject();
                imageObject.imagePath = mModel.getLocalImagePath();
                WeiboMultiMessage message = new WeiboMultiMessage();
                message.imageObject = imageObject;
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = message;
                mWeiboShare.sendRequest(activity, request);
            }
        });
    }
}
