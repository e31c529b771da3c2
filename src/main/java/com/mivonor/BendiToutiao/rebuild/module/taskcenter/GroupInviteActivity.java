/*
 * Gets its four invite values only through launcher, which checks login before packing them into
 * the Intent. onCreate finds the views, fills the copy step with three formatted texts and the
 * poster step with the poster URL, money, QR code and invite code, then shows step 0. mStep is the
 * only navigation state: the listeners move it forward through showStep, and the back arrow and
 * the hardware back key move it back through backStep. Course playback is stopped whenever another
 * step shows and when the activity is destroyed.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.GroupInviteContentView;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.GroupInviteCourseView;
import com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget.GroupInvitePictureView;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 群发邀请: a three-step guide for inviting WeChat friends in bulk. Step one copies an invite text,
 * step two shows the invite poster, step three plays a short course on WeChat's mass sending and
 * opens WeChat.
 */
public class GroupInviteActivity extends BaseActivity {

    private static final String INTENT_INVITE_POST_URL = "INTENT_INVITE_POST_URL";
    private static final String INTENT_INVITE_MONEY = "INTENT_INVITE_MONEY";
    private static final String INTENT_INVITE_CODE = "INTENT_INVITE_CODE";
    private static final String INTENT_INVITE_QRCODE = "INTENT_INVITE_QRCODE";

    /**
     * Step values are consecutive from 0, which backStep relies on when it moves back by
     * subtracting one.
     */
    private static final int STEP_CONTENT = 0;
    private static final int STEP_PICTURE = 1;
    private static final int STEP_COURSE = 2;

    private TextView mStepTextView;
    private GroupInviteContentView mContentView;
    private GroupInvitePictureView mPictureView;
    private GroupInviteCourseView mCourseView;
    /**
     * Current step; it is set only in showStep and read by backStep and onKeyDown to choose
     * between going back a step and leaving.
     */
    private int mStep = STEP_CONTENT;

