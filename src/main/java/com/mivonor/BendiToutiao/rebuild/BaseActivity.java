/*
 * Registers each subclass activity on creation and removes it on destruction, so the collector's
 * list follows live instances.
 */
package com.mivonor.BendiToutiao.rebuild;

import android.os.Bundle;

import com.mivonor.BendiToutiao.base.BaseAllExtendActivity;
import com.mivonor.BendiToutiao.common_utils.ActivityCollector;

/**
 * Activity 基类：滑动返回、mPvId、统计（BaseAllExtendActivity），并记入 ActivityCollector
 * 子类在 onCreate 中自己 setContentView
 */
public class BaseActivity extends BaseAllExtendActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the base setup is done before the activity is listed.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
