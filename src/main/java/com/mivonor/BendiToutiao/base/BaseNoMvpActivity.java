package com.mivonor.BendiToutiao.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.common.android.share.manager.ShareManager;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.ui.activity.ToolbarHelper;
import com.mivonor.BendiToutiao.widget.ShareBackInterfImpl;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 不使用 MVP 的 Activity 基类
 * onCreate: setContentView(getLayoutId()) -> 滑动返回 isCanSwipeClose() -> EventBus(isApplyEventBus())
 * -> handleToolbar(ToolbarHelper)（布局中有 tb_toolbar 时）-> init(savedInstanceState)
 */
public abstract class BaseNoMvpActivity extends BaseAllExtendActivity {

    protected ToolbarHelper mToolbarHelper;
    protected ShareManager mShareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setSwipeBackEnable(isCanSwipeClose());
        ActivityCollector.addActivity(this);
        if (isApplyEventBus()) {
            EventBus.getDefault().register(this);
        }
        mShareManager = new ShareManager(this, savedInstanceState, new ShareBackInterfImpl(mContext));
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        if (toolbar != null) {
            mToolbarHelper = new ToolbarHelper(this, toolbar);
            handleToolbar(mToolbarHelper);
        }
        init(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    protected abstract boolean isApplyEventBus();

    /**
     * 是否可以滑动关闭
     */
    protected boolean isCanSwipeClose() {
        return false;
    }

    /**
     * 设置标题栏，默认显示返回键
     */
    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
        mToolbarHelper.setDefaultNavigation();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void getPremission(int requestCode, PermissionListener listener, String... permissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(listener)
                .start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isApplyEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        mShareManager.onDestory();
        ActivityCollector.removeActivity(this);
    }
}
