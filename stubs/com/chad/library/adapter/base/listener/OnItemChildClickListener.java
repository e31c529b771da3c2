// Stand-in for BaseRecyclerViewAdapterHelper 2.x (served only by JitPack): only the members this app calls.
// Added with RecyclerView.addOnItemTouchListener: reports taps on the row views registered with
// BaseViewHolder.addOnClickListener.
package com.chad.library.adapter.base.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemChildClickListener extends SimpleClickListener {

    @Override
    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
