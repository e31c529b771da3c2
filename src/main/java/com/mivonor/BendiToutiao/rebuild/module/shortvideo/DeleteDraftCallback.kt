package com.mivonor.BendiToutiao.rebuild.module.shortvideo

import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback

/**
 * Holds the draft screen so that a finished delete can refresh its list.
 */
class DeleteDraftCallback(private val activity: VideoDraftActivity) : JsonCallback<Void>() {
    // Reload the draft list once the draft has been deleted.
    override fun onResponse(result: Void?) {
        activity.initData()
    }

    override fun onFailure(code: Int, errorMsg: String?){
    }
}
