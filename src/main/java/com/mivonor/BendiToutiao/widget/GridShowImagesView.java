/*
 * Shows image paths in a four-column grid, followed by one extra cell for adding a picture, with
 * at most mMaxShowCount images. setNotifyData appends paths to a list that the inner adapter
 * shares by reference, then refreshes the adapter. The adapter reports one item more than there
 * are paths and uses the last position for the add cell, which it hides once the limit is reached.
 * Clicks on cells go to OnItemClickListener, which gets either the image index or the add action.
 */
package com.mivonor.BendiToutiao.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class GridShowImagesView extends RecyclerView {

    private static final int DEFAULT_SPAN_COUNT = 4;
    private final Context mContext;
    private OnItemClickListener mGridShowItemClickListener;
    private ImagesAdapter mImagesAdapter;
    /**
     * The adapter holds this same list instance, so changing it and then calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    private List<String> mShowImages = new ArrayList<>();
    /**
     * With 9 paths the adapter reports 10 items, and the tenth, the add cell, is hidden.
     */
    private int mMaxShowCount = 9;

    public GridShowImagesView(Context context) {
        this(context, null);
    }

    public GridShowImagesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initGridShowImagesView();
    }

    /**
     * Images are appended to those already shown rather than replacing them. A list that would
     * bring the total beyond mMaxShowCount is only logged, and nothing is added.
     */
    public void setNotifyData(List<String> imagePathList) {
        // Example: 7 shown plus 3 new makes 10, which is over 9, so all 3 are rejected; 7 plus 2
        // makes 9, which is accepted.
        if (mShowImages.size() + imagePathList.size() > mMaxShowCount) {
            try {
                throw new Exception("图片数不能大于最多展示的图片");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mShowImages.addAll(imagePathList);
            mImagesAdapter.notifyDataSetChanged();
        }
    }

    private void initGridShowImagesView() {
        setLayoutManager(new GridLayoutManager(mContext, DEFAULT_SPAN_COUNT));
        // The adapter receives mShowImages itself, which is what lets setNotifyData work by
        // changing the list directly.
        mImagesAdapter = new ImagesAdapter(mShowImages);
        setAdapter(mImagesAdapter);
    }

    public void setGridShowItemClickListener(OnItemClickListener mGridShowItemClickListener) {
        this.mGridShowItemClickListener = mGridShowItemClickListener;
    }

    private class ImagesAdapter extends Adapter<GridShowImagesView.ImageViewHolder> {

        private final List<String> mImagePathList;

        public ImagesAdapter(List<String> imagePath) {
            this.mImagePathList = imagePath;
        }

        @Override
        public GridShowImagesView.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageViewHolder(View.inflate(mContext, R.layout.grid_show_images_view_item, null));
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, final int position) {
            // Holders are reused, so visibility is reset first. Without this, a holder hidden as
            // the full add cell would stay hidden when rebound to an image.
            holder.mIvImage.setVisibility(View.VISIBLE);
            // 最后一个位置显示添加图片图标，达到上限时隐藏
            if (position == mImagePathList.size()) {
                // The add cell sits at index size. When size has reached the limit, for example 9
                // paths at position 9, the cell is hidden rather than offering another add.
                if (position == mMaxShowCount) {
                    holder.mIvImage.setVisibility(View.GONE);
                } else {
                    ImageLoaderUtils.getInstance().loadAlbumImg(R.drawable.btn_add_pic_pressed, holder.mIvImage);
                }
            } else {
                ImageLoaderUtils.getInstance().loadAlbumImg(mImagePathList.get(position), holder.mIvImage);
            }

            // The click handler uses the position captured at bind time. The same size test as
            // above separates the add action from an image click, and nothing happens while no
            // listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGridShowItemClickListener != null) {
                        if (position == mImagePathList.size()) {
                            mGridShowItemClickListener.onGridAddImageClick();
                        } else {
                            mGridShowItemClickListener.onGridImageItemClick(position);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The extra item is the add cell, so an empty list still shows one cell.
            return mImagePathList.size() + 1;
        }
    }

    public interface OnItemClickListener {
        void onGridImageItemClick(int position);

        void onGridAddImageClick();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvImage;

        public ImageViewHolder(View itemView) {
            super(itemView);
            mIvImage = (ImageView) itemView.findViewById(R.id.grid_show_images_view_iv);
        }
    }

}
