/*
 * Runs a camera scan and routes the decoded text to one of two server calls. A decoded URL that
 * carries a non-empty "qccode" parameter and an "invite-share" flag of true goes to
 * SubordinateManager.getSubordinate, and the activity then closes. Any other text is posted to the
 * quickMark endpoint, and the server's answer decides whether the text opens in WebViewActivity.
 * Failures end in a dialog that cannot be cancelled and whose only button closes the screen. Every
 * exit path calls the overridden finish(), so each one gets the same transition animation.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.model.entity.QRCodeResult;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.SubordinateManager;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.SubordinateModel;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.qrcode.activity.CaptureFragment;
import com.mivonor.BendiToutiao.rebuild.qrcode.activity.CodeUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.rebuild.utils.crash.LogFileUtil;

public class QRcodeActivity extends AppCompatActivity{

    /**
     * Built as a field initializer, so it already exists when onCreate hands it to the capture
     * fragment.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // An empty decode does nothing here, so the scanner stays on screen.
            if(!TextUtils.isEmpty(result)) {
                try {
                    // Percent-decoding happens before parsing, so an encoded query such as
                    // "qccode%3Dabc" becomes "qccode=abc". The decoded text is also what later
                    // fallbacks send.
                    result = Uri.decode(result);
                    String qrCode = Uri.parse(result).getQueryParameter("qccode");
                    // A missing parameter gives false. A present one reads false only for "false"
                    // or "0".
                    boolean flag = Uri.parse(result).getBooleanQueryParameter("invite-share", false);
                    // Both conditions are needed. For example, "?qccode=abc" without invite-share
                    // falls through to the server lookup.
                    if(StringUtils.isNotEmpty(qrCode)&&flag) {
                        SubordinateManager.getSubordinate(qrCode, new JsonCallback<SubordinateModel>() {
                            @Override
                            public void onFailure(int code, String errorMsg) {
                                QRcodeActivity.this.finish();
                            }

                            @Override
                            public void onResponse(SubordinateModel result) {
                                if (result != null) {
                                    ToastUtils.showToast(result.getMessage());
                                }
                                QRcodeActivity.this.finish();
                            }
                        });

                    }else {
                        requestQRcode(result);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Any parsing error falls back to the generic server lookup with the text as
                    // decoded so far.
                    requestQRcode(result);
                }
            }
        }
        @Override
        public void onAnalyzeFailed() {
            showAlertDialog(R.string.qrcode_analyze_failed);
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogFileUtil.log("addActivity", getClass().getSimpleName());
        setContentView(R.layout.activity_rqcode);
        initView();
        // The layout argument and the callback are set before the commit, so the fragment has both
        // when it starts scanning.
        CaptureFragment captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

    }

    private void initView() {
    findViewById(R.id.bt_rqcode_cancle).setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            finish();
        }
    });
    }

    /**
     * Posts the whole scanned text as "code". On a supported reply the same text is handed to
     * WebViewActivity.launch.
     */
    private void requestQRcode(final String result) {
        ArrayMap<String, String> requestParams = new ArrayMap<>();
        requestParams.put("code", result);
        String url = HttpValue.HOST_RQCODE+"Operational/quickMark";
        OkHttpManager.post(url, requestParams, QRcodeActivity.this, new JsonCallback<QRCodeResult>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                showAlertDialog(R.string.qr_code_nosupport);
            }
            @Override
            public void onResponse(QRCodeResult qrCodeResult) {
                // A null body does nothing, so the scanner screen stays open.
                if (qrCodeResult != null) {
                    String is_bdtt = qrCodeResult.getIs_bdtt();
                    // is_bdtt arrives as a string. "1" opens the page, and any other value shows
                    // the unsupported dialog.
                    boolean supported;
                    try {
                        // Integer.valueOf accepts "01" as 1. A null or " 1" throws
                        // NumberFormatException, which counts as unsupported.
                        supported = Integer.valueOf(is_bdtt) == 1;
                    } catch (NumberFormatException e) {
                        supported = false;
                    }
                    if(supported){
                        WebViewActivity.launch(QRcodeActivity.this, "", result, null);
                        finish();
                    }else{
                        showAlertDialog(R.string.qr_code_nosupport);
                    }
                }
            }
        });
    }

    private void showAlertDialog(int titleResId) {
        // Because the dialog cannot be cancelled, back or an outside tap cannot hide it without
        // closing the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(QRcodeActivity.this);
        builder.setMessage(titleResId)
                .setCancelable(false);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                QRcodeActivity.this.finish();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // activity 切换动画、前一个进，后一个出
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the "addActivity" log in onCreate.
        LogFileUtil.log("removeActivity", getClass().getSimpleName());
    }
}
