/*
 * Shows the invite-reward page for the logged-in user: it posts to the server for reward data,
 * then fills the counters, invite code, HTML text blocks and scan image, and builds the share
 * title and description from the same response. launch opens the page; onCreate either loads the
 * data or opens login, and onActivityResult then loads or finishes. Entering a friend's code is a
 * chain of async steps: code dialog, then a rewardVerify request, then either a reload (when
 * sms_flag is "1") or a phone dialog that checks an SMS code, posts rewardVerifyPhone and reloads.
 * Fields carry state between these callbacks: sms_flag from the last load, mInviteCode from the
 * accepted code, and the two dialogs, which onDestroy dismisses.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseSwipeBackActivity;
import com.mivonor.BendiToutiao.common_utils.Logger;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.RewardResult;
import com.mivonor.BendiToutiao.model.entity.ShareModel;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindManager;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareQQActivity;
import com.mivonor.BendiToutiao.rebuild.module.share.ShareWeixin;
import com.mivonor.BendiToutiao.rebuild.module.share.WeiboShare;
import com.mivonor.BendiToutiao.rebuild.module.webview.WebViewActivity;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.widget.dialog.DialogCellphoneTips;
import com.mivonor.BendiToutiao.widget.dialog.DialogPasswordTips;
import com.common.androidlib.widgets.LetterSpacingTextView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的奖励（有奖邀请）页面
 */
