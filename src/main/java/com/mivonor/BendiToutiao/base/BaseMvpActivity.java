package com.mivonor.BendiToutiao.base;

import android.content.Intent;
import android.os.Bundle;

import com.common.android.share.manager.ShareManager;
import com.mivonor.BendiToutiao.common_utils.ActivityCollector;
import com.mivonor.BendiToutiao.ui.mvp.presenter.IPresenter;
import com.mivonor.BendiToutiao.ui.mvp.view.IView;
import com.mivonor.BendiToutiao.widget.ShareBackInterfImpl;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.greenrobot.eventbus.EventBus;

/**
 * MVP 的 Activity 基类，子类即是 P 的 View
 * onCreate: setContentView(getLayoutId()) -> EventBus(isApplyEventBus()) -> mPresenter = getPresenter()
 * -> mPresenter.attachView(this) -> init()；onDestroy 时 detachView
 */
public abstract class BaseMvpActivity<P extends IPresenter> extends BaseAllExtendActivity {

    protected P mPresenter;
    protected ShareManager mShareManager;
    /**
     * 本页是否显示管理员悬浮窗
     */
    protected boolean mIsManagerFloatShow = true;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ActivityCollector.addActivity(this);
        if (isApplyEventBus()) {
            EventBus.getDefault().register(this);
        }
        mShareManager = new ShareManager(this, savedInstanceState, new ShareBackInterfImpl(mContext));
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((IView) this);
        }
        init();
    }

    public abstract P getPresenter();

    protected abstract int getLayoutId();

    protected abstract void init();

    protected abstract boolean isApplyEventBus();

    protected void setManagerFloatShow(boolean isShow) {
        mIsManagerFloatShow = isShow;
    }

    /**
     * 打开activity 正常跳转
     */
    public void startActivityDefault(Intent intent) {
        super.startActivity(intent);
    }

    public void getPermission(int requestCode, PermissionListener listener, String... permissions) {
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
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mShareManager.onDestory();
        ActivityCollector.removeActivity(this);
    }
}
