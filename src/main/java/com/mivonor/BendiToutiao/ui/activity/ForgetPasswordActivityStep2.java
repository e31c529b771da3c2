/*
 * Second step of password recovery. It takes the phone number from step one, asks RequestClick
 * right away to send a verification code, and lets the user enter the code and a new password. The
 * complete button runs in two stages: RequestClick checks the code, and onCheckResult posts the
 * new password only when the check passes. The rule for enabling the button (code of at least 4
 * characters, password of 6 to 20) lives in both text watchers and in setCompleteBtnAvailable.
 * Every RequestClick callback and failure path uses setCompleteBtnAvailable to restore the button.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.RequestClick;

public class ForgetPasswordActivityStep2 extends BaseSwipeBackActivity implements View.OnClickListener, RequestClick.OnRequestListener {
    private EditText et_code;
    private EditText et_password;
    private Button btn_complete;
    private TextView tv_code_send_status;
    private Button btn_code;
    private LinearLayout layout_container;

    private String phoneNumber;
    private RequestClick mRequestClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_step2);
        // Null if the screen was started without the extra. It is passed as is to RequestClick and
        // into the request parameters.
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        initView();
        // Must come after initView, which creates mRequestClick. This sends the first code without
        // the user tapping btn_code.
        mRequestClick.onClick(phoneNumber);
    }

    private void initView() {
        tv_title.setText("找回密码");
        layout_container = (LinearLayout) findViewById(R.id.layout_container);
        layout_container.setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_code_send_status = (TextView) findViewById(R.id.tv_code_send_status);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_code = (Button) findViewById(R.id.btn_code);
        btn_complete.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        // RequestClick drives btn_code and reports back through this activity's OnRequestListener
        // methods: onRequestClick, onRequestResult, onError and onCheckResult.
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
                    // Both fields are checked on each edit, because a change in either one can
                    // meet or break the rule. For example, code "1234" with a 5-character password
                    // keeps the button disabled.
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
                    // Same rule as the code watcher with the roles swapped. It must stay in step
                    // with that watcher and with setCompleteBtnAvailable.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The search key is reported as unhandled and is not passed to super.
            case KeyEvent.KEYCODE_SEARCH:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_complete:
                // The inherited validators run again on tap as the final gate before the code
                // check.
                if (isValidCode(et_code) && isValidPwd(et_password)) {
                    reqeustRegister();
                }
                break;
            case R.id.btn_code:
                mRequestClick.onClick(phoneNumber);
                break;
            case R.id.layout_container:
                hideSoftKeyboard();
                break;
        }
    }

    private void reqeustRegister() {
        // Stays disabled while RequestClick checks the code; onCheckResult either goes on to the
        // server or restores the button.
        btn_complete.setEnabled(false);
        mRequestClick.checkCode(phoneNumber, et_code.getText().toString());
    }

    /**
     * Second stage, reached only from onCheckResult when the check passes.
     */
    private void reqeustServer() {
        btn_complete.setEnabled(false);
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("action", "modify");
        request_params.put("user_tel", phoneNumber);
        // user_id and uid both carry the same id read from DBManager.
        request_params.put("user_id", DBManager.getInstance(mContext).getUserId());
        request_params.put("uid", DBManager.getInstance(mContext).getUserId());
        request_params.put("user_psd", et_password.getText().toString());
        // onResponse does not look at the result. Any success callback is treated as a completed
        // change.
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/passwordmodify", request_params, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                setCompleteBtnAvailable();
            }

            @Override
            public void onResponse(Object result) {
                btn_complete.setEnabled(true);
                // Replaces the line above with the rule based on the fields, so the final button
                // state follows the current inputs.
                setCompleteBtnAvailable();
                showToast("修改成功");
                // Also finishes the registration step-three screen through its static instance
                // field, when that field is set.
                if (RegisterActivityStep3.instance != null) {
                    RegisterActivityStep3.instance.finish();
                }
                finishDefault();
            }
        });
    }

    @Override
    public void onRequestClick() {
        btn_complete.setEnabled(false);
    }

    @Override
    public void onRequestResult(String result) {
        // Shows the number the code was sent to.
        tv_code_send_status.setText("已向手机" + phoneNumber + "发送验证码");
        setCompleteBtnAvailable();
    }

    @Override
    public void onError(String msg) {
        setCompleteBtnAvailable();
    }

    /**
     * et_password.length() is the TextView's character count, which matches the string length the
     * watchers use.
     */
    public void setCompleteBtnAvailable() {
        if (String.valueOf(et_code.getText()).length() >= 4 && et_password.length() >= 6
                && et_password.length() <= 20) {
            btn_complete.setEnabled(true);
        } else {
            btn_complete.setEnabled(false);
        }
    }

    @Override
    public void finish() {
        // The null check covers finish being called before initView created mRequestClick. The
        // helper is released before the screen closes.
        if (mRequestClick != null) {
            mRequestClick.onDestroy();
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back releases RequestClick too, after the default back handling has run.
        super.onBackPressed();
        if (mRequestClick != null) {
            mRequestClick.onDestroy();
        }
    }

    @Override
    public void onCheckResult(boolean pass) {
        if (pass) {
            reqeustServer();
        } else {
            setCompleteBtnAvailable();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "126";  //忘记密码
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "126";
    }
}
