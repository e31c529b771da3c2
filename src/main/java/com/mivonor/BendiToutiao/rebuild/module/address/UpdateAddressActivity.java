/*
 * Lets the user edit a delivery address. onCreate wires three input fields and two buttons, then
 * asks AddressManager for the saved address, which LoadAddressCallback copies into the fields. The
 * submit listener reads the raw text and calls submit, which validates and trims the values and
 * passes them to AddressManager.updateAddress. SubmitCallback clears the in-flight flag, and on
 * success it sets RESULT_OK and closes the page. Both back paths go through showBackDialog, and
 * only its confirm button finishes the page.
 */
package com.mivonor.BendiToutiao.rebuild.module.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 修改收货地址: 进入时读取已保存的地址, 提交后保存并关闭.
 * 返回按钮和提交按钮的点击处理是 BackClickListener 和 SubmitClickListener.
 */
public class UpdateAddressActivity extends BaseActivity {

    private EditText mNameView;
    private EditText mPhoneView;
    private EditText mAddressView;

    /**
     * 提交请求进行中时为 true, 防止重复提交
     */
    private boolean mIsSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);

        mNameView = (EditText) findViewById(R.id.activity_update_address_name);
        mPhoneView = (EditText) findViewById(R.id.activity_update_address_phone);
        mAddressView = (EditText) findViewById(R.id.activity_update_address_address);

        // The listeners are static nested classes that hold the activity and the views passed in
        // here, so they have to be built after the three findViewById calls have filled the
        // fields.
        findViewById(R.id.activity_update_address_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.activity_update_address_submit).setOnClickListener(
                new SubmitClickListener(this, mNameView, mPhoneView, mAddressView));

        // Whatever LoadAddressCallback receives overwrites the three fields, including any text
        // the user typed before the reply arrived.
        AddressManager.getAddress(new LoadAddressCallback());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone never closes the page. Only the
        // dialog's confirm button does, and it leaves the result at Android's default
        // RESULT_CANCELED.
        showBackDialog();
    }

    /**
     * 确认放弃修改后关闭页面
     */
    void showBackDialog() {
        new AlertDialog.Builder(this)
                .setMessage("确定放弃修改收货地址吗")
                .setPositiveButton("确定", new BackDialogClickListener())
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 检查填写的内容后保存
     */
    void submit(String name, String phone, String address) {
        // Each check trims first, so a name made only of spaces counts as empty. The checks run in
        // order, and only the first failure shows a toast.
        if (StringUtils.isEmpty(name.trim())) {
            ToastUtils.showToast("请输入收货人");
            return;
        }
        // The length test uses the trimmed text and short-circuits. A number padded with spaces
        // that trims to 11 characters goes on to CheckUtils, while a 12-digit number is rejected
        // without CheckUtils being called.
        if (phone.trim().length() != 11 || !CheckUtils.isPhoneNumber(phone.trim())) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (StringUtils.isEmpty(address.trim())) {
            ToastUtils.showToast("请输入收货地址");
            return;
        }
        // The busy check comes after validation. Invalid input still shows its toast while a save
        // is pending, but a valid repeat tap is dropped without any message.
        if (mIsSubmitting) {
            return;
        }
        mIsSubmitting = true;
        // Trimmed values are sent, so the stored fields carry no leading or trailing spaces.
        AddressManager.updateAddress(name.trim(), phone.trim(), address.trim(), new SubmitCallback());
    }

    /**
     * Click handler that hands off to the activity's back dialog. The trace enter and exit calls wrap
     * the action so the monitoring agent records it.
     */
    @NBSInstrumented
    static class BackClickListener implements View.OnClickListener {
        final UpdateAddressActivity activity;

        BackClickListener(UpdateAddressActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            this.activity.showBackDialog();
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * Submit handler. The three fields are read at click time, so the latest text is sent.
     */
    @NBSInstrumented
    static class SubmitClickListener implements View.OnClickListener {
        final EditText addressView;
        final EditText nameView;
        final EditText phoneView;
        final UpdateAddressActivity activity;

        SubmitClickListener(UpdateAddressActivity activity, EditText nameView, EditText phoneView, EditText addressView) {
            this.activity = activity;
            this.nameView = nameView;
            this.phoneView = phoneView;
            this.addressView = addressView;
        }

        public void onClick(View v) {
            // The enter and exit trace calls bracket the handler body, so keep them paired.
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // The text is neither trimmed nor checked for empty values here, so submit receives it as
            // typed.
            String name = this.nameView.getText().toString();
            String phone = this.phoneView.getText().toString();
            String address = this.addressView.getText().toString();
            this.activity.submit(name, phone, address);
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * This is an inner class so that finish() acts on this activity. The cancel button passes null
     * and only dismisses the dialog.
     */
    private class BackDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            finish();
        }
    }

    /**
     * 已保存的地址填入输入框; 没有地址时输入框留空
     */
    private class LoadAddressCallback extends JsonCallback<AddressModel> {
        @Override
        public void onResponse(AddressModel result) {
            // isFinishing skips the update once the page is closing, for example when the user
            // confirmed leaving before the reply came.
            if (result == null || isFinishing()) {
                return;
            }
            mNameView.setText(result.getName());
            mPhoneView.setText(result.getPhone());
            mAddressView.setText(result.getAddress());
        }

        @Override
        public void onFailure(int code, String errorMsg) {
        }
    }

    private class SubmitCallback extends JsonCallback<Void> {
        @Override
        public void onResponse(Void result) {
            mIsSubmitting = false;
            ToastUtils.showToast("保存成功");
            // RESULT_OK is set before finish so the caller sees success; the back-dialog path
            // never sets a result.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            // Clearing the flag on failure lets the next submit tap send again.
            mIsSubmitting = false;
        }
    }
}
