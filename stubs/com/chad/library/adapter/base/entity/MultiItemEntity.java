// Stand-in for BaseRecyclerViewAdapterHelper 2.x (served only by JitPack): only the members this app calls.
// An item of a BaseMultiItemQuickAdapter; its type picks the layout registered with addItemType.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
