/*
 * Runs a two-step redemption form: the same input and button first take a phone number, then an
 * amount, and the final step posts both, with the user id, to the redeem endpoint. onClick reads
 * the button label to know which step it is in, so the label strings are part of the flow. A
 * successful redemption posts an award-changed event on EventBus and shows a dialog whose confirm
 * button closes the screen. A user who is not logged in is sent to login first, and the screen
 * closes if they return still logged out.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.widget.dialog.DialogTips;

import org.greenrobot.eventbus.EventBus;

public class GetMoneyActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    private TextView tv_back;
    private EditText et_input;
    private TextView textView;
    Button btn_send;
    /**
     * Phone number saved in the first step and sent in the second.
     */
    String cellPhone;
    /**
     * Request code for the login screen, matched in onActivityResult.
     */
    private static final int LOGIN_CODE = 1000;

    public static void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, GetMoneyActivity.class);
            if(!(context instanceof Activity)){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);
        et_input= (EditText) findViewById(R.id.et_input);
        btn_send= (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        tv_title.setText("输入兑奖号码");
        ((ImageView) findViewById(R.id.iv_back)).setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);
        // The login check runs after the views are set up, so the screen can close cleanly if
        // login is abandoned.
        if(!DBManager.getInstance().isLogin()){
            LoginActivity.launchForResult(this, LOGIN_CODE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /* 返回响应事件 */
            case R.id.tv_back:
                finish();
                break;
            /* 兑奖按钮响应事件 */
            case R.id.btn_send:
                String btn_sendStr = String.valueOf(btn_send.getText());
                // The label is the step marker: "下一步" means the phone step, and any other label is
                // treated as the amount step.
                if ("下一步".equals(btn_sendStr)){
                    boolean flag = isValidPhoneNumber(et_input);
                    if (flag){
                        // The phone is saved before the input is cleared, then the hint, button
                        // and title all switch to the amount step.
                        cellPhone= et_input.getText().toString();
                        et_input.setText(null);
                        et_input.setHint("输入兑奖金额(10的整数倍)");
                        btn_send.setText("兑奖");
                        tv_title.setText("输入兑奖金额");
                    }
                }else {
                    // Only an amount that passes isTenTimesNumber is sent; the hint asks for a
                    // multiple of 10.
                    boolean flag = isTenTimesNumber(et_input);
                    if (flag){
                        String money = et_input.getText().toString();
                        requsetGetMondy(cellPhone,money);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the same user id as user_id and uid, together with the phone as user_tel and the
     * amount as value.
     */
    public void requsetGetMondy(String cellPhone, String money){
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        request_params.put("user_tel", cellPhone);
        request_params.put("value", money);
        OkHttpManager.post(HttpValue.HOST_BIG+"Appreward/redeem", request_params, GetMoneyActivity.this, new JsonCallback<Object>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // Shows the server's error text; the screen stays on the amount step so the user
                // can try again.
                Toast.makeText(GetMoneyActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(Object response) {
                //通知奖励金额已变更
                EventBus.getDefault().post(new MessageNoDataEvent.ChangeAwardMondy());
                // Tells the user the request was received; the confirm listener below closes the
                // screen.
                final DialogTips dialog = new DialogTips(GetMoneyActivity.this, "提醒", "提交成功，客服3个工作日内会处理，如有疑问，请联系客服", "确定", false, true, "取消");
                dialog.SetOnSuccessListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        dialog.dismiss();
                        closeActivity();
                    }
                });
                dialog.show();
            }

        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Records this screen's page id as the current page while it is in front.
        StatisticsUtils.CURRENT_PAGE_ID = "523";
    }

    @Override
    public void onPause() {
        super.onPause();
        // On leaving, the same id is kept as the last page for the statistics code.
        StatisticsUtils.LAST_PAGE_ID = "523";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request is handled: if the user is still not logged in when login
        // returns, this screen closes.
        if(requestCode==LOGIN_CODE){
            if(!DBManager.getInstance().isLogin()){
                finish();
            }
        }
    }
}
