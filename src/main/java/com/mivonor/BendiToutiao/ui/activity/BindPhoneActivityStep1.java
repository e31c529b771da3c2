/*
 * First step of binding a phone number to an account. The complete button is enabled only while
 * the entered number passes isValidPhoneNumber and the agreement box is ticked, and this is
 * rechecked on text changes and box clicks. Pressing the button requests the phone-state
 * permission. Once it is granted, the number is posted to the account/exists endpoint: status 0
 * opens step two for that number, and any other status shows a toast that the number is already
 * registered or bound. When step two returns RESULT_OK, its result string is passed back to this
 * activity's caller and this page closes.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.Manifest;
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
 * 绑定手机号功能页面
 */
public class BindPhoneActivityStep1 extends BaseSwipeBackActivity implements View.OnClickListener {
    private EditText et_phone;
    private TextView tv_agreement;
    private CheckBox cb;
    private Button btn_complete;
    /**
     * The request code used to launch step two and to match its result in onActivityResult.
     */
    private static final int INTENT_BIND_PHONE_STEP = 1;

    // 权限回调
    PermissionListener premissListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            reqeustServer();
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            Toast.makeText(mContext, "您未授予发送短信所需权限", Toast.LENGTH_SHORT).show();
            btn_complete.setEnabled(true);
        }
    };

    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, BindPhoneActivityStep1.class);
            // A context that is not an Activity has no task to start into, so NEW_TASK is required
            // in that case.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Callers that use this form receive the step-two result that onActivityResult passes on.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, BindPhoneActivityStep1.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_step1);

        initView();
    }

    private void initView() {
        tv_title.setText("绑定手机号");

        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        cb = (CheckBox) findViewById(R.id.cb);
        btn_complete = (Button) findViewById(R.id.btn_complete);

        btn_complete.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        cb.setOnClickListener(this);

        // Html.fromHtml renders the underline tags, so the agreement text appears underlined.
        tv_agreement.setText(Html.fromHtml("<u>用户协议<u>"));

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
                    // The length check runs first and short-circuits: a 10-digit entry disables
                    // the button without calling isValidPhoneNumber. An exception from the check
                    // is only logged and leaves the button state unchanged.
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
            case R.id.btn_complete:
                // The number and the tick are checked again here, so a click moves on only when
                // both still hold.
                if (isValidPhoneNumber(et_phone) && cb.isChecked()) {
                    // 100 is the permission request code; the outcome is handled by
                    // premissListener.
                    getPremission(100, premissListener, Manifest.permission.READ_PHONE_STATE);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.cb:
                // Applies the same rule as the text watcher, without the length check, so ticking
                // the box after typing a valid number enables the button.
                if (cb.isChecked() && isValidPhoneNumber(et_phone)) {
                    btn_complete.setEnabled(true);
                } else {
                    btn_complete.setEnabled(false);
                }
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(this, ShowAgreement.class);
                startActivity(intent);
                break;
        }
    }

    private void reqeustServer() {
        // The button stays disabled while the request runs. Within this request it is re-enabled
        // only on network failure.
        btn_complete.setEnabled(false);

        ArrayMap<String, String> requestParams = new ArrayMap<String, String>();
        requestParams.put("username", et_phone.getText().toString());
        requestParams.put("area_id", Utils.getAreaId(mContext));
        requestParams.put("grant_type", "password");
        requestParams.put("client_id", "YOUR_CLIENT_ID");
        requestParams.put("client_secret", "YOUR_CLIENT_SECRET");
        OkHttpManager.post(HttpValue.HOST_USERLOGIN_RELATING + "account/exists", requestParams,
                this, new JsonCallback<Object>() {


                    @Override
                    public void onFailure(int code, String errorMsg) {
                        btn_complete.setEnabled(true);
                    }

                    @Override
                    public void onResponse(Object response) {
                        // The response is turned into text and parsed again, and only the integer
                        // status field is read. A parse error is only logged.
                        if (response != null) {
                            String s = response.toString();
                            try {
                                int status = new JSONObject(s).getInt("status");
                                // For example, {"status":0} starts step two with the typed number,
                                // while {"status":1} shows the centred toast.
                                if (status == 0) {
                                    BindPhoneActivityStep2.launchForResult(BindPhoneActivityStep1
                                                    .this,
                                            et_phone.getText().toString(), INTENT_BIND_PHONE_STEP);
                                } else {
                                    Toast mToast = Toast.makeText(mContext, "该手机号已经被注册或绑定过", Toast
                                            .LENGTH_SHORT);
                                    mToast.setGravity(Gravity.CENTER, 0, 0);
                                    mToast.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this page. The step-two result is copied into this page's own
        // result only when the request code matches and data is present; otherwise finish runs
        // with no result set.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == INTENT_BIND_PHONE_STEP && data != null) {
                Intent intent = new Intent();
                // Step two's result string is stored again under the key that this page returns.
                intent.putExtra("intent_result_webview_gson_data", data.getStringExtra
                        ("BindPhoneActivityStep2_Result"));
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both shared static fields get this page's id: the current-page field while the page is
        // visible, and the last-page field once it pauses.
        StatisticsUtils.CURRENT_PAGE_ID = "544";
    }
    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "544";
    }
}
