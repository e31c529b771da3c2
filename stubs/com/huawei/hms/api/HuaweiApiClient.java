// Stand-in for Huawei HMS 2.x push (only on Huawei's own repository): only the members this app calls.
// The HMS service is never there: connect() answers through each OnConnectionFailedListener with
// error code 1 (service missing), on the caller's thread, and the client never becomes connected,
// so onConnected is never called and no push token is requested.
package com.huawei.hms.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HuaweiApiClient {

    private static final int SERVICE_MISSING = 1;

    private final List<OnConnectionFailedListener> mFailedListeners;

    private HuaweiApiClient(List<OnConnectionFailedListener> failedListeners) {
        mFailedListeners = failedListeners;
    }

    public void connect() {
        for (OnConnectionFailedListener listener : mFailedListeners) {
            listener.onConnectionFailed(new ConnectionResult(SERVICE_MISSING));
        }
    }

    public boolean isConnected() {
        return false;
    }

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(new ArrayList<>(mFailedListeners));
        }
    }
}
