/*
 * Collects a receiver name, phone, address and optional code, checks them on submit, and sends
 * them with AddressManager.addAddress. Callers open it through launcher and get RESULT_OK once the
 * server accepts the address. A flag blocks a second request while one is in flight. A failure
 * only clears the flag and leaves the form open for another try.
 */
package com.mivonor.BendiToutiao.rebuild.module.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;

/**
 * 填写收货地址: 收货人, 手机号(预先填入绑定的手机号), 详细地址和选填的推荐人邀请码,
 * 提交到 AddressManager.addAddress, 成功后以 RESULT_OK 关闭
 */
public class AddAddressActivity extends BaseActivity {

    /**
     * Intent extra key carrying the phone number to prefill.
     */
    private static final String EXTRA_PHONE = "phone";

    /**
     * @param phone       预先填入的手机号, 可为空
     * @param requestCode 提交成功后以 RESULT_OK 返回给 activity 时的请求码
     */
    public static void launcher(Activity activity, String phone, int requestCode) {
        // With a null activity nothing is started and no result will come back.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AddAddressActivity.class);
        // A null phone is allowed; onCreate then leaves the field as it is.
        intent.putExtra(EXTRA_PHONE, phone);
        activity.startActivityForResult(intent, requestCode);
    }

    private EditText mNameView;
    private EditText mPhoneView;
    private EditText mAddressView;
    private EditText mCodeView;

    /**
     * 提交请求进行中时为 true, 防止重复提交
     */
    private boolean mIsSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);

        mNameView = (EditText) findViewById(R.id.activity_add_address_name);
        mPhoneView = (EditText) findViewById(R.id.activity_add_address_phone);
        mAddressView = (EditText) findViewById(R.id.activity_add_address_address);
        mCodeView = (EditText) findViewById(R.id.activity_add_address_code);

        String phone = getIntent().getStringExtra(EXTRA_PHONE);
        // Only a non-empty phone is written into the field.
        if (StringUtils.isNotEmpty(phone)) {
            mPhoneView.setText(phone);
        }

        findViewById(R.id.activity_add_address_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_add_address_submit).setOnClickListener(mOnClickListener);
    }

    /**
     * This field initializer runs when the activity is constructed, before onCreate, so the
     * listener already exists when the buttons are wired there.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_add_address_back:
                    finish();
                    break;
                case R.id.activity_add_address_submit:
                    submit();
                    break;
            }
        }
    };

    private void submit() {
        String name = mNameView.getText().toString().trim();
        String phone = mPhoneView.getText().toString().trim();
        String address = mAddressView.getText().toString().trim();
        String code = mCodeView.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showToast("请输入收货人");
            return;
        }
        // The length check runs first. For example, the 10-digit "1380013800" fails without
        // calling CheckUtils. The code field is never checked and may be empty.
        if (phone.length() != 11 || !CheckUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (StringUtils.isEmpty(address)) {
            ToastUtils.showToast("请输入收货地址");
            return;
        }
        // This guard comes after validation, so validation toasts still appear while a request is
        // in flight.
        if (mIsSubmitting) {
            return;
        }
        mIsSubmitting = true;
        // With Void as the type argument, getType returns Void.class, and the result passed to
        // onResponse is not used.
        AddressManager.addAddress(name, address, phone, code, new JsonCallback<Void>() {
            @Override
            public void onResponse(Void result) {
                mIsSubmitting = false;
                ToastUtils.showToast("提交成功");
                // The result is set before finish, so the caller's onActivityResult receives
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Nothing is shown here and the activity stays open, with the form filled, so the
                // user can submit again.
                mIsSubmitting = false;
            }
        });
    }
}
