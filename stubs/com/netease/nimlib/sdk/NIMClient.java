// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// There is no IM server here and nothing is ever logged in: a login is answered, on the main
// looper, with onFailed(415), the SDK's code for a connection that could not be made; logout does
// nothing. The online-status observer is kept by nobody and never called, user info is not
// fetched, and notification toggling does nothing. getService hands back these services, and null
// for any other class.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.List;

public class NIMClient {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthServiceObserver.class) {
            return (T) new NoAuthServiceObserver();
        }
        if (clazz == AuthService.class) {
            return (T) new NoAuthService();
        }
        if (clazz == UserService.class) {
            return (T) new NoUserService();
        }
        return null;
    }

    public static void toggleNotification(boolean on) {
    }

    private static class NoAuthServiceObserver implements AuthServiceObserver {
        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        }
    }

    private static class NoUserService implements UserService {
        @Override
        public void fetchUserInfo(List<String> accounts) {
        }
    }

    /**
     * The SDK's code for a connection to the IM server that could not be made.
     */
    private static final int RES_ECONNECTION = 415;

    private static class NoAuthService implements AuthService {
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            return new AbortableFuture<LoginInfo>() {
                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    if (callback == null) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(RES_ECONNECTION);
                        }
                    });
                }
            };
        }

        @Override
        public void logout() {
        }
    }
}
