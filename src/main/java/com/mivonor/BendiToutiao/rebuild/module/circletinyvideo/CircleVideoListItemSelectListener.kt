/*
 * Starts the selected video playing and, when the user reaches the end of the list, loads more
 * videos after the last one. mLoadingFeedId blocks a second request for the same anchor while one
 * is pending. activity.mFeedId holds the last anchor that loaded successfully, so the same batch
 * is not fetched twice.
 */
package com.mivonor.BendiToutiao.rebuild.module.circletinyvideo

import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback

class CircleVideoListItemSelectListener(private val activity: CircleVideoListActivity) : PagerSnapCallbackHelper.OnItemSelectListener {
    private var mLoadingFeedId = ""
    override fun onItemSelect(position: Int) {
        activity.mSnapAdapter.notifyVideoPlayer(position)
        // This is true only for the last position. For example, with itemCount 10, only position 9
        // is greater than 8.
        if (position > activity.mSnapAdapter.itemCount - 2) { // 滑动到最后一条，开始进行预加载
            val feedId = activity.mSnapAdapter.lastItemFeedId
            // The request is skipped if the anchor is empty, has already loaded, or is still
            // loading.
            if (feedId.isNotEmpty() && feedId != activity.mFeedId && feedId != mLoadingFeedId) {
                mLoadingFeedId = feedId
                CircleVideoManager.getVideoDetailList(feedId, CircleVideoManager.MODE_SLIDE_MORE,
                    object : JsonCallback<CircleVideoManager.CircleDetailListResult>() {
                        override fun onFailure(code: Int, errorMsg: String?) {
                            // Clearing the guard lets the next selection of the last item retry.
                            mLoadingFeedId = ""
                        }

                        override fun onResponse(result: CircleVideoManager.CircleDetailListResult?) {
                            mLoadingFeedId = ""
                            if (result != null) {
                                // mFeedId changes only when a result is returned, so a null result
                                // lets the same anchor be requested again.
                                activity.mFeedId = feedId
                                activity.mSnapAdapter.addDataList(result.datas)
                            }
                        }
                    })
            }
        }
    }
}
