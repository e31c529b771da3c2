package com.mivonor.BendiToutiao.widget;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.mivonor.BendiToutiao.R;

/**
 * The app's load-more footer for BaseQuickAdapter lists: loading, failed (tap to retry) and
 * no-more lines from view_custom_load_more. The no-more text can be replaced.
 */
public class CustomLoadMoreView extends LoadMoreView {

    private String mLoadEndText;

    public CustomLoadMoreView() {
    }

    /**
     * @param loadEndText shown instead of the default text once there is nothing more to load
     */
    public CustomLoadMoreView(String loadEndText) {
        mLoadEndText = loadEndText;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        if (mLoadEndText != null) {
            holder.setText(R.id.load_more_load_end_text, mLoadEndText);
        }
        super.convert(holder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
