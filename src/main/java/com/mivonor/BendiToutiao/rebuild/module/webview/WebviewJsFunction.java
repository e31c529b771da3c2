/*
 * Exposes native Android features to pages in a BridgeWebView as named JS bridge handlers, all
 * registered once by the constructor. Each handler parses the page's JSON payload into a
 * BdttObject, acts by opening activities, dialogs, downloads, sharing or the clipboard, and
 * usually answers through its CallBackFunction with JSON built by convertJson. Two replies are
 * deferred. setShareInfo keeps its callback until shareResultCallback2Js reports a share result.
 * chooseImage keeps its callback until the host activity forwards the picker result to
 * onActivityResult, which uploads the images and then answers. The host must call setOpenedUrl
 * before getUserInfo will reply, and setJsFunctionCallback before title bar requests take effect.
 */
package com.mivonor.BendiToutiao.rebuild.module.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.model.entity.ImgBean;
import com.mivonor.BendiToutiao.model.entity.JointsModel;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.json.BdttJson;
import com.mivonor.BendiToutiao.rebuild.json.BdttObject;
import com.mivonor.BendiToutiao.rebuild.module.address.AddAddressActivity;
import com.mivonor.BendiToutiao.rebuild.module.imagebrowse.ImageBrowseActivity;
import com.mivonor.BendiToutiao.rebuild.module.pay.PartnerPayActivity;
import com.mivonor.BendiToutiao.rebuild.module.pay.manager.PartnerPayManager;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareQQActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareWeixin;
import com.mivonor.BendiToutiao.rebuild.module.share.WeiboShare;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.ShareWakeCodeDialog;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.manager.ImgSplitHelper;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.QRCodeInviteDialog;
import com.bradazo.AlbumActivity;
import com.mivonor.BendiToutiao.rebuild.utils.BdttRouter;
import com.mivonor.BendiToutiao.rebuild.utils.NetworkUtils;
import com.mivonor.BendiToutiao.rebuild.utils.OssUploadHelper;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.widget.LoadingDialog;
import com.mivonor.BendiToutiao.utils.LogUtil;
import com.mivonor.BendiToutiao.utils.Tools;
import com.mivonor.BendiToutiao.utils.UuidAndUdid;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebviewJsFunction {
    /**
     * Share content shared by setShareInfo (which fills it), the share handler (which shows it)
     * and getShareModel/setShareModel; replacing it via setShareModel means later setShareInfo
     * calls write into the new object.
     */
    private ShareModel mShareModel = new ShareModel();
    static final String SHOW_NORMAL = "normal";//分享按钮不显示
    static final String SHOW_SHARE = "share";//分享按钮显示
    static final String SHOW_TEXT = "text";//要加的文本
    /**
     * Request code passed to AlbumActivity; the host must forward results with this code to
     * onActivityResult so picked images get uploaded and returned to the page.
     */
    public static final int FLAG_CHOOSE_IMG = 100;
    /**
     * Set by Tools.takePhoto when the user picks the camera item, read in onActivityResult when
     * the camera returns.
     */
    private String mPhotoPath;
    /**
     * Pending callback of the last chooseImage call; a newer call replaces it, so only the latest
     * page request receives the uploaded image list.
     */
    private CallBackFunction mChooseImgFunction;
    private BridgeWebView mWebview;
    private Activity mActivity;
    /**
     * Compared against the host of the WebView's current URL in getUserInfo; while null,
     * getUserInfo never replies.
     */
    private String mOpenedHost;//App 在本 WebView 打开的页面的域名

    public WebviewJsFunction(Activity activity, BridgeWebView bridgeWebView) {
        this.mWebview = bridgeWebView;
        this.mActivity = activity;
        // Registration happens here, so every handler is live as soon as the object exists, before
        // setOpenedUrl or setJsFunctionCallback are called.
        addFunction(mActivity, bridgeWebView);
    }

    /**
     * Callback of the most recent setShareInfo call, answered only when shareResultCallback2Js
     * runs; it stays set, so each later share result is sent to it again.
     */
    private CallBackFunction mShareFunction;

    public void setOpenedUrl(String url) {
        // Only the host part is kept, so any page on the same host later passes the getUserInfo
        // check regardless of path or query.
        mOpenedHost = url == null ? null : Uri.parse(url).getHost();
    }

    public void setJsFunctionCallback(JsFunctionCallback callback) {
        mCallback = callback;
    }

    /**
     * Receives title bar changes from customTitleBar; without it those requests are ignored and
     * the page gets no reply.
     */
    private JsFunctionCallback mCallback;

    public interface JsFunctionCallback {
        void onHeadChanged(String state, String title, String rightText, String rightLink);
    }

    private static final String WEBVIEW_URL = "webviewUrl";

    /**
     * Registers every handler name the page can call; the handlers close over activity and
     * webView, while closeWindow, chooseImage and others use the mActivity field, which is the
     * same object.
     */
    private void addFunction(final Activity activity, final BridgeWebView webView) {
        webView.registerHandler("loadUrl", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.v("");
                // The page sends {"webviewUrl": ...}; an empty or missing value is ignored, and
                // this handler never answers the page.
                BdttObject bdttObject = convertHashMap(data);
                String webViewUrl = bdttObject.getString(WEBVIEW_URL);
                if (StringUtils.isNotEmpty(webViewUrl)) {
                    // URLs recognised by BdttRouter open native screens instead of loading in this
                    // WebView; all others replace the current page.
                    if (BdttRouter.isBdtt(webViewUrl)) {
                        BdttRouter.bdttRouter(activity, webViewUrl, "");
                    } else {
                        mWebview.loadUrl(webViewUrl);
                    }

                }
            }

        });
        //注册健-值方式的回调
        webView.registerHandler("getSysInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                HashMap<String, String> sysinfoMap = new HashMap<>();
                sysinfoMap.put("appVersion", DBManager.getInstance().getVersion());
                sysinfoMap.put("sysVersion", Build.VERSION.RELEASE);//系统版本
                sysinfoMap.put("deviceName", Build.BRAND);//设备名
                // Literal values sent to the page as is; every value in the map is a string,
                // including numbers and booleans.
                sysinfoMap.put("platform", "20");//写死“20”
                sysinfoMap.put("android_ios", "1");//android = 1, ios = 0
                sysinfoMap.put("udid", UuidAndUdid.getDeviceId());
                sysinfoMap.put("networkType", getNetworkType());
                // Concatenation with "" turns the boolean into the text "true" or "false".
                sysinfoMap.put("is_push", DBManager.getInstance().isNoticeOn() + "");
                sysinfoMap.put("screenHeight", ScreenUtils.getScreenHeight() + "");
                sysinfoMap.put("screenWidth", ScreenUtils.getScreenWidth() + "");
                sysinfoMap.put("uuid", UuidAndUdid.getUUID());
                //回调
                function.onCallBack(convertJson(sysinfoMap));
            }

        });

        //注册健-值方式的回调
        webView.registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                //只回给 App 打开的页面所在域名上的页面
                String url = mWebview.getUrl();
                // Replies only when the page now shown is on the host recorded by setOpenedUrl; a
                // page that navigated to another host, or any page before setOpenedUrl, gets no
                // reply at all, so its callback never fires.
                if (mOpenedHost == null || url == null || !mOpenedHost.equals(Uri.parse(url).getHost())) {
                    return;
                }
                HashMap<String, String> userInfoMap = new HashMap<>();
                userInfoMap.put("uid", DBManager.getInstance().getUserId());
                userInfoMap.put("name", DBManager.getInstance().getUserNickName());
                userInfoMap.put("img", DBManager.getInstance().getUserAvatarUrl());
                userInfoMap.put("regionId", DBManager.getInstance().getRegionId());
                userInfoMap.put("regionName", DBManager.getInstance().getRegionName());
                // The login token and phone number are included, which is why the host check above
                // gates this reply.
                userInfoMap.put("token", DBManager.getInstance().getToken());
                userInfoMap.put("tel", DBManager.getInstance().getUserPhone());
                //回调
                function.onCallBack(convertJson(userInfoMap));
            }

        });

        //查看大图
        webView.registerHandler("showImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                BdttObject bdttObject = convertHashMap(data);
                String newsId = bdttObject.getString("newsId");
                String index = bdttObject.getString("index");
                String images = bdttObject.getString("images");
                // "images" is itself a JSON array string inside the payload, decoded separately
                // into the URL list.
                ArrayList<String> imageUrl = (ArrayList<String>) BdttJson.string2Array(images, String.class);
                // index must be numeric text; a value such as "2" opens the browser at the third
                // image, while a non-numeric value throws NumberFormatException before the page is
                // answered.
                ImageBrowseActivity.launch(activity, Integer.parseInt(index), newsId, imageUrl);
                function.onCallBack(data);
            }

        });

        //拉起分享界面
        webView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Shows whatever mShareModel currently holds, so setShareInfo must run first for
                // the popup to carry the page's content; the result goes to the callback saved by
                // setShareInfo, not to this call's callback.
                SharePopWindow.showShare(activity, mShareModel, false, new SharePopWindow.ShareListener() {
                    @Override
                    public void shareTo(int shareChannel) {
                    }

                    @Override
                    public void shareResult(int shareChannel, boolean isSuccess) {
                        shareResultCallback2Js(isSuccess);
                    }
                });
                // Echoes the request data back right away, before the user has chosen a channel.
                function.onCallBack(data);
            }
        });

        //刷新网页
        webView.registerHandler("refreshPage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                webView.reload();
                // Reload has only been started when this fixed reply is sent.
                function.onCallBack("refreshPage");
            }

        });

        //设置分享内容
        webView.registerHandler("setShareInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                BdttObject bdttObject = convertHashMap(data);
                String title = bdttObject.getString("title");
                String desc = bdttObject.getString("desc");
                String linkUrl = bdttObject.getString("linkUrl");
                String image = bdttObject.getString("imageUrl");
                mShareModel.setSharePicUrl(image);//分享图
                mShareModel.setShareTitle(title);//标题
                mShareModel.setShareDesc(desc);//简介
                mShareModel.setShareTargetLink(linkUrl);//连接

                // No immediate reply: the callback is kept so a later share result, reported
                // through shareResultCallback2Js, answers this request with {"shareSuccess": ...}.
                mShareFunction = function;
            }

        });

        //设置标题栏
        webView.registerHandler("customTitleBar", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                BdttObject bdttObject = convertHashMap(data);
                String state = bdttObject.getString("type");
                String rightText = bdttObject.getString("rightText");
                String rightLink = bdttObject.getString("rightTextUrl");
                String title = bdttObject.getString("title");
                // Without a registered JsFunctionCallback nothing changes and the page receives no
                // reply.
                if (mCallback != null) {
                    mCallback.onHeadChanged(state, title, rightText, rightLink);
                    function.onCallBack("");
                }
            }

        });

        //侧滑返回开关
        webView.registerHandler("openSwipeBack", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Any failure, including an activity that is not a BaseActivity
                // (ClassCastException), is swallowed and the page gets no reply.
                try {
                    BdttObject bdttObject = convertHashMap(data);
                    // 0：不开启侧滑  1：开启侧滑
                    boolean swipeBackEnable = bdttObject.getBooleanValue("swipeBackEnable");
                    ((BaseActivity) activity).setSwipeBackEnable(swipeBackEnable);
                    function.onCallBack("");
                } catch (Exception e) {
                }
            }

        });

        //分享到渠道
        webView.registerHandler("shareTo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Note the crossed keys: the payload field "type" selects the channel in
                    // shareTo, while the field "shareType" selects the content kind.
                    BdttObject bdttObject = convertHashMap(data);
                    int shareType = bdttObject.getIntValue("type");
                    int type = bdttObject.getIntValue("shareType");
                    String imgUrl = bdttObject.getString("imgUrl");
                    //分享的是图片
                    if (type == WebviewJsFunction.TYPE_SHARE_IMAGE) {
                        // Downloads go into a "benditoutiao" folder under external storage; the
                        // file name keeps the leading slash, e.g. ".../pics/a.png" yields
                        // "/a.png".
                        String filePath = Environment.getExternalStorageDirectory()
                                + "/benditoutiao";
                        // Only a failed download answers the page; on success the image is shared
                        // without a reply.
                        OkHttpManager.downLoad(imgUrl, filePath, imgUrl.substring(imgUrl.lastIndexOf("/")), new OkHttpManager.onDownLoadListener() {

                            @Override
                            public void onDownloading(int progress) {
                                //下载中
                            }

                            @Override
                            public void onDownloadSuccess(String path) {//下载成功，开始分享
                                // The image share carries only the local file path, no title,
                                // description or link.
                                ShareModel shareModel = new ShareModel();
                                shareModel.setLocalImagePath(path);
                                shareTo(shareType, shareModel);
                            }

                            @Override
                            public void onDownloadFailed() {
                                function.onCallBack(successCallBack(false));
                            }

                        });
                    }
                    //默认分享：标题、描述、图片、链接
                    else if (type == WebviewJsFunction.TYPE_SHARE_DEFAULT) {
                        // The ShareModel constructor receives null first, then title, description,
                        // image URL and link from the payload; no reply is sent on this path
                        // either.
                        ShareModel model = new ShareModel(null, bdttObject.getString("title"), bdttObject.getString("desc"), bdttObject.getString("imgUrl"), bdttObject.getString("linkUrl"));
                        shareTo(shareType, model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    function.onCallBack(successCallBack(false));
                }
            }
        });

        //唤醒徒弟
        webView.registerHandler("wakeUpDisciple", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                BdttObject bdttObject = convertHashMap(data);
                String uid = bdttObject.getString("uid");
                String expire = bdttObject.getString("expire");
                String text = bdttObject.getString("text");
                // The dialog opens only when the checked values are non-empty; expire must parse
                // as a long, otherwise NumberFormatException escapes the handler. No reply is ever
                // sent.
                if (StringUtils.isNotEmpty(uid) && StringUtils.isNotEmpty(expire) && StringUtils.isNotEmpty(uid)) {
                    new ShareWakeCodeDialog(mActivity, text, Long.parseLong(expire), uid).show();
                }

            }
        });

        //选择相册
        webView.registerHandler("chooseImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Saved before the dialog appears; it is answered later from doUploadImg, and
                // never if the user cancels the dialog or the upload fails.
                mChooseImgFunction = function;
                final BdttObject bdttObject = convertHashMap(data);
                new AlertDialog.Builder(mActivity)
                        .setItems(R.array.photoalbum, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 of R.array.photoalbum starts the camera and remembers the
                                // target file path; item 1 opens AlbumActivity limited to the
                                // payload's "count" images.
                                if (which == 0)
                                    mPhotoPath = Tools.takePhoto(mActivity);
                                else if (which == 1)
                                    AlbumActivity.launcher(mActivity, bdttObject.getIntValue("count"), FLAG_CHOOSE_IMG);
                            }
                        }).setCancelable(true).show();
            }
        });

        //图片保存
        webView.registerHandler("saveImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                BdttObject bdttObject = convertHashMap(data);
                final String imageUrl = bdttObject.getString("src");
                String filePath = Environment.getExternalStorageDirectory()
                        + "/benditoutiao";
                // Same folder and name rule as the shareTo download; the page learns only success
                // or failure, not the saved path.
                OkHttpManager.downLoad(imageUrl, filePath, imageUrl.substring(imageUrl.lastIndexOf("/")), new OkHttpManager.onDownLoadListener() {

                    @Override
                    public void onDownloading(int progress) {
                        //下载中
                    }

                    @Override
                    public void onDownloadSuccess(String path) {//下载成功
                        function.onCallBack(successCallBack(true));
                    }

                    @Override
                    public void onDownloadFailed() {
                        function.onCallBack(successCallBack(false));
                    }
                });
            }
        });

        //关闭Webview
        webView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Finishes the hosting activity without replying, since the page is torn down.
                mActivity.finish();
            }
        });

        //拷贝到剪贴板
        webView.registerHandler("copyToClickboard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Uses the android.content.ClipboardManager setText API; the page always receives
                // {"success": "true"} afterwards.
                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                BdttObject obj = convertHashMap(data);
                cm.setText(obj.getString("text"));
                function.onCallBack(successCallBack(true));
            }
        });

        //分享微信图片
        webView.registerHandler("shareWechatImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The dialog is shown before splitting begins and dismissed by both result paths.
                final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
                loadingDialog.show();

                // Unlike the other handlers, the whole payload is mapped straight onto a
                // JointsModel rather than read field by field.
                JointsModel jointsModel = BdttJson.string2Class(data, JointsModel.class);
                ImgSplitHelper.splitDinnerInvite(jointsModel, new ImgSplitHelper.OnImgSplitListener() {

                    @Override
                    public void onSplitSuccess(Bitmap bitmap, final String path) {
                        //切图成功回调
                        function.onCallBack(successCallBack(true));
                        if (mActivity != null) {
                            loadingDialog.dismiss();
                            ShareModel model = new ShareModel();
                            model.setLocalImagePath(path);
                            SharePopWindow.showShare(mActivity, model, false);
                        }
                    }

                    @Override
                    public void onSplitFailed() {
                        //异常回调
                        function.onCallBack(successCallBack(false));
                        if (mActivity != null) {
                            // Dismissal and the toast are posted to the UI thread because this
                            // callback may arrive on another thread.
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    ToastUtils.showToast("图片开了小差，请重新点击晒图");
                                }
                            });
                        }

                    }
                });
            }
        });

        //根据status 0 申请，1 继续申请
        webView.registerHandler("joinCityMembers", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                BdttObject bdttObject = convertHashMap(data);
                int status = bdttObject.getIntValue("status");
                PartnerPayManager.INSTANCE.v("joinCityMembers status = " + status);
                // Status 0 starts the payment screen for a result with request code 10; status 1
                // opens the address screen with the bound phone number and closes this page; other
                // values do nothing and no reply is sent.
                if (status == 0) {
                    PartnerPayActivity.Companion.launcherForResult(mActivity, 10);
                } else if (status == 1) {
                    String bindPhoneNum = DBManager.getInstance().getUserPhone();
                    AddAddressActivity.launcher(mActivity, bindPhoneNum, 0);
                    mActivity.finish();
                }
            }
        });

    }

    //分享到不同的渠道
    private void shareTo(int shareType, ShareModel shareModel) {
        // Maps a channel number to a share target, reusing the content-kind constants as numbers:
        // 0 shows a QR invite for the link, 1 and 2 go to ShareWeixin with true and false, 3 to
        // ShareQQActivity, 4 to WeiboShare; any other number does nothing.
        switch (shareType) {
            case WebviewJsFunction.TYPE_SHARE_DEFAULT:
                new QRCodeInviteDialog(mActivity).show(shareModel.getShareTargetLink());
                break;
            case WebviewJsFunction.TYPE_SHARE_IMAGE:
                new ShareWeixin(mActivity).shareToWx(shareModel, true);
                break;
            case WebviewJsFunction.TYPE_SHARE_TEXT:
                new ShareWeixin(mActivity).shareToWx(shareModel, false);
                break;
            case 3:
                ShareQQActivity.launch(mActivity, shareModel, true);
                break;
            case 4:
                new WeiboShare().share(mActivity, shareModel);
                break;
        }
    }

    //Function 回调内容封装
    private String successCallBack(boolean isSuccess) {
        // The flag is stored as the text "true" or "false", so the page receives a string value
        // rather than a JSON boolean.
        HashMap<String, String> resultmap = new HashMap<>();
        resultmap.put("success", String.valueOf(isSuccess));
        return convertJson(resultmap);
    }

    /**
     * Content kinds read from the shareTo payload's "shareType" field: 0 builds a model from text
     * fields, 1 downloads an image first; 2 has no content branch there and only serves as a
     * channel number.
     */
    public static final int TYPE_SHARE_DEFAULT = 0;//分享内容类型
    public static final int TYPE_SHARE_IMAGE = 1;
    public static final int TYPE_SHARE_TEXT = 2;

    // 分享结果回调给js
    public void shareResultCallback2Js(boolean isShare) {
        // Does nothing until a page has called setShareInfo, since only that handler sets
        // mShareFunction.
        if (mShareFunction != null) {
            HashMap<String, String> shareMap = new HashMap<>();
            shareMap.put("shareSuccess", isShare + "");
            String shareResult = convertJson(shareMap);
            mShareFunction.onCallBack(shareResult);
        }
    }

    private BdttObject convertHashMap(String string) {
        return BdttJson.string2BdttObject(string);
    }

    private String convertJson(Object object) {
        return BdttJson.object2String(object);
    }

    /**
     * 返回网络状态 2G/3G/4G/WIFI
     */
    private String getNetworkType() {
        // Turns the connection state into the label sent as networkType in getSysInfo; unexpected
        // states fall back to "UNKNOWN".
        NetworkUtils.NetState net = NetworkUtils.getConnectState();
        String strNet = "";
        switch (net) {
            case NET_2G:
                strNet = "2G";
                break;
            case NET_3G:
                strNet = "3G";
                break;
            case NET_4G:
                strNet = "4G";
                break;
            case NET_WIFI:
                strNet = "WIFI";
                break;
            case NET_NO:
                strNet = "NO";
                break;
            case NET_UNKNOWN:
                strNet = "UNKNOWN";
                break;
            default:
                strNet = "UNKNOWN";
                break;
        }
        return strNet;
    }

    public ShareModel getShareModel() {
        return mShareModel;
    }

    public void setShareModel(ShareModel shareModel) {
        this.mShareModel = shareModel;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照返回时 data 可能为空，所以这里是“或”
        if (resultCode == Activity.RESULT_OK || data != null) {
            if (requestCode == FLAG_CHOOSE_IMG) {
                // AlbumActivity returns the chosen local paths under "result_select_photo"; they
                // are uploaded as one batch.
                List<String> listImages = data.getStringArrayListExtra("result_select_photo");
                doUploadImg(listImages);
            } else if (requestCode == Tools.REQUEST_TAKE_PHOTO && StringUtils.isNotEmpty(mPhotoPath)) {
                ArrayList<String> listImage = new ArrayList<>();
                listImage.add(mPhotoPath);
                doUploadImg(listImage);
            }
        }
    }

    private void doUploadImg(List<String> listImage) {
        // The loading dialog stays up for the whole upload and is dismissed by each of the three
        // callbacks.
        final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
        loadingDialog.show();
        new OssUploadHelper(mActivity, new OssUploadHelper.OssUploadCallBack() {
            @Override
            public void getOssTokenFail() {
                // On token failure or upload failure only the dialog is closed; the pending
                // chooseImage callback is not answered.
                if (mActivity != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void uploadSuccess(List<ImgBean> uploadImgLists) {
                if (mActivity != null) {
                    loadingDialog.dismiss();
                    // Collects the path of each uploaded image, in list order, and sends them to
                    // the page as {"imgArr": [...]}.
                    List<String> jsImgPath = new ArrayList<>();
                    for (ImgBean imgBean : uploadImgLists) {
                        jsImgPath.add(imgBean.getPath());
                    }
                    final HashMap<String, List<String>> resultJsImgs = new HashMap<>();
                    resultJsImgs.put("imgArr", jsImgPath);
                    if (mActivity != null) {
                        // The reply is posted to the UI thread before invoking the bridge
                        // callback, because the upload callback may run elsewhere.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mChooseImgFunction.onCallBack(convertJson(resultJsImgs));
                            }
                        });
                    }
                }
            }

            @Override
            public void uploadFail(String errorMsg) {
                if (mActivity != null) {
                    loadingDialog.dismiss();
                }
            }
        }).upLoadOssToken(listImage, "hd-i");
    }
}
