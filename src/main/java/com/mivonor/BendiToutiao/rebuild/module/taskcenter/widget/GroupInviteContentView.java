/*
 * Lists invite texts in a RecyclerView where each row has a copy button. Tapping it copies that
 * text to the clipboard, marks the row as copied and lights up the next button. The inner adapter
 * tracks the single copied row by position and reports the tap to the listener set in
 * initViewClick, which stores the text in mSelectedStr. The next button only forwards clicks to
 * the listener from setOnContentListener once some text has been selected, and setData replaces
 * the list and clears the adapter's marked row.
 */
package com.mivonor.BendiToutiao.rebuild.module.taskcenter.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractRecyclerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class GroupInviteContentView extends RelativeLayout {

    private InviteContentAdapter mInviteAdapter;
    private TextView mNextTextView;
    /**
     * Text of the last copied row. It stays null until the first copy, which keeps the next button
     * inert.
     */
    private String mSelectedStr;
    private OnClickListener mContentListener;

    public GroupInviteContentView(Context context) {
        super(context);
        initView();
    }

    public GroupInviteContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GroupInviteContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_group_invite_content, this, true);
        RecyclerView contentView = (RecyclerView) findViewById(R.id.view_group_invite_content_content);
        contentView.setLayoutManager(new LinearLayoutManager(getContext()));
        mInviteAdapter = new InviteContentAdapter();
        contentView.setAdapter(mInviteAdapter);

        mNextTextView = (TextView) findViewById(R.id.view_group_invite_content_next);
        initViewClick();
    }

    private void initViewClick(){

        mInviteAdapter.setOnItemClickListener(new BaseMultiItemTypeAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String itemModel, BaseViewHolder holder, int position) {
                // 剪切板
                ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if(manager != null) {
                    // The clip is plain text under a fixed label, so a later paste yields exactly
                    // the row's string.
                    ClipData clipData = ClipData.newPlainText("bdtt", itemModel);
                    manager.setPrimaryClip(clipData);
                }
                // Switching to white text on the red background shows that the next step is now
                // available.
                mNextTextView.setTextColor(getResources().getColor(android.R.color.white));
                mNextTextView.setBackgroundResource(R.drawable.view_group_invite_red);
                mSelectedStr = itemModel;
            }
        });

        mNextTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Before any copy, mSelectedStr is null, so the tap is swallowed.
                if(!TextUtils.isEmpty(mSelectedStr)) {
                    if (mContentListener != null) {
                        mContentListener.onClick(view);
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setData(List<String> dataList){
        mInviteAdapter.setDataList(dataList);
    }

    public void setOnContentListener(OnClickListener listener){
        this.mContentListener = listener;
    }

    private  class InviteContentAdapter extends AbstractRecyclerAdapter<String>{

        private static final int EMPTY_SELECTED = -1;
        private BaseMultiItemTypeAdapter.OnItemClickListener<String> mItemClickListener;
        /**
         * Adapter position of the row marked as copied, or EMPTY_SELECTED (-1) when there is none.
         * At most one row is marked at a time.
         */
        private int mOldSelected;

        public void setOnItemClickListener(BaseMultiItemTypeAdapter.OnItemClickListener<String> listener){
            this.mItemClickListener = listener;
        }

        @Override
        protected int getItemRes() {
            return R.layout.item_group_invite_content;
        }

        @Override
        public void setDataList(List<String> list) {
            // Reset before the new data arrives so that a position from the old list does not mark
            // a row of the new one.
            mOldSelected = EMPTY_SELECTED;
            super.setDataList(list);
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, final int position) {
            holder.setText(R.id.item_group_invite_content, getItem(position));

            // Every rebind sets both the text and the background, so recycled rows never keep a
            // stale copied state.
            if (mOldSelected == position) {
                holder.setText(R.id.item_group_invite_content_copy, "已复制").setBackgroundResource(R.drawable.view_group_invite_gray);
            } else {
                holder.setText(R.id.item_group_invite_content_copy, "复制").setBackgroundResource(R.drawable.view_group_invite_red);
            }

            holder.setOnClickListener(R.id.item_group_invite_content_copy, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Repeat taps on the already-copied row do nothing. For example, with row 2
                    // marked, tapping row 5 rebinds row 2 as the plain copy button, sets
                    // mOldSelected to 5, rebinds row 5 as copied and then calls the listener.
                    if (mOldSelected != position) {
                        // Skipped on the first copy, since -1 is not a valid position to refresh.
                        if(mOldSelected != EMPTY_SELECTED){
                            notifyItemChanged(mOldSelected);
                        }
                        mOldSelected = position;
                        notifyItemChanged(mOldSelected);
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(getItem(position), holder, position);
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });

        }
    }

}
