/*
 * Sends WeChat shares through the Tencent OpenSDK, one instance per share. shareToWx checks the
 * model and hands off to shareImageToWx when a local image path is set. Otherwise, after
 * confirming WeChat is installed and supports the API, it builds a web-page message on the thread
 * pool. Its 150x150 thumbnail comes from the downloaded share picture or, failing that, the app
 * icon. Both paths compress the thumbnail through bmpToByteArray and send to a chat when toFriend
 * is true, else to Moments.
 */
package com.mivonor.BendiToutiao.rebuild.module.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.thread.BdttThreadPool;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.utils.UrlUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ShareWeixin {

    private Context mContext;

    /**
     * 微信api
     */
    private IWXAPI mWxApi;

    /**
     * Thumbnail width in pixels; web-page thumbnails are square, while image thumbnails keep the
     * source's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Creates and registers the API client for each instance, so every share call starts with a
     * registered client.
     */
    public ShareWeixin(Context context) {
        mContext = context;
        mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    public void shareToWx(final ShareModel model, final boolean toFriend) {
        if (model == null || !model.isSuitable()) {
            ToastUtils.showToast(R.string.share_data_error);
            return;
        }

        // A local image takes precedence and skips the install check here; shareImageToWx repeats
        // both checks itself.
        if (StringUtils.isNotEmpty(model.getLocalImagePath())) {
            shareImageToWx(model, toFriend);
            return;
        }

        if (!mWxApi.isWXAppInstalled() || !mWxApi.isWXAppSupportAPI()) {
            ToastUtils.showToast(R.string.share_not_install_wx);
            return;
        }

        // Runs on the pool because it downloads the picture; the request is sent from that worker
        // thread.
        BdttThreadPool.fixedThreadExecutor(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                // forward_target is 1 for a chat and 2 for Moments, the same codes SharePopWindow
                // uses for these channels.
                webpage.webpageUrl = UrlUtils.addParams(model.getShareTargetLink(), "forward_target="
                        + (toFriend ? "1" : "2"));
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = model.getShareTitle();
                msg.description = model.getShareDesc();
                Bitmap bmp;
                try {
                    URLConnection conn = NBSInstrumentation.openConnection(
                            new URL(model.getSharePicUrl())
                                    .openConnection());
                    // Connect and read are each capped at 3 seconds; any failure, including a null
                    // or malformed URL, falls back to the app icon.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    InputStream in = conn.getInputStream();
                    try {
                        bmp = NBSBitmapFactoryInstrumentation.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    bmp = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.ic_app_icon);
                }
                // If decoding yields no bitmap, nothing is sent and no message is shown.
                if (bmp != null) {
                    // createScaledBitmap can return the source itself when it is already 150x150,
                    // so the source is recycled only when a new bitmap was made.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    if (thumbBmp != bmp) {
                        bmp.recycle();
                    }
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    mWxApi.sendReq(req);
                }
            }
        });
    }

    /**
     * 微信的相似接口，但是照片是本地图片
     * @param model model
     * @param toFriend toFriend
     */
    public void shareImageToWx(final ShareModel model, final boolean toFriend) {
        if (model == null || !model.isSuitable()) {
            ToastUtils.showToast(R.string.share_data_error);
            return;
        }

        if (!mWxApi.isWXAppInstalled() || !mWxApi.isWXAppSupportAPI()) {
            ToastUtils.showToast(R.string.share_not_install_wx);
            return;
        }

        BdttThreadPool.fixedThreadExecutor(new Runnable() {
            @Override
            public void run() {
                // WeChat sends the file at this path; the bitmap decoded below serves only as the
                // thumbnail.
                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(model.getLocalImagePath());
                WXMediaMessage msg = new WXMediaMessage(imageObject);

                Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(model.getLocalImagePath());
                if (bmp != null) {
                    // Keeps the aspect ratio at 150 px wide: 600x400 gives 400*150/600 = 100. A
                    // very wide image such as 2000x1 gives 0, which is replaced by 150.
                    int height = bmp.getHeight() * THUMB_SIZE / bmp.getWidth();
                    if (height <= 0) {
                        height = THUMB_SIZE;
                    }
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, height, true);
                    if (thumbBmp != bmp) {
                        bmp.recycle();
                    }
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("image");
                    req.message = msg;
                    req.scene = toFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    mWxApi.sendReq(req);
                }
            }
        });
    }

    /**
     * Tries JPEG quality 100, 90 and so on down to 10, stopping at the first output under 30000
     * bytes; if none fits, the quality-10 result is kept. With needRecycle set, the bitmap is
     * recycled and must not be used afterwards.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for(int i = 0;i<10;i++) {
            output.reset();
            //quality 100为不进行压缩,0~100 压缩比越小表示压缩率越高
            bmp.compress(Bitmap.CompressFormat.JPEG, 100 - i * 10, output);
            if (output.size() < 30000) {
                break;
            }
        }
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Tags the request with its type plus the current time in milliseconds, or the time alone for
     * a null type.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Opens WeChat itself, or shows the not-installed toast.
     */
    public void launch() {
        if (mWxApi != null && mWxApi.isWXAppInstalled()) {
            mWxApi.openWXApp();
        } else {
            ToastUtils.showToast(R.string.share_not_install_wx);
        }
    }

}
