/*
 * Runs a two-step phone verification whose purpose comes from the "from" extra: binding,
 * registering, password recovery or password change. Step 1 takes an 11-digit number and the
 * agreement checkbox. For recovery and change it first confirms the number is registered, then
 * sendCode asks BindManager to text a code, switches to step 2 and starts a 60-second resend
 * countdown on mHandler. Step 2 verifies the code and a 6–20 character password. It then updates
 * the password, hands off to registration step 3, or posts the phone and password to the server
 * and stores the phone locally. Statistics page ids follow the mode and the visible step.
 */
package com.mivonor.BendiToutiao.rebuild.module.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.ui.activity.RegisterActivityStep3;
import com.mivonor.BendiToutiao.ui.activity.ShowAgreement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BaseActivity {
    /**
     * Intent extra key for the mode. A missing extra falls back to FROM_BIND in onCreate.
     */
    private static final String FROM = "from";
    public static final int FROM_BIND = 1;
    public static final int FROM_REGISTER = 2;
    public static final int FROM_FORGET = 3;
    public static final int FROM_UPDATE = 4;
    /**
     * Gets the same title as FROM_BIND, but setPassword does not continue to Alipay binding for
     * it, and onResume/onPause set no page id for it.
     */
    public static final int FROM_BIND_ALONE = 5;


    public static void launch(Context context, int from){
        Intent intent = new Intent(context,BindPhoneActivity.class);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(FROM,from);
        context.startActivity(intent);
    }

    private View mStep1Container;
    private View mStep2Container;
    private EditText mPhoneNumView;
    private CheckBox mAgreeButton;
    private View mGetCodeButton;
    private TextView mResendButton;
    private EditText mCheckCodeView;
    private EditText mPassWordView;
    private TextView mStatusView;
    private TextView mTitleView;

    /**
     * Captured when the step-1 button is tapped. Every later request uses this value, not the
     * field's current text.
     */
    private String mPhoneNum;
    /**
     * Seconds left on the resend countdown. Resend is accepted only when it is 0 or below.
     */
    private int mRemindNum;
    private Handler mHandler;
    /**
     * Guard that keeps sendCode to one request at a time. It is cleared when a send fails and
     * before a manual resend.
     */
    private boolean mHasSendCode;
    private int mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);

        initView();
        mHandler = new Handler();
        // Must follow initView, because the switch below writes to mTitleView.
        mFrom = getIntent().getIntExtra(FROM,FROM_BIND);

        // A mode outside the five constants keeps whatever title the layout defines.
        switch (mFrom){
            case FROM_BIND:
            case FROM_BIND_ALONE:
                mTitleView.setText(R.string.bind_phone_num);
                break;
            case FROM_REGISTER:
                mTitleView.setText(R.string.bind_register);
                break;
            case FROM_FORGET:
                mTitleView.setText(R.string.bind_find_pass_word);
                break;
            case FROM_UPDATE:
                mTitleView.setText(R.string.bind_update_pass_word);
                break;
        }
    }

    private void initView(){
        findViewById(R.id.activity_bind_phone_back).setOnClickListener(mOnClickListener);
        mStep1Container = findViewById(R.id.activity_bind_phone_step1);
        mStep2Container = findViewById(R.id.activity_bind_phone_step2);
        mPhoneNumView = (EditText)findViewById(R.id.activity_bind_phone_num);
        mAgreeButton = (CheckBox)findViewById(R.id.activity_bind_phone_agree);
        mGetCodeButton = findViewById(R.id.activity_bind_phone_next);
        View mToAgreePageView = findViewById(R.id.activity_bind_phone_agreement);
        mResendButton = (TextView)findViewById(R.id.activity_bind_phone_resend);
        mCheckCodeView = (EditText) findViewById(R.id.activity_bind_phone_code);
        mPassWordView = (EditText)findViewById(R.id.activity_bind_phone_pass_word);
        View mSubmitView = findViewById(R.id.activity_bind_phone_submit);
        mStatusView = (TextView)findViewById(R.id.activity_bind_phone_status);
        mTitleView = (TextView)findViewById(R.id.activity_bind_phone_title);

        // Step 1 is shown first; step 2 appears only after a code has been sent successfully.
        mStep1Container.setVisibility(View.VISIBLE);
        mStep2Container.setVisibility(View.GONE);

        mGetCodeButton.setOnClickListener(mOnClickListener);
        mToAgreePageView.setOnClickListener(mOnClickListener);
        mResendButton.setOnClickListener(mOnClickListener);
        mSubmitView.setOnClickListener(mOnClickListener);

        mRemindNum = 60;
        mHasSendCode = false;

        // Enables the get-code button only at exactly 11 characters after trimming. The click
        // handler then applies its own untrimmed length and format checks.
        mPhoneNumView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNum = s.toString();
                if(phoneNum.trim().length() != 11){
                    mGetCodeButton.setEnabled(false);
                }else{
                    mGetCodeButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Each tick runs one second later, decrements, shows the label plus the seconds left and
     * schedules the next tick. Starting from 60, the label shows 59 after one second, shows 0
     * after 60 seconds (when resend becomes possible) and reverts to the plain label at -1, after
     * 61 seconds.
     */
    private void showTime(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRemindNum--;
                if(mRemindNum >= 0){
                    mResendButton.setText(getString(R.string.bind_resend_code) + mRemindNum);
                    showTime();
                }else{
                    mResendButton.setText(getString(R.string.bind_resend_code));
                }
            }
        },1000);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Removes pending countdown ticks so none run against this activity's views after it is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_bind_phone_back:
                    finish();
                    break;
                case R.id.activity_bind_phone_next:
                    mPhoneNum = mPhoneNumView.getText().toString();
                    // Rejects an empty number, a wrong length or a number that CheckUtils does not
                    // accept, all with the same toast.
                    if(StringUtils.isEmpty(mPhoneNum) || mPhoneNum.length() != 11 || !CheckUtils.isPhoneNumber(mPhoneNum)){
                        ToastUtils.showToast(R.string.bind_input_phone);
                        return;
                    }
                    if(!mAgreeButton.isChecked()){
                        ToastUtils.showToast(R.string.bind_read_protol);
                        return;
                    }

                    // Disabled to stop repeat taps. Only a failed account check or sendCode enables
                    // it again.
                    mGetCodeButton.setEnabled(false);

                    // Recovery and change need an existing account, so registration is checked
                    // before a code is sent; binding and registering send at once.
                    if(mFrom == FROM_UPDATE || mFrom == FROM_FORGET){
                        checkAccount();
                    }else{
                        sendCode();
                    }

                    break;
                case R.id.activity_bind_phone_resend:
                    // Ignored while the countdown is running. At 0 it drops pending ticks, resets
                    // the count and guard, and sends again. Because a failed send sets the count
                    // to 0, resend works immediately after a failure.
                    if(mRemindNum <= 0){
                        mHandler.removeCallbacksAndMessages(null);
                        mRemindNum = 60;
                        mHasSendCode = false;
                        sendCode();
                    }
                    break;
                case R.id.activity_bind_phone_submit:
                    checkCode();
                    break;
                case R.id.activity_bind_phone_agreement:
                    startActivity(new Intent(BindPhoneActivity.this, ShowAgreement.class));
                    break;
            }
        }
    };

    /**
     * Parses the response's string form as JSON. Status 1 means the number is registered and leads
     * to sendCode; any other status shows a toast. A null response or a parse error ends the flow
     * here.
     */
    private void checkAccount(){
        BindManager.checkRegister(mPhoneNum, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                Logger.e("BindPhone", "code=" + code + ",error=" + errorMsg);
                mGetCodeButton.setEnabled(true);
            }

            @Override
            public void onResponse(Object responseBean) {
                if(responseBean != null){
                    String response = responseBean.toString();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        if(status == 1) {
                            sendCode();
                        }else{
                            ToastUtils.showToast("该手机号未注册");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only the first call while mHasSendCode is false sends a request; repeated calls do nothing
     * until the guard is cleared.
     */
    private void sendCode(){
        if (!mHasSendCode) {
            mHasSendCode = true;
            BindManager.sendMessage(mPhoneNum, new JsonCallback<Void>() {
                @Override
                public void onFailure(int code, String errorMsg) {
                    Logger.e("BindPhone", "code=" + code + ",error=" + errorMsg);
                    // Clears the guard and zeroes the countdown so both get-code and resend can
                    // retry.
                    mHasSendCode = false;
                    mRemindNum = 0;
                    mGetCodeButton.setEnabled(true);
                }

                @Override
                public void onResponse(Void response) {

                    // Switching steps also changes which page id onResume and onPause report from
                    // now on.
                    mStep1Container.setVisibility(View.GONE);
                    mStep2Container.setVisibility(View.VISIBLE);
                    mStatusView.setText(String.format(getString(R.string.bind_has_send_code),mPhoneNum));
                    // Reset to 60 before the first tick, so the countdown starts fresh even after
                    // a failure had set it to 0.
                    mRemindNum = 60;
                    showTime();
                }
            });
        }
    }

    /**
     * Needs a non-blank code and a trimmed password of 6 to 20 characters. For example, 5
     * characters is rejected and 20 is accepted, each failure with the same toast. Only after a
     * successful server check does it branch by mode.
     */
    private void checkCode(){

        final String code = mCheckCodeView.getText().toString();
        final String password = mPassWordView.getText().toString().trim();
        if(StringUtils.isEmpty(code.trim()) || StringUtils.isEmpty(password) || password.length() < 6 || password.length() >20){
            ToastUtils.showToast(R.string.bind_input_code);
            return;
        }

        BindManager.checkMessage(mPhoneNum, code.trim(), new JsonCallback<Void>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                Logger.e("BindPhone", "code=" + code + ",error=" + errorMsg);
            }

            @Override
            public void onResponse(Void response) {

                if(mFrom== FROM_UPDATE || mFrom == FROM_FORGET){
                    updatePassword(password.trim());
                }else{
                    if(mFrom == FROM_REGISTER){
                        // Registration continues in RegisterActivityStep3 with the number and the
                        // trimmed password. This activity is not finished here.
                        Intent intent = new Intent(BindPhoneActivity.this, RegisterActivityStep3.class);
                        intent.putExtra("phoneNumber",mPhoneNum);
                        intent.putExtra("password",password);
                        startActivity(intent);
                    }else{
                        // Binding modes, FROM_BIND and FROM_BIND_ALONE, end up here.
                        setPassword(password.trim());
                    }
                }
            }
        });
    }

    /**
     * On success it shows a toast and closes the page; a failure produces no feedback.
     */
    private void updatePassword(String password){
        BindManager.updatePassword(mPhoneNum, password, new JsonCallback<Void>() {
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(Void response) {
                ToastUtils.showToast(R.string.bind_update_success);
                finish();
            }
        });

    }

    private void setPassword(String password){
        // Request fields for appuser/phonemodify: a fixed action "phone", the stored user id, the
        // verified number and the password.
        ArrayMap<String,String> requestParams = new ArrayMap<String,String>();
        requestParams.put("action",  "phone");
        requestParams.put("user_id", DBManager.getInstance().getUserId());
        requestParams.put("user_tel", mPhoneNum);
        requestParams.put("user_psd", password);
        OkHttpManager.post(HttpValue.HOST_BIG + "appuser/phonemodify", requestParams, this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onResponse(Object response) {
                // On success the number is stored locally and every mode closes this page. Only
                // FROM_BIND first flags asset info for refresh and opens Alipay binding.
                DBManager.getInstance().setUserPhone(mPhoneNum);
                ToastUtils.showToast("绑定成功");
                if(mFrom == FROM_BIND){
                    DBManager.getInstance().setIsMineAssetInfoUpdate(true);
                    BindAlipayActivity.launch(BindPhoneActivity.this);
                }
                finish();
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // The page id depends on both mode and visible step; for example, FROM_FORGET on step 2
        // reports "126".
        switch (mFrom){
            case FROM_BIND:
                if(mStep1Container.getVisibility() == View.VISIBLE){
                    StatisticsUtils.CURRENT_PAGE_ID = "544";
                }else{
                    StatisticsUtils.CURRENT_PAGE_ID = "546";
                }
                break;
            case FROM_REGISTER:
                if(mStep1Container.getVisibility() == View.VISIBLE){
                    StatisticsUtils.CURRENT_PAGE_ID = "123";
                }else{
                    StatisticsUtils.CURRENT_PAGE_ID = "124";
                }
                break;
            case FROM_FORGET:
                if(mStep1Container.getVisibility() == View.VISIBLE){
                    StatisticsUtils.CURRENT_PAGE_ID = "125";
                }else{
                    StatisticsUtils.CURRENT_PAGE_ID = "126";
                }
                break;
            case FROM_UPDATE:
                if(mStep1Container.getVisibility() == View.VISIBLE){
                    StatisticsUtils.CURRENT_PAGE_ID = "543";
                }else{
                    StatisticsUtils.CURRENT_PAGE_ID = "545";
                }
                break;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Mirrors onResume, so LAST_PAGE_ID names the mode and step being left.
        switch (mFrom){
            case FROM_BIND:
                if(mStep1Container.getVisibility() == View.VISIBLE){
                    StatisticsUtils.LAST_PAGE_ID = "544";
                }else{
                    StatisticsUtils.LAST_PAGE_ID = "546";
                }
                break;
            case FROM_REGISTER:
                if(mStep1Container.getVisibility() == View.VISIBLE){
                    StatisticsUtils.LAST_PAGE_ID = "123";
                }else{
                    StatisticsUtils.LAST_PAGE_ID = "124";
                }
                break;
            case FROM_FORGET:
                if(mStep1Container.getVisibility() == View.VISIBLE){
                    StatisticsUtils.LAST_PAGE_ID = "125";
                }else{
                    StatisticsUtils.LAST_PAGE_ID = "126";
                }
                break;
            case FROM_UPDATE:
                if(mStep1Container.getVisibility() == View.VISIBLE){
                    StatisticsUtils.LAST_PAGE_ID = "543";
                }else{
                    StatisticsUtils.LAST_PAGE_ID = "545";
                }
                break;
        }
    }
}
