/*
 * Callbacks the local-circle list screen implements; unlike the detail view, admire results carry
 * a position and feed id as strings to identify the list item, and it also handles showing the
 * comment input and retrying or dropping a post upload.
 */
package com.mivonor.BendiToutiao.ui.mvp;

import android.view.View;

import com.mivonor.BendiToutiao.model.entity.CircleCommentResult;
import com.mivonor.BendiToutiao.model.entity.CircleList;
import com.mivonor.BendiToutiao.model.entity.CommentCallbackModel;
import com.mivonor.BendiToutiao.ui.mvp.view.IView;

public interface LocalCircleView extends IView {

    void update2AddAdmire(String position, String feedId);

    void update2deleteAdmire(String position, String feedId);

    void update2addComment(CommentCallbackModel commentCallbackModel, CircleCommentResult model);

    void update2deleteComment(String position, String commentId);

    void update2deleteCircle(String position, String feedId);

    void updateEditTextBodyVisible(int visibility, CommentCallbackModel commentCallbackModel, View view);

    void retryUpload(CircleList circleItem);

    void giveupUpload(CircleList circleItem);

}
