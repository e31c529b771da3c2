/*
 * Second step of binding a phone number. On creation it asks the RequestClick helper to request a
 * verification code for the number passed in the phoneNumber extra, and the user then types that
 * code and a password. The complete button is enabled only while the code has at least 4
 * characters and the password has 6 to 20. Pressing it has RequestClick check the code, and a
 * successful onCheckResult then posts the number and password to appuser/phonemodify. Every exit
 * goes through finish, which returns a JSON result to the caller whether or not the binding
 * succeeded.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.RequestClick;
import com.google.gson.Gson;

import java.util.HashMap;

public class BindPhoneActivityStep2 extends BaseSwipeBackActivity implements View.OnClickListener, RequestClick.OnRequestListener {
    /**
     * Intent extra key under which finish puts a JSON string holding the keys type and status.
     */
    public static final String BIND_PHONE_ACTIVITY_STEP2_RESULT = "BindPhoneActivityStep2_Result";
    private RelativeLayout layout_container;
    private EditText et_code;
    private EditText et_password;
    private TextView tv_code_send_status;
    private Button btn_code;
    private Button btn_complete;
    /**
     * Set only after the server accepts the binding; finish reads it to pick RESULT_OK or
     * RESULT_CANCELED and to build the status string.
     */
    private boolean operatorSuccess;

    /**
     * Passes the number in the phoneNumber extra, which onCreate reads back. A context that is not
     * an Activity has no task to start into, so it needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context, String phoneNumber) {
        if (context != null) {
            Intent intent = new Intent(context, BindPhoneActivityStep2.class);
            intent.putExtra("phoneNumber", phoneNumber);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Use this variant when the caller wants the JSON result from finish delivered to
     * onActivityResult under requestCode.
     */
    public static void launchForResult(Activity context, String phoneNumber, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, BindPhoneActivityStep2.class);
            intent.putExtra("phoneNumber", phoneNumber);
            context.startActivityForResult(intent, requestCode);
        }
    }

    private RequestClick mRequestClick;

    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_step2);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        initView();
        // Requests the first code as soon as the screen opens. This works only because initView
        // has just created mRequestClick.
        mRequestClick.onClick(phoneNumber);
    }

    private void initView() {
        tv_title.setText("绑定手机号");
        layout_container = (RelativeLayout) findViewById(R.id.layout_container);
        layout_container.setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_code_send_status = (TextView) findViewById(R.id.tv_code_send_status);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_complete.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        // This activity receives the helper's callbacks: onRequestClick, onRequestResult, onError
        // and onCheckResult.
        mRequestClick = new RequestClick(mContext, btn_code, this);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Re-checks both fields on every edit. For example, code "1234" with the
                    // 5-character password "abc12" keeps the button off, and typing one more
                    // password character turns it on.
                    if (s.length() >= 4 && String.valueOf(et_password.getText()).length() >= 6 && String.valueOf(et_password.getText()).length() <= 20) {
                        btn_complete.setEnabled(true);
                    } else {
                        btn_complete.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Mirrors the code watcher, so editing either field re-evaluates the same
                    // rule.
                    if (String.valueOf(et_code.getText()).length() >= 4 && s.length() >= 6 && s.length() <= 20) {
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
            case R.id.layout_container:
                hideSoftKeyboard();
                break;
            case R.id.btn_code:
                mRequestClick.onClick(phoneNumber);
                break;
            case R.id.btn_complete:
                // The base-class validators run again here, before any check request is sent.
                if (isValidCode(et_code) && isValidPwd(et_password)) {
                    reqeustRegister();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 验证码校验
     */
    private void reqeustRegister() {
        // Disabled so a second check cannot start while one is pending; onCheckResult or the
        // server callbacks turn it back on.
        btn_complete.setEnabled(false);
        mRequestClick.checkCode(phoneNumber, et_code.getText().toString());
    }

    @Override
    public void onRequestClick() {
        // Blocks completion; of the callbacks here, onRequestResult and onError restore the button
        // through setCompleteBtnAvailable.
        btn_complete.setEnabled(false);
    }

    @Override
    public void onRequestResult(String result) {
        tv_code_send_status.setText("已向手机" + phoneNumber + "发送验证码");
        setCompleteBtnAvailable();
    }

    @Override
    public void onError(String msg) {
        setCompleteBtnAvailable();
    }

    /**
     * Uses the same length rule as the text watchers, reapplied after helper callbacks so the
     * button reflects the current field contents.
     */
    public void setCompleteBtnAvailable() {
        if (String.valueOf(et_code.getText()).length() >= 4 && et_password.length() >= 6 && et_password.length() <= 20) {
            btn_complete.setEnabled(true);
        } else {
            btn_complete.setEnabled(false);
        }
    }

    @Override
    public void onCheckResult(boolean isSuccess) {
        // Only a successful code check reaches the server; a failed check just recomputes the
        // button state from the fields.
        if (isSuccess) {
            reqeustServer();
        } else {
            setCompleteBtnAvailable();
        }
    }

    private void reqeustServer() {
        btn_complete.setEnabled(false);

        final ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
        requestParams.put("action", "phone");
        // The stored user id is sent under both uid and user_id.
        requestParams.put("uid", DBManager.getInstance(mContext).getUserId());
        requestParams.put("user_id", DBManager.getInstance(mContext).getUserId());
        requestParams.put("user_tel", phoneNumber);
        requestParams.put("user_psd", et_password.getText().toString());

        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/phonemodify", requestParams, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure only the button is restored; operatorSuccess stays false, so leaving
                // now reports RESULT_CANCELED.
                btn_complete.setEnabled(true);
            }

            @Override
            public void onResponse(Object result) {
                btn_complete.setEnabled(true);
                showToast("绑定成功");
                // Stores the new number locally. operatorSuccess must be set before finish because
                // finish builds the result from it.
                DBManager.getInstance(mContext).setUserPhone(phoneNumber);
                operatorSuccess = true;
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mRequestClick != null) {
            mRequestClick.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        HashMap<String, String> map = new HashMap<>();
        // For example, after a successful bind the extra holds type "544" and status "true" with
        // RESULT_OK; otherwise status is "false" with RESULT_CANCELED.
        map.put("type", "544");
        map.put("status", "" + operatorSuccess);
        intent.putExtra(BIND_PHONE_ACTIVITY_STEP2_RESULT, new Gson().toJson(map));
        setResult(operatorSuccess ? RESULT_OK : RESULT_CANCELED, intent);
        // Releases the helper on every exit, since iv_back, success and back navigation all end
        // here.
        if (mRequestClick != null) {
            mRequestClick.onDestroy();
        }
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this page id for statistics while the page is visible; onPause copies the same
        // id into LAST_PAGE_ID.
        StatisticsUtils.CURRENT_PAGE_ID = "546";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "546";
    }
}
