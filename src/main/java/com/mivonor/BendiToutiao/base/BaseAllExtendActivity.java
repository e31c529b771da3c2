/*
 * Base activity that logs each activity's creation and destruction by class name, starts
 * push-agent app-start tracking and fetches a page-view id on create. On every resume it tags the
 * statistics source page from the launching intent's "push" extra.
 */
package com.mivonor.BendiToutiao.base;

import android.content.Context;
import android.os.Bundle;

import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;
import com.mivonor.BendiToutiao.rebuild.utils.crash.LogFileUtil;
import com.umeng.message.PushAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseAllExtendActivity extends SwipeBackActivity {

    public Context mContext;
    protected String push = "";
    public String mPvId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogFileUtil.log("addActivity", getClass().getSimpleName());

        mContext = this;// 初始化上下文对象
        PushAgent.getInstance(mContext).onAppStart();// 统计应用启动数据
        mPvId = StatisticsUtils.getPvId(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // "1" marks entry from a push message and "2" marks entry from a share page. Any other
            // value, including a missing extra, leaves LAST_PAGE_ID as it was, and the
            // constant-first equals keeps a null extra from throwing.
            push = getIntent().getStringExtra("push");
            if ("1".equals(push)) {//消息推送
                StatisticsUtils.LAST_PAGE_ID = "push";
            } else if ("2".equals(push)) {//分享页面进入
                StatisticsUtils.LAST_PAGE_ID = "share";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogFileUtil.log("removeActivity", getClass().getSimpleName());
    }


}
