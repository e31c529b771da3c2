/*
 * Holds an ordered list of views and shows each one as a page of a ViewPager, using the view
 * itself as the page key. The add, remove and set methods change that list and call
 * notifyDataSetChanged only when asked to. The ViewPager then calls getCount, instantiateItem and
 * getItemPosition to bring its pages in line with the list.
 */
package com.mivonor.BendiToutiao.rebuild.adapter.abs;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AbstractViewPagerAdapter<T extends View> extends PagerAdapter {
    private List<T> mViewList;

    public AbstractViewPagerAdapter() {
        mViewList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view object, so a page matches only when it is the very same
        // instance.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Precondition: the view must not already have a parent, or addView throws.
        T view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mViewList.indexOf(object);
        // A view no longer in the list reports POSITION_NONE, so after a notify the pager destroys
        // that page and does not keep it.
        return index >= 0 ? index : POSITION_NONE;
    }

    public void addView(T view, boolean isNotify) {
        if (view != null) {
            mViewList.add(view);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void addView(int position, T view, boolean isNotify) {
        if (view != null) {
            mViewList.add(position, view);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void removeView(int position, boolean isNotify) {
        // The position must be within 0..size-1, or List.remove throws.
        mViewList.remove(position);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void removeView(T view, boolean isNotify) {
        mViewList.remove(view);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    public void setViews(List<T> viewList, boolean isNotify) {
        // A null or empty list leaves the current pages unchanged, and no notify is sent either.
        if (viewList != null && viewList.size() > 0) {
            // The list is copied, so later changes to the caller's list do not reach the pager.
            mViewList = new ArrayList<>(viewList);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }
}
