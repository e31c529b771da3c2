/*
 * Builds a poster bitmap from a downloaded background, a QR code made from a string, and drawn
 * text, then saves it under Constants.BASE_PATH plus SPLIT_IMG_PATH and hands the bitmap and saved
 * path to an OnImgSplitListener. imgSplit takes the asynchronous OkHttp route through
 * imgSplitQrCode and splitDrawImg, which draws at fixed pixel positions. splitDinnerInvite does
 * blocking downloads on its own thread and draws through drawDinnerInvite at positions that scale
 * with the background. Both routes make the QR code with getQRcodeBitmap from mCreateQrCodeStr.
 * Each instance serves one request and delivers its result by posting through the Handler it
 * created when it was constructed.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;

import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.model.entity.JointsModel;
import com.mivonor.BendiToutiao.rebuild.qrcode.activity.CodeUtils;
import com.mivonor.BendiToutiao.rebuild.utils.BitmapUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImgSplitHelper {
    private final static String TAG = "xximgSplit";
    /**
     * Directory name appended to Constants.BASE_PATH; both drawing paths save their poster there.
     */
    public final static String SPLIT_IMG_PATH = "imgSplit";

    /**
     * Bound to the Looper of the thread that ran the constructor, so listener calls run on that
     * thread and not on the OkHttp or worker thread that did the drawing.
     */
    private final Handler mHandler;
    /**
     * May be null; success is then never delivered, and onFailed checks it again when its posted
     * runnable runs.
     */
    private final OnImgSplitListener mOnImgSplitListener;
    private final String              mImgAddress;
    private final String              mCreateQrCodeStr;
    private final String              mInviteCode;
    private final String              mMoney;


    /**
     * Does no network work; new Handler() needs a Looper on the calling thread and throws without
     * one, so the helper has to be built on such a thread.
     */
    public ImgSplitHelper(String imgAddress, String money, String createQRcodeStr, String inviteCode, OnImgSplitListener imgSplitListener) {
        mHandler = new Handler();
        mOnImgSplitListener = imgSplitListener;
        mImgAddress = imgAddress;
        mCreateQrCodeStr = createQRcodeStr;
        mInviteCode = inviteCode;
        mMoney      = money;
    }

    /**
     * Starts the asynchronous path and returns at once. The url goes straight to
     * Request.Builder.url, so a null or malformed address throws here instead of reaching
     * onSplitFailed.
     */
    public static void imgSplit(String imgAddress, String money, String createQRcodeStr, String inviteCode, OnImgSplitListener imgSplitListener) {
        ImgSplitHelper imgSplitHelper = new ImgSplitHelper(imgAddress, money, createQRcodeStr, inviteCode, imgSplitListener);
        imgSplitHelper.imgSplitQrCode();
    }


    /**
     * Builds the dinner invite poster of the web page: background (bgUrl), title picture (titleUrl),
     * reward number, the desc lines in desc.color, and the QR code of qrcodeLink with qrcodeDesc
     * under it. Must be called on a thread with a Looper; the listener is called there.
     */
    public static void splitDinnerInvite(final JointsModel jointsModel, OnImgSplitListener imgSplitListener) {
        // The helper is built even for a null model so that onFailed has a Handler and listener to
        // use. rewardNum fills mMoney and qrcodeLink fills the QR string; the invite code stays
        // null because this path never draws it.
        final ImgSplitHelper helper = new ImgSplitHelper(jointsModel == null ? null : jointsModel.getBgUrl(),
                jointsModel == null ? null : jointsModel.getRewardNum(),
                jointsModel == null ? null : jointsModel.getQrcodeLink(), null, imgSplitListener);
        if (jointsModel == null) {
            helper.onFailed();
            return;
        }
        // A plain thread is used because downloadBitmap blocks on execute().
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One client serves both downloads in sequence.
                OkHttpClient client = new OkHttpClient();
                Bitmap bgBitmap = downloadBitmap(client, jointsModel.getBgUrl());
                // A missing title picture only drops that element; a missing background makes
                // drawDinnerInvite return null.
                Bitmap titleBitmap = downloadBitmap(client, jointsModel.getTitleUrl());
                // getQRcodeBitmap reads mCreateQrCodeStr, which holds qrcodeLink here, so an empty
                // link also ends in failure.
                final Bitmap bitmap = helper.drawDinnerInvite(bgBitmap, titleBitmap, helper.getQRcodeBitmap(), jointsModel);
                // Saving is skipped when drawing produced nothing, and a null path counts as
                // failure.
                final String savePath = bitmap == null ? null : BitmapUtils.saveBitmap(bitmap, Constants.BASE_PATH + SPLIT_IMG_PATH);
                // With a null listener this branch falls through to onFailed, which delivers
                // nothing either.
                if (bitmap != null && savePath != null && helper.mOnImgSplitListener != null) {
                    helper.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            helper.mOnImgSplitListener.onSplitSuccess(bitmap, savePath);
                        }
                    });
                } else {
                    helper.onFailed();
                }
            }
        }).start();
    }

    /**
     * Blocking download on the calling thread; null for an empty url or any failure.
     */
    private static Bitmap downloadBitmap(OkHttpClient client, String url) {
        // Null and empty urls are rejected before any request is built.
        if (!StringUtils.isNotEmpty(url)) {
            return null;
        }
        Response response = null;
        try {
            // execute() blocks the calling thread until the response headers arrive.
            response = client.newCall(new Request.Builder().get().url(url).build()).execute();
            // Any status other than 200 falls through to return null; decodeStream also yields
            // null when the bytes are not a decodable image.
            if (response.code() == 200 && response.body() != null) {
                return BitmapFactory.decodeStream(response.body().byteStream());
            }
        } catch (Exception e) {
            Log.i(TAG, "downloadBitmap failed: " + url);
        } finally {
            // Runs after decodeStream has read the body, so the connection is released on both
            // success and failure.
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * Positions are fractions of the background, so any background size works. Returns null
     * without the background or the QR code; the title picture is left out when missing.
     */
    private Bitmap drawDinnerInvite(Bitmap bgBitmap, Bitmap titleBitmap, Bitmap qrcodeBitmap, JointsModel model) {
        if (bgBitmap == null || qrcodeBitmap == null) {
            return null;
        }
        // Worked example for a 750x1334 background: title 600 wide at left 75 and top 80; reward
        // text size 93.75 with baseline at 560.28; QR code 225 square at left 262 and top 827; QR
        // caption baseline at 1098.875.
        int width = bgBitmap.getWidth();
        int height = bgBitmap.getHeight();
        Bitmap showBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(showBitmap);
        Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bgBitmap, 0, 0, bitmapPaint);

        if (titleBitmap != null) {
            int titleWidth = width * 4 / 5;
            // The height is scaled to keep the title's aspect ratio, e.g. a 400x100 title at width
            // 600 becomes 150 tall; Math.max avoids dividing by a zero width.
            int titleHeight = titleBitmap.getHeight() * titleWidth / Math.max(titleBitmap.getWidth(), 1);
            int titleLeft = (width - titleWidth) / 2;
            int titleTop = height * 6 / 100;
            // A null source rect scales the whole title bitmap into the destination rect.
            canvas.drawBitmap(titleBitmap, null, new Rect(titleLeft, titleTop, titleLeft + titleWidth, titleTop + titleHeight), bitmapPaint);
        }

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CENTER alignment, x = width / 2 is the middle of each line, so no text measuring is
        // needed.
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (StringUtils.isNotEmpty(model.getRewardNum())) {
            textPaint.setColor(Color.parseColor("#FFCF5A"));
            textPaint.setFakeBoldText(true);
            // Text sizes are fractions of the width, so text grows with the background.
            textPaint.setTextSize(width / 8f);
            canvas.drawText(model.getRewardNum(), width / 2f, height * 0.42f, textPaint);
        }

        JointsModel.DescModel desc = model.getDesc();
        if (desc != null) {
            int descColor = Color.WHITE;
            if (StringUtils.isNotEmpty(desc.getColor())) {
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse;
                // the white default is kept then.
                try {
                    descColor = Color.parseColor(desc.getColor());
                } catch (IllegalArgumentException e) {
                    Log.i(TAG, "unknown desc color: " + desc.getColor());
                }
            }
            textPaint.setColor(descColor);
            textPaint.setFakeBoldText(false);
            textPaint.setTextSize(width / 20f);
            // count and rank are each optional, with baselines at 50% and 55% of the height.
            if (StringUtils.isNotEmpty(desc.getCount())) {
                canvas.drawText(desc.getCount(), width / 2f, height * 0.50f, textPaint);
            }
            if (StringUtils.isNotEmpty(desc.getRank())) {
                canvas.drawText(desc.getRank(), width / 2f, height * 0.55f, textPaint);
            }
        }

        int qrSize = width * 3 / 10;
        int qrLeft = (width - qrSize) / 2;
        int qrTop = height * 62 / 100;
        // The 236-pixel QR bitmap is scaled into a square 30% of the width, centred horizontally.
        canvas.drawBitmap(qrcodeBitmap, null, new Rect(qrLeft, qrTop, qrLeft + qrSize, qrTop + qrSize), bitmapPaint);
        if (StringUtils.isNotEmpty(model.getQrcodeDesc())) {
            textPaint.setColor(Color.WHITE);
            textPaint.setFakeBoldText(false);
            textPaint.setTextSize(width / 24f);
            // The caption baseline sits width / 16 below the bottom of the QR code.
            canvas.drawText(model.getQrcodeDesc(), width / 2f, qrTop + qrSize + width / 16f, textPaint);
        }
        return showBitmap;
    }

    /**
     * enqueue runs both callbacks on an OkHttp thread; decoding, QR generation, drawing and saving
     * all happen there before the result is posted to mHandler.
     */
    private void imgSplitQrCode() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().get().url(mImgAddress).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mOnImgSplitListener != null) {
                    onFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 200 status is treated as a usable image.
                if (response.code() == 200) {
                    if (response.body() != null && response.body().byteStream() != null) {
                        InputStream inputStream = response.body().byteStream();
                        Bitmap bgBitmap;
                        // The response is closed right after decoding, before the slower drawing
                        // and saving.
                        try {
                            bgBitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            response.close();
                        }
                        if (bgBitmap != null) {
                            Log.i(TAG, "getHeight: " + bgBitmap.getHeight());
                            Log.i(TAG, "getWidth: " + bgBitmap.getWidth());
                        }

                        // QR generation runs synchronously on the OkHttp callback thread.
                        Bitmap qrCodeBitmap = getQRcodeBitmap();
                        // splitDrawImg returns null when either the background or the QR code is
                        // missing, which leads to onFailed below.
                        final Bitmap bitmap  = splitDrawImg(bgBitmap, mMoney, mInviteCode, qrCodeBitmap);
                        final String savePath = BitmapUtils.saveBitmap(bitmap, Constants.BASE_PATH + SPLIT_IMG_PATH);

                        // Success needs a bitmap, a saved path and a listener; every other
                        // combination posts a failure.
                        if (bitmap != null && mOnImgSplitListener != null && savePath != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mOnImgSplitListener.onSplitSuccess(bitmap, savePath);
                                }
                            });
                        } else {
                            onFailed();
                        }
                    }
                } else {
                    // The response is closed before reporting failure, since its body is never
                    // read.
                    response.close();
                    if (mOnImgSplitListener != null) {
                        onFailed();
                    }
                }
            }
        });
    }


    /**
     * Returns a 236x236 QR code of mCreateQrCodeStr made by CodeUtils.create, or null when the
     * string is empty.
     */
    private Bitmap getQRcodeBitmap() {
        Bitmap bitmap = null;
        if (StringUtils.isNotEmpty(mCreateQrCodeStr)) {
            bitmap = CodeUtils.create(mCreateQrCodeStr, 236, 236);

        }
        return bitmap;
    }


    /**
     * Uses absolute pixel coordinates, so the background only sets the canvas size and the overlay
     * is not scaled to it. Returns null unless both the background and the QR code exist.
     */
    private Bitmap splitDrawImg(Bitmap bgBitmap, String getMoney, String inviteCode, Bitmap qrcodeBitmap) {
        Bitmap showBitmap = null;
        if (bgBitmap != null && qrcodeBitmap != null) {
            int bgHeight      = bgBitmap.getHeight();
            int bgWidth       = bgBitmap.getWidth();
            showBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(showBitmap);

            // This paint draws the background first and is reused further down as the gold fill
            // for the QR frame.
            Paint bitmapPaint = new Paint();
            canvas.drawBitmap(bgBitmap, 0, 0, bitmapPaint);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            int textX = 0;
            int textWidth = 0;
            int textSize = 0;
            int getMoneyY = 500;
            textSize = 68;
            textPaint.setTextSize(textSize);
            // The width is measured from mMoney, while getMoney is drawn; the only caller passes
            // mMoney as getMoney, so both are the same.
            textWidth = (int) textPaint.measureText(mMoney);
            // Paint draws from the left by default, so subtracting half the measured width centres
            // the text; for example, a width of 750 and a text 200 wide give textX = 375 - 100 =
            // 275.
            textX     = bgWidth / 2 - textWidth / 2;
            canvas.drawText(getMoney, textX, getMoneyY, textPaint);

            // A two-colour line: desc1 is drawn white at x 274, and desc2 is drawn gold and bold
            // from the point where desc1's measured width ends, on baseline 648.
            int descTextY = 680 - 32;
            String desc1  = "扫码 ";
            String desc2  = "领红包";
            int textStartX    = 274;
            textPaint.setTextSize(40);
            canvas.drawText(desc1, textStartX, descTextY, textPaint);
            float measureTextWidth = textPaint.measureText(desc1);
            textPaint.setColor(Color.parseColor("#FFCF5A"));
            textPaint.setFakeBoldText(true);
            canvas.drawText(desc2, textStartX + measureTextWidth, descTextY, textPaint);


            // Same split-colour technique as above: the white label at x 264 and the gold invite
            // code after it, at size 28 on baseline 702.
            int inviteTextY = 734 - 32;
            textStartX      = 264;
            String invite   = "邀请码 ";
            String inviteCodeStr = inviteCode;
            textPaint.setTextSize(28);
            textPaint.setFakeBoldText(false);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(invite, textStartX, inviteTextY, textPaint);
            measureTextWidth = textPaint.measureText(invite);
            textPaint.setColor(Color.parseColor("#FFCF5A"));
            textPaint.setFakeBoldText(true);
            canvas.drawText(inviteCodeStr, textStartX + measureTextWidth, inviteTextY, textPaint);

            // The gold rounded rectangle spans 252x252 pixels, from (250,772) to (502,1024), and
            // forms the frame behind the QR code.
            RectF rectF = new RectF();
            rectF.left   = 250;
            rectF.right  = 502;
            rectF.bottom = 1024;
            rectF.top    = 772;
            bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
            bitmapPaint.setAntiAlias(true);

            bitmapPaint.setColor(Color.parseColor("#FFCF5A"));
            bitmapPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rectF, 8, 8, bitmapPaint);


            // At (258,780), a 236-pixel QR code ends at (494,1016), leaving an 8-pixel gold border
            // on every side of the frame.
            canvas.drawBitmap(qrcodeBitmap, 258, 780, bitmapPaint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return showBitmap;
    }

    /**
     * Failure is always posted through mHandler, so onSplitFailed runs on the handler's thread;
     * the listener is checked when the runnable runs.
     */
    private void onFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnImgSplitListener != null) {
                    mOnImgSplitListener.onSplitFailed();
                }
            }
        });
    }

    /**
     * onSplitSuccess receives the drawn bitmap and the path returned by BitmapUtils.saveBitmap;
     * onSplitFailed carries no cause.
     */
    public interface OnImgSplitListener {
        void onSplitSuccess(Bitmap bitmap, String savePath);

        void onSplitFailed();
    }
}