public class MyRewardActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    /**
     * Request code passed to LoginActivity.launchForResult and matched in onActivityResult;
     * results with any other request code are ignored there.
     */
    private static final int LOGIN_CODE = 1000;
    private TextView reward, unit, invite_friends, invitation_detail;
    private TextView tv_invitation, tv_get_money_btn, tv_show_reward_rule, tv_show_reward_detail;
    private LetterSpacingTextView invite_code;
    private LinearLayout layout_reload_section;
    private TextView  tv_customer_service;

    /**
     * The thumbnail and link are fixed for every share target; only the title and description come
     * from the server.
     */
    private static final String mShareThumbUrl = "http://cdn.example/ui/img/icon/icon_logo.png";
    private static final String mShareUrl = "http://share.example/d#rd";
    /**
     * Static, so the text outlives one instance of the page; it stays empty until the first
     * successful getAwardPage response, and until then a share sends empty title and description.
     */
    private static String mShareTitle = "";
    private static String mShareDesc = "";
    private DialogCellphoneTips dialogCellphoneTips = null;
    private DialogPasswordTips dialogPasswordTips = null;
    private EditText et_phone = null;
    private EditText et_code = null;
    /**
     * Kept in fields so the nested checkMessage callback can pass the same phone and code on to
     * VerifyCellphoneRequest.
     */
    private String user_tel;
    private String validationCode;
    private Button tv_validation_btn;
    private FrescoView mScanFrescoView;
    /**
     * Set only after rewardVerify succeeds, and then read by the phone step as the code to
     * confirm.
     */
    private String mInviteCode;
    /**
     * Copied from the last page response; VerifyRewardCodeRequest reads it to decide whether the
     * phone step is needed.
     */
    private String sms_flag;
    private TextView mTvRewardNotice;

    /**
     * 启动入口
     */
    public static void launch(Context context) {
        // A null context returns without starting anything.
        if (context == null) {
            return;
        }

        Intent launchIntent = new Intent(context, MyRewardActivity.class);
        if (!(context instanceof Activity)) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果不是Activity则需要设置为New Task方式
        }

        context.startActivity(launchIntent);
    }

    @Override
    public void onCreate(Bundle savedInstState) {
        super.onCreate(savedInstState);
        setContentView(R.layout.activity_my_reward);

        reward = findViewById(R.id.reward);
        unit = findViewById(R.id.unit);
        invite_friends = findViewById(R.id.invite_friends);
        invitation_detail = findViewById(R.id.invitation_detail);
        invite_code = findViewById(R.id.invite_code);
        tv_get_money_btn = findViewById(R.id.tv_get_money_btn);
        mTvRewardNotice = findViewById(R.id.reward_notice_tv_text);
        tv_show_reward_rule = findViewById(R.id.tv_show_reward_rule);
        tv_show_reward_detail = findViewById(R.id.tv_show_reward_detail);
        layout_reload_section = findViewById(R.id.layout_reload_section);
        tv_invitation = findViewById(R.id.tv_invitation);
        tv_customer_service = findViewById(R.id.tv_customer_service);
        mScanFrescoView = findViewById(R.id.my_reward_fresco_scan);

        // Back arrow is made visible here and wired through the base class helper.
        ImageView mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        setClickBackButtonListener(R.id.iv_back);


        // Every clickable view routes to the single onClick switch below.
        tv_invitation.setOnClickListener(MyRewardActivity.this);
        tv_get_money_btn.setOnClickListener(this);
        tv_show_reward_rule.setOnClickListener(this);
        layout_reload_section.setOnClickListener(this);
        tv_show_reward_detail.setOnClickListener(this);

        // Share icons are wired before any data arrives, so they are clickable while the share
        // text is still empty.
        setupShareView();
        // Only a logged-in user gets the page request; otherwise login opens and the result comes
        // back through onActivityResult.
        if (DBManager.getInstance().isLogin()) {
            getAwardPage();
        } else {
            LoginActivity.launchForResult(this, LOGIN_CODE);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatch by view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.layout_wechat:
                // Each share target reports its own index "1" to "5" through sendStatics before
                // sharing.
                sendStatics("1");
                ShareWeixin mShareWeixin = new ShareWeixin(this);
                mShareWeixin.shareToWx(new com.mivonor.BendiToutiao.model.entity.ShareModel
                        (null, mShareTitle, mShareDesc, mShareThumbUrl, mShareUrl), true);
                break;
            case R.id.layout_wechat_pyq:
                sendStatics("2");
                // This target gets title and description joined with a comma, e.g. title "A" and
                // description "B" become "A,B", and false instead of true as the last argument.
                String pyqTitle = mShareTitle + "," + mShareDesc;
                ShareWeixin mShareWeixin2 = new ShareWeixin(this);
                mShareWeixin2.shareToWx(new com.mivonor.BendiToutiao.model.entity.ShareModel
                        (null, pyqTitle, mShareDesc, mShareThumbUrl, mShareUrl), false);
                break;
            case R.id.layout_qq:
                sendStatics("3");
                // The two QQ-named targets differ only in the boolean passed to
                // ShareQQActivity.launch.
                ShareQQActivity.launch(mContext, new com.mivonor.BendiToutiao.model.entity.ShareModel
                        (null, mShareTitle, mShareDesc, mShareThumbUrl, mShareUrl), true);
                break;
            case R.id.layout_qqzone:
                sendStatics("4");
                ShareQQActivity.launch(mContext, new com.mivonor.BendiToutiao.model.entity.ShareModel
                        (null, mShareTitle, mShareDesc, mShareThumbUrl, mShareUrl), false);
                break;
            case R.id.layout_sina:
                sendStatics("5");
                WeiboShare weiboShare = new WeiboShare();
                // For this target the description is folded into the title with spaces, e.g. "A B
                // ", and null is passed as the description.
                weiboShare.share(this, new com.mivonor.BendiToutiao.model.entity.ShareModel
                        (null, mShareTitle + " " + mShareDesc + " ", null, mShareThumbUrl, mShareUrl));
                break;
            case R.id.tv_invitation:
                inputInviteCode();
                break;
            case R.id.tv_get_money_btn:
                startActivityDefault(new Intent(mContext,GetMoneyActivity.class));
                break;
            case R.id.tv_show_reward_rule://有奖活动细则
                // The rules URL is the host plus a fixed path plus the query string that
                // Utils.getMD5Url builds for an empty string and an empty parameter map.
                String url = HttpValue.HOST_BIG + "appreward/rules?" + Utils.getMD5Url("", new ArrayMap<String, String>());
                WebViewActivity.launch(mContext, "有奖邀请活动细则", url, null);
                break;
            // The reload section is shown only after a failed page request, so tapping it retries
            // getAwardPage.
            case R.id.layout_reload_section:
                getAwardPage();
                break;
            case R.id.tv_show_reward_detail:
                String infoUrl = HttpValue.HOST_BIG + "appreward/rewardDetailInfo?" + Utils.getMD5Url("", new ArrayMap<String, String>());
                WebViewActivity.launch(mContext, "奖励明细", infoUrl, null);
                break;
        }

    }

    /**
     * Builds one statistics event with fixed "ac" and "f" keys and the share index under "si".
     */
    private void sendStatics(String index) {
        Map<String, String> tjData = new HashMap<>();
        tjData.put("ac", "tj00010");
        tjData.put("f", "999");
        tjData.put("si", index);
        StatisticsUtils.sendStatisticsData(tjData);
    }

    private void setupShareView() {
        ImageView mWeixin = (ImageView) findViewById(R.id.layout_wechat);
        mWeixin.setOnClickListener(this);
        ImageView mPyq = (ImageView) findViewById(R.id.layout_wechat_pyq);
        mPyq.setOnClickListener(this);
        ImageView mQq = (ImageView) findViewById(R.id.layout_qq);
        mQq.setOnClickListener(this);
        ImageView mQzone = (ImageView) findViewById(R.id.layout_qqzone);
        mQzone.setOnClickListener(this);
        ImageView mSina = (ImageView) findViewById(R.id.layout_sina);
        mSina.setOnClickListener(this);
    }

    /**
     * 获取福利页数据
     */
    private void getAwardPage() {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        // The same user id is sent under both "user_id" and "uid".
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        OkHttpManager.post(HttpValue.HOST_BIG + "Appreward/rewardPage", request_params, this, new JsonCallback<RewardResult>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // Slides the reload section in from one own-height above its place to its final
                // spot over 1000 ms; fill-before keeps the start offset applied until the
                // animation runs.
                TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mShowAction.setDuration(1000);
                mShowAction.setFillBefore(true);
                layout_reload_section.startAnimation(mShowAction);
                layout_reload_section.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(RewardResult rewardResult) {
                // A null result leaves every view as it was, including a visible reload section.
                if (rewardResult != null) {
                    final String invite_codeStr = rewardResult.getInvite_code();
                    String rewardStr = rewardResult.getReward();
                    String invite_friendsStr = rewardResult.getInvite_friends();
                    String is_rewardStr = rewardResult.getIs_reward();
                    final String own_rewardStr = rewardResult.getOwn_reward();
                    String unitStr = rewardResult.getUnit();
                    String input_hint = rewardResult.getInput_hint();
                    String description = rewardResult.getDescription();
                    String customer_service = rewardResult.getCustomer_service();
                    sms_flag = rewardResult.getSms_flag();
                    String downloadImage = rewardResult.getDownloadImage();
                    // A successful load hides the retry section again.
                    layout_reload_section.setVisibility(View.GONE);
                    String notice = rewardResult.getNotice();//顶部提示
                    // The top notice shows only when the server sends non-empty text.
                    if (StringUtils.isNotEmpty(notice)) {
                        mTvRewardNotice.setText(notice);
                        mTvRewardNotice.setVisibility(View.VISIBLE);
                    } else {
                        mTvRewardNotice.setVisibility(View.GONE);
                    }

                    // Example: own_reward "5", unit "元" and code "AB12CD34" give the title
                    // "好友推荐下载本地头条送5元" and the description "有奖邀请页输暗号AB12CD34领取".
                    mShareTitle = "好友推荐下载本地头条送" + own_rewardStr + unitStr;
                    mShareDesc = "有奖邀请页输暗号" + invite_codeStr + "领取";
                    reward.setText(rewardStr);
                    // The unit is shown in parentheses, e.g. "(元)".
                    unit.setText("(" + unitStr + ")");
                    invite_code.setText(invite_codeStr);
                    invite_friends.setText(invite_friendsStr);
                    // Description, customer-service text and input hint are rendered as HTML from
                    // the server strings.
                    invitation_detail.setText(Html.fromHtml(description));
                    tv_customer_service.setText(Html.fromHtml(customer_service));
                    tv_invitation.setText(Html.fromHtml(input_hint));
                    // Any is_reward other than "0", null included, turns the entry button red with
                    // white text and disables it, so inputInviteCode can no longer be reached;
                    // only "0" keeps it usable.
                    if (!"0".equals(is_rewardStr)) {
                        tv_invitation.setBackgroundResource(R.drawable.round_rect_bg_red);
                        tv_invitation.setTextColor(Color.parseColor("#ffffff"));
                        tv_invitation.setEnabled(false);
                    } else {
                        tv_invitation.setBackgroundResource(R.drawable.round_rect_bg);
                    }
                    //图片加载
                    FrescoManager.setImageUri(mScanFrescoView,downloadImage);
                    // Set again on each successful load, so a long press copies the code from the
                    // latest response.
                    invite_code.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            try {
                                // ClipData needs API level 11 (HONEYCOMB); below that nothing is
                                // put on the clipboard.
                                int sdk = android.os.Build.VERSION.SDK_INT;
                                ClipboardManager myClipboard;
                                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData myClip = null;
                                if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    myClip = ClipData.newPlainText("text", invite_codeStr);
                                }
                                if (sdk >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                                    myClipboard.setPrimaryClip(myClip);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 验证邀请码
     */
    private void VerifyRewardCodeRequest(final String inviteCode) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        // The code is sent exactly as typed in the dialog.
        request_params.put("invite_code", inviteCode);
        OkHttpManager.post(HttpValue.HOST_BIG + "Appreward/rewardVerify", request_params, this, new JsonCallback<Object>() {
            // Failure does nothing here, so the code dialog stays open for another try.
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onResponse(Object o) {
                // The code dialog closes only on success.
                if (dialogPasswordTips != null) {
                    dialogPasswordTips.dismiss();
                }
                // Remembered so the phone step can send the same code with the phone number.
                mInviteCode = inviteCode;
                // With sms_flag "1" the code alone is enough and the page reloads; any other
                // value, null included, opens the phone dialog.
                if ("1".equals(sms_flag)) {
                    Toast mToast = Toast.makeText(mContext, "邀请码验证成功", Toast.LENGTH_SHORT);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    getAwardPage();
                } else {
                    inputCellponeValidationCode();
                }
            }
        });
    }

    /**
     * 手机验证和确认邀请码
     */
    public void VerifyCellphoneRequest(String user_tel, String verify_code, String inviteCode) {
        ArrayMap<String, String> request_params = new ArrayMap<>();
        request_params.put("user_id", DBManager.getInstance().getUserId());
        request_params.put("uid", DBManager.getInstance().getUserId());
        // Phone number, SMS code and invite code go together in one request.
        request_params.put("user_tel", user_tel);
        request_params.put("invite_code", inviteCode);
        request_params.put("verify_code", verify_code);
        OkHttpManager.post(HttpValue.HOST_BIG + "Appreward/rewardVerifyPhone", request_params, this, new JsonCallback<Object>() {
            // Failure is silent; the phone dialog stays open.
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onResponse(Object o) {
                Toast mToast = Toast.makeText(mContext, "邀请码验证成功", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
                if (dialogCellphoneTips != null) {
                    dialogCellphoneTips.dismiss();
                }
                // Reloading picks up the new is_reward, so the entry button follows the server's
                // state.
                getAwardPage();
            }
        });
    }

    /**
     * 输入邀请码
     **/
    private void inputInviteCode() {
        // A new dialog is built on every tap and replaces the field, so onDestroy and the
        // callbacks act on the latest one.
        dialogPasswordTips = new DialogPasswordTips(this, "请输入8位邀请暗号", "", "下一步", true, true, "取消");
        dialogPasswordTips.setCancel(false);
        dialogPasswordTips.SetOnSuccessListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int userId) {
                // The input is read from the dialog's own view at click time.
                EditText et_password = (EditText) dialogPasswordTips.findViewById(R.id.et_password);
                String inviteCode = et_password.getText().toString();
                VerifyRewardCodeRequest(inviteCode);
            }
        });

        dialogPasswordTips.SetOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogPasswordTips.dismiss();
            }
        });

        // Errors from show() are printed instead of crashing the page.
        if (dialogPasswordTips != null) {
            try {
                dialogPasswordTips.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 手机验证码
     **/
    private void inputCellponeValidationCode() {
        dialogCellphoneTips = new DialogCellphoneTips(this, "验证手机号码", "", "确定", true, true, "取消");
        dialogCellphoneTips.setCancel(false);
        dialogCellphoneTips.SetOnSuccessListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int userId) {
                // et_code is looked up at click time, while et_phone comes from the assignment
                // made after show() below.
                et_code = (EditText) dialogCellphoneTips.findViewById(R.id.et_velidation_code);
                user_tel = et_phone.getText().toString();
                validationCode = et_code.getText().toString();

                // Nothing is sent unless isValidPhoneNumber accepts et_phone.
                if (isValidPhoneNumber(et_phone)) {
                    // Two steps: BindManager.checkMessage checks the SMS code first, and only its
                    // success posts the phone verification with the stored fields.
                    BindManager.checkMessage(user_tel, validationCode, new JsonCallback<Void>() {
                        @Override
                        public void onFailure(int errorCode, String msg) {

                        }

                        @Override
                        public void onResponse(Void aVoid) {
                            VerifyCellphoneRequest(user_tel, validationCode, mInviteCode);
                        }
                    });
                }
            }
        });

        dialogCellphoneTips.SetOnCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogCellphoneTips.dismiss();
            }
        });

        if (dialogCellphoneTips != null) {
            try {
                dialogCellphoneTips.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // These lookups run after show(); the confirm listener above reads et_phone, so it relies
        // on this assignment having run before the user taps confirm.
        et_phone = (EditText) dialogCellphoneTips.findViewById(R.id.et_phone);
        tv_validation_btn = (Button) dialogCellphoneTips.findViewById(R.id.tv_validation_btn);
        tv_validation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is attached only to this button, so the switch handles just its id.
                switch (view.getId()) {
                    case R.id.tv_validation_btn:
                        if (isValidPhoneNumber(et_phone)) {
                            // Asks BindManager.sendMessage for the entered number; only a success
                            // shows the toast, and failure is silent.
                            BindManager.sendMessage(et_phone.getText().toString(), new JsonCallback<Void>() {
                                @Override
                                public void onFailure(int errorCode, String msg) {

                                }

                                @Override
                                public void onResponse(Void aVoid) {
                                    ToastUtils.showToast("验证码发送成功");
                                }
                            });
                        }
                        break;
                    default:
                        break;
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
        // Page id "521" is recorded as current on resume and as last on pause for the statistics
        // utilities.
        StatisticsUtils.CURRENT_PAGE_ID = "521";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtils.LAST_PAGE_ID = "521";
    }

    @Override
    public void onDestroy() {

        // Open dialogs are dismissed before super.onDestroy so none is left showing on a destroyed
        // activity.
        if (dialogCellphoneTips != null) {
            dialogCellphoneTips.dismiss();
        }
        if (dialogPasswordTips != null) {
            dialogPasswordTips.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread; any ChangeAwardMondy event reloads the page data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageNoDataEvent.ChangeAwardMondy changeAwardMondy) {
        Logger.d("4.2eventbus", "ChangeAwardMondy_onReceiveMessage");
        getAwardPage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored; the login state read from DBManager decides whether to load or to
        // close the page.
        if (requestCode == LOGIN_CODE) {
            if (DBManager.getInstance().isLogin()) {
                getAwardPage();
            } else {
                finish();
            }
        }
    }
}
