package com.mivonor.BendiToutiao.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.ui.activity.ToolbarHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 不使用 MVP 的 Fragment 基类
 * onCreate: EventBus(isApplyEventBus())；onCreateView: 加载 setLayoutResouceId()；
 * onViewCreated: handleToolbar(ToolbarHelper)（布局中有 tb_toolbar 时）-> initView()
 */
public abstract class BaseNoMvpFragment extends Fragment {

    protected Context mContext;
    protected View mRootView;
    protected ToolbarHelper mToolbarHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isApplyEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutResouceId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        if (toolbar != null) {
            mToolbarHelper = new ToolbarHelper(getActivity(), toolbar);
            handleToolbar(mToolbarHelper);
        }
        initView();
    }

    protected abstract int setLayoutResouceId();

    protected abstract boolean isApplyEventBus();

    protected void initView() {
    }

    protected void handleToolbar(ToolbarHelper mToolbarHelper) {
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void getPremission(int requestCode, PermissionListener listener, String... permissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(listener)
                .start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isApplyEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
