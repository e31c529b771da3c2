/*
 * Base for news-list item views. It holds the context, the inflated root, the bound item and two
 * hex color strings that subclasses parse for unread and read titles. Subclasses inflate into
 * mRootView, override setData and call super first so that mData is set, and implement
 * setItemViewRead.
 */
package com.mivonor.BendiToutiao.rebuild.module.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;

public abstract class BaseItemView extends RelativeLayout{
    protected Context mContext;
    protected View mRootView;

    protected String mTextColor = "#333333";

    protected String mReadColor= "#999999";

    protected View.OnClickListener onViewClickListener;
    protected NewsModel.ItemsModel mData;



    public BaseItemView(Context context) {
        this(context, null, 0);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setData(NewsModel.ItemsModel itemsModel)
    {
        mData = itemsModel;
    }
    public abstract void setItemViewRead(boolean hasRead);
}
