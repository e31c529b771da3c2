/*
 * Broadcast receiver that maps the login and logout action strings to the matching callback
 * method; LoginHelper.logOut sends the logout action.
 */
package com.mivonor.BendiToutiao.rebuild.module.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginStateReceiver extends BroadcastReceiver {

    public static final String BROADCAST_LOGIN = "broadcast_action_login";
    public static final String BROADCAST_LOGOUT = "broadcast_action_logout";

    private final AbsLoginStateCallBack mLoginStateCallBack;

    public LoginStateReceiver(AbsLoginStateCallBack loginStateCallBack) {
        mLoginStateCallBack = loginStateCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or callback makes the broadcast a no-op, as does any action other than the
        // two constants.
        if (intent != null && mLoginStateCallBack != null) {
            String action = intent.getAction();
            if (BROADCAST_LOGIN.equals(action)) {
                mLoginStateCallBack.onOperateLogin();
            } else if (BROADCAST_LOGOUT.equals(action)) {
                mLoginStateCallBack.onOperateLogOut();
            }
        }
    }
}
