/*
 * Declares the view/presenter pair for the circle detail screen, where the presenter is bound to
 * its view through IPresenter<CircleDetailView>. The presenter takes user actions: loading the
 * detail and its comments, liking, unliking, commenting, and deleting a comment or the circle. The
 * view has an update2 callback for most of these actions, so each presenter result has a matching
 * place to land.
 */
package com.mivonor.BendiToutiao.ui.mvp;

import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleDetailResult;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.ui.mvp.presenter.IPresenter;
import com.mivonor.BendiToutiao.ui.mvp.view.IView;
import com.mivonor.BendiToutiao.widget.CheckedImageView;

public interface CircleDetailContract {

    interface CircleDetailView extends IView {

        // 更新圈子评论内容
        void update2getCommentsData(CircleDetailCommentResult result);

        // 更新视图圈子的状态
        void update2getCircleDetail(CircleDetailResult result);

        // 更新圈子详情界面的状态， 显示删除依赖
        void update2CircleDetailDetele(String circleId);

        // 增加点赞数
        void update2addAdmire();

        // 减少点赞数
        void update2deleteAdmire();

        // 增加评论数
        void update2addComment(CommentCallbackModel data, CircleDetailCommentResult result);

        /**
         * Gets only circleId and replyUserId, while the presenter's deleteComment also takes a
         * commentId.
         */
        void update2deleteComment(String circleId, String replyUserId);

        void update2deleteCircle(String circleId, String themeId);
    }

    interface CircleDetailPresenter extends IPresenter<CircleDetailView> {

        // 圈子评论内容
        void getCommentsData(String lastId, String circleId);

        // 获取数据
        void getCircleDetail(String circleId);

        // 点赞
        void addAdmire(String circleId , CheckedImageView view);

        void deleteAdmire(String circleId, CheckedImageView view);

        /**
         * Takes the same CommentCallbackModel type that update2addComment later receives, paired
         * with a CircleDetailCommentResult.
         */
        void addComment(String circleId, CommentCallbackModel model);

        void deleteComment(String replyUserId, String commentId, String circleId);

        void deleteCircle(String circleId, String themeId);
    }
}
