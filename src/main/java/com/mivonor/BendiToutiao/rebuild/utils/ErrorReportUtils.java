/*
 * Sends an error report enriched with network and user context to Umeng analytics without blocking
 * the caller. reportError queues the work on BdttThreadPool.singleThreadExecutor, where the ping
 * of mainHost and the database reads run.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.thread.BdttThreadPool;
import com.umeng.analytics.MobclickAgent;

public class ErrorReportUtils {

    public static void reportError(String mainHost, String errorString) {
        BdttThreadPool.singleThreadExecutor(new Runnable() {
            @Override
            public void run() {
                Context context = LocalNewsApplication.getContext();
                // The report is newline-separated: ping result, connection state name, user
                // nickname, region name, location info, and last the caller's error text.
                MobclickAgent.reportError(context,
                        NetworkUtils.pingMainHost(mainHost)
                                + "\n"
                                + NetworkUtils.getConnectState().name()
                                + "\n"
                                + DBManager.getInstance().getUserNickName()
                                + "\n"
                                + DBManager.getInstance().getRegionName()
                                + "\n"
                                + DBManager.getInstance().getReportLocationInfo()
                                + "\n"
                                + errorString);
            }
        });
    }
}
