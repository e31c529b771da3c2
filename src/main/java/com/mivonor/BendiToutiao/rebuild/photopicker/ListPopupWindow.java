/*
 * Shows the photo folders in a popup window, full width and half the screen height, with one row
 * per FolderBean showing its cover, name and image count. The rows come from an anonymous adapter
 * that reads the list given to the constructor at bind time. Tapping a row hands that folder to
 * the ClickItemListener registered through setOnClickListener and dismisses the popup. The
 * listener can be set after construction because it is read only when a row is tapped.
 */
package com.mivonor.BendiToutiao.rebuild.photopicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.bradazo.bean.FolderBean;
import com.bradazo.bean.ImageBean;
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 利用PopupWindow展示所有的相册
 */
public class ListPopupWindow extends PopupWindow {


    /**
     * The caller's list itself is kept, not copied; a null list shows no rows.
     */
    private List<FolderBean> mFolderList;

    private ClickItemListener onClickListener;
    private final Context mContext;

    private static final int BITMAP_SIZE = 100;

    /**
     * Built as a field initializer, so it exists before the constructor calls initPopupWindow to
     * attach it; mContext is read only later, when rows are created.
     */
    private RecyclerView.Adapter mListAdapter = new RecyclerView.Adapter<ListViewHolder>() {
        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListViewHolder(View.inflate(mContext, R.layout.photopicker_list_dir_item, null));
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, final int position) {

            String name = mFolderList.get(position).getName();
            // Size of the folder's image list, used both to choose the cover branch and for the
            // count label.
            int count = mFolderList.get(position).getImgList().size();
            //每个相册展示其第一张图片
            if (count > 0) {
                // The cover is the folder's first image. Empty folders skip the image load, hide
                // the cover and show a count of 0.
                holder.dirFrescoView.setVisibility(View.VISIBLE);
                String mPath = mFolderList.get(position).getImgList().get(0).getPath();
                FrescoManager.setImageLocal(holder.dirFrescoView, mPath, BITMAP_SIZE , BITMAP_SIZE);
            } else {
                holder.dirFrescoView.setVisibility(View.INVISIBLE);
            }
            holder.dirName.setText(name);
            holder.dirCount.setText(count + "张");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    //回调点击的相册
                    if (onClickListener != null) {
                        // Without a listener the tap does nothing and the popup stays open; with
                        // one, the folder is passed on before the popup closes.
                        onClickListener.onPopupItemClick(mFolderList.get(position));
                        dismiss();
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFolderList == null ? 0 : mFolderList.size();
        }
    };


    public ListPopupWindow(Context context, List<FolderBean> mFolderList) {
        this(context, null, mFolderList);
    }

    public ListPopupWindow(Context context, AttributeSet attributeSet, List<FolderBean> mFolderList) {
        super(context,attributeSet);
        this.mContext = context;
        this.mFolderList = mFolderList;
        initPopupWindow();
    }

    private void initPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.album_popupwindow, null);
        RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.album_popup_recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        // ScreenUtils height divided by two, e.g. a height of 1920 gives a popup 960 high.
        this.setHeight(ScreenUtils.getScreenHeight() / 2);  //高度为屏幕的一半
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.list_popup_anim_style);  //animation动画效果
        // With clipping off, the window may be placed partly outside the screen bounds.
        this.setClippingEnabled(false);
        this.setContentView(contentView);
        // A transparent ColorDrawable gives the popup a background that draws nothing behind the
        // content.
        this.setBackgroundDrawable(new ColorDrawable(0));
        listView.setAdapter(mListAdapter);
    }


    public interface ClickItemListener{
        void onPopupItemClick(FolderBean folderBean);
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {

        private final FrescoView dirFrescoView;

        private final TextView dirName;

        private final TextView dirCount;

        private ListViewHolder(View itemView) {
            super(itemView);
            dirFrescoView = (FrescoView) itemView.findViewById(R.id.id_dir_item_image);
            dirName = (TextView) itemView.findViewById(R.id.id_dir_item_name);
            dirCount = (TextView) itemView.findViewById(R.id.id_dir_item_count);
        }
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setOnClickListener(ClickItemListener clickListener) {
        this.onClickListener = clickListener;
    }

}
