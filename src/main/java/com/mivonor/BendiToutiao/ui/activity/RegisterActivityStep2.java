/*
 * Second step of registration: takes the phone number passed from step one and asks RequestClick
 * for a verification code as soon as the screen opens. RequestClick is given the code button and
 * this activity as its listener, and reports back through onRequestClick, onRequestResult, onError
 * and onCheckResult. The complete button is enabled only while the code has at least 4 characters
 * and the password has 6 to 20. Pressing it validates both fields and calls checkCode; a positive
 * result opens RegisterActivityStep3 with the number and password. RequestClick.onDestroy is
 * called on finish and on back press.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.utils.RequestClick;

/**
 * 注册第二步（输入手机验证码和设置密码）类
 */
public class RegisterActivityStep2 extends BaseSwipeBackActivity implements View.OnClickListener, RequestClick.OnRequestListener {
    private EditText et_code;
    private EditText et_password;
    private TextView tv_code_send_status;
    private RelativeLayout layout_container;
    private Button btn_complete;
    private Button btn_code;
    /**
     * Read from the "phoneNumber" extra; it is null if the intent has no such extra. It is used to
     * send and check the code and is passed on to step three.
     */
    private String phoneNumber;
    /**
     * Created in initView, so it is null until that method has run.
     */
    private RequestClick mRequestClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register_step2);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        initView();
        // Must come after initView, which creates mRequestClick; calling it earlier would hit a
        // null field.
        mRequestClick.onClick(phoneNumber);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_title.setText("手机号注册");

        layout_container = (RelativeLayout) findViewById(R.id.layout_container);
        // Tapping the empty container area hides the soft keyboard.
        layout_container.setOnClickListener(this);


        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_code_send_status = (TextView) findViewById(R.id.tv_code_send_status);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_code = (Button) findViewById(R.id.btn_code);

        //添加监听器
        btn_complete.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        mRequestClick = new RequestClick(mContext, btn_code, this);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Applies the same rule as setCompleteBtnAvailable, so editing either field
                    // re-evaluates it: code "1234" with password "abc123" enables the button,
                    // while a 5- or 21-character password disables it.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Mirror of the code watcher, reading the code field and using the edited
                    // password text.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_container:
                hideSoftKeyboard();
                break;
            case R.id.btn_code:
                // Asks RequestClick to send another code to the same number.
                mRequestClick.onClick(phoneNumber);
                break;
            case R.id.btn_complete:
                // The button is enabled by length alone; the inherited isValidCode and isValidPwd
                // apply the final check before the code is sent for verification.
                if (isValidCode(et_code) &&
                        isValidPwd(et_password)) {
                    reqeustRegister();
                }
                break;
        }
    }

    /**
     * 提交校验验证码
     */
    private void reqeustRegister() {
        // Stays disabled until onCheckResult either moves on or restores the button by the length
        // rule.
        btn_complete.setEnabled(false);
        mRequestClick.checkCode(phoneNumber, et_code.getText().toString());
    }

    @Override
    public void onRequestClick() {
        // Disables completion while a code request is in progress.
        btn_complete.setEnabled(false);
    }

    @Override
    public void onRequestResult(String result) {
        // The result string is not shown; the status text is built from phoneNumber.
        tv_code_send_status.setText("已向手机" + phoneNumber + "发送验证码");
        setCompleteBtnAvailable();
    }

    @Override
    public void onError(String msg) {
        setCompleteBtnAvailable();
    }

    /**
     * 根据输入的验证码和密码更新完成按钮是否可用
     */
    public void setCompleteBtnAvailable() {
        // Uses the same thresholds as both text watchers and is called after send results, errors
        // and a rejected check.
        if (String.valueOf(et_code.getText()).length() >= 4
                && et_password.length() >= 6 && et_password.length() <= 20) {
            btn_complete.setEnabled(true);
        } else {
            btn_complete.setEnabled(false);
        }
    }

    @Override
    public void finish() {
        // The null guard covers a finish that happens before initView has created the helper.
        if (mRequestClick != null) {
            mRequestClick.onDestroy();
        }
        super.finish();
    }


    @Override
    public void onCheckResult(boolean valide) {
        // On a valid code, the number and the typed password go to step three and this screen
        // closes; on an invalid code, only the button state is restored.
        if (valide) {
            Intent intent = new Intent(mContext, RegisterActivityStep3.class);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("password", et_password.getText().toString());
            startActivityDefault(intent);
            finishDefault();
        } else {
            setCompleteBtnAvailable();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases RequestClick after the default back handling as well.
        if (mRequestClick != null) {
            mRequestClick.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers to the base class's key handling for every key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same current/last page bookkeeping as step one, with this screen's own id.
        StatisticsUtils.CURRENT_PAGE_ID = "124";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "124";
    }
}
