/*
 * Sets up a detail page that loads nothing from the network, shows one inflated web-view block
 * under key 1 of the inherited block map, keeps the parent's toolbar design and hides the bottom
 * bar.
 */
package com.mivonor.BendiToutiao.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.ui.mvp.NewsDetailContract;
import com.mivonor.BendiToutiao.ui.mvp.presenter.presenterImpl.BaseDetailPresenterImpl;

import java.util.Map;

public class DiscloseFailePresenterImpl
        extends BaseDetailPresenterImpl
{
    public DiscloseFailePresenterImpl(Context mContext, NewsDetailContract.NewsDetailView mView) {
        super(mContext, mView);
    }
    @Override
    public void getNetWorkData() {
        // 此页面不需要网络
    }
    @Override
    public Map<Integer, View> getItemBlocks() {
        // Inflating with a null parent means the layout root's layout params are not applied until
        // whoever receives the map attaches the view.
        View webViewBlock = LayoutInflater.from(mContext).inflate(
                R.layout.activity_news_details_webview, null);
        // Map.put under key 1 replaces any earlier block at that key, so repeated calls still
        // leave a single entry for it.
        itemBlocksMap.put(1, webViewBlock);
        return itemBlocksMap;
    }
    @Override
    public int[] getToolBarDesign() {
        return super.getToolBarDesign();
    }
    @Override
    public boolean isShowBottomBar() {
        return false;
    }
}
