package com.mivonor.BendiToutiao.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment 基类（视频列表）：视图已创建且对用户可见时调用一次 fetchData()
 */
public abstract class BaseFragment2 extends Fragment {

    protected boolean isVisibleToUser;
    protected boolean isViewInitiated;
    protected boolean isDataInitiated;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        isVisibleToUser = getUserVisibleHint();
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    /**
     * 加载数据
     */
    public abstract void fetchData();

    protected void prepareFetchData() {
        if (isVisibleToUser && isViewInitiated && !isDataInitiated) {
            isDataInitiated = true;
            fetchData();
        }
    }
}
