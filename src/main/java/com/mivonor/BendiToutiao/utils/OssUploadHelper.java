/*
 * Uploads local image files to Alibaba Cloud OSS using temporary credentials fetched from the app
 * server, and reports each uploaded URL with the image's pixel size. upLoadOssToken posts the
 * upload type, builds an OSS client from the response and keeps the object directory and bucket in
 * fields. ossUpload then sends the files one at a time, starting each next upload from the
 * previous success callback. Results collect in uploadSuccesImgList and go to OssUploadCallBack
 * through uploadSuccess once the path list is used up. The first failed upload stops the batch and
 * calls uploadFail.
 */
package com.mivonor.BendiToutiao.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.model.entity.ImgBean;
import com.mivonor.BendiToutiao.model.entity.OssTokenResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 阿里云Oss上传帮助类
 */
public class OssUploadHelper {
    public static final String OSS_TYPE_BDQ = "bdq-i";
    public static final String OSS_TYPE_BL = "bl-i";
    public static final String OSS_TYPE_HD = "hd-i";
    public static final String OSS_TYPE_TX = "tx";

    /**
     * Set from each token response and read by ossUpload to build object keys and URLs, so they
     * hold values only after a token response has arrived.
     */
    private String objectDir;
    private String bucketName;

    public static final String OSS_ENDPOINT = HttpValue.HOST_OSS;
    /**
     * Filled by successful uploads and not cleared between calls on the same helper.
     */
    private List<ImgBean> uploadSuccesImgList = new ArrayList<>();
    private OssUploadCallBack mOssStatusCallBack;
    private final Activity mActivity;

    /**
     * The activity supplies the context for the OSS client. Every outcome calls the callback, so
     * it must not be null.
     */
    public OssUploadHelper(Activity mActivity, OssUploadCallBack mOssStatusCallBack) {
        this.mActivity = mActivity;
        this.mOssStatusCallBack = mOssStatusCallBack;
    }

    /**
     * uploadPicLists is consumed as uploads go on: ossUpload removes each path from it, so it must
     * be a mutable list.
     */
    public void upLoadOssToken(final List<String> uploadPicLists,String type) {

        ArrayMap<String, String> requestMap = new ArrayMap<>();
        requestMap.put("from", type);
        OkHttpManager.post(HttpValue.HOST_RQCODE  + "oss/token", requestMap, null, new JsonCallback<OssTokenResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                mOssStatusCallBack.getOssTokenFail();
            }

            @Override
            public void onResponse(OssTokenResult tokenResult) {

                // A null token result calls getOssTokenFail.
                if (tokenResult != null) {
                    String access_key_id = tokenResult.getAccessKeyId();
                    String access_key_secret = tokenResult.getAccessKeySecret();
                    String security_token = tokenResult.getSecurityToken();
                    objectDir = tokenResult.getObjectDir();
                    bucketName = tokenResult.getBucketName();
                    String[] result = new String[]{access_key_secret, security_token};
                    // Secret and token are passed through getTrue64 before the provider is built;
                    // the key id is used as received.
                    String[] true64 = getTrue64(result);

                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(access_key_id, true64[0], true64[1]);
                    OSS oss = new OSSClient(mActivity, OSS_ENDPOINT, credentialProvider);
                    uploadFiles(uploadPicLists,oss);
                } else {
                    mOssStatusCallBack.getOssTokenFail();
                }
            }

        });
    }


    private void uploadFiles(List<String> urls, OSS oss) {
        // A null or empty list reports success at once, with whatever the result list already
        // holds.
        if (urls == null || urls.size() == 0) {
            mOssStatusCallBack.uploadSuccess(uploadSuccesImgList);
            return;
        }
        ossUpload(urls,oss);
    }

    /**
     * oss上传
     *
     * @param urls
     * @param oss
     */
    private void ossUpload(final List<String> urls, final OSS oss) {
        if (urls.size() <= 0) {
            mOssStatusCallBack.uploadSuccess(uploadSuccesImgList);
            return;
        }
        // Always works on the head of the list. Empty paths and missing files are removed and
        // skipped without any callback.
        final String url = urls.get(0);
        if (TextUtils.isEmpty(url)) {
            urls.remove(0);
            ossUpload(urls,oss);
            return;
        }
        final File file = new File(url);
        if (!file.exists()) {//图片不存在，跳过
            urls.remove(0);
            ossUpload(urls,oss);
            return;
        }
        String fileSuffix = "";
        // The suffix keeps its dot: "photo.jpg" gives ".jpg", and "photo" gives an empty suffix.
        int lastPointIndex = file.getName().lastIndexOf(".");
        if (file.isFile() && lastPointIndex!=-1) {
            fileSuffix = file.getName().substring(lastPointIndex);
        }
        // Example key: objectDir + "/alioss_" + current milliseconds + ".jpg".
        String objectKey = objectDir + "/alioss_" + System.currentTimeMillis() + fileSuffix;
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, url);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The head is removed only after a success, so after a failure the failed path is
                // still first in the caller's list.
                String  removeurl = urls.remove(0);
                String object = request.getObjectKey();
                // The public URL is the endpoint, bucket and object key joined with slashes.
                String url = OSS_ENDPOINT + "/" + bucketName + "/" + object;


                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding reads the size without allocating pixels. A file that
                // cannot be decoded leaves both width and height at -1.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(removeurl, options);
                int imgHeight = options.outHeight;
                int imgWidth = options.outWidth;
                //读取本地图片尺寸，与上传后的地址一起保存
                ImgBean imgBean = new ImgBean();
                imgBean.setHeight(""+imgHeight);
                imgBean.setWidth(""+imgWidth);
                imgBean.setPath(url);
                uploadSuccesImgList.add(imgBean);
                // Recursing from the success callback keeps the uploads strictly one after
                // another.
                ossUpload(urls,oss);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // A failure ends the batch: the remaining files are not sent and uploadSuccess is
                // not called.
                mOssStatusCallBack.uploadFail(request.getUploadFilePath());
            }
        });
    }

    /**
     * Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform default charset.
     */
    public String decode(String data) {
        return new String(Base64.decode(data.getBytes(), 0));
    }

    /**
     * Decodes each entry, then swaps its first three and last three characters, each group
     * reversed. Example: "abcdefgh" becomes "hgfdecba". Each decoded string needs at least three
     * characters, and the result array holds only two entries.
     */
    public String[] getTrue64(String[] encodeData) {
        String[] strResult = new String[2];
        for (int i = 0; i < encodeData.length; i++) {
            String s = decode(encodeData[i]);
            StringBuilder sb = new StringBuilder();
            int length = s.length();
            String revEnd3Str = sb.append(s.substring(length - 3, length)).reverse().toString();
            StringBuilder sb2 = new StringBuilder();
            String revStrart3Str = sb2.append(s.substring(0, 3)).reverse().toString();
            StringBuilder struilder = new StringBuilder();
            struilder.append(s);
            struilder.replace(0, 3, revEnd3Str);
            struilder.replace(length - 3, length, revStrart3Str);
            String s1 = struilder.toString();
            strResult[i] = s1;
        }
        return strResult;
    }


    /**
     * Receives the outcome of an upLoadOssToken request: token failure, final success with the
     * collected images, or the path of the file that failed.
     */
    public interface OssUploadCallBack {
        void getOssTokenFail();

        void uploadSuccess(List<ImgBean> succesImgList);

        void uploadFail(String filePath);
    }
}
