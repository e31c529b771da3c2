/*
 * Turns taps on items from the snap video adapter into actions on CircleVideoListActivity: closing
 * it, opening a profile, sharing, and sending comment or like requests through CircleVideoManager.
 * The comment, comment list and like actions first check LoginHelper.isLogin() and open
 * LoginActivity if the user is not logged in. When a request succeeds, the new counts are written
 * to both the item's TinyVideoController and its CircleDetailResult, so the view and the item's
 * data show the same values.
 */
package com.mivonor.BendiToutiao.rebuild.module.circletinyvideo

import com.mivonor.BendiToutiao.model.entity.CircleCommentResult
import com.mivonor.BendiToutiao.model.entity.CircleDetailResult
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity
import com.mivonor.BendiToutiao.rebuild.module.login.LoginHelper
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity

class CircleVideoListClickListener(private val activity: CircleVideoListActivity) : CircleVideoListActivity.SnapVideoAdapter.OnItemClickListener {

    override fun onFinishClick() {
        activity.finish()
    }

    override fun onAvatarClick(uid: String) {
        PersonalHomepageActivity.launcher(activity, uid)
        // The tracking dot is sent before finish(), so it is recorded while the activity is still
        // open.
        activity.sendDot("click", "personalpage")
        activity.finish()
    }

    override fun onShareClick(shareInfo: CircleDetailResult.Share_info?) {
        activity.share(shareInfo)
    }

    override fun onSettingClick(shareInfo: CircleDetailResult.Share_info?) {
        activity.share(shareInfo)
    }

    override fun onCommentClick(feedId: String, videoController: TinyVideoController, videoInfo: CircleDetailResult) {
        activity.sendDot("click", "comment")
        if (LoginHelper.isLogin()) {
            // Each tap makes a new dialog and stores it in the activity's field. The response
            // callback below dismisses whatever dialog that field holds when the response arrives.
            activity.mCommentDialog = VideoCommentDialog(activity)
            activity.mCommentDialog?.show()
            activity.mCommentDialog?.setOnSendClickListener {
                // `it` is the text typed in the dialog. An empty string is sent as been_uid.
                CircleVideoManager.addComment(it, feedId, "",
                    object : JsonCallback<CircleCommentResult>() {
                        override fun onFailure(code: Int, errorMsg: String?) {
                        }

                        override fun onResponse(result: CircleCommentResult?) {
                            // A null result leaves the counts unchanged but still closes the
                            // dialog. On failure the dialog stays open.
                            if (result != null) {
                                videoInfo.feed_detail?.comment_count = result.comment_count
                                videoController.setCommentCount(result.comment_count)
                            }
                            activity.mCommentDialog?.dismiss()
                        }
                    })
            }
        } else {
            LoginActivity.launch(activity)
        }
    }

    override fun onCommentListClick(feedId: String, videoController: TinyVideoController) {
        activity.sendDot("click", "commentlist")
        if (LoginHelper.isLogin()) {
            // If feedId is empty, no dialog is opened.
            if (feedId.isNotEmpty()) {
                val commentListDialog = VideoCommentListDialog(activity, feedId)
                // The count is read back when the dialog closes, so comments added or deleted
                // inside the list show on the video.
                commentListDialog.setOnDismissListener {
                    videoController.setCommentCount(commentListDialog.getCommentCount())
                }
                commentListDialog.show()
            }
        } else {
            LoginActivity.launch(activity)
        }
    }

    override fun onPraiseClick(feedId: String, isPraise: Boolean, admireCount: Int,
                               videoController: TinyVideoController, videoInfo: CircleDetailResult) {
        // Unlike the two comment actions, the tracking dot here is sent only for logged-in users.
        if (LoginHelper.isLogin()) {
            activity.sendDot("click", "like")
            if (feedId.isNotEmpty()) {
                // Passing !isPraise chooses the endpoint: a video not yet liked calls admire, and
                // a liked one calls unAdmire.
                CircleVideoManager.admireOrCancle(!isPraise, feedId, object : JsonCallback<Any>() {
                    override fun onFailure(code: Int, errorMsg: String?) {
                    }

                    override fun onResponse(result: Any?) {
                        val finalPraiseStatus = !isPraise
                        videoController.setPraise(finalPraiseStatus)
                        videoInfo.feed_detail?.is_admire = if (finalPraiseStatus) CircleDetailResult.PRAISE_ADMIRE else CircleDetailResult.PRAISE_NO
                        // The count is worked out from the admireCount passed in, not from the
                        // response. For example, with 10 likes, liking gives 11 and unliking gives
                        // 9.
                        val finalAdmireCount = if (finalPraiseStatus) admireCount + 1 else admireCount - 1
                        videoController.setPraiseCount(finalAdmireCount.toString())
                        videoInfo.feed_detail?.admire_count = finalAdmireCount.toString()
                    }
                })
            }
        } else {
            LoginActivity.launch(activity)
        }
    }

}
