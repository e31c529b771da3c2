/*
 * Shows the withdrawal page: it loads the user's Alipay account and up to four withdrawal amounts,
 * lets the user pick one, and submits it. initData fills mData and the amount buttons from
 * BindManager.getCashInfo. The click listener routes amount taps through selectMoney, which checks
 * the amount against the balance, enables the submit button and stores mCashNum. Submit only sends
 * once mData is loaded, the balance covers mCashNum and no request is pending. Page id "574" is
 * written into StatisticsUtils on create, resume and pause so events are tagged with this page.
 */
package com.mivonor.BendiToutiao.rebuild.module.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.common_utils.ToastUtils;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.bind.model.CashInfo;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现页面
 */
public class GetCashActivity extends BaseActivity {

    private TextView mAlipayAccountView;
    private TextView mAlipayNameView;
    private TextView mNum1View;
    private TextView mNum2View;
    private TextView mNum3View;
    private TextView mNum4View;
    private TextView mSubmitButton;

    /**
     * Withdrawal amount chosen through selectMoney; it starts at 0 and changes only when a tapped
     * amount passes the balance check.
     */
    private int mCashNum;
    private CashInfo mData;
    /**
     * Set while a submit request is in flight and cleared in both callbacks, so repeated taps
     * cannot send duplicate withdrawals.
     */
    private boolean mHasSubmit;
    