    /**
     * Does nothing for a null context. A logged-out user is sent to LoginActivity and the invite
     * extras are dropped, so the caller must launch again after login.
     */
    public static void launcher(Context context, String inviteUrl, String invite_money,
                                String invite_code, String qr_code) {
        if (context != null) {
            if (!DBManager.getInstance().isLogin()) {
                LoginActivity.launch(context);
            } else {
                Intent intent = new Intent(context, GroupInviteActivity.class);
                intent.putExtra(INTENT_INVITE_POST_URL, inviteUrl);
                intent.putExtra(INTENT_INVITE_MONEY, invite_money);
                intent.putExtra(INTENT_INVITE_CODE, invite_code);
                intent.putExtra(INTENT_INVITE_QRCODE, qr_code);
                // Starting an activity from a non-Activity context, such as an application
                // context, needs FLAG_ACTIVITY_NEW_TASK or Android refuses the start.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invite);
        // Order matters: initView finds the three views that initData fills and showStep toggles.
        initView();
        initData();
        showStep(STEP_CONTENT);
    }

    private void initView() {
        mStepTextView = (TextView) findViewById(R.id.group_invite_tv_step);
        mContentView = (GroupInviteContentView) findViewById(R.id.group_invite_content);
        mPictureView = (GroupInvitePictureView) findViewById(R.id.group_invite_picture);
        mCourseView = (GroupInviteCourseView) findViewById(R.id.group_invite_course);

        findViewById(R.id.group_invite_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStep();
            }
        });
        mContentView.setOnContentListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStatisticsData("复制文案下一步");
                showStep(STEP_PICTURE);
            }
        });
        mPictureView.setOnPictureListener(new GroupInvitePictureView.OnInvitePictureListener() {
            @Override
            public void onNextClick(View view) {
                sendStatisticsData("邀请海报下一步");
                showStep(STEP_COURSE);
            }
        });
        mCourseView.setOnCourseListener(new GroupInviteCourseView.OnCourserListener() {
            @Override
            public void onMassClick() {
                sendStatisticsData("去群发");
                openWeixin();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        String postUrl = intent.getStringExtra(INTENT_INVITE_POST_URL);
        String money = intent.getStringExtra(INTENT_INVITE_MONEY);
        String inviteCode = intent.getStringExtra(INTENT_INVITE_CODE);
        String qrCode = intent.getStringExtra(INTENT_INVITE_QRCODE);

        // The qr_code extra fills the link slot of every invite text.
        mContentView.setData(createInviteTexts(money, inviteCode, qrCode));
        // Money gains its unit here, so "5" becomes "5元", while null stays null instead of turning
        // into "null元".
        mPictureView.setData(postUrl, money == null ? null : money + "元", qrCode, inviteCode);
    }

    /**
     * The invite texts offered for copying, each carrying the invite code and the invite link.
     */
    private List<String> createInviteTexts(String money, String inviteCode, String link) {
        // Nulls become empty strings because String.format prints a null %s argument as the word
        // null.
        String code = inviteCode == null ? "" : inviteCode;
        String url = link == null ? "" : link;
        String price = money == null ? "" : money;
        List<String> texts = new ArrayList<>();
        // With money "5", code "AB12" and link L, the first text reads 已经领到5元了！填我的邀请码AB12 …
        // 点击下载：L. Locale.CHINA fixes the formatting whatever the device locale is.
        texts.add(String.format(Locale.CHINA,
                "我在这里看本地新闻还能赚零花钱，已经领到%s元了！填我的邀请码%s，你也能领现金红包，点击下载：%s", price, code, url));
        texts.add(String.format(Locale.CHINA,
                "身边的新鲜事都在这儿，注册时填邀请码%s就送现金红包：%s", code, url));
        texts.add(String.format(Locale.CHINA,
                "每天看看本地资讯就有奖励，我已领%s元，快用我的邀请码%s一起来：%s", price, code, url));
        return texts;
    }

    private void showStep(int step) {
        mStep = step;
        // Exactly one of the three views is visible after each call.
        mContentView.setVisibility(step == STEP_CONTENT ? View.VISIBLE : View.GONE);
        mPictureView.setVisibility(step == STEP_PICTURE ? View.VISIBLE : View.GONE);
        mCourseView.setVisibility(step == STEP_COURSE ? View.VISIBLE : View.GONE);
        // Leaving the course step stops its playback so it does not keep running behind a hidden
        // view.
        if (step != STEP_COURSE) {
            mCourseView.stopCourse();
        }
        if (step == STEP_CONTENT) {
            mStepTextView.setText("第一步：选择一条邀请文案复制");
        } else if (step == STEP_PICTURE) {
            mStepTextView.setText("第二步：保存邀请海报");
        } else {
            mStepTextView.setText("第三步：在微信中群发给好友");
        }
    }

    /**
     * Goes back one step; on the first step the screen closes.
     */
    private void backStep() {
        // From step 2 it goes to 1 and from 1 to 0; only on step 0 does the screen close.
        if (mStep > STEP_CONTENT) {
            showStep(mStep - 1);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keys on later steps are consumed to step back. On the first step the default
        // handling runs, which normally finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mStep > STEP_CONTENT) {
            backStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openWeixin() {
        // The WeChat open SDK is used only to check for the app and launch it; nothing is shared
        // through the SDK here.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(R.string.share_not_install_wx);
            return;
        }
        wxApi.openWXApp();
    }

    /**
     * Click events carry the button label and mPvId, which is inherited from BaseActivity.
     */
    private void sendStatisticsData(String targetLabel) {
        HashMap<String, String> dotMap = new HashMap<>();
        dotMap.put("ac", "click");
        dotMap.put("targetlabel", targetLabel);
        dotMap.put("pvid", mPvId);
        StatisticsUtils.sendStatisticsData(dotMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView assigned the view. Stopping
        // here ends the course when the screen goes away.
        if (mCourseView != null) {
            mCourseView.stopCourse();
        }
    }
}
