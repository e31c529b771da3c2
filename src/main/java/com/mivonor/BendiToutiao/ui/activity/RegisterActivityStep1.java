/*
 * First step of phone-number registration: the user types a phone number and ticks the agreement
 * checkbox, and the complete button is enabled only while the number passes isValidPhoneNumber and
 * the box is checked. Pressing the button asks for READ_PHONE_STATE through getPremission, and the
 * server call runs only from premissListener's success callback. reqeustServer posts the number to
 * the account/exists endpoint. A reply status of 0 opens RegisterActivityStep2 with the number in
 * the "phoneNumber" extra and closes this screen, while any other status shows a centred "already
 * registered" toast. The button is disabled while a request is in flight.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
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

/**
 * 注册第一步（输入手机号）类
 */
public class RegisterActivityStep1 extends BaseSwipeBackActivity implements View.OnClickListener {

    private EditText et_phone;
    private TextView tv_agreement;
    /**
     * Agreement checkbox; its checked state is one of the two conditions for enabling
     * btn_complete.
     */
    private CheckBox cb;
    /**
     * Submit button; its enabled state is recomputed by the phone watcher, the checkbox click, the
     * permission result and the request callbacks, and disabling it blocks repeated submissions.
     */
    private Button btn_complete;

    /**
     * Starts this screen from any Context and ignores a null one; a non-Activity context such as
     * an application context gets FLAG_ACTIVITY_NEW_TASK, because Android needs it to start an
     * activity from outside an activity task.
     */
    public static void launch(Context from) {
        if (from != null) {
            Intent intent = new Intent(from, RegisterActivityStep1.class);
            if (!(from instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            from.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register_step1);
        // Must run after setContentView, since findViewById looks up views in the layout inflated
        // there.
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // tv_title is not declared here and comes from BaseSwipeBackActivity.
        tv_title.setText("手机号注册");

        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        cb = (CheckBox) findViewById(R.id.cb);
        btn_complete = (Button) findViewById(R.id.btn_complete);

        //添加监听器
        btn_complete.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        cb.setOnClickListener(this);

        // Renders the agreement label as underlined HTML text so it reads as a tappable link.
        tv_agreement.setText(Html.fromHtml("<u>用户协议<u>"));

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The 11-character check runs first, so shorter input disables the button
                    // without calling the validator; for example, a 10-digit entry keeps the
                    // button off even with the box ticked. If the validator throws, the stack
                    // trace is printed and the button keeps its previous state.
                    if (s.length() >= 11 && isValidPhoneNumber(et_phone) && cb.isChecked()) {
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
            case R.id.tv_agreement:// 查看协议
                startActivity(new Intent(this, ShowAgreement.class));
                break;
            case R.id.cb:
                // Unlike the text watcher, this path has no 11-character pre-check and relies on
                // isValidPhoneNumber alone; unticking the box disables the button whatever the
                // number is.
                if (cb.isChecked() && isValidPhoneNumber(et_phone)) {
                    btn_complete.setEnabled(true);
                } else {
                    btn_complete.setEnabled(false);
                }
                break;
            case R.id.btn_complete:// 提交内容
                if (isValidPhoneNumber(et_phone) && cb.isChecked()) {
                    // Request code 100 is handed back to premissListener, so the existence check
                    // waits until the permission result arrives.
                    getPremission(100, premissListener, "android.permission.READ_PHONE_STATE");
                }
                break;
        }
    }

    /**
     * Permission callbacks for the submit flow: a grant starts the server request, and a denial
     * reports it and lets the user try again.
     */
    PermissionListener premissListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            reqeustServer();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Toast.makeText(mContext, "您未授予发送短信所需权限", Toast.LENGTH_SHORT).show();
            // Re-enables the button so the user can press it again and get another permission
            // prompt.
            btn_complete.setEnabled(true);
        }
    };

    /**
     * 联网请求相关方面
     */
    private void reqeustServer() {
        // Disabled before posting so a second tap cannot send a duplicate request; only onFailure
        // or leaving the screen moves on from here.
        btn_complete.setEnabled(false);
        ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
        requestParams.put("username", et_phone.getText().toString());
        requestParams.put("area_id", Utils.getAreaId(mContext));
        requestParams.put("grant_type", "password");
        requestParams.put("client_id", "YOUR_CLIENT_ID");
        requestParams.put("client_secret", "YOUR_CLIENT_SECRET");
        // Posts the form parameters to the account/exists path under
        // HttpValue.HOST_USERLOGIN_RELATING, with this activity passed as the third argument to
        // OkHttpManager.post.
        OkHttpManager.post(HttpValue.HOST_USERLOGIN_RELATING + "account/exists", requestParams,
                RegisterActivityStep1.this, new JsonCallback<Object>() {

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        btn_complete.setEnabled(true);
                    }

                    @Override
                    public void onResponse(Object o) {
                        // A null reply does nothing, and the button stays disabled.
                        if (o != null) {
                            String s = o.toString();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int status = jsonObject.getInt("status");
                                // Only status 0 leads to step two. Any other value, for example 1,
                                // shows the toast and leaves the button disabled.
                                if (status == 0) {
                                    Intent intent = new Intent(RegisterActivityStep1.this, RegisterActivityStep2.class);
                                    // Step two reads this extra under the same "phoneNumber" key.
                                    intent.putExtra("phoneNumber", String.valueOf(et_phone.getText().toString()));
                                    startActivityDefault(intent);
                                    finishDefault();
                                } else {
                                    Toast mToast = Toast.makeText(mContext, "该手机号已经被注册", Toast.LENGTH_SHORT);
                                    mToast.setGravity(Gravity.CENTER, 0, 0);
                                    mToast.show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON or a missing "status" field only prints the
                                // trace; no message is shown and the button stays disabled.
                                e.printStackTrace();
                            }

                        }

                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume records this screen's id as the current page and onPause stores it as the last
        // page, so after leaving, StatisticsUtils.LAST_PAGE_ID still holds this screen's id.
        StatisticsUtils.CURRENT_PAGE_ID = "123";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "123";
    }
}
