/*
 * Supplies banner pages by inflating one item layout per position and filling it from a list of
 * news items. getCount reports Integer.MAX_VALUE for any non-empty list, so the pager can page
 * forward without end. Each position is reduced modulo getRealCount to pick its item. Page content
 * comes from the load-image listener when one is set, and otherwise from Fresco and the item's
 * title. Clicks on the image go to the click listener with the real index.
 */
package com.mivonor.BendiToutiao.rebuild.module.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * banner的适配器
 */

public class BenDiVpAdapter extends PagerAdapter{

    private final Context mContext;
    private List<NewsModel.ItemsModel> mDatas;
    private BenDiBannerView.OnItemClickListener mOnItemClickListener;
    private BenDiBannerView.OnLoadImageListener mOnLoadImageListener;

    public BenDiVpAdapter(Context context,List<NewsModel.ItemsModel> datas) {
        mDatas=datas;
        mContext=context;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 pages, which also keeps instantiateItem from taking a
        // modulo by zero.
        return getRealCount()==0?0:Integer.MAX_VALUE;
    }

    public int getRealCount(){
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout itself as the page key, so an identity check
        // is enough.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; container.addView below attaches it.
        RelativeLayout rl= (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout
                .bendibanner_image_view,null);
        FrescoView frescoView = (FrescoView) rl.findViewById(R.id.item_bd_banner_img);
        TextView textView = (TextView) rl.findViewById(R.id.item_bd_banner_text);
        // For example, with 4 items, position 9 reads item 1.
        String bannerImageUrl = mDatas.get(position%getRealCount()).getImg();
        if (mOnLoadImageListener!=null){
            mOnLoadImageListener.onLoadImage(rl,mDatas.get(position%getRealCount()));
        }else {
            FrescoManager.setImageUriWithWebpSet(frescoView,bannerImageUrl);
            textView.setText(mDatas.get(position%getRealCount()).getTitle());
        }
        frescoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (mOnItemClickListener!=null){
                    // Reports the real list index, not the virtual page position.
                    mOnItemClickListener.onItemClick(view,mDatas.get(position%getRealCount
                            ()),position%getRealCount());
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        container.addView(rl);
        return rl;
    }

    public List<NewsModel.ItemsModel> getDatas() {
        return mDatas;
    }

    /**
     * BenDiBannerView clears the old list before calling this; notifyDataSetChanged makes the
     * pager refresh its pages.
     */
    public void setDatas(List<NewsModel.ItemsModel> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(BenDiBannerView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnLoadImageListener(BenDiBannerView.OnLoadImageListener mOnLoadImageListener) {
        this.mOnLoadImageListener = mOnLoadImageListener;
    }
}
