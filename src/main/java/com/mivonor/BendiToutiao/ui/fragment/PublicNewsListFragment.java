/*
 * Sets up a pull-to-refresh frame holding a RecyclerView and a subscription layout, and starts a
 * refresh as soon as the view is built. Since the handler's checkCanDoRefresh returns false and
 * onRefreshBegin is empty, a user's pull never starts a refresh and no data is loaded here.
 */
package com.mivonor.BendiToutiao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.base.BaseNoMvpFragment;
import com.mivonor.BendiToutiao.widget.PtrHTFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PublicNewsListFragment extends BaseNoMvpFragment {


    PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return false;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {

        }
    };

    @Override
    protected boolean isApplyEventBus() {
        return false;
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_public_newslist;
    }

    @Override
    protected void initView() {
        PtrHTFrameLayout ptr_refreshview = (PtrHTFrameLayout) findViewById(R.id.ptr_refreshview);
        RecyclerView view = (RecyclerView) findViewById(R.id.rv_public_list);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_subscription);
        ptr_refreshview.setPtrHandler(refreshHandler);
        // The refresh is started from code, so it does not depend on checkCanDoRefresh;
        // onRefreshBegin does no work.
        ptr_refreshview.autoRefresh();
    }
}
