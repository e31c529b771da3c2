/*
 * Callbacks the circle-detail screen implements to show the results of detail, comment, admire and
 * delete requests; update2addComment receives the CircleDetailCommentResult type that
 * CircleDetailInteractorImpl.addComment delivers, together with the model of the comment being
 * written.
 */
package com.mivonor.BendiToutiao.ui.mvp;

import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleDetailResult;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.ui.mvp.view.IView;

public interface CircleDetailView extends IView {

    void update2getCircleDetail(CircleDetailResult circleDetailResp);

    void update2getCommentsData(CircleDetailCommentResult resp);

    void update2addAdmire();

    void update2deleteAdmire();

    void update2addComment(CommentCallbackModel commentCallbackModel, CircleDetailCommentResult model);

    void update2deleteComment(String position, String commentId);

    void update2deleteCircle(String position, String feedId);

    void update2CircleDetailDetele(String feed_id);

}
