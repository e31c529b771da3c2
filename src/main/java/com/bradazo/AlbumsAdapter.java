/*
 * Grid adapter for picking images from one directory. Each item is a file name, shown as a square
 * thumbnail that Universal Image Loader loads from dirPath/name. Which images are selected lives
 * in a list shared with the caller. The adapter only reads that list, to draw the checked look and
 * to enforce a limit, and reports each tap through the ImageSelected callback, so the callback's
 * owner must update the list for a tap to flip the state.
 */
package com.bradazo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.utils.Tools;
import com.common.androidlib.utils.screen.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.bradazo.utils.CommonAdapter;
import com.bradazo.utils.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class AlbumsAdapter extends CommonAdapter<String> {
    private final DisplayImageOptions options;
    private final RelativeLayout.LayoutParams lp_pic;
    private ImageSelected imageSelected;
    private List<String> mSelectedImage=new LinkedList<String>();
    private int mSelectedCount;
    private String mDirPath;
    private int countLimit;

    /**
     * The context must implement ImageSelected, or the cast throws ClassCastException. selectCount
     * is subtracted from countLimit to give how many more images this grid may add.
     */
    public AlbumsAdapter(Context context, List<String> mDatas, List<String> selectedImg, int itemLayoutId, int countLimit, String dirPath, int selectCount) {
        super(context, mDatas, itemLayoutId);
        this.mSelectedCount=selectCount;
        this.imageSelected = ((ImageSelected) context);
        this.mSelectedImage = selectedImg;
        this.countLimit=countLimit;
        this.mDirPath = dirPath;
        int mScreenW = ScreenUtil.getScreenWidth(context);
        int des = Tools.dip2px(mContext,10);//处理图片间的空隙
        // Three columns share the screen width minus the gap. For a 1080 px screen and a 30 px
        // gap, each thumbnail is (1080 - 30) / 3 = 350 px square.
        int x  = (mScreenW-des)/3;
        lp_pic = new RelativeLayout.LayoutParams(
                x,x);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.loader_img_failed)
                .showImageOnFail(R.drawable.loader_img_failed)
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
    }

    /**
     * Item views are recycled, so each call first resets the unselected icon, visibility,
     * clickability and tint, and reapplies the selected look at the end only if the path is in the
     * shared list.
     */
    @Override
    public void convert(final ViewHolder helper, final String item) {
        //设置no_selected
        helper.setImageBackgoungResource(R.id.id_item_select, R.drawable.pictures_unselected);

        helper.getView(R.id.id_item_image).setTag(item);

        final ImageView mSelect = helper.getView(R.id.id_item_select);
        final ImageView mImageView = helper.getView(R.id.id_item_image);
        mSelect.setVisibility(View.VISIBLE);
        mImageView.setClickable(true);

        /**
         *插入图片
         */
        ImageLoader.getInstance().displayImage("file://" + mDirPath + '/' + item, mImageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                //加载前的动作
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                //加载错误的动作
                mSelect.setVisibility(View.GONE);
                // With the tick hidden, this stops a file that failed to load from being selected;
                // the reset at the top of convert re-enables it when the view is reused.
                view.setClickable(false);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                //加载完成的动作
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                //加载取消的动作
            }
        });
        mImageView.setLayoutParams(lp_pic);
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经选择过该图片
                if (mSelectedImage.contains(mDirPath + '/' + item)) {
                    mSelect.setBackgroundResource(R.drawable.pictures_unselected);
                    mImageView.setColorFilter(null);
                    //设置回no_selected
                    imageSelected.OnImageSelected(mDirPath + '/' + item, false);//告知相关数量
                } else {
                    //没有选择过该图片
                    //第一，如果已经选择的数量已经满足要求，不允许继续放入
                    if (mSelectedImage.size() >= (countLimit-mSelectedCount)) {
                        // Remaining room is countLimit - selectCount. With a limit of 9 and 3
                        // already chosen, a tap is refused once the list holds 6.
                        Toast.makeText(mContext, "最多只能选择"+(countLimit-mSelectedCount)+"张照片", Toast.LENGTH_SHORT).show();
                    } else {
                        //第二，没有选择的图片，没有比选择限制的数量多
                        mSelect.setBackgroundResource(R.drawable.pictures_selected);
                        // A partly transparent black laid over the picture marks it as selected.
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                        //告知相关数量
                        imageSelected.OnImageSelected(mDirPath + '/' + item, true);
                    }
                }
            }
        });
        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (mSelectedImage.contains(mDirPath + '/' + item)) {
            mSelect.setBackgroundResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
    }

    /**外部相关联接口*/
    public interface ImageSelected {
        /**
         * 图片选中状态变化
         *
         * @param path 图片路径
         * @param isAdd 是否选中
         */
        void OnImageSelected(String path, boolean isAdd);
    }
}
