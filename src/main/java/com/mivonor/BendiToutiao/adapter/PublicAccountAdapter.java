/*
 * Supplies one fragment page per CategoryModel, with tab titles taken from each category. Page 0
 * is a hot-news fragment and every other page is a recommendation fragment. The page-0 fragment is
 * remembered so refreshPublicList can ask it to reload.
 */
package com.mivonor.BendiToutiao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivonor.BendiToutiao.base.BaseFragment;
import com.mivonor.BendiToutiao.model.entity.CategoryModel;
import com.mivonor.BendiToutiao.ui.fragment.PublicHotNewsFragment;
import com.mivonor.BendiToutiao.ui.fragment.PublicRecomFragment;

import java.util.List;

public class PublicAccountAdapter extends FragmentPagerAdapter {

    private List<CategoryModel> mLists;
    /**
     * Assigned only when getItem(0) runs. FragmentPagerAdapter calls getItem only for fragments
     * not already held by the FragmentManager, so this can stay null and refreshPublicList then
     * does nothing.
     */
    private PublicHotNewsFragment mPublicListFragment = null;

    public PublicAccountAdapter(FragmentManager fm, List<CategoryModel> lists) {
        super(fm);
        this.mLists = lists;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        if(position == 0) {
            // The cast requires getInstance to return a PublicHotNewsFragment; otherwise it throws
            // ClassCastException.
            mPublicListFragment = (PublicHotNewsFragment) PublicHotNewsFragment.getInstance(mLists.get(position));
            fragment = mPublicListFragment;
        } else {
            fragment = PublicRecomFragment.getInstance(mLists.get(position));
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mLists.get(position).getTitleBarTabName();
    }

    /**
     * No-op until page 0 has been created through getItem.
     */
    public void refreshPublicList() {
        if(mPublicListFragment != null) {
            mPublicListFragment.onRefresh();
        }
    }
}
