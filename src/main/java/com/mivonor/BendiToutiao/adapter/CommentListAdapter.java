package com.mivonor.BendiToutiao.adapter;

import android.app.Dialog;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.NewsList;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.mivonor.BendiToutiao.utils.Utils;
import com.mivonor.BendiToutiao.utils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class CommentListAdapter extends BaseQuickAdapter<UserCommentResult.CommentModel, MultipleItemViewHolder> {

    private CommentListListener mCommentListener;
    private Dialog mConfirmDialog;

    public CommentListAdapter(@Nullable List<UserCommentResult.CommentModel> data, CommentListListener listener) {
        // Every row uses item_my_comment, so no item types are registered.
        super(R.layout.item_my_comment, data);
        mCommentListener = listener;
    }

    @Override
    protected void convert(MultipleItemViewHolder helper, final UserCommentResult.CommentModel item) {

        FrescoManager.setImageUriWithWebpSet((FrescoView) helper.getView(R.id.img_avatar), item.getUserAvatorUrl());
        helper.setText(R.id.tv_nickname, item.getUserName());
        helper.setText(R.id.tv_time, item.getCommentDate());
        helper.setText(R.id.tv_comment, item.getCommentStr());
        helper.setText(R.id.tv_quote_title, item.getCommentLinkTitle());
        // Concatenating with an empty string turns the source value into text before it is shown.
        helper.setText(R.id.tv_quote_from, "" + item.getCommentLinkFrom());
        helper.setText(R.id.tv_quote_comment_count, "评论 " + item.getCommentLinkCnt());
        helper.setText(R.id.tv_region_name, item.getRegion_name());
        // The partner badge is visible only when the flag equals exactly 1.
        helper.setVisible(R.id.item_my_comment_partner_iv, item.getIs_partner_vip() == 1);

        View layout_quote = helper.getView(R.id.layout_quote);
        layout_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Utils.isNotFastClick gates the navigation so rapid repeated taps do not open the
                // article several times.
                if (Utils.isNotFastClick()) {
                    // Only the fields the forward action reads are filled from the comment: link,
                    // id, title and category, with the referer count set to "0".
                    NewsList mNewsList = new NewsList();
                    mNewsList.setLinkurl(item.getCommentLinkUrl());

                    mNewsList.setNewsId(String.valueOf(item.getCommentNewsId()));
                    mNewsList.setNewsTitle(item.getCommentLinkTitle());
                    mNewsList.setNews_category(item.getNews_category());
                    mNewsList.setReferer_num("0");

                    ViewUtils.dealWithNewsListForwardAction(mNewsList, mContext, "", null);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        final ImageView img_delete = helper.getView(R.id.img_delete);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The dialog is passed back into getConfirmDialog and the result is stored in the
                // same field, so one dialog is shared by all rows and reset with this row's
                // buttons on each tap.
                mConfirmDialog = Utils.getConfirmDialog(mConfirmDialog, mContext, "确定要删除评论", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        mConfirmDialog.dismiss();
                        // The confirm button dismisses first, then hands the icon and this row's
                        // comment to the listener, which owns the actual delete.
                        mCommentListener.deleteListener(img_delete, item);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        mConfirmDialog.dismiss();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });

                // show is skipped when the dialog is already visible, so a repeated tap does not
                // show it twice.
                if (!mConfirmDialog.isShowing()) {
                    mConfirmDialog.show();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    /**
     * Implemented by the screen that owns the list; called once per confirmed delete.
     */
    public interface CommentListListener {
        void deleteListener(ImageView img_delete, UserCommentResult.CommentModel item);
    }
}
