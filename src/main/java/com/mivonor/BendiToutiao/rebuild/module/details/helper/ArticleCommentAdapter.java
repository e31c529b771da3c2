/*
 * Comment-list adapter that plugs two ItemViewDelegates into BaseMultiItemTypeAdapter, one for
 * first-level and one for second-level comments. Each delegate claims a CommentModel by comparing
 * its item type with its own constant, supplies a layout id, and fills that layout in convert.
 * First-level rows show the avatar, name, like count and state, partner badge, region, time and
 * text. Second-level rows show only name, region and text. Both kinds show or hide a divider from
 * isShowLine. The only outgoing event is a tap on a first-level like area, reported with its
 * position through OnItemChildViewClickListener.
 */
package com.mivonor.BendiToutiao.rebuild.module.details.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.model.entity.UserCommentResult;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseMultiItemTypeAdapter;
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder;
import com.mivonor.BendiToutiao.rebuild.adapter.ItemViewDelegate;
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager;
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 *  评论列表Adapter,包含一、二级评论
 */
public class ArticleCommentAdapter extends BaseMultiItemTypeAdapter<UserCommentResult.CommentModel> {

    /**
     * Stays null until setChildViewClickListener is called; like-area taps are ignored while it is
     * null.
     */
    private OnItemChildViewClickListener mChildViewClickListener;
    /**
     * 一级评论
     */
    public static final int COMMENT_LEVEL_ONE = 1;
    /**
     * 二级评论
     */
    public static final int COMMENT_LEVEL_TWO = 2;

    /**
     * Two delegates are chosen by CommentModel.getItemType(): COMMENT_LEVEL_ONE uses the
     * first-level layout and COMMENT_LEVEL_TWO the second-level one. Any other value matches
     * neither delegate.
     */
    public ArticleCommentAdapter(Context context, List<UserCommentResult.CommentModel> items) {
        super(context, items);

        addItemViewDelegate(new FirstLevelCommentHelper());
        addItemViewDelegate(new SecondLevelCommentHelper());
    }

    /**
     * 第一级评论
     */
    public class FirstLevelCommentHelper implements ItemViewDelegate<UserCommentResult.CommentModel> {

        @Override
        public int getItemType() {
            // Returns the same constant that isForViewType matches, so this delegate's view type
            // equals the model's item type.
            return COMMENT_LEVEL_ONE;
        }

        @Override
        public boolean isForViewType(UserCommentResult.CommentModel data, int position) {
            return data.getItemType() == COMMENT_LEVEL_ONE;
        }

        @Override
        public View getItemView() {
            // No prebuilt view is supplied; this delegate provides only the layout id below.
            return null;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_first_comment;
        }

        @Override
        public void convert(BaseViewHolder holder, UserCommentResult.CommentModel commentModel, final int position) {
            FrescoView img_avatar = (FrescoView) holder.getView(R.id.img_avatar);
            TextView nameTv = (TextView) holder.getView(R.id.tv_nickname);
            TextView zanCountTv = (TextView) holder.getView(R.id.tv_zan_count);
            ImageView zanPressedIv = (ImageView) holder.getView(R.id.btn_zan_pressed);
            TextView regionNameTv = (TextView) holder.getView(R.id.tv_region_name);
            TextView timeTv = (TextView) holder.getView(R.id.tv_time);
            TextView commentTv = (TextView) holder.getView(R.id.tv_comment);

            View zanLayout = holder.getView(R.id.ll_layout_zan);
            // The listener is replaced on every bind and captures the position passed to convert,
            // not a position re-read at click time.
            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (mChildViewClickListener != null)
                        mChildViewClickListener.onChildViewClick(v, position);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            // The like state is a string flag; "1".equals treats null or any other value as not
            // liked. Both branches set the state so a recycled row does not keep the old one.
            if ("1".equals(commentModel.getIs_already_zan())) {
                zanPressedIv.setSelected(true);
            } else {
                zanPressedIv.setSelected(false);
            }
            /*
                判断是否为专属合伙人
             */
            boolean isPartner = commentModel.getIs_partner_vip() == 1;
            // The badge shows only when getIs_partner_vip() equals 1 and is removed (GONE)
            // otherwise.
            holder.setVisibility(R.id.item_first_comment_partner_iv, isPartner ? View.VISIBLE : View.GONE);
            //加载用户头像
            FrescoManager.setImageUriWithWebpSet(img_avatar, commentModel.getUserAvatorUrl());
            nameTv.setText(commentModel.getUserName());
            zanCountTv.setText(commentModel.getZan_count());
            regionNameTv.setText(commentModel.getRegion_name());
            timeTv.setText(commentModel.getCommentDate());
            commentTv.setText(commentModel.getCommentStr());
            // The divider is set both ways because rows are reused between comments.
            if (commentModel.isShowLine()) {
                holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.v_line).setVisibility(View.GONE);
            }

        }
    }

    /**
     * 第二级评论
     */
    public class SecondLevelCommentHelper implements ItemViewDelegate<UserCommentResult.CommentModel> {


        @Override
        public int getItemType() {
            return COMMENT_LEVEL_TWO;
        }

        @Override
        public boolean isForViewType(UserCommentResult.CommentModel data, int position) {
            return data.getItemType() == COMMENT_LEVEL_TWO;
        }

        @Override
        public View getItemView() {
            return null;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_second_comment;
        }

        @Override
        public void convert(BaseViewHolder holder, UserCommentResult.CommentModel commentModel, final int position) {
            // Second-level rows have no avatar, like area or click handling, so only three text
            // fields are bound.
            TextView tvName = (TextView) holder.getView(R.id.tv_nickname);
            TextView tvRegionName = (TextView) holder.getView(R.id.tv_region_name);
            TextView tvComment = (TextView) holder.getView(R.id.tv_comment);

            tvComment.setText(commentModel.getCommentStr());
            tvName.setText(commentModel.getUserName());
            tvRegionName.setText(commentModel.getRegion_name());
            if (commentModel.isShowLine()) {
                holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.v_line).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Replaces any earlier listener; pass null to stop receiving like-area taps.
     */
    public void setChildViewClickListener(OnItemChildViewClickListener childViewClickListener) {
        this.mChildViewClickListener = childViewClickListener;
    }

    public interface OnItemChildViewClickListener {
        /**
         * The position is the one captured when the first-level row was bound.
         */
        void onChildViewClick(View view, int chilidPosition);
    }

}
