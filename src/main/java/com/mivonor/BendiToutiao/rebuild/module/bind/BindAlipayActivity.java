/*
 * Collects a name and an account, sends them through BindManager.bindAlipay and, on success, flags
 * the user's asset info for refresh, opens GetCashActivity and closes. One TextWatcher keeps
 * submit enabled only while both trimmed fields are non-empty, and the click handler checks the
 * same thing again. Page id "573" is written to StatisticsUtils on create and resume, and as the
 * last page on pause. A load event and a submit click event are sent through statistics.
 */
package com.mivonor.BendiToutiao.rebuild.module.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定支付宝页面
 */
public class BindAlipayActivity extends BaseActivity {

    /**
     * A context that is not an Activity cannot start an activity into an existing task, so
     * FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context,BindAlipayActivity.class);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        // Set here as well as in onResume so the id is already current when statistics("load")
        // runs at the end of onCreate.
        StatisticsUtils.CURRENT_PAGE_ID = "573";
        final EditText nameView = (EditText) findViewById(R.id.bind_alipay_name);
        final EditText accountView = (EditText) findViewById(R.id.bind_alipay_account);
        final TextView button = (TextView) findViewById(R.id.bind_alipay_submit);

        findViewById(R.id.activity_bind_alipay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameView.getEditableText().toString();
                String account = accountView.getEditableText().toString();
                // Checked again on click because the watcher runs only after a text change, so
                // until the first edit the button keeps the state the layout gives it.
                if(StringUtils.isEmpty(name.trim()) || StringUtils.isEmpty(account.trim())){
                    ToastUtils.showToast(getString(R.string.bind_whole_info));
                }else{
                    // The untrimmed text is submitted; trimming is used only for the emptiness
                    // test.
                    submit(name,account);
                }
            }
        });

        // One watcher serves both fields, so editing either one re-evaluates both. For example, a
        // filled name with an account of only spaces leaves submit disabled.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(StringUtils.isNotEmpty(nameView.getText().toString().trim()) && StringUtils.isNotEmpty(accountView.getText().toString().trim())){
                    button.setEnabled(true);
                }else{
                    button.setEnabled(false);
                }
            }
        };

        nameView.addTextChangedListener(watcher);
        accountView.addTextChangedListener(watcher);
        // Sends only "ac"="load", because a null label adds no targetlabel.
        statistics("load",null);

    }

    /**
     * Note the argument order: bindAlipay receives the account first, then the name.
     */
    private void submit(String name,String account){
        statistics("click","提交绑定");
        BindManager.bindAlipay(account, name, new JsonCallback<Void>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                Logger.e("BindAlipayActivity", "error=" + errorMsg + ",msg=" + errorMsg);
                // Both fields are looked up again and cleared. Clearing fires the watcher, which
                // disables submit until the user types again.
                EditText nameView = (EditText) findViewById(R.id.bind_alipay_name);
                EditText accountView = (EditText) findViewById(R.id.bind_alipay_account);
                nameView.setText(null);
                accountView.setText(null);
            }

            @Override
            public void onResponse(Void aVoid) {
                // Marks asset info as stale before GetCashActivity opens, and this page then
                // closes.
                DBManager.getInstance().setIsMineAssetInfoUpdate(true);
                GetCashActivity.launch(BindAlipayActivity.this);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "573";
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "573";
    }

    /**
     * 发送统计数据
     */
    private void statistics(String ac,String label){
        // Builds the event map. "ac" is always present, and "targetlabel" is added only for a
        // non-empty label.
        Map<String,String> params = new HashMap<>();
        params.put("ac",ac);
        if(StringUtils.isNotEmpty(label)){
            params.put("targetlabel",label);
        }
        StatisticsUtils.sendStatisticsData(params);
    }
}