    public static void launch(Context context) {
        Intent intent = new Intent(context, GetCashActivity.class);
        // A non-Activity context has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.get_cash_back:
                    GetCashActivity.this.finish();
                    break;
                case R.id.get_cash_num1:
                case R.id.get_cash_num2:
                case R.id.get_cash_num3:
                case R.id.get_cash_num4:
                    // The amount is read from the button's own text, which initData set from the
                    // server list.
                    TextView tv = (TextView) v;
                    selectMoney(tv.getText().toString());

                    // Clears the highlight on all options first, so only the tapped one ends up
                    // red.
                    resetBackground();
                    tv.setBackgroundResource(R.color.btn_red_color);
                    tv.setTextColor(getResources().getColor(R.color.white));

                    break;
                case R.id.get_cash_submit:
                    // getChange() / 100 is integer division, so a change of 1999 allows amounts up
                    // to 19.
                    if (null != mData && mData.getChange() / 100 >= mCashNum && !mHasSubmit) {
                        mHasSubmit = true;

                        BindManager.submitCash(mCashNum, new JsonCallback<Void>() {
                            @Override
                            public void onFailure(int code, String errorMsg) {
                                Logger.e("GetCashActivity", "code=" + code + ",msg=" + errorMsg);
                                mHasSubmit = false;
                            }

                            @Override
                            public void onResponse(Void result) {
                                mHasSubmit = false;
                                statistics("click", "提交提现");
                                // Flags the asset info as stale in the database after a successful
                                // withdrawal.
                                DBManager.getInstance().setIsMineAssetInfoUpdate(true);
                                // An amount of 1 only shows a toast and closes; every other amount
                                // shows the reminder dialog.
                                if (mCashNum == 1) {//提示直接toast
                                    ToastUtils.showToast(R.string.bind_cash_success);
                                    finish();
                                } else {
                                    showDialog();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_cash);

        mAlipayAccountView = (TextView) findViewById(R.id.get_cash_account);
        mAlipayNameView = (TextView) findViewById(R.id.get_cash_name);
        mNum1View = (TextView) findViewById(R.id.get_cash_num1);
        mNum2View = (TextView) findViewById(R.id.get_cash_num2);
        mNum3View = (TextView) findViewById(R.id.get_cash_num3);
        mNum4View = (TextView) findViewById(R.id.get_cash_num4);
        mSubmitButton = (TextView) findViewById(R.id.get_cash_submit);

        mSubmitButton.setOnClickListener(mOnClickListener);

        mNum1View.setOnClickListener(mOnClickListener);
        mNum2View.setOnClickListener(mOnClickListener);
        mNum3View.setOnClickListener(mOnClickListener);
        mNum4View.setOnClickListener(mOnClickListener);

        findViewById(R.id.get_cash_back).setOnClickListener(mOnClickListener);

        // This runs before any data has arrived, so every option starts with the default frame.
        resetBackground();

        initData();

        StatisticsUtils.CURRENT_PAGE_ID = "574";
        statistics("load", null);
    }

    /**
     * Requests the cash info asynchronously and stores it in mData, which the amount and submit
     * handlers need. The callback fills the account name and the first amount, then the second to
     * fourth only if the list has that many entries.
     */
    private void initData() {
        BindManager.getCashInfo(new JsonCallback<CashInfo>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                Logger.e("GetCashActivity", "code=" + code + ",msg=" + errorMsg);
            }

            @Override
            public void onResponse(CashInfo result) {
                // mData is assigned even when the result is null, so selectMoney and submit then
                // do nothing.
                mData = result;
                if (null != result) {
                    CashInfo.AlipayInfo alipayInfo = result.getAlipay();
                    if (null != alipayInfo) {
                        mAlipayAccountView.setText(alipayInfo.getAccount());
                        mAlipayNameView.setText(alipayInfo.getName());
                    }

                    List<Integer> list = result.getWithdraw();
                    if (null != list && list.size() > 0) {
                        int num = list.get(0);
                        // When getYytx() is 0 and the first amount is 1, that option is disabled
                        // and grayed; resetBackground skips disabled buttons so the gray stays.
                        if (result.getYytx() == 0 && num == 1) {
                            mNum1View.setEnabled(false);
                            mNum1View.setBackgroundResource(R.color.gray_cc);
                        }
                        mNum1View.setText(String.valueOf(num));

                        if (list.size() > 1) {
                            num = list.get(1);
                            mNum2View.setText(String.valueOf(num));
                            mNum2View.setVisibility(View.VISIBLE);
                        }
                        if (list.size() > 2) {
                            num = list.get(2);
                            mNum3View.setText(String.valueOf(num));
                            mNum3View.setVisibility(View.VISIBLE);
                        }
                        if (list.size() > 3) {
                            num = list.get(3);
                            mNum4View.setText(String.valueOf(num));
                            mNum4View.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    Logger.e("GetCashActivity", "result is null");
                }
            }
        });
    }

    /**
     * Parses the tapped amount and compares it with the balance. For example, with a change of 550
     * the limit is 5, so tapping "10" turns the button into the not-enough-money state and leaves
     * mCashNum unchanged. Tapping "5" stores 5 and enables submit.
     */
    private void selectMoney(String num) {
        if (null != mData) {
            try {
                int money = Integer.parseInt(num);
                if (money > 0 && money > mData.getChange() / 100) {
                    mSubmitButton.setText(getString(R.string.bind_not_enough_money));
                    mSubmitButton.setEnabled(false);
                } else {
                    mSubmitButton.setText(getString(R.string.bind_cash));
                    mCashNum = money;
                    mSubmitButton.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mSubmitButton.setEnabled(true);
            }
        }
    }

    /**
     * The first option is restyled only while it is enabled, so the gray set by initData is kept.
     */
    private void resetBackground() {
        if (mNum1View.isEnabled()) {
            mNum1View.setBackgroundResource(R.drawable.bind_rectange);
            mNum1View.setTextColor(getResources().getColor(R.color.mine_color66));
        }

        mNum2View.setBackgroundResource(R.drawable.bind_rectange);
        mNum3View.setBackgroundResource(R.drawable.bind_rectange);
        mNum4View.setBackgroundResource(R.drawable.bind_rectange);

        mNum2View.setTextColor(getResources().getColor(R.color.mine_color66));
        mNum3View.setTextColor(getResources().getColor(R.color.mine_color66));
        mNum4View.setTextColor(getResources().getColor(R.color.mine_color66));
    }

    /**
     * Reminder dialog shown after a successful withdrawal; pressing OK closes the page.
     */
    private void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.bind_remind));
        dialog.setMessage(getString(R.string.bind_message));
        dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GetCashActivity.this.finish();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * 页面显示时设置StatisticsUtils.CURRENT_PAGE_ID
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.CURRENT_PAGE_ID = "574";

    }

    /**
     * 页面离开时设置StatisticsUtils.LAST_PAGE_ID
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "574";

    }

    /**
     * Sends an event with action ac; targetlabel is added only when label is non-empty, so the
     * load event in onCreate carries no label.
     */
    private void statistics(String ac, String label) {
        Map<String, String> params = new HashMap<>();
        params.put("ac", ac);
        if (StringUtils.isNotEmpty(label)) {
            params.put("targetlabel", label);
        }
        StatisticsUtils.sendStatisticsData(params);
    }
}
