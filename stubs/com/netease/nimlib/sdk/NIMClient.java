// Stand-in for the NetEase IM SDK (basesdk, not served by Maven Central): only the members this app calls.
// There is no IM server here and nothing is ever logged in: the online-status observer is kept
// by nobody and never called, user info is not fetched, and notification toggling does nothing.
// getService hands back these do-nothing services, and null for any other class.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.uinfo.UserService;

import java.util.List;

public class NIMClient {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthServiceObserver.class) {
            return (T) new NoAuthServiceObserver();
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
}
