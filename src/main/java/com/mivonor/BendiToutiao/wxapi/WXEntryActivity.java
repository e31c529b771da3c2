/*
 * Receives results that WeChat sends back to the app and turns them into broadcasts for the rest
 * of the app. onCreate and onNewIntent pass the intent to the SDK's handleIntent, which calls
 * onResp. Share results produce a toast plus a share broadcast. Login results either broadcast
 * failure or cancel at once, or start a two-step OAuth exchange. That exchange trades the
 * authorization code for an access token and openid and then fetches the user's profile; either
 * step ends in returnResult, which broadcasts the outcome on ACTION_WECHAT_RESP and finishes the
 * activity.
 */
package com.mivonor.BendiToutiao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.android.share.BaseShare;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.BaseActivity;
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager;
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 类描述：
 *      微信相关activity,接收微信传过来的相应
 *      接受回调类型导致结果播的结果
 *          1.发送微信授权回调
 *          2.调用微信分享结果回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Action of the login result broadcast; receivers read the extras action and result and, on
     * success, openid, nickname and figureurl.
     */
    public static final String ACTION_WECHAT_RESP = "com.mc.localnews.WECHAT_RESP";
    private static final String SCOPE_USER_INFO = "snsapi_userinfo";
    /**
     * Expected state on the authorization response; a code arriving with any other state is not
     * exchanged for a token.
     */
    private static final String STATE = "wechat_login";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (api == null) {
            // The SDK object must exist before handleIntent can dispatch; registerApp ties it to
            // this app id.
            api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
            api.registerApp(WX_APP_ID);
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent when this activity is reused
        // instead of recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 发送授权或者微信分享之后的操作
     * 通过调用sendBroadCast通知页面结果回调
     *
     */
    @Override
    public void onResp(BaseResp resp) {
        String code = "";
        Log.i("------onResp------", "---resp.errCode" + resp.errCode);
        // Dispatch goes by error code first and response class second: SendAuth.Resp is a login
        // result, SendMessageToWX.Resp is a share result, and any other class passes through with
        // nothing done.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                if (resp instanceof SendAuth.Resp) {
                    returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.CANCEL, String.valueOf(resp.errCode), resp.errStr, null);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastUtils.showToast(R.string.toast_share_canceled);
                    sendShareBroadcast(false);
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {// 用户同意
                    code = ((SendAuth.Resp) resp).code;
                    SendAuth.Resp sresp = (SendAuth.Resp) resp;
                    String state = sresp.state;
                    // If the state does not match, this branch sends no broadcast and does not
                    // finish the activity.
                    if (STATE.equals(state)) {
                        requestToken(code);
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastUtils.showToast(R.string.toast_share_success);
                    sendShareBroadcast(true);
                    finish();
                }
                break;
            // Every code other than cancel and OK, such as a denied authorization, counts as
            // failure.
            default:
                if (resp instanceof SendAuth.Resp) {
                    returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, String.valueOf(resp.errCode), resp.errStr, null);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastUtils.showToast(R.string.toast_share_failed);
                    sendShareBroadcast(false);
                    finish();
                }
                break;
        }
    }

    /**
     * 申请accessToken 接口  微信相关的配置
     *
     * @param code
     */
    private void requestToken(final String code) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Authorization code grant: the app id, the secret and the one-time code from the
                // login response go in the query string.
                String path = "https://api.weixin.qq.com/sns/oauth2/access_token" + "?appid="
                        + WX_APP_ID + "&secret=" + WX_APP_SECRET + "&code=" + code
                        + "&grant_type=authorization_code";
                OkHttpManager.getInstances().getAsync(path, new JsonCallback<String>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Log.e("weixin", "code=" + code + ",msg=" + msg);
                        returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, null, null, null);
                    }

                    @Override
                    public void onResponse(String response) {
                        boolean result = false;
                        String openId = null;
                        try {
                            JSONObject j = new JSONObject(response);
                            String access_token = j.getString("access_token");
                            openId = j.getString("openid");
                            String scope = j.getString("scope");
                            // scope is a comma-separated list; for example,
                            // "snsapi_base,snsapi_userinfo" splits into two entries and the second
                            // matches, which starts the profile request. Without snsapi_userinfo
                            // the login counts as failed.
                            if (!TextUtils.isEmpty(scope)) {
                                String[] scopes = scope.split(",");
                                for (String s : scopes) {
                                    if (SCOPE_USER_INFO.equals(s)) {
                                        requestUserInfo(access_token, openId);
                                        result = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!result) {
                            // openId is passed on if it was parsed, but returnResult copies it
                            // into the intent only on success, so receivers do not see it here.
                            returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, openId, null, null);
                        }
                    }
                });
            }
        });
        t.start();
    }

    /**
     * 申请用户信息
     *
     * @param token
     * @param openid
     */
    private void requestUserInfo(final String token, final String openid) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpManager.getInstances().getAsync("https://api.weixin.qq.com/sns/userinfo" + "?access_token=" + token + "&openid=" + openid, new JsonCallback<String>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        Log.e("weixin", "code1=" + code + ",msg=" + msg);
                        returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, null, null, null);
                    }

                    @Override
                    public void onResponse(String response) {
                        boolean result = false;
                        String openId = null;
                        try {
                            JSONObject j = new JSONObject(response);
                            openId = j.getString("openid");
                            String nickname = j.getString("nickname");
                            String headimgurl = null;
                            // headimgurl is optional and stays null when absent; openid and
                            // nickname are required, and a missing one turns the reply into a
                            // failure.
                            if (j.has("headimgurl")) {
                                headimgurl = j.getString("headimgurl");
                            }
                            // result is set only after the success broadcast, so a parse exception
                            // before this line leads to the failure broadcast instead.
                            returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.SUCCESS, openId, nickname, headimgurl);
                            result = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!result) {
                            returnResult(BaseShare.ActionType.Login, BaseShare.ResultCode.FAILURE, openId, null, null);
                        }
                    }
                });
            }
        });
        t.start();
    }

    private void returnResult(int action, int code, String openId, String nickName, String profileImg) {
        Log.i("-----returnResult-----", "---action" + action + "---code-" + code);
        Intent intent = new Intent(ACTION_WECHAT_RESP);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("action", action);
        intent.putExtra("result", code);
        // Profile extras are added only for a successful login; failures and cancels carry just
        // action and result.
        if (BaseShare.ResultCode.SUCCESS == code && action == BaseShare.ActionType.Login) {
            intent.putExtra("openid", openId);
            intent.putExtra("nickname", nickName);
            intent.putExtra("figureurl", profileImg);
        }
        if (BaseShare.ResultCode.SUCCESS == code && action == BaseShare.ActionType.Share) {
            Log.i("-----returnResult-----", "--文章分享成功");
        }
        sendBroadcast(intent);
        // Every login outcome that reaches this method closes the activity.
        finish();
    }

    /**
     * 发送分享结果广播
     *
     * @param result
     */
    private void sendShareBroadcast(boolean result) {
        // Share results use their own action with a boolean share_result extra; callers of this
        // method finish the activity themselves.
        Intent intent2 = new Intent("com.mivonor.benditoutiao.share_broadcast");
        intent2.setPackage(getPackageName());
        intent2.putExtra("share_result", result);
        sendBroadcast(intent2);
    }
}
