/*
 * Logs a user in by phone and password or by QQ, WeChat or Weibo authorisation. Every path ends in
 * a POST through OkHttpManager with a LoginCallback. On a result, it saves the token, user id and
 * login way to DBManager, then requestUserInfo fetches the profile. Only with a profile does
 * onLoginSuccess run; any failure after the token is saved calls setLogout to undo it.
 * mIsRequesting guards both request entry points, and setRequesting ties the login button to it.
 * WeChat results arrive as a broadcast to WechatRespReceiver, registered in onCreate and
 * unregistered in onDestroy. QQ and Weibo results come back through onActivityResult.
 */
package com.mivonor.BendiToutiao.rebuild.module.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivonor.BendiToutiao.Manifest;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.CheckUtils;
import com.mivonor.BendiToutiao.config.HttpValue;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.eventbus.MessageNoDataEvent;
import com.mivonor.BendiToutiao.model.entity.UserModel;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.module.bind.BindPhoneActivity;
import com.mivonor.BendiToutiao.rebuild.module.mainmine.manager.MainMineManager;
import com.mivonor.BendiToutiao.rebuild.utils.PushUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录页面: 手机号 + 密码登录, 以及 QQ / 微信 / 微博授权登录.
 * 登录成功后保存用户信息, 发送 UserLogin 事件和登录广播, 以 RESULT_OK 关闭.
 */
public class LoginActivity extends BaseActivity {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "http://www.share-redirect.example";
    private static final String WEIBO_SCOPE = "email";

