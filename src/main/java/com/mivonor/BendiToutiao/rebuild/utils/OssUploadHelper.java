/*
 * Uploads local files to Alibaba Cloud OSS and reports the outcome through OssUploadCallBack.
 * upLoadOssToken first posts the type to the server's oss/token endpoint. The response supplies
 * temporary STS credentials, a bucket name and an object directory, and the directory and bucket
 * are kept in fields. The secret and the security token arrive scrambled, and getTrue64 restores
 * them before an OSSClient is built. Files are then uploaded one at a time from the head of the
 * list, and each success adds an ImgBean holding the public URL and the image size. A run ends in
 * getOssTokenFail, uploadFail or uploadSuccess.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;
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
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OssUploadHelper {

    /**
     * Serves both as the client endpoint and as the prefix of each returned image URL, so uploaded
     * paths read endpoint/bucket/objectKey.
     */
    public static final String OSS_ENDPOINT = HttpValue.HOST_OSS;

    public static final String OSS_TYPE_TX = "tx";
    public static final String OSS_TYPE_HD = "hd-i";
    public static final String OSS_TYPE_BL = "bl-i";
    public static final String OSS_TYPE_BDQ = "bdq-i";

    /**
     * bucketName and objectDir are filled from the token response and read by ossUpload, so they
     * must be set before any upload starts; upLoadOssToken keeps that order by uploading only from
     * its response callback.
     */
    private String bucketName;
    private String objectDir;
    private final Context mActivity;
    private OssUploadCallBack mOssStatusCallBack;
    /**
     * Holds one ImgBean per uploaded file, in upload order. It is never cleared, so a second
     * upLoadOssToken on the same instance also reports the earlier images.
     */
    private List<ImgBean> uploadSuccesImgList = new ArrayList<>();

    public OssUploadHelper(Context activity, OssUploadCallBack callBack) {
        this.mActivity = activity;
        this.mOssStatusCallBack = callBack;
    }

    /**
     * 获取 阿里token
     *
     * @param uploadPicLists
     */
    public void upLoadOssToken(final List<String> uploadPicLists, String type) {
        // The type argument is sent to the server as the from field of the token request.
        ArrayMap<String, String> requestMap = new ArrayMap<>();
        requestMap.put("from", type);
        OkHttpManager.post(HttpValue.HOST_RQCODE + "oss/token", requestMap, null, new JsonCallback<OssTokenResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // A network or server error ends the whole run here, and no upload is attempted.
                mOssStatusCallBack.getOssTokenFail();
            }

            @Override
            public void onResponse(OssTokenResult tokenResult) {
                // On a null token result, getOssTokenFail is called.
                if (tokenResult != null) {
                    String accessKeyId = tokenResult.getAccessKeyId();
                    String accessKeySecret = tokenResult.getAccessKeySecret();
                    String securityToken = tokenResult.getSecurityToken();
                    objectDir = tokenResult.getObjectDir();
                    bucketName = tokenResult.getBucketName();
                    // Only the secret and the security token are unscrambled; the access key id is
                    // used as received. Slot 0 of the result is the secret and slot 1 is the
                    // token, matching the input order.
                    String[] true64 = getTrue64(new String[]{accessKeySecret, securityToken});
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, true64[0], true64[1]);
                    // A new client is built for each token response, so each run uses the
                    // credentials just issued.
                    OSS oss = new OSSClient(mActivity, OSS_ENDPOINT, credentialProvider);
                    uploadFiles(uploadPicLists, oss);
                } else {
                    mOssStatusCallBack.getOssTokenFail();
                }
            }
        });
    }

    /**
     * oss 文件上传
     *
     * @param imgFileUrlLists
     * @param oss
     */
    private void uploadFiles(List<String> imgFileUrlLists, OSS oss) {
        // A null or empty list still reports success, passing whatever uploadSuccesImgList already
        // holds.
        if (imgFileUrlLists == null || imgFileUrlLists.size() == 0) {
            mOssStatusCallBack.uploadSuccess(uploadSuccesImgList);
        } else {
            ossUpload(imgFileUrlLists, oss);
        }
    }

    /**
     * 上传文件
     *
     * @param urls 文件列表
     */
    private void ossUpload(final List<String> urls, final OSS oss) {
        // Base case of the recursion, reached once every entry has been removed from the list.
        if (urls.size() <= 0) {
            mOssStatusCallBack.uploadSuccess(uploadSuccesImgList);
        } else {
            // Works only on index 0 and removes that entry once it is handled, so the caller's
            // list is emptied as a side effect and must be mutable.
            String url = urls.get(0);
            if (TextUtils.isEmpty(url)) {
                // Blank paths are dropped silently and are not reported through uploadFail.
                urls.remove(0);
                ossUpload(urls, oss);
            }else{
                File file = new File(url);
                // Paths with no file behind them are likewise skipped without calling uploadFail.
                if (!file.exists()) {
                    urls.remove(0);
                    ossUpload(urls, oss);
                } else {
                    // The suffix keeps its dot. For photo.jpg, lastIndexOf gives 5 and
                    // substring(5) is .jpg. A name with no dot, or a directory, gives an empty
                    // suffix.
                    String fileSuffix = "";
                    int lastPointIndex = file.getName().lastIndexOf(".");
                    if (file.isFile() && lastPointIndex != -1) {
                        fileSuffix = file.getName().substring(lastPointIndex);
                    }
                    // With objectDir img, time 123 and suffix .jpg, the key is img/alioss_123.jpg.
                    String objectKey = objectDir + "/alioss_" + System.currentTimeMillis() + fileSuffix;
                    PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, url);
                    // The next file starts only from inside this callback, so uploads run strictly
                    // one after another.
                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // The head is removed only now, after success, and the removed local
                            // path is read again to get the image dimensions.
                            String url = urls.remove(0);
                            String objectName = request.getObjectKey();
                            String uploadUrl = OSS_ENDPOINT + "/" + bucketName + "/" + objectName;
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // A bounds-only decode: only outWidth and outHeight are wanted, not
                            // the pixels.
                            options.inJustDecodeBounds = true;
                            NBSBitmapFactoryInstrumentation.decodeFile(url, options);
                            int imageHeight = options.outHeight;
                            int imageWidth = options.outWidth;
                            ImgBean imgBean = new ImgBean();
                            imgBean.setHeight("" + imageHeight);
                            imgBean.setWidth("" + imageWidth);
                            imgBean.setPath(uploadUrl);
                            uploadSuccesImgList.add(imgBean);
                            // Continues with the new head of the list.
                            ossUpload(urls, oss);
                        }

                        @Override
                        public void onFailure(PutObjectRequest request,
                                              ClientException clientExcepion,
                                              ServiceException serviceException) {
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
                            // A failure stops the chain. The remaining paths stay in the list, and
                            // images already uploaded stay in uploadSuccesImgList without being
                            // reported.
                            mOssStatusCallBack.uploadFail(request.getUploadFilePath());
                        }
                    });
                }
            }
        }
    }

    public String decode(String str) {
        // Decodes with Base64 DEFAULT flags, then builds a String from the bytes using the
        // platform default charset.
        byte[] bt = Base64.decode(str.getBytes(), Base64.DEFAULT);
        return new String(bt);
    }

    /**
     * Restores each Base64 value. After decoding, the first three characters become the last three
     * reversed, and the last three become the first three reversed. For abcdefgh, revEnd3Str is
     * hgf and revStrart3Str is cba, giving hgfdecba. The result has two slots, so callers pass two
     * strings, and each decoded string needs at least three characters for the substrings.
     */
    public String[] getTrue64(String[] str64) {
        String[] strResult = new String[2];
        for (int i = 0; i < str64.length; i++) {
            String decodeStr = decode(str64[i]);
            int length = decodeStr.length();
            String revEnd3Str = new StringBuilder(decodeStr.substring(length - 3, length)).reverse().toString();
            String revStrart3Str = new StringBuilder(decodeStr.substring(0, 3)).reverse().toString();
            StringBuilder struilder = new StringBuilder();
            struilder.append(decodeStr);
            // This replace keeps the length unchanged, so length still marks the end for the
            // second replace.
            struilder.replace(0, 3, revEnd3Str);
            struilder.replace(length - 3, length, revStrart3Str);
            String s = struilder.toString();
            strResult[i] = s;
        }
        return strResult;
    }

    /**
     * Receives the outcome of a run: a failed token request, the path of the first file that
     * failed, or the list of uploaded images.
     */
    public interface OssUploadCallBack {
        void getOssTokenFail();

        void uploadFail(String filePath);

        void uploadSuccess(List<ImgBean> imgUrlLists);
    }
}
