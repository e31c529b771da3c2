/*
 * A non-cancelable dialog for entering an invite code or starting a QR scan. The confirm button
 * reads the input and sends it through SubordinateManager; the asynchronous reply becomes a
 * boolean for an optional listener, and the dialog closes only on a status of 1. The scan button
 * opens QRcodeActivity when camera permission is held. Both confirm and scan send a click
 * statistics event labelled with the button.
 */
package com.mivonor.BendiToutiao.rebuild.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.SubordinateManager;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.SubordinateModel;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.ui.activity.QRcodeActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * 录入邀请码Dialog
 */
@NBSInstrumented
public class QRCodeDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the outcome of each confirm request; if it is left null, results are dropped.
     */
    private GetSubordinateListener mListener;

    public QRCodeDialog(@NonNull Context context) {
        this(context, R.style.dialog_default_style);
    }

    public QRCodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected QRCodeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();

    }

    private void init() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.qr_code_dialog, null);
        setContentView(layout);
        layout.findViewById(R.id.qr_code_close).setOnClickListener(this);
        layout.findViewById(R.id.qr_code_ok).setOnClickListener(this);
        layout.findViewById(R.id.qr_code_scan).setOnClickListener(this);
        // Back presses and outside taps do not close it; only the close button, an accepted code
        // or the scan button dismiss it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.qr_code_close:
                dismiss();
                break;
            case R.id.qr_code_ok:
                getChildByCode();
                break;
            case R.id.qr_code_scan:
                // Permission is only checked, not requested: on API 23 and above without camera
                // access a toast shows instead, while older versions grant it at install time.
                // Either way the event is sent and the dialog closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getContext(), "您未授予相机权限", Toast.LENGTH_SHORT).show();
                } else {
                    getContext().startActivity(new Intent(getContext(), QRcodeActivity.class));
                }
                sendStatisticsData("输入邀请码（扫一扫）");
                dismiss();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void getChildByCode() {
        EditText editText = (EditText) findViewById(R.id.qr_code_input);
        String code = editText.getText().toString();
        // An empty code shows a toast and sends neither the request nor the statistics event.
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showToast("邀请码不能为空");
        } else {
            SubordinateManager.getSubordinate(code, new JsonCallback<SubordinateModel>() {

                // Here code is the int error code, which shadows the typed invite string.
                @Override
                public void onFailure(int code, String errorMsg) {
                    if (mListener != null) {
                        mListener.getSubordinateResult(false);
                    }
                }

                @Override
                public void onResponse(SubordinateModel result) {
                    // The server message is shown for any non-null reply; a status other than 1,
                    // or a null reply, reports false and keeps the dialog open for another try.
                    if (result != null) {
                        ToastUtils.showToast(result.getMessage());
                        if (result.getStatus() == 1) {
                            QRCodeDialog.this.dismiss();
                            if (mListener != null) {
                                mListener.getSubordinateResult(true);
                            }
                            return;
                        }
                    }

                    if (mListener != null) {
                        mListener.getSubordinateResult(false);
                    }
                }
            });
            // Runs as soon as the request is issued, before any reply arrives.
            sendStatisticsData("输入邀请码（确定）");
        }

    }

    public interface GetSubordinateListener {
        void getSubordinateResult(boolean isSuccess);
    }

    public void setListener(GetSubordinateListener listener) {
        mListener = listener;
    }

    /**
     * 点击边框内事件上报
     * ac          点击的事件名
     * targetlabel 边框标签
     */
    private void sendStatisticsData(String targetlabel) {

        // Every event sets ac to click and carries the button label as targetlabel.
        Map<String, String> params = new HashMap<>();
        params.put("ac", "click");
        params.put("targetlabel", targetlabel);
        StatisticsUtils.sendStatisticsData(params);
    }
}
