/*
 * Supplies a ViewPager with one NewsFragment per channel in mChannelModelList, and forwards each
 * page's scroll events to the adapter's ScrollListener. Because getItemPosition answers
 * POSITION_NONE, notifyDataRefreshFragment rebuilds every live page. During that rebuild,
 * destroyItem first saves the page's scroll distance in HomeDataManager.sRecord under the channel
 * the page was built for. getItem then clears that record once when a clear was requested.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mivonor.BendiToutiao.rebuild.module.home.NewsFragment;
import com.mivonor.BendiToutiao.rebuild.module.home.manager.HomeDataManager;
import com.mivonor.BendiToutiao.rebuild.module.home.model.ChannelModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeViewPagerAdapter extends FragmentStatePagerAdapter {

    private final static String TAG = "xxHomeViewPagerAdapter";



    private List<ChannelModel> mChannelModelList;
    /**
     * Channel each live page was instantiated for, so destroyItem does not depend on the current list.
     */
    private final Map<Object, ChannelModel> mPageChannels = new HashMap<>();
    private NewsFragment mCurrentFragment;
    private View.OnClickListener mOnRecommendListener;
    private ScrollListener mScrollListener;
    /**
     * Set by notifyDataRefreshFragment; the next getItem clears sRecord once and resets this flag,
     * so pages built after it keep their records.
     */
    private boolean isClearCache;



    public HomeViewPagerAdapter(FragmentManager fm, List<ChannelModel> channelModelList) {
        super(fm);
        mChannelModelList = channelModelList;
    }

    @Override
    public Fragment getItem(int position) {
        if(isClearCache){
            HomeDataManager.sRecord.clear();
            isClearCache = false;
        }
        ChannelModel channelModel = mChannelModelList.get(position);
        Log.i(TAG, "getItem: " + channelModel.getName());
        NewsFragment newsFragment = NewsFragment.getInstance(channelModel.getId(), channelModel.getName());
        // Only pages built after setOnRecommendListener get the recommend click listener, and
        // never the page for the recommend channel.
        if(mOnRecommendListener != null && !HomeDataManager.isRecommendChannel(mChannelModelList.get(position).getId())){
            newsFragment.setOnRecommendClickListener(mOnRecommendListener);
        }
        // mScrollListener is read on each event, so a listener set after the page exists still
        // receives scrolls; with none set, the events are dropped.
        newsFragment.setScrollListener(new NewsFragment.ScrollListener() {
            @Override
            public void scroll(int direction) {
                if(mScrollListener != null){
                    mScrollListener.scroll(direction);
                }
            }
        });
        return newsFragment;
    }

    @Override
    public int getCount() {
        return mChannelModelList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // Keyed by the page object, so destroyItem still finds the channel after
        // setChannelModelList has swapped the list.
        mPageChannels.put(item, mChannelModelList.get(position));
        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as gone, so notifyDataSetChanged destroys all live pages and rebuilds
        // them from the current list.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Must come before the remove below, because saveRecordState looks the channel up in
        // mPageChannels.
        saveRecordState(position, object);
        super.destroyItem(container, position, object);
        Log.i(TAG, "destroyItem: "+ mPageChannels.remove(object).getName());
    }

    private void saveRecordState(int position, Object object) {
        int channelId = mPageChannels.get(object).getId();
        NewsFragment newsFragment = (NewsFragment) object;
        // The scroll distance is narrowed to int. The channel id is the one the page was
        // instantiated for.
        HomeDataManager.sRecord.put(channelId, (int) newsFragment.getScrollDistance());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Cached for getCurrentFragment; it stays null until the pager first sets a primary item.
        mCurrentFragment = (NewsFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannelModelList.get(position).getName();
    }

    public NewsFragment getCurrentFragment(){
        return mCurrentFragment;
    }

    public void notifyDataRefreshFragment(boolean isClearCache){
        this.isClearCache = isClearCache;
        notifyDataSetChanged();
    }


    /**
     * Only swaps the list; call notifyDataRefreshFragment afterwards so the count, titles and
     * pages follow it.
     */
    public void setChannelModelList(List<ChannelModel> channelModelList){
        mChannelModelList = channelModelList;
    }

    public void setOnRecommendListener(View.OnClickListener onRecommendListener){
        mOnRecommendListener = onRecommendListener;
    }

    public void setScrollListener(ScrollListener listener){
        mScrollListener = listener;
    }

    public interface ScrollListener{
        void scroll(int direction);
    }
}
