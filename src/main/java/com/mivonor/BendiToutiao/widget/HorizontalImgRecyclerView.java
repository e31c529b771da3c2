/*
 * Horizontal strip of image cards: a RecyclerView with a horizontal LinearLayoutManager and a
 * BaseQuickAdapter that binds each BlockModel's image and name. The adapter and this view share
 * one list, mLists, and notifyHorizontalImg refills it in place before telling the adapter. Item
 * clicks pass straight through to the adapter's listener.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.module.home.model.NewsModel;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平图片列表
 *
 */

public class HorizontalImgRecyclerView extends RecyclerView {

    /**
     * The adapter holds this exact list, so it must be changed in place and never reassigned.
     */
    List<NewsModel.BlockModel> mLists = new ArrayList<>();

    /**
     * Field initializers run before the constructor body, so the adapter already exists when
     * initialize attaches it.
     */
    BaseQuickAdapter mHorizontalImgAdapter = new BaseQuickAdapter<NewsModel.BlockModel, BaseViewHolder>(R.layout.item_horizontal_img, mLists) {
        @Override
        protected void convert(BaseViewHolder helper, NewsModel.BlockModel item) {
            int pos = helper.getAdapterPosition();

            // Only the row at adapter position 0 gets 10dp margins on the left and right; a row
            // recycled to another position gets back the layout's, which has none.
            View view = helper.getView(R.id.rl_block);
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (pos == 0) {
                marginLp.setMargins(ScreenUtils.dp2px(10), 0, ScreenUtils.dp2px(10), 0);
            } else {
                marginLp.setMargins(0, 0, 0, 0);
            }

            // The image is loaded from item.getImg() into the FrescoView; the caption comes from
            // getName().
            FrescoManager.setImageUri((FrescoView) helper.getView(R.id.iv_img), item.getImg());
            helper.setText(R.id.tv_desc, item.getName());
        }
    };

    private String mPvId;

    public HorizontalImgRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalImgRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalImgRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        LinearLayoutManager lm = new LinearLayoutManager(context);
        // Without this, LinearLayoutManager defaults to vertical.
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(lm);
        setAdapter(mHorizontalImgAdapter);
    }

    public void notifyHorizontalImg(List<NewsModel.BlockModel> banners) {
        mLists.clear();
        // banners must not be null. Its elements are copied in, so later changes to the caller's
        // list are not shown.
        mLists.addAll(banners);
        mHorizontalImgAdapter.notifyDataSetChanged();
    }

    public List<NewsModel.BlockModel> getBanners() {
        // Returns the adapter's own backing list; changing it without a notify call leaves the
        // adapter out of step.
        return mLists;
    }

    public void setPvId(String pvId) {
        mPvId = pvId;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        mHorizontalImgAdapter.setOnItemClickListener(onItemClickListener);
    }
}
