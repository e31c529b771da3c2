/*
 * First step of password recovery. The user types a phone number, and the complete button is
 * enabled only while the number passes the length and validity checks. Tapping the button asks for
 * the phone-state permission before anything is sent. The permission listener links the click to
 * the server query. The server's status field then decides whether the user moves on to step two,
 * carrying the number in the intent, or stays here with a toast. The button is disabled while a
 * request is in flight and is re-enabled on each failure path.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivityStep1 extends BaseSwipeBackActivity implements View.OnClickListener {
    private EditText et_phone;
    private Button btn_complete;

    /**
     * Starts this screen. A context that is not an Activity has no task to start into, so
     * FLAG_ACTIVITY_NEW_TASK is added. A null context is ignored.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ForgetPasswordActivityStep1.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_step1);
        initView();
    }

    private void initView() {
        tv_title.setText("找回密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);

        et_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Both checks must pass, and && stops at the first that fails. For example, a
                    // 10-digit entry fails the length check, so isValidPhoneNumber never runs and
                    // the button stays disabled. Any exception is printed so typing goes on.
                    if (s.length() >= 11 && isValidPhoneNumber(et_phone)) {
                        btn_complete.setEnabled(true);
                    } else {
                        btn_complete.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_complete:
                if (isValidPhoneNumber(et_phone)) {
                    // The server query starts only from preListener.onSucceed, after the
                    // permission is granted; a denial goes to onFailed. The request code is 100.
                    getPremission(100, preListener, Manifest.permission.READ_PHONE_STATE);
                }
                break;
        }
    }


    private void reqeustServer() {
        // Disabled before posting so repeated taps don't send duplicate requests. The failure
        // callback, non-1 statuses, a null result and a JSON error all turn it back on.
        btn_complete.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("username", et_phone.getText().toString());
        request_params.put("area_id", Utils.getAreaId(mContext));
        request_params.put("grant_type", "password");
        request_params.put("client_id", "YOUR_CLIENT_ID");
        request_params.put("client_secret", "YOUR_CLIENT_SECRET");
        // The result arrives untyped and is parsed below as raw JSON from its toString().
        OkHttpManager.post(HttpValue.HOST_USERLOGIN_RELATING + "account/exists", request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                btn_complete.setEnabled(true);
            }

            @Override
            public void onResponse(Object result) {
                if (result != null) {
                    String json = result.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int status = jsonObject.getInt("status");
                        // Only status 1 moves on. Any other status is treated as an unregistered
                        // number and shown as such in the toast.
                        if (status == 1) {
                            Intent intent = new Intent(ForgetPasswordActivityStep1.this, ForgetPasswordActivityStep2.class);
                            // The typed number is passed to step two under the "phoneNumber"
                            // extra, which step two reads in onCreate.
                            intent.putExtra("phoneNumber", String.valueOf(et_phone.getText().toString()));
                            startActivity(intent);
                            finishDefault();
                        } else {
                            btn_complete.setEnabled(true);
                            Toast.makeText(mContext, "该手机号未注册", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        btn_complete.setEnabled(true);
                    }
                } else {
                    btn_complete.setEnabled(true);
                }
            }
        });
    }

    /**
     * Field initializer, so the listener exists before onCreate runs and before any click can
     * request permission.
     */
    PermissionListener preListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            reqeustServer();
        }
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // The button was not disabled on this path, so re-enabling it simply keeps it usable.
            Toast.makeText(mContext, "您未授予发送短信所需权限", Toast.LENGTH_SHORT).show();
            btn_complete.setEnabled(true);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Statistics page id. Resume marks this page as current, and pause records it as the last
        // page.
        StatisticsUtils.CURRENT_PAGE_ID = "125";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "125";
    }

}
