package com.mivonor.BendiToutiao.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils;

/**
 * 懒加载 Fragment 基类：视图已创建且对用户可见时调用一次 fetchData()
 * （在 ViewPager 中由 setUserVisibleHint 触发，直接添加的 Fragment 在 onActivityCreated 时触发）
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    public String mPvId;
    protected boolean isVisibleToUser;
    protected boolean isViewInitiated;
    protected boolean isDataInitiated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPvId = StatisticsUtils.getPvId(mActivity);
    }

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

    /**
     * 关闭所在的页面
     */
    public void pressBack() {
        mActivity.finish();
    }
}
