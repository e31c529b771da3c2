/*
 * RecyclerView adapter for the publish-images grid. It shows each entry of mDatas as a square
 * tile, followed by one trailing add tile unless a video URL has been set. Entries starting with
 * http are loaded as remote URIs. Other entries are loaded as local files at a reduced size, and a
 * callback records in mGifMap whether each position decoded as an animation. Clicks are routed by
 * the holder's current position: positions past the list go to onImageAddClick, and the rest go to
 * onImageClick with the path. Once the list reaches nine entries, the add tile shrinks to zero
 * size.
 */
package com.mivonor.BendiToutiao.rebuild.module.circlepublish.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.common.FrescoCallback;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布圈子
 */
public class PublishImgAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final static int mMaxCount = 9;//最大图片数量
    /**
     * Target width and height passed to FrescoManager.setImageLocal for local thumbnails.
     */
    private final static int SELECT_BITMAP_SIZE = 200;//图片大小，请根据实际设置

    private final Context mContext;
    private final int mItemId;
    private final List<String> mDatas;
    private final int mPicSize;
    private OnItemClickListener onItemClickListener;
    private String mVideoUrl;

    //key=position ; value = isGif
    private Map<Integer, Boolean> mGifMap = new HashMap<>();

    /**
     * @param itemId 条目布局id
     */
    public PublishImgAdapter(Context context, int itemId, List<String> datas) {
        this.mContext = context;

        this.mDatas = datas;
        this.mItemId = itemId;

        // Three tiles per row share the screen width minus 45dp. For example, a 1080px screen at
        // density 3 gives (1080 - 135) / 3 = 315px per side.
        this.mPicSize = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(45)) / 3;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 items. With a video set, the count equals the list size; otherwise
        // one extra is added for the add tile, so 3 images give 4 items.
        return null == mDatas ? 0 : (StringUtils.isNotEmpty(mVideoUrl) ? mDatas.size() : mDatas.size() + 1);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder.createViewHolder(mContext, parent, mItemId);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        final View convertView = holder.getConvertView();
        convertView.setVisibility(View.VISIBLE);

        // The size is reset on every bind, which undoes a 0x0 collapse left on a recycled holder
        // by an earlier add tile.
        ViewGroup.LayoutParams lp = convertView.getLayoutParams();
        lp.height = mPicSize;
        lp.width = mPicSize;

        convertView.setLayoutParams(lp);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (null != onItemClickListener) {
                    // The position is read when the click happens, not when the view was bound, so
                    // it follows any later moves of the item.
                    if (holder.getAdapterPosition() >= mDatas.size()) {
                        onItemClickListener.onImageAddClick(convertView, holder.getAdapterPosition());
                    } else {
                        onItemClickListener.onImageClick(convertView, mDatas.get(holder.getAdapterPosition()), holder.getAdapterPosition());
                    }

                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        final View dynamicView = holder.getView(R.id.item_publish_dynamic);
        FrescoView imageView = (FrescoView) holder.getView(R.id.item_grida_image);

        // Positions inside the list show an image; the single position after it is the add tile.
        if (position < mDatas.size()) {

            String imgStr = mDatas.get(position);

            if (StringUtils.isNotEmpty(imgStr) && (imgStr.startsWith("http") || imgStr.startsWith("https"))) {
                FrescoManager.setImageUri(imageView, imgStr);
                // When a video is set, network thumbnails also show the player overlay.
                if (StringUtils.isNotEmpty(mVideoUrl)) {
                    holder.setVisibility(R.id.item_publish_player, View.VISIBLE);
                }

            } else {

                FrescoManager.setImageLocal(imageView, mDatas.get(position), SELECT_BITMAP_SIZE, SELECT_BITMAP_SIZE, new FrescoCallback.OnSimpleLoadCallback() {
                    @Override
                    public void onStart(String id, Object callerContext) {

                    }

                    @Override
                    public void onSuccess(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // The animation marker is hidden first and turned back on only when the
                        // decode produced an animation and no video is set.
                        dynamicView.setVisibility(View.GONE);
                        if (StringUtils.isNotEmpty(mVideoUrl)) {
                            // A video thumbnail is always recorded as not animated, whatever was
                            // decoded.
                            mGifMap.put(holder.getAdapterPosition(), false);
                            holder.setVisibility(R.id.item_publish_player, View.VISIBLE);
                        } else if (null == animatable) {
                            mGifMap.put(holder.getAdapterPosition(), false);
                        } else {
                            dynamicView.setVisibility(View.VISIBLE);
                            mGifMap.put(holder.getAdapterPosition(), true);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {

                    }
                });
            }
        } else {
            holder.getView(R.id.item_publish_dynamic).setVisibility(View.GONE);
            // With 9 images the add tile sits at position 9 and is collapsed to 0x0; with 8 images
            // it sits at position 8 and shows the choose icon.
            if (holder.getAdapterPosition() >= mMaxCount) {
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.height = 0;
                layoutParams.width = 0;
                convertView.setLayoutParams(layoutParams);

            } else {
                FrescoManager.setImageResource(imageView, R.drawable.img_publish_choose);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setVideo(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public Map<Integer, Boolean> getGifMap() {
        return mGifMap;
    }

    public interface OnItemClickListener {
        void onImageAddClick(View view, int position);

        void onImageClick(View view, String imagePath, int position);
    }
}
