/*
 * Grid adapter that shows each ImageBean as a local Fresco thumbnail and lets the user toggle
 * photos into a selection list held by path. Each toggle is checked against a cap of nine minus
 * the count set with setAlreadySelectPicSize, and against a 5 MiB limit for images that loaded as
 * animated. After a toggle, the whole list and the cap go to SelectImageListener.
 * notifyDataSetChange swaps the shown images while keeping the selection, so picks survive folder
 * changes.
 */
package com.bradazo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.common.FrescoCallback;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.facebook.imagepipeline.image.ImageInfo;
import com.bradazo.bean.ImageBean;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ImageViewHolder> {
    /**
     * Passed to FrescoManager as both width and height for each thumbnail.
     */
    private static final int BITMAP_SIZE = 150;
    /**
     * Own copy of the items, filled with addAll, so clearing it in notifyDataSetChange leaves the
     * caller's list untouched.
     */
    private final List<ImageBean> mListData = new ArrayList<>();
    private final Context mContext;
    /**
     * Selected image paths in click order. This same list object is handed to the listener, so the
     * activity sees later changes.
     */
    private final List<String> mSelectPhoto = new ArrayList<>();
    private SelectImageListener mSelectImageListener;
    /**
     * How many photos may be selected here; 9 until setAlreadySelectPicSize lowers it.
     */
    private int canSelectPicSize;
    //最多可选择的图片
    private int DEFAULT_CAN_SELECT_PIC_SIZE = 9;

    public AlbumAdapter(Context context, List<ImageBean> imgList, SelectImageListener selectImageListener) {
        mContext = context;
        mSelectImageListener = selectImageListener;
        canSelectPicSize = DEFAULT_CAN_SELECT_PIC_SIZE;
        mListData.addAll(imgList);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(View.inflate(mContext, R.layout.item_album_photo, null));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final ImageBean imageBean = mListData.get(position);
        final String path = imageBean.getPath();
        // Hidden first because holders are recycled; only a load that yields an Animatable shows
        // the animated-image marker again.
        holder.mDynamicView.setVisibility(View.GONE);
        FrescoManager.setImageLocal(holder.mAlbumPhotoFrescoView, path,
                BITMAP_SIZE, BITMAP_SIZE, new FrescoCallback.OnSimpleLoadCallback() {
                    @Override
                    public void onStart(String sessionId, Object callerContext) {

                    }

                    @Override
                    public void onFailure(String sessionId, Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(String sessionId, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (animatable != null) {
                            holder.mDynamicView.setVisibility(View.VISIBLE);
                        } else {
                            holder.mDynamicView.setVisibility(View.GONE);
                        }

                    }
                });

        // The selected look is rebuilt from mSelectPhoto on every bind, so a recycled holder never
        // keeps another row's tint or check state.
        if (mSelectPhoto.contains(path)) {
            //选中
            holder.mAlbumPhotoFrescoView.setColorFilter(Color.parseColor("#77000000"));
            holder.mIbAlbumSelect.setSelected(true);
        } else {
            holder.mAlbumPhotoFrescoView.setColorFilter(null);
            holder.mIbAlbumSelect.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's check state decides the action. It matches mSelectPhoto because
                // bind and click always set both together.
                if (!holder.mIbAlbumSelect.isSelected()) {
                    //当前没有选中
                    if (mSelectPhoto.size() >= canSelectPicSize) {
                        ToastUtils.showToast("只能选择" + canSelectPicSize + "张");
                        return;
                    } else if (holder.mDynamicView.getVisibility() == View.VISIBLE && isImageToLarger(path)) {
                        ToastUtils.showToast(R.string.image_to_large);
                        return;
                    }
                    holder.mAlbumPhotoFrescoView.setColorFilter(Color.parseColor("#77000000"));
                    holder.mIbAlbumSelect.setSelected(true);
                    mSelectPhoto.add(path);
                } else {
                    holder.mAlbumPhotoFrescoView.setColorFilter(null);
                    holder.mIbAlbumSelect.setSelected(false);
                    mSelectPhoto.remove(path);
                }
                if (mSelectImageListener != null) {
                    // Passes the live list and the cap, not a copy.
                    mSelectImageListener.onSelectImage(mSelectPhoto, canSelectPicSize);
                }
            }
        });
    }

    /**
     * Replaces the shown items with a copy of the given list and redraws all rows; the selection
     * is left as it is.
     */
    public void notifyDataSetChange(List<ImageBean> imageBeanList) {
        mListData.clear();
        mListData.addAll(imageBeanList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * The cap becomes nine minus selectPicSize, e.g. 2 already chosen leaves 7. At 9 or more,
     * every click on an unselected photo hits the limit toast.
     */
    public void setAlreadySelectPicSize(int selectPicSize) {
        canSelectPicSize = DEFAULT_CAN_SELECT_PIC_SIZE - selectPicSize;
    }

    /**
     * Same available()-based size check as AlbumActivity's, but with a 5 * 1024 * 1024 = 5,242,880
     * byte threshold. Errors and empty paths give false.
     */
    private boolean isImageToLarger(String path) {
        boolean flag = false;
        if (StringUtils.isNotEmpty(path)) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(new File(path));
                long available = inputStream.available();
                if (available > 5 * 1024 * 1024) {
                    flag = true;
                } else {
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Called after every accepted toggle with the current selection and the cap.
     */
    public interface SelectImageListener {
        void onSelectImage(List<String> selectImgList, int totalCount);
    }

    /**
     * Looks up the thumbnail, the check button and the animated marker once per inflated item
     * view.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public FrescoView mAlbumPhotoFrescoView;
        public ImageButton mIbAlbumSelect;
        public View mDynamicView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            mAlbumPhotoFrescoView = (FrescoView) itemView.findViewById(R.id.album_iv_photo);
            mIbAlbumSelect = (ImageButton) itemView.findViewById(R.id.album_ib_select);
            mDynamicView = itemView.findViewById(R.id.album_dynamic);
        }
    }
}
