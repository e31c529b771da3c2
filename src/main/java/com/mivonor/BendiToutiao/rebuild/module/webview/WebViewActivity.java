/*
 * Shows a web page in a custom web view under a title bar whose title, share icon and right-hand
 * text link are driven by launch extras, page events and a JavaScript bridge object. launch packs
 * title, URL, share data and an origin code into an Intent. onCreate then builds the views, wires
 * the bridge, reads the extras and loads the URL, and finishes at once if the URL is empty. The
 * web view listener handles progress, titles, errors, SSL problems, downloads and file-picker
 * requests; a file request parks a ValueCallback in a field until onActivityResult answers it.
 * finish reopens the main screen when the page was opened from the welcome screen or a
 * notification.
 */
package com.mivonor.BendiToutiao.rebuild.module.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow;
import com.mivonor.BendiToutiao.rebuild.module.webview.widget.BenDiWebView;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.ui.activity.MainFragmentActivity;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity {
    /**
     * Extra keys shared by launch and bindIntentData; the writer and the reader must use the same
     * strings.
     */
    private static final String INTENT_TITLE = "intent_title";
    private static final String INTENT_URL = "intent_url";
    private static final String INTENT_FROM = "intent_from";
    private static final String INTENT_SHARE = "intent_share";
    private static final String TAG = "xxWebviewActivity";
    /**
     * Result extra read in onActivityResult for requests made with REQUEST_CODE_WEBVIEW; its
     * string is forwarded to the page. The two request codes, 1 and 2, differ so onActivityResult
     * can tell the two kinds of result apart.
     */
    public static final String INTENT_RESULT_WEBVIEW_GSON_DATA = "intent_result_webview_gson_data";
    public static final int REQUEST_CODE_WEBVIEW = 1;

    public static final int START_FROM_WELCOME = 1;//欢迎页面跳进
    public static final int START_FROM_PUSH = 2;//通知栏跳进

    private ImageView mIvClose;
    private ImageView mIvShare;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ProgressBar mProgressBar;
    private BenDiWebView mBenDiWebView;
    /**
     * Progress value at or above which the bar is hidden, and below which a hidden bar is shown
     * again.
     */
    private int mMaxProgress = 100;
    public static final int REQUEST_CODE_CHOOSE_FILE = 2;
    /**
     * Pending file-chooser callbacks, set one per request according to the isAndroidL flag. Each
     * is set to null once answered, so a later result cannot reach a callback that was already
     * used.
     */
    private ValueCallback<Uri> mUpLoadFileMessage;
    private ValueCallback<Uri[]> mUpLoadFileMessageAboveL;
    private String mWebViewUrl;
    /**
     * Holds error text from load errors, with HTTP error details appended after it.
     */
    private String mErrorInfo;
    private WebviewJsFunction mWebviewJsFunction;
    /**
     * Origin code from the launch extra: 0 by default, or START_FROM_WELCOME or START_FROM_PUSH;
     * finish branches on it.
     */
    private int mFrom; // 从哪里跳进来的

    /**
     * Uses origin 0, so finish opens no other screen.
     */
    public static void launch(Context context, String title, String url, ShareModel shareModel) {
        launch(context, title, url, shareModel, 0);
    }

    public static void launch(Context context, String title, String url, ShareModel shareModel, int from) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_FROM, from);
        intent.putExtra(INTENT_SHARE, shareModel);
        // An activity started from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK because there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // initView must run first, because setWebview and bindIntentData write to the title, share
        // and right-text views. setWebview must run before bindIntentData, which uses
        // mWebviewJsFunction.
        initView();

        setWebview();

        bindIntentData();

        sendStatistics();
    }

    /**
     * Creating the bridge calls getWebView, which finds the view and installs the page listener.
     * The callback lets the page restyle the header: "share" shows the share icon, "text" shows a
     * right-hand link that loads rightUrl in this web view, and "normal" hides both. Any other
     * type leaves the icon and link as they were, and a non-empty title always replaces the
     * current one.
     */
    private void setWebview() {
        mWebviewJsFunction = new WebviewJsFunction(this, getWebView());
        mWebviewJsFunction.setJsFunctionCallback(new WebviewJsFunction.JsFunctionCallback() {
            @Override
            public void onHeadChanged(String actionBarType, String title, final String rightText, final String rightUrl) {
                if (StringUtils.isNotEmpty(title)) {
                    mTvTitle.setText(title);
                }
                if ("share".equals(actionBarType)) {
                    setShareVisible(true);
                    mTvRight.setVisibility(View.INVISIBLE);
                } else if ("text".equals(actionBarType)) {
                    setShareVisible(false);
                    mTvRight.setVisibility(View.VISIBLE);
                    // An empty rightText hides the link in text mode, even though the line above
                    // made it visible.
                    if (StringUtils.isNotEmpty(rightText)) {
                        mTvRight.setVisibility(View.VISIBLE);
                        mTvRight.setText(rightText);
                        mTvRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getWebView().loadUrl(rightUrl);
                            }
                        });
                    } else {
                        mTvRight.setVisibility(View.INVISIBLE);
                    }
                }else if("normal".equals(actionBarType)) {
                    setShareVisible(false);
                    mTvRight.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.webview_iv_back);
        mIvClose = (ImageView) findViewById(R.id.webview_iv_close);
        mProgressBar = (ProgressBar) findViewById(R.id.webview_progress_bar);
        mIvShare = (ImageView) findViewById(R.id.webview_iv_share);
        mIvShare.setOnClickListener(mOnClickListener);
        ivBack.setOnClickListener(mOnClickListener);
        mTvTitle = (TextView) findViewById(R.id.webview_tv_title);
        mTvRight = (TextView) findViewById(R.id.webview_tv_right);
        mIvClose.setOnClickListener(mOnClickListener);
    }

    /**
     * Looks up the web view and registers the listener on the first call, then returns the cached
     * view. After onDestroy clears the field, a later call would look the view up again.
     */
    private BenDiWebView getWebView() {
        if (mBenDiWebView == null) {
            mBenDiWebView = (BenDiWebView) findViewById(R.id.ben_di_webview);
            mBenDiWebView.setBenDiWebviewListener(new AbstractBenDiWebviewCallback() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The close button appears only when there is page history. In that case back
                    // steps through the pages, so close gives a direct way out.
                    showIvClose();
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (StringUtils.isNotEmpty(title)) {
                        mTvTitle.setText(title);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Overwrites earlier error text; HTTP errors below append to it.
                    mErrorInfo = "ReceivedError--code--" + errorCode + "--ReceivedError--codeDesc--" + description;
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    // The status code and reason phrase of WebResourceResponse are only available
                    // from API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != errorResponse) {
                        mErrorInfo += "HttpError--code--" + errorResponse.getStatusCode() + "--HttpError--codeDes--" + errorResponse.getReasonPhrase();
                    }
                }


                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (newProgress < mMaxProgress && mProgressBar.getVisibility() == View.GONE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    // The value is scaled by 1.3 so the bar fills and hides before the page
                    // reports 100. For example, 76 gives 98 and the bar stays visible, while 77
                    // gives 100 and the bar is hidden.
                    int progress = (int) (newProgress * 1.3);
                    mProgressBar.setProgress(progress);
                    if (progress >= mMaxProgress) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // 证书有误时由用户决定是否继续
                    new AlertDialog.Builder(WebViewActivity.this)
                            .setTitle(R.string.article_ssl_error_title)
                            .setNegativeButton(R.string.article_dialog_cancle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel stops the load of the page with the certificate
                                    // error.
                                    if (null != handler) {
                                        handler.cancel();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                // Closing the dialog without pressing a button also cancels, so
                                // the handler still gets an answer.
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (null != handler) {
                                        handler.cancel();
                                    }
                                }
                            })
                            .setPositiveButton(R.string.article_dialog_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Proceed continues loading despite the certificate error.
                                    if (null != handler) {
                                        handler.proceed();
                                    }
                                }
                            }).create().show();
                }

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    // Downloads go to whatever app handles ACTION_VIEW for the URL. Any exception,
                    // such as no app being able to view it, is swallowed so the page stays open.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        WebViewActivity.this.startActivity(intent);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFileUpload(boolean isAndroidL, ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathCallbackAboveL) {
                    // Keeps the callback that matches the API level in use; onActivityResult
                    // answers it once the chooser returns.
                    if (isAndroidL) {
                        mUpLoadFileMessageAboveL = filePathCallbackAboveL;
                    } else {
                        mUpLoadFileMessage = filePathCallback;
                    }
                    openImageChooserActivity();
                }
            });
        }
        return mBenDiWebView;
    }

    /**
     * Asks the system chooser for one openable image. The result arrives in onActivityResult with
     * REQUEST_CODE_CHOOSE_FILE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT); // 打开本地资源管理器
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), REQUEST_CODE_CHOOSE_FILE);
    }


    /**
     * Shared by the share, back and close views. Back goes through onBackPressed, so it steps
     * through page history first, while close finishes directly.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int ivId = v.getId();
            if (ivId == R.id.webview_iv_share) {
                share();
            } else if (ivId == R.id.webview_iv_back) {
                onBackPressed();
            } else if (ivId == R.id.webview_iv_close) {
                finish();
            }
        }
    };


    private void share() {
        // Uses share data set by the launch extra or by the page through the bridge. Otherwise it
        // falls back to a default model titled with the current header text.
        ShareModel shareModel = mWebviewJsFunction.getShareModel();
        if (null == shareModel) {
            shareModel = ShareModel.getDefaultShareModel();
            shareModel.setShareTitle(mTvTitle.getText().toString());
        }

        SharePopWindow.showShare(this, shareModel, false, new SharePopWindow.ShareListener() {
            @Override
            public void shareTo(int share2Where) {
            }

            @Override
            public void shareResult(int share2Where, boolean bSuccess) {
                // Only successful shares are reported back to the page.
                if (bSuccess) {
                    mWebviewJsFunction.shareResultCallback2Js(bSuccess);
                }
            }
        });
    }

    private void showIvClose() {
        if (getWebView().canGoBack()) {
            mIvClose.setVisibility(View.VISIBLE);
        } else {
            mIvClose.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // Uses the field directly, which getWebView sets during onCreate.
        if (mBenDiWebView.canGoBack()) {
            mBenDiWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * For welcome or push origins, the main screen is launched before this activity closes. The
     * slide animation then applies to the exit.
     */
    @Override
    public void finish() {
        if (mFrom == START_FROM_WELCOME) {
            MainFragmentActivity.launcher(this);
            super.finish();
        }
        if (mFrom == START_FROM_PUSH) {
            MainFragmentActivity.launcher(this);
        }
        super.finish();
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    private void bindIntentData() {
        Intent intent = getIntent();
        mWebViewUrl = intent.getStringExtra(INTENT_URL);
        String title = intent.getStringExtra(INTENT_TITLE);
        mFrom = intent.getIntExtra(INTENT_FROM, 0);
        // The swipe-back gesture is turned off when the page was opened from the welcome screen.
        if (mFrom == START_FROM_WELCOME) {
            setSwipeBackEnable(false);
        }
        // 分享数据
        ShareModel shareModel = (ShareModel) intent.getSerializableExtra(INTENT_SHARE);
        if (null != shareModel) {
            setShareVisible(true);
            mWebviewJsFunction.setShareModel(shareModel);
        } else {
            setShareVisible(false);
        }

        mTvTitle.setText(title);
        // Records the URL in the bridge before loading it; a null or empty URL closes the activity
        // instead.
        if (StringUtils.isNotEmpty(mWebViewUrl)) {
            mWebviewJsFunction.setOpenedUrl(mWebViewUrl);
            getWebView().loadUrl(mWebViewUrl);
        } else {
            finish();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space in the layout, so the header does not
     * shift when it toggles.
     */
    private void setShareVisible(boolean isShare) {
        if (isShare) {
            mIvShare.setVisibility(View.VISIBLE);
        } else {
            mIvShare.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view and clears the field.
        if (null != mBenDiWebView) {
            mBenDiWebView.destroy();
            mBenDiWebView = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page id is stored as the current page on resume and as the last page on pause,
        // for statistics.
        StatisticsUtils.CURRENT_PAGE_ID = "601";
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "601";
    }

    /**
     * Sends one "load" event each time onCreate runs.
     */
    private void sendStatistics() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ac", "load");
        StatisticsUtils.sendStatisticsData(map);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A result from a screen started with REQUEST_CODE_WEBVIEW passes a non-empty string to
        // the page's "clientCallJsAction" handler, with no response callback.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_WEBVIEW && null != intent) {
            String data = intent.getStringExtra(INTENT_RESULT_WEBVIEW_GSON_DATA);
            if (StringUtils.isNotEmpty(data)) {
                mBenDiWebView.callHandler("clientCallJsAction", data, null);
            }
        }

        //chooser file
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_FILE && null != intent) {
            // The single-Uri callback is checked first. Otherwise the multi-Uri path parses the
            // result, which can hold several items.
            if (null != mUpLoadFileMessage || null != mUpLoadFileMessageAboveL) {
                Uri result = intent.getData();
                if (null != mUpLoadFileMessage) {
                    mUpLoadFileMessage.onReceiveValue(result);
                    mUpLoadFileMessage = null;
                } else {
                    if (null != mUpLoadFileMessageAboveL) {
                        onActivityResultAboveL(requestCode, resultCode, intent);
                    }
                }
            }
        }
        // A cancelled or empty chooser result answers any pending callback with null. WebView
        // expects every file-chooser callback to get an answer before it accepts another request.
        if (requestCode == REQUEST_CODE_CHOOSE_FILE && (resultCode != Activity.RESULT_OK || null == intent)) {
            if (null != mUpLoadFileMessage) {
                mUpLoadFileMessage.onReceiveValue(null);
                mUpLoadFileMessage = null;
            }
            if (null != mUpLoadFileMessageAboveL) {
                mUpLoadFileMessageAboveL.onReceiveValue(null);
                mUpLoadFileMessageAboveL = null;
            }
        }
    }

    /**
     * Builds the Uri array with one entry per ClipData item; for example, three picked items and
     * no data string give three Uris. A non-null data string replaces that array with a single
     * Uri, and the result is null if the intent has neither.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (null != intent) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The caller has already checked that this callback is not null.
        mUpLoadFileMessageAboveL.onReceiveValue(results);
        mUpLoadFileMessageAboveL = null;
    }
}
