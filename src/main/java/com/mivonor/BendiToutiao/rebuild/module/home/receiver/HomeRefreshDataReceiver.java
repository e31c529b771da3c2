package com.mivonor.BendiToutiao.rebuild.module.home.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivonor.BendiToutiao.rebuild.module.home.HomeConstants;

/**
 * 首页刷新数据广播：地点更改后通知首页刷新。
 * Login and logout arrive at the same filter but are handled by LoginStateReceiver, so only the
 * place action is passed on here.
 */
public class HomeRefreshDataReceiver extends BroadcastReceiver {

    private final HomeRefreshDataListener mListener;

    public HomeRefreshDataReceiver(HomeRefreshDataListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && mListener != null
                && HomeConstants.BROADCAST_ACTION_UPDATE_PLACE.equals(intent.getAction())) {
            mListener.onAddressChangedRefresh(intent);
        }
    }

    public interface HomeRefreshDataListener {
        void onAddressChangedRefresh(Intent intent);
    }
}
