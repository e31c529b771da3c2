/*
 * Routes clicks from the draft list: publish opens CirclePublishActivity for a result with the
 * draft, delete asks VideoDraftManager to remove it by id, and both also send a click statistic.
 */
package com.mivonor.BendiToutiao.rebuild.module.shortvideo

import android.app.Activity

import com.mivonor.BendiToutiao.rebuild.module.circlepublish.CirclePublishActivity
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.model.VideoDraftModel

class VideoDraftClickListener(private val activity: VideoDraftActivity) : VideoDraftActivity.OnVideoDraftClickListener {

    override fun onPublishClick(draft: VideoDraftModel.SingleModel) {
        CirclePublishActivity.launcherForResult(activity as Activity, draft, activity.REQUEST_CODE)
        activity.sendStatisticsData("click", "publish")
    }

    override fun onDeleteClick(draftId: String) {
        activity.sendStatisticsData("click", "delete")
        // DeleteDraftCallback reloads the list through initData only when the delete succeeds.
        VideoDraftManager.deleteDraft(draftId, DeleteDraftCallback(activity))
    }

    override fun onBackGroundClick() {
    }
}
