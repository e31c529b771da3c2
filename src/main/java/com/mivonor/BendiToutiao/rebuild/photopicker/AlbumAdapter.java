/*
 * Backs a RecyclerView photo grid. A leading item with an empty path acts as a take-photo button,
 * and every other item is a local image the user can toggle. Selection is kept as a list of paths
 * in mSelectPhoto: onBindViewHolder reads it to restore each recycled cell, and each toggle
 * updates it before passing that same list and the current limit to SelectImageListener. The limit
 * starts at nine and shrinks through setAlreadySelectPicSize, and animated images over 5 MB are
 * refused. The camera path from a take-photo click is kept for getPhotoPath.
 */
package com.mivonor.BendiToutiao.rebuild.photopicker;

import android.app.Activity;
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
import com.bradazo.bean.ImageBean;
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils;
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils;
import com.mivonor.BendiToutiao.utils.Tools;
import com.facebook.imagepipeline.image.ImageInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ImageViewHolder> {

    private final Context mContext;
    /**
     * Own copy of the image list; the constructor and notifyDataSetChange copy entries in, so
     * later changes to the caller's list are not seen here.
     */
    private final List<ImageBean> mListData = new ArrayList<>();
    /**
     * Selected file paths in the order they were picked; notifyDataSetChange does not clear it, so
     * a path picked in one folder stays selected after another folder's list is swapped in.
     */
    private final List<String> mSelectPhoto = new ArrayList<>();
    private SelectImageListener mSelectImageListener;

    /**
     * Width and height passed to FrescoManager.setImageLocal for each grid thumbnail.
     */
    private static final int BITMAP_SIZE = 150;

    private int DEFAULT_CAN_SELECT_PIC_SIZE = 9;

    /**
     * Path returned by Tools.takePhoto on the last take-photo click; null until the first one.
     */
    private String mPhotoPath;

    /**
     * Number of photos that may still be picked; each select click compares mSelectPhoto.size()
     * against it.
     */
    private int canSelectPicSize;

    public AlbumAdapter(Context context, List<ImageBean> imgList, SelectImageListener selectImageListener) {
        this.mContext = context;
        this.mSelectImageListener = selectImageListener;
        this.canSelectPicSize = DEFAULT_CAN_SELECT_PIC_SIZE;
        mListData.addAll(imgList);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(View.inflate(mContext, R.layout.item_album_photo, null));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        ImageBean imageBean = mListData.get(position);
        final String path = imageBean.getPath();
        // Only the first item with an empty path becomes the camera cell; an empty path at any
        // later position falls through to the image branch.
        if (position == 0 && StringUtils.isEmpty(path)) {  //拍照
            FrescoManager.setImageResource(holder.mAlbumPhotoFrescoView , R.drawable.icon_take_photo);
            holder.mIbAlbumSelect.setVisibility(View.GONE);
            // Each view property set in one branch is reset in the other because holders are
            // recycled between the camera cell and image cells.
            holder.mAlbumPhotoFrescoView.setColorFilter(null);
            holder.mIbAlbumSelect.setSelected(false);
            holder.mDynamicView.setVisibility(View.GONE);
            holder.mAlbumPhotoFrescoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The cast requires the adapter's Context to be an Activity; the returned path
                    // is read later through getPhotoPath.
                    mPhotoPath = Tools.takePhoto((Activity) mContext);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        } else {
            holder.mIbAlbumSelect.setVisibility(View.VISIBLE);
            holder.mDynamicView.setVisibility(View.GONE);
            // Clears a camera listener a recycled holder may still carry, so tapping an image
            // never starts the camera; image clicks go to itemView instead.
            holder.mAlbumPhotoFrescoView.setOnClickListener(null);
            holder.mAlbumPhotoFrescoView.setClickable(false);
            FrescoManager.setImageLocal(holder.mAlbumPhotoFrescoView , path , BITMAP_SIZE , BITMAP_SIZE, new FrescoCallback.OnSimpleLoadCallback() {
                @Override
                public void onStart(String id, Object callerContext) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onSuccess(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    // A non-null Animatable marks an animated image; the badge shown here is what
                    // the click handler checks before the size test.
                    if(animatable != null){
                        holder.mDynamicView.setVisibility(View.VISIBLE);
                    } else {
                        holder.mDynamicView.setVisibility(View.GONE);
                    }
                }
            });
            // Recycled holders keep old state, so the overlay and selected flag are rebuilt from
            // mSelectPhoto on every bind.
            if (mSelectPhoto.contains(path)) { //设置图片的相应的状态
                holder.mAlbumPhotoFrescoView.setColorFilter(Color.parseColor("#77000000"));
                holder.mIbAlbumSelect.setSelected(true);
            } else {  //反选
                holder.mAlbumPhotoFrescoView.setColorFilter(null);
                holder.mIbAlbumSelect.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The button's selected flag, not mSelectPhoto, decides whether this click
                    // selects or deselects.
                    if (!holder.mIbAlbumSelect.isSelected()) {  //选中
                        //已达到可选数量上限时提示
                        if (mSelectPhoto.size() >= canSelectPicSize) {
                            // Reached when the count already meets the limit, e.g. six held paths
                            // against a limit of six; state and listener are left untouched, and
                            // onClickEventExit is called before the early return to keep the trace
                            // calls paired.
                            ToastUtils.showToast("只能选择" + canSelectPicSize + "张");
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }


                        // The size check runs only while the animated badge is showing, which
                        // needs the Fresco load to have succeeded; still images are never
                        // measured.
                        if(holder.mDynamicView.getVisibility() == View.VISIBLE) {
                            if (isImageToLarger(path)) {   //保持在 5M 以内
                                ToastUtils.showToast(R.string.image_to_large);
                                NBSEventTraceEngine.onClickEventExit();
                                return;
                            }
                        }

                        holder.mAlbumPhotoFrescoView.setColorFilter(Color.parseColor("#77000000"));
                        holder.mIbAlbumSelect.setSelected(true);
                        // Appended at the end, so the listener sees paths in the order they were
                        // picked.
                        mSelectPhoto.add(path);  //选择集合添加路径
                    } else {
                        holder.mAlbumPhotoFrescoView.setColorFilter(null);
                        holder.mIbAlbumSelect.setSelected(false);
                        // Removes the first equal string, matching the contains check used when
                        // binding.
                        mSelectPhoto.remove(path);
                    }

                    if (mSelectImageListener != null) {
                        // Passes the adapter's own live list rather than a copy, so the receiver
                        // sees later toggles too.
                        mSelectImageListener.onSelectImage(mSelectPhoto, canSelectPicSize);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * Replaces the shown images and redraws the whole grid; selections and the limit are kept.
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

    /**
     * Reads the default display's width in pixels through the WindowManager of mContext.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public interface SelectImageListener { //选择了多少张

        void onSelectImage(List<String> selectedPaths, int canSelectPicSize);
    }

    /**
     * Subtracts photos already chosen elsewhere from the default of nine, e.g. 3 gives a limit of
     * 6; it always starts from nine, so repeated calls do not accumulate, and a value above nine
     * gives a negative limit that blocks every pick.
     */
    public void setAlreadySelectPicSize(int mPicSize) {
        this.canSelectPicSize = DEFAULT_CAN_SELECT_PIC_SIZE - mPicSize;
    }

    /**
     * 图片大于5M
     */
    private boolean isImageToLarger(String path) {
        boolean result = false;
        try {
            if(StringUtils.isNotEmpty(path)){
                FileInputStream fis = new FileInputStream(new File(path));
                try {
                    // The byte count from available() is taken as the file size; only a count
                    // above 5 * 1024 * 1024 = 5,242,880 bytes marks the image as too large.
                    long lenth = fis.available();
                    if (lenth > 5 * 1024 * 1024) {
                        result = true;
                    }
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, is logged and leaves result false, so the image
            // is allowed.
            e.printStackTrace();
        }
        return result;
    }

    public String getPhotoPath() {
        return mPhotoPath;
    }
}