    /**
     * The third-party login endpoint is built from the shared host constant.
     */
    private static final String THIRD_LOGIN_URL = HttpValue.HOST_USERLOGIN_RELATING + "account/thirdlogin";

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 登录成功时以 RESULT_OK 返回, 未登录返回时为 RESULT_CANCELED
     */
    public static void launchForResult(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    private EditText mPhoneView;
    private EditText mPasswordView;
    private TextView mLoginButton;

    /**
     * 当前正在进行的登录方式, 登录成功后保存到 DBManager
     */
    private int mLoginWay = LoginHelper.LOGIN_WAY_PHONE;
    /**
     * 请求进行中时为 true, 防止重复提交
     */
    private boolean mIsRequesting;

    /**
     * Created on the first Weibo tap and kept, so onActivityResult can pass the authorisation
     * result back to it.
     */
    private SsoHandler mSsoHandler;
    /**
     * Set only after the QQ SSO check passes. A non-null value tells onActivityResult to forward
     * results to the QQ listener.
     */
    private Tencent mTencent;
    private WechatRespReceiver mWechatRespReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        initView();

        // 微信授权结果由 WXEntryActivity 以广播送回
        mWechatRespReceiver = new WechatRespReceiver();
        // Context.RECEIVER_NOT_EXPORTED exists from API 33 and keeps the receiver from receiving
        // other apps' broadcasts. Below that, senders must instead hold the app's WECHAT_RESP
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWechatRespReceiver, new IntentFilter(WXEntryActivity.ACTION_WECHAT_RESP), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWechatRespReceiver, new IntentFilter(WXEntryActivity.ACTION_WECHAT_RESP), Manifest.permission.WECHAT_RESP, null);
        }
    }

    private void initView() {
        mPhoneView = (EditText) findViewById(R.id.activity_account_login_phone);
        mPasswordView = (EditText) findViewById(R.id.activity_account_login_password);
        mLoginButton = (TextView) findViewById(R.id.activity_account_login_submit);

        findViewById(R.id.activity_account_login_back).setOnClickListener(mOnClickListener);
        mLoginButton.setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_account_login_register).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_account_login_forget).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_account_login_qq).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_account_login_wechat).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_account_login_sina).setOnClickListener(mOnClickListener);

        mPhoneView.addTextChangedListener(mInputWatcher);
        mPasswordView.addTextChangedListener(mInputWatcher);
        // Sets the initial button state, disabled while both fields are empty.
        refreshLoginButton();
    }

    /**
     * 手机号 11 位且密码至少 6 位时登录按钮才可点
     */
    private void refreshLoginButton() {
        // trim means surrounding spaces do not count. An 11-character phone with a 5-character
        // password leaves the button disabled; a 6-character password enables it.
        boolean enable = mPhoneView.getText().toString().trim().length() == 11
                && mPasswordView.getText().toString().trim().length() >= 6;
        mLoginButton.setEnabled(enable);
    }

    private TextWatcher mInputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshLoginButton();
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_account_login_back:
                    finish();
                    break;
                case R.id.activity_account_login_submit:
                    // loginByPhone runs only when Utils.isNotFastClick() returns true, so a quick
                    // second tap is ignored.
                    if (Utils.isNotFastClick()) {
                        loginByPhone();
                    }
                    break;
                case R.id.activity_account_login_register:
                    BindPhoneActivity.launch(LoginActivity.this, BindPhoneActivity.FROM_REGISTER);
                    break;
                case R.id.activity_account_login_forget:
                    BindPhoneActivity.launch(LoginActivity.this, BindPhoneActivity.FROM_FORGET);
                    break;
                case R.id.activity_account_login_qq:
                    loginByQQ();
                    break;
                case R.id.activity_account_login_wechat:
                    loginByWechat();
                    break;
                case R.id.activity_account_login_sina:
                    loginBySina();
                    break;
            }
        }
    };

    /**
     * 手机号密码登录
     */
    private void loginByPhone() {
        String phone = mPhoneView.getText().toString().trim();
        String password = mPasswordView.getText().toString().trim();
        // Checked again here because the button only looks at length; CheckUtils also checks the
        // number's format.
        if (StringUtils.isEmpty(phone) || phone.length() != 11 || !CheckUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        // The 20-character upper limit is only enforced here. A 21-character password enables the
        // button but gets this toast.
        if (password.length() < 6 || password.length() > 20) {
            ToastUtils.showToast("请输入6-20位密码");
            return;
        }
        // Validation comes before this guard, so input errors still show a toast while a request
        // is in flight.
        if (mIsRequesting) {
            return;
        }
        setRequesting(true);
        // Set before the request so LoginCallback stores this way when it saves the login.
        mLoginWay = LoginHelper.LOGIN_WAY_PHONE;

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("username", phone);
        params.put("password", password);
        params.put("user_ip", Utils.getIp());
        params.put("login_type", String.valueOf(LoginHelper.LOGIN_WAY_PHONE));
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        OkHttpManager.post(LoginHelper.LOGIN_URL, params, this, new LoginCallback());
    }

    /**
     * 第三方授权成功后, 用授权得到的 openid 等信息登录
     */
    private void requestThirdLogin(int loginWay, String openId, String nickName, String headPortrait) {
        // An authorisation that completes while another request is in flight is dropped silently.
        if (mIsRequesting) {
            return;
        }
        // An empty or null open id counts as a failed authorisation and shows the failure toast.
        if (StringUtils.isEmpty(openId)) {
            onThirdAuthResult(loginWay, LoginHelper.FAILURE);
            return;
        }
        setRequesting(true);
        mLoginWay = loginWay;

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("action", "third");
        params.put("login_type", String.valueOf(loginWay));
        params.put("open_id", openId);
        // Null nickname and avatar become empty strings, so the params never hold null values.
        params.put("nick_name", nickName == null ? "" : nickName);
        params.put("head_portrait", headPortrait == null ? "" : headPortrait);
        params.put("area_id", Utils.getAreaId(this));
        params.put("grant_type", "password");
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        OkHttpManager.post(THIRD_LOGIN_URL, params, this, new LoginCallback());
    }

    /**
     * 登录接口返回: 先保存 token 和用户 id, 再用它们请求用户信息
     */
    private class LoginCallback extends JsonCallback<UserModel> {
        @Override
        public void onResponse(UserModel result) {
            if (result == null) {
                setRequesting(false);
                ToastUtils.showToast("登录失败,请重试");
                return;
            }
            // requestUserInfo receives no token or id itself, so both are stored in DBManager
            // before it is called.
            DBManager.getInstance().setUserToken(result.getAccess_token());
            DBManager.getInstance().setUserId(String.valueOf(result.getUid()));
            DBManager.getInstance().setUserLoginType(mLoginWay);
            requestUserInfo();
        }

        @Override
        public void onFailure(int code, String errorMsg) {
            // Only the busy state is cleared here; nothing has been saved to DBManager yet at this
            // step.
            setRequesting(false);
        }
    }

    private void requestUserInfo() {
        MainMineManager.doRequestOfUserInfo(new JsonCallback<UserModel>() {
            @Override
            public void onResponse(UserModel result) {
                // Cleared first, so the button is restored on both the success and the failure
                // branch.
                setRequesting(false);
                if (result == null) {
                    // 没有用户信息时不算登录成功, 清掉刚保存的 token 和用户 id
                    DBManager.getInstance().setLogout();
                    ToastUtils.showToast("登录失败,请重试");
                    return;
                }
                // The profile is saved before the push alias is set and before other pages are
                // told about the login.
                MainMineManager.saveUserInfo(result);
                PushUtils.setPushAlias();
                onLoginSuccess();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                setRequesting(false);
                // Undoes the token and user id saved by LoginCallback, the same as for an empty
                // result.
                DBManager.getInstance().setLogout();
            }
        });
    }

    /**
     * 通知其他页面已登录: EventBus 的 UserLogin 事件和 LoginStateReceiver 监听的登录广播
     */
    private void onLoginSuccess() {
        EventBus.getDefault().post(new MessageNoDataEvent.UserLogin());
        sendBroadcast(new Intent(LoginStateReceiver.BROADCAST_LOGIN));
        ToastUtils.showToast("登录成功");
        // The result is set before finish, so callers of launchForResult receive RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    private void setRequesting(boolean isRequesting) {
        mIsRequesting = isRequesting;
        if (isRequesting) {
            mLoginButton.setEnabled(false);
        } else {
            // The button goes back to its input-based state instead of being enabled outright.
            refreshLoginButton();
        }
    }

    /***-------------------------------------- 第三方授权 ---------------------------------------------***/

    private void loginByQQ() {
        // A new instance is made on each tap and kept in mTencent only once SSO login is
        // supported.
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
        if (!tencent.isSupportSSOLogin(this)) {
            onThirdAuthResult(LoginHelper.LOGIN_WAY_QQ, LoginHelper.NOT_INSTALL);
            return;
        }
        mTencent = tencent;
        tencent.login(this, "all", mQQLoginListener);
    }

    /**
     * QQ 授权结果: 成功时带 openid 登录
     */
    private IUiListener mQQLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // A response that is not a JSONObject gives null, and a missing key gives an empty
            // string. requestThirdLogin turns both into a failure toast.
            String openId = response instanceof JSONObject ? ((JSONObject) response).optString("openid") : null;
            requestThirdLogin(LoginHelper.LOGIN_WAY_QQ, openId, "", "");
        }

        @Override
        public void onError(UiError error) {
            onThirdAuthResult(LoginHelper.LOGIN_WAY_QQ, LoginHelper.FAILURE);
        }

        @Override
        public void onCancel() {
            onThirdAuthResult(LoginHelper.LOGIN_WAY_QQ, LoginHelper.CANCEL);
        }
    };

    private void loginByWechat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        if (!api.isWXAppInstalled()) {
            onThirdAuthResult(LoginHelper.LOGIN_WAY_WECHAT, LoginHelper.NOT_INSTALL);
            return;
        }
        // 授权结果由 WXEntryActivity 以广播送回
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // If sendReq returns false the request never reached WeChat, so the failure is reported at
        // once.
        if (!api.sendReq(req)) {
            onThirdAuthResult(LoginHelper.LOGIN_WAY_WECHAT, LoginHelper.FAILURE);
        }
    }

    private void loginBySina() {
        // Created once and reused, so the handler that started authorisation is the one
        // onActivityResult reaches.
        if (mSsoHandler == null) {
            mSsoHandler = new SsoHandler(this, new AuthInfo(this, WEIBO_APP_KEY, WEIBO_REDIRECT_URL, WEIBO_SCOPE));
        }
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
                // The Weibo uid is sent as the open id.
                requestThirdLogin(LoginHelper.LOGIN_WAY_SINA, accessToken.getUid(), "", "");
            }

            @Override
            public void onWeiboException(WeiboException e) {
                onThirdAuthResult(LoginHelper.LOGIN_WAY_SINA, LoginHelper.FAILURE);
            }

            @Override
            public void onCancel() {
                onThirdAuthResult(LoginHelper.LOGIN_WAY_SINA, LoginHelper.CANCEL);
            }
        });
    }

    /**
     * 第三方授权没有成功时的提示
     */
    private void onThirdAuthResult(int loginWay, int result) {
        // Only not-installed, cancel and failure show a toast; any other result shows nothing.
        switch (result) {
            case LoginHelper.NOT_INSTALL:
                if (loginWay == LoginHelper.LOGIN_WAY_QQ) {
                    ToastUtils.showToast("未安装QQ");
                } else if (loginWay == LoginHelper.LOGIN_WAY_WECHAT) {
                    ToastUtils.showToast("未安装微信");
                } else {
                    // The else branch covers Weibo and any other login way.
                    ToastUtils.showToast("未安装微博");
                }
                break;
            case LoginHelper.CANCEL:
                ToastUtils.showToast("已取消授权");
                break;
            case LoginHelper.FAILURE:
                ToastUtils.showToast("授权失败");
                break;
        }
    }

    /**
     * 接收 WXEntryActivity 发出的微信授权结果, action 为 LoginHelper.Login 时才处理
     */
    private class WechatRespReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing action extra reads as 0. Only broadcasts whose action equals
            // LoginHelper.Login are handled; others are ignored.
            if (intent == null || intent.getIntExtra("action", 0) != LoginHelper.Login) {
                return;
            }
            // A broadcast with no result extra counts as a failure.
            int result = intent.getIntExtra("result", LoginHelper.FAILURE);
            if (result == LoginHelper.SUCCESS) {
                requestThirdLogin(LoginHelper.LOGIN_WAY_WECHAT, intent.getStringExtra("openid"),
                        intent.getStringExtra("nickname"), intent.getStringExtra("figureurl"));
            } else {
                onThirdAuthResult(LoginHelper.LOGIN_WAY_WECHAT, result);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to whichever third-party handlers were created in this activity's
        // lifetime.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen's statistics page id while it is in the foreground.
        StatisticsUtils.CURRENT_PAGE_ID = "121";
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Kept as the last page id once the screen is paused.
        StatisticsUtils.LAST_PAGE_ID = "121";
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate, so it is unregistered here before the activity
        // is destroyed.
        if (mWechatRespReceiver != null) {
            unregisterReceiver(mWechatRespReceiver);
        }
        super.onDestroy();
    }
}
