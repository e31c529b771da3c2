/*
 * Binds saved news items into the multi-layout list and lays a selection checkbox over each row
 * for edit mode. The constructor registers one layout per item type. convert first fills the row
 * through ViewUtils.bindDataToMultiItems, then wires the checkbox so its state is written back to
 * the NewsList, where later code can read which items are checked. setIsEdit only stores the flag;
 * rows show or hide the checkbox when they are next bound.
 */
package com.mivonor.BendiToutiao.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.config.Constants;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.utils.ViewUtils;

import java.util.List;

public class CollectAdapter extends BaseMultiItemQuickAdapter<NewsList, MultipleItemViewHolder> {

    /**
     * Read in convert to decide checkbox visibility, so a change takes effect only for rows bound
     * afterwards.
     */
    private boolean mIsEdit = false;
    private int mScreenWidth;

    public CollectAdapter(List<NewsList> data,int screenWidth) {
        super(data);
        this.mScreenWidth = screenWidth;
        // Item type i is tied to layout Constants.LIST_VIEW_LAYOUT_ITEM_IDS[i], so an item's type
        // value must be an index into that array.
        for (int i = 0; i < Constants.LIST_VIEW_LAYOUT_ITEM_IDS.length; i++) {
            addItemType(i, Constants.LIST_VIEW_LAYOUT_ITEM_IDS[i]);
        }
    }

    @Override
    protected void convert(final MultipleItemViewHolder helper, final NewsList item) {
        // Kept in its own try so that a binding failure still lets the checkbox below be set up.
        try {
            ViewUtils.bindDataToMultiItems((Activity) mContext, item, helper,mScreenWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The adapter position is captured at bind time and used later by the listener to find
            // the same item in mData.
            final int positon = helper.getPosition();
            boolean flag = item.isChecked();
            final CheckBox chk = (CheckBox) helper.getView(R.id.chk_select);
            if (chk != null) {
                // The old listener is cleared first so that setting the checked state for this
                // item cannot fire a listener left over from a previous binding of the same view.
                chk.setOnCheckedChangeListener(null);
                chk.setChecked(flag);

                chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(chk.isChecked()) {
                            chk.setChecked(true);
                            item.setChecked(true);
                        } else {
                            chk.setChecked(false);
                            item.setChecked(false);
                        }
                        // The state is stored both on the bound item and on the mData entry at the
                        // captured position.
                        NewsList newsList = mData.get(positon);
                        newsList.setChecked(chk.isChecked());
                    }
                });

                if(mIsEdit) {
                    chk.setVisibility(View.VISIBLE);
                } else {
                    chk.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    public boolean ismIsEdit() {
        return mIsEdit;
    }
}
