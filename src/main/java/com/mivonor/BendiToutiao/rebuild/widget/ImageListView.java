/*
 * Shows up to nine thumbnails in a grid sized from the view's own width. setList trims the list,
 * picks a cell width and a total height by image count, then inflates one item view per image.
 * onMeasure records the available width and reports that precomputed height, and onLayout places
 * the stored children by index. setList uses the width saved by the latest onMeasure, so cells get
 * a nonzero size only once the view has been measured. One image keeps its aspect ratio, two and
 * four form a 2-column grid, and the rest a 3-column grid.
 */
package com.mivonor.BendiToutiao.rebuild.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表图片
 */

public class ImageListView extends ViewGroup {


    private List<CircleList.Imagebean> mImageList;
    private int mMargin;
    private List<View> mChildViewList;
    /**
     * Side of one square cell in pixels; onLayout derives every cell position from it and mMargin.
     */
    private int mChildWidth;
    /**
     * Height reported by onMeasure, computed in setList; for two or more images it includes
     * vertical padding.
     */
    private int mHeight;
    private int mWidth;

    public ImageListView(Context context) {
        super(context);
    }

    public ImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置图片列表
     *
     * @param list
     */
    public void setList(List<CircleList.Imagebean> list) {
        Log.d("bond", "setList=" + mWidth);
        mMargin = ScreenUtils.dp2px(3);
        this.mImageList = list;
        removeAllViews();
        // Old children are removed first, so a null or empty list leaves no earlier thumbnails
        // behind.
        if (mImageList == null || mImageList.size() == 0) {
            setVisibility(GONE);
            return;
        }

        if (mImageList.size() > 9) {
            mImageList = mImageList.subList(0, 9);
        }

        setVisibility(VISIBLE);


        int childNum = mImageList.size();
        // With mWidth 306 and mMargin 3: one image gives 153, two or four give (306-3)/2 = 151,
        // and three or five to nine give (306-6)/3 = 100.
        if (childNum == 1) {
            mChildWidth = mWidth / 2;
        } else if (childNum == 2 || childNum == 4) {
            mChildWidth = (mWidth - mMargin) / 2;
        } else {
            mChildWidth = (mWidth - 2 * mMargin) / 3;
        }

        int childHeight = mChildWidth;


        switch (childNum) {
            case 1:
                int oriWidth = mImageList.get(0).getWidth();
                int oriHeight = mImageList.get(0).getHeight();
                // A single image keeps its aspect ratio at half the width. A 400x600 image with
                // mWidth 300 gives 300*600/800 = 225. Without a width it stays square.
                mHeight = oriWidth > 0 ? mWidth * oriHeight / (oriWidth * 2) : mChildWidth;

                childHeight = mHeight;

                break;
            case 2:
            case 3:
                // Each case adds one cell height per row, the gaps between rows and vertical
                // padding; eight images with cell 100 and margin 3 give 3*100 + 2*3 = 306 plus
                // padding.
                mHeight = mChildWidth + getPaddingTop() + getPaddingBottom();
                break;
            case 4:
            case 5:
            case 6:
                mHeight = 2 * mChildWidth + mMargin + getPaddingTop() + getPaddingBottom();
                break;
            case 7:
            case 8:
            case 9:
                mHeight = 3 * mChildWidth + 2 * mMargin + getPaddingTop() + getPaddingBottom();
                break;
        }

        // addView in createView requests a new layout pass, and that pass is when onMeasure
        // reports the new mHeight.
        createView(childHeight);
        invalidate();


    }


    private void createView(int childHeight) {
        // A fresh list on each call; onLayout reads it by index, so its order must match
        // mImageList.
        mChildViewList = new ArrayList<>();

        LayoutInflater mInflater = LayoutInflater.from(getContext());


        for (CircleList.Imagebean image : mImageList) {
            // Inflated without a parent, so the cell size comes only from the LayoutParams set
            // next, which measureChildren turns into exact sizes.
            View child = mInflater.inflate(R.layout.image_item, null);
            child.setLayoutParams(new ViewGroup.LayoutParams(mChildWidth, childHeight));
            FrescoView imageView = (FrescoView) child.findViewById(R.id.image_item_image);
            // The marker inside the item is shown only when the small URL's path ends in .gif.
            boolean isGif = isGif(image.getSmall_url());
            child.findViewById(R.id.image_item_dynamic).setVisibility(isGif ? VISIBLE : GONE);
            FrescoManager.setImageUri(imageView, image.getSmall_url(), image.getWidth(), image.getHeight());
            mChildViewList.add(child);
            addView(child);
        }
    }

