/*
 * Declares the view/presenter pair for a circle list, where like, unlike, comment and delete
 * actions are keyed by circle id and reply user id. The view gets per-item update callbacks, plus
 * upload retry and give-up actions and control over whether the comment input is visible. Unlike
 * CircleDetailContract, the like callbacks carry circleId and replyUserId, which identify the item
 * that changed. Comment results come as CircleCommentResult.
 */
package com.mivonor.BendiToutiao.ui.mvp;

import com.mivonor.BendiToutiao.model.entity.result.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.ui.mvp.presenter.IPresenter;
import com.mivonor.BendiToutiao.ui.mvp.view.IView;
import com.mivonor.BendiToutiao.widget.CheckedImageView;

public interface LocalCircleContract {

    interface LocalCircleView extends IView {

        // 重新上传数据
        void retryUpload(CircleList data);

        // 放弃上传
        void giveupUpload(CircleList data);

        // 点赞成功
        void update2AddAdmire(String circleId, String replyUserId);

        // 点赞取消
        void update2deleteAdmire(String circleId, String replyUserId);

        // 是否显示输入框
        void updateEditTextBodyVisible(int visibility, CommentCallbackModel data);

        // 更新增加用户评论部分
        void update2addComment(CommentCallbackModel data, CircleCommentResult result);

        // 更新删除评论部分
        void update2deleteComment(String replyUserId, String commentId);

        /**
         * Receives the same circleId and themeId pair that is passed to the presenter's
         * deleteCircle.
         */
        void update2deleteCircle(String circleId, String themeId);
    }

    /**
     * Like and unlike take a CheckedImageView, along with the ids that update2AddAdmire and
     * update2deleteAdmire receive.
     */
    interface LocalCirclePresenter extends IPresenter<LocalCircleView> {

        // 点赞
        void addAdmire(String circleId, String replyUserId, CheckedImageView view);

        // 取消点赞
        void deleteAdmire(String circleId, String replyUserId, CheckedImageView view);

        // 添加评论
        void addComment(String replyUserId, CommentCallbackModel data);

        // 删除评论
        void deleteComment(String replyUserId, String commentId, String circleId);

        // 删除圈子
        void deleteCircle(String circleId, String themeId);
    }
}
