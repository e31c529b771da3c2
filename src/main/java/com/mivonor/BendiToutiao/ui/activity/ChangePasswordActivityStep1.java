/*
 * First step of changing the password. The user types a phone number, and the complete button
 * turns on once the field has at least 11 characters and passes isValidPhoneNumber. Pressing the
 * button requests READ_PHONE_STATE; once it is granted, the typed number must equal the phone
 * stored in DBManager before it is posted to account/exists. A reply with status 1 opens
 * ChangePasswordActivityStep2 with the number and closes this screen. Any other status shows a
 * toast, and a null reply or bad JSON also re-enables the button.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivityStep1 extends BaseSwipeBackActivity implements View.OnClickListener {
    private Button btn_complete;
    private EditText et_phone;

    /**
     * A context that is not an Activity has no task of its own, so the intent needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ChangePasswordActivityStep1.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd_step1);
        initView();
    }

    private void initView() {
        tv_title.setText("修改密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The length check runs first and short-circuits, so a 10-character entry
                    // keeps the button off without calling isValidPhoneNumber.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_code:
                if (isValidPhoneNumber(et_phone)) {

                }
                break;
            case R.id.btn_complete:

                // The server check waits for the permission result; request code 100 is handed
                // back to premissionListener.
                getPremission(100, premissionListener, Manifest.permission.READ_PHONE_STATE);
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Handles the READ_PHONE_STATE request made by the complete button.
     */
    PermissionListener premissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            String phone = DBManager.getInstance(mContext).getUserPhone();
            // Rejects a number that differs from the signed-in user's stored phone before any
            // network call; an invalid number does nothing at all.
            if (isValidPhoneNumber(et_phone)) {
                if (String.valueOf(et_phone.getText()).equals(phone)) {
                    reqeustServer();
                } else {
                    Toast mToast = Toast.makeText(mContext, "输入的手机号与当前登录的手机号不符", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Toast.makeText(mContext, "您未授予发送短信所需权限", Toast.LENGTH_SHORT).show();
        }
    };

    private void reqeustServer() {
        // Disabled until the reply arrives; the failure, null and parse-error paths turn it back
        // on.
        btn_complete.setEnabled(false);

        final ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
        // username is the typed number, and area_id comes from Utils.getAreaId.
        requestParams.put("username", et_phone.getText().toString());
        requestParams.put("area_id", Utils.getAreaId(mContext));
        requestParams.put("grant_type", "password");
        requestParams.put("client_id", "YOUR_CLIENT_ID");
        requestParams.put("client_secret", "YOUR_CLIENT_SECRET");

        OkHttpManager.post(HttpValue.HOST_USERLOGIN_RELATING + "account/exists", requestParams, this, new JsonCallback<Object>() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
                btn_complete.setEnabled(true);
            }

            @Override
            public void onResponse(Object result) {
                if (result != null) {
                    // The reply is parsed as JSON from result.toString(); a missing status key
                    // throws JSONException and lands in the parse-error toast.
                    String json = result.toString();
                    try {
                        JSONObject jsonResult = new JSONObject(json);
                        int status = jsonResult.getInt("status"); // 获取返回状态码
                        // Only status 1 continues. The number travels in the phoneNumber extra,
                        // which ChangePasswordActivityStep2 reads in onCreate.
                        if (status == 1) {
                            Intent intent = new Intent(ChangePasswordActivityStep1.this, ChangePasswordActivityStep2.class);
                            intent.putExtra("phoneNumber", String.valueOf(et_phone.getText().toString()));
                            startActivity(intent);
                            // Closes this screen, so going back from the next step does not return
                            // here.
                            finishDefault();
                        } else {
                            // This branch leaves the button disabled; editing the phone field
                            // turns it back on through the watcher.
                            Toast mToast = Toast.makeText(mContext, "该手机号未注册", Toast.LENGTH_SHORT);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
                        btn_complete.setEnabled(true);
                    }
                } else {
                    Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
                    btn_complete.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page id for statistics while the page is visible; onPause copies the same
        // id into LAST_PAGE_ID.
        StatisticsUtils.CURRENT_PAGE_ID = "543";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "543";
    }
}