    /**
     * 是否是gif图片
     *
     * @param url 图片连接
     * @return
     */
    private boolean isGif(String url) {
        // A null or empty URL, or any exception while parsing it or reading its path, gives false;
        // the suffix match is case-sensitive.
        if (StringUtils.isNotEmpty(url)) {
            try {
                String path = Uri.parse(url).getPath();
                return path.endsWith(".gif");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Saves the content width for the next setList; the measured width comes from the default
        // measure, while the height is replaced by mHeight.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        Log.d("bond", "onMeasure=" + mWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Each case places one cell and falls through to the lower ones, so nine images place
        // cells 9 down to 1. A cell in column c and row r starts c*(mChildWidth+mMargin) across
        // and r*(mChildWidth+mMargin) down from the padding; with cell 100 and margin 3 the ninth
        // cell spans 206 to 306 both ways.
        int childNum = mChildViewList.size();

        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();

        // Four images sit two by two: the third and fourth make the second row.
        if (childNum == 4) {
            mChildViewList.get(2).layout(parentLeft, parentTop + mChildWidth + mMargin
                    , parentLeft + mChildWidth, parentTop + mChildWidth * 2 + mMargin);
            mChildViewList.get(3).layout(parentLeft + mChildWidth + mMargin, parentTop + mChildWidth + mMargin
                    , parentLeft + mChildWidth * 2 + mMargin, parentTop + mChildWidth * 2 + mMargin);
            // With the second row placed, falling into case 2 lays out the first row as a pair,
            // which keeps the 2x2 grid.
            childNum = 2;
        }

        switch (childNum) {
            case 9:
                View child9 = mChildViewList.get(8);
                child9.layout(parentLeft + mChildWidth * 2 + mMargin * 2, parentTop + mChildWidth * 2 + mMargin * 2
                        , parentLeft + mChildWidth * 3 + mMargin * 2, parentTop + mChildWidth * 3 + mMargin * 2);
            case 8:
                View child8 = mChildViewList.get(7);
                child8.layout(parentLeft + mChildWidth + mMargin, parentTop + mChildWidth * 2 + mMargin * 2
                        , parentLeft + mChildWidth * 2 + mMargin, parentTop + mChildWidth * 3 + mMargin * 2);
            case 7:
                View child7 = mChildViewList.get(6);
                child7.layout(parentLeft, parentTop + mChildWidth * 2 + mMargin * 2
                        , parentLeft + mChildWidth, parentTop + mChildWidth * 3 + mMargin * 2);
            case 6:
                View child6 = mChildViewList.get(5);
                child6.layout(parentLeft + mChildWidth * 2 + mMargin * 2, parentTop + mChildWidth + mMargin
                        , parentLeft + mChildWidth * 3 + mMargin * 2, parentTop + mChildWidth * 2 + mMargin);
            case 5:
                View child5 = mChildViewList.get(4);
                child5.layout(parentLeft + mChildWidth + mMargin, parentTop + mChildWidth + mMargin
                        , parentLeft + mChildWidth * 2 + mMargin, parentTop + mChildWidth * 2 + mMargin);
            case 4:
                View child4 = mChildViewList.get(3);
                child4.layout(parentLeft, parentTop + mChildWidth + mMargin
                        , parentLeft + mChildWidth, parentTop + mChildWidth * 2 + mMargin);
            case 3:
                View child3 = mChildViewList.get(2);
                child3.layout(parentLeft + 2 * mChildWidth + mMargin * 2, parentTop
                        , parentLeft + mChildWidth * 3 + mMargin * 2, parentTop + mChildWidth);
            case 2:
                View child2 = mChildViewList.get(1);
                child2.layout(parentLeft + mChildWidth + mMargin, parentTop
                        , parentLeft + mChildWidth * 2 + mMargin, parentTop + mChildWidth);
            case 1:
                View child = mChildViewList.get(0);
                // Only a single image uses mHeight for its bottom, matching the aspect-ratio
                // height from setList; every other first cell is square.
                if (childNum == 1) {
                    child.layout(parentLeft, parentTop, parentLeft + mChildWidth, parentTop + mHeight);
                } else {
                    child.layout(parentLeft, parentTop, parentLeft + mChildWidth, parentTop + mChildWidth);
                }
                break;

        }
    }
}
