/*
 * Half-screen, full-width popup that lists FolderBean entries as rows, each with a cover
 * thumbnail, a name and an image count. It keeps the list it was given rather than a copy, so rows
 * reflect the caller's list as it stands when bound. Tapping a row hands that folder to the
 * registered ClickItemListener and closes the popup.
 */
package com.bradazo;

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
import com.common.androidlib.utils.screen.ScreenUtil;
import com.bradazo.bean.FolderBean;

import java.util.List;

public class ListPopupWindow extends PopupWindow {
    /**
     * Passed to FrescoManager as both width and height for each folder cover.
     */
    private static final int BITMAP_SIZE = 100;
    private final Context mContext;
    private List<FolderBean> mFolderList;
    private ClickItemListener onClickListener;
    /**
     * Binds rows straight from mFolderList by position; a folder's cover is the first image in its
     * list.
     */
    private RecyclerView.Adapter mListAdapter = new RecyclerView.Adapter<ListViewHolder>() {
        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListViewHolder(View.inflate(mContext, R.layout.photopicker_list_dir_item, null));
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, final int position) {
            String name = mFolderList.get(position).getName();
            int size = mFolderList.get(position).getImgList().size();
            // An empty folder gets no cover load and hides the cover. Its row still shows "0张".
            if (size > 0) {
                holder.dirFrescoView.setVisibility(View.VISIBLE);
                String path = mFolderList.get(position).getImgList().get(0).getPath();
                FrescoManager.setImageLocal(holder.dirFrescoView, path, BITMAP_SIZE, BITMAP_SIZE);
            } else {
                holder.dirFrescoView.setVisibility(View.INVISIBLE);
            }
            holder.dirName.setText(name);
            holder.dirCount.setText(size + "张");
            // The popup closes on tap only when a listener is set; with none, tapping a row does
            // nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onPopupItemClick(mFolderList.get(position));
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mFolderList == null ? 0 : mFolderList.size();
        }
    };


    public ListPopupWindow(Context context, List<FolderBean> folderList) {
        this(context, null, folderList);
    }

    /**
     * Stores the context and folder list before initPopupWindow, which uses both to inflate views
     * and feed the adapter.
     */
    public ListPopupWindow(Context context, AttributeSet attrs, List<FolderBean> folderList) {
        super(context, attrs);
        mContext = context;
        mFolderList = folderList;
        initPopupWindow();
    }

    /**
     * Sets the height to half the screen height as reported by ScreenUtil.
     * setClippingEnabled(false) lets the window extend past the screen edges, and a transparent
     * background drawable is installed.
     */
    private void initPopupWindow() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.album_popupwindow, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.album_popup_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        setHeight(ScreenUtil.getScreenHeight(mContext) / 2);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.list_popup_anim_style);
        setClippingEnabled(false);
        setContentView(inflate);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        recyclerView.setAdapter(mListAdapter);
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
     * Receives the tapped folder; the popup dismisses itself right after this call returns.
     */
    public interface ClickItemListener {
        public void onPopupItemClick(FolderBean folderBean);
    }

    /**
     * Until a listener is set, row taps neither report a folder nor dismiss the popup.
     */
    public void setOnClickListener(ClickItemListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
