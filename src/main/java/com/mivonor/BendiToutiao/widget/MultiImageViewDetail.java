/*
 * Builds one full-width picture per image entry, stacked vertically. setList builds them at once
 * if the width is already known. Otherwise it requests a layout, and onMeasure builds them on the
 * first measure that gives a positive content width, before measuring so the new children are
 * measured in the same pass. maxWidth is set only once, so later width changes do not resize the
 * pictures. Each picture loads through FrescoManager at the size it is displayed at.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of a circle post on its detail page: each picture is shown at full width, one under the
 * other, with the height given by its own width and height (4:3 when they are unknown). A tap on a
 * picture calls MultiImageView.OnItemClickListener.onItemClick with its index.
 */
public class MultiImageViewDetail extends LinearLayout {

    private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

    private List<CircleList.Imagebean> imagesList = new ArrayList<>();
    private MultiImageView.OnItemClickListener mOnItemClickListener;
    private int maxWidth;
    /**
     * The gap between stacked pictures is 8 dp rounded to whole pixels, for example 24 px at
     * density 3.
     */
    private final int pxImagePadding;

    public MultiImageViewDetail(Context context) {
        this(context, null);
    }

    public MultiImageViewDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pxImagePadding = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnItemClickListener(MultiImageView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setList(List<CircleList.Imagebean> lists) {
        // A null list becomes an empty one, so initView only clears the old pictures.
        imagesList = lists == null ? new ArrayList<CircleList.Imagebean>() : lists;
        if (maxWidth > 0) {
            initView();
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once maxWidth is set, this block is skipped. Later lists are built directly by setList.
        if (maxWidth == 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                maxWidth = width;
                if (imagesList != null && imagesList.size() > 0) {
                    initView();
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        removeAllViews();
        if (imagesList == null) {
            return;
        }
        for (int i = 0; i < imagesList.size(); i++) {
            final int position = i;
            CircleList.Imagebean bean = imagesList.get(i);
            // The height keeps the picture's aspect ratio. For example, maxWidth 1080 with a
            // 800×600 picture gives 1080*600/800 = 810. The long multiply keeps large widths times
            // heights from overflowing int. An unknown size falls back to 3/4 of the width, which
            // is also 810 here.
            int height = bean.getWidth() > 0 && bean.getHeight() > 0
                    ? (int) ((long) maxWidth * bean.getHeight() / bean.getWidth())
                    : maxWidth * 3 / 4;
            FrescoView imageView = new FrescoView(getContext());
            imageView.setBackgroundColor(PLACEHOLDER_COLOR);
            LayoutParams params = new LayoutParams(maxWidth, height);
            // Only pictures after the first get a top margin, so there is no gap above the first
            // one.
            if (i > 0) {
                params.topMargin = pxImagePadding;
            }
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                }
            });
            // The large image is used when present, otherwise the small one.
            String url = bean.getBig_url() != null ? bean.getBig_url() : bean.getSmall_url();
            // The image is requested at the size computed above, which is the size of the view.
            FrescoManager.setImageUri(imageView, url, maxWidth, height);
            addView(imageView);
        }
    }
}
