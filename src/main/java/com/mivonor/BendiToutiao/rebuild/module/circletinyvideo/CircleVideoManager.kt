/*
 * Builds POST requests for the circle endpoints. Each method joins HttpValue.HOST_CIRCLE with a
 * path, puts its arguments into a string map, and passes the map, the URL (also as the third
 * argument) and the caller's callback to OkHttpManager.post. The callback's type parameter sets
 * how the response is read. The method returns at once, and the result arrives later through the
 * callback.
 */
package com.mivonor.BendiToutiao.rebuild.module.circletinyvideo

import com.mivonor.BendiToutiao.config.HttpValue
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult
import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult
import com.mivonor.BendiToutiao.model.entity.CircleDetailResult
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback

import java.io.Serializable

object CircleVideoManager {
    const val MODE_COME_IN = "1"   //进入页时的请求模式
    const val MODE_SLIDE_MORE = "2"   //下滑时获取列表更多的视频

    /**
     * 评论接口
     */
    fun addComment(content: String, feedID: String, beenUid: String?, callBack: JsonCallback<CircleCommentResult>) {
        val url = HttpValue.HOST_CIRCLE + "Circle/comment"
        // beenUid may be null, so the map is built with nullable values.
        val paramsMap = mutableMapOf(
                "feed_id" to feedID,
                "content" to content,
                "been_uid" to beenUid)
        OkHttpManager.post(url, paramsMap, url, callBack)
    }

    /**
     * 删除评论
     */
    fun deleteComment(feedId: String, commentId: String, callBack: JsonCallback<Any>) {
        val url = HttpValue.HOST_CIRCLE + "Circle/delComment"
        val paramsMap = mutableMapOf(
                "feed_id" to feedId,
                "comment_id" to commentId)
        OkHttpManager.post(url, paramsMap, url, callBack)
    }

    /**
     * 点赞或者取消点赞
     */
    fun admireOrCancle(admire: Boolean, feedId: String, callBack: JsonCallback<Any>) {
        // The admire flag picks one of two endpoint paths. The request body is the same for both.
        val url = HttpValue.HOST_CIRCLE + if (admire) "Circle/admire" else "Circle/unAdmire"
        val parMap = mutableMapOf(Pair("feed_id", feedId))
        OkHttpManager.post(url, parMap, url, callBack)
    }

    /**
     * 获取视频详情数据
     */
    fun getVideoDetails(feedId: String, callBack: JsonCallback<CircleDetailResult>) {
        val url = HttpValue.HOST_CIRCLE + "Circle/getDetail"
        val parMap = mutableMapOf(Pair("feed_id", feedId))
        OkHttpManager.post(url, parMap, url, callBack)
    }

    /**
     * 获取视频详情列表数据，用于滑动到列表最后一个预加载数据
     * mode：
     * 1.进入此页时请求
     * 2.向下滑动时获取更多数据
     */
    fun getVideoDetailList(feedId: String, mode: String, callBack: JsonCallback<CircleDetailListResult>) {
        val url = HttpValue.HOST_CIRCLE + "Circle/getCircleVideoDetailList"
        // mode is expected to be MODE_COME_IN or MODE_SLIDE_MORE and is sent as a string.
        val reqMap = mutableMapOf(Pair("feed_id", feedId), Pair("mode", mode))
        OkHttpManager.post(url, reqMap, url, callBack)
    }

    /**
     * 获取视频评论列表
     */
    fun getVideoComment(feedId: String, page: String, callBack: JsonCallback<CircleDetailCommentResult>) {
        // The page number is sent as a string, just as the caller passes it.
        val url = HttpValue.HOST_CIRCLE + "Circle/getComment"
        val parMap = mutableMapOf(
                Pair("feed_id", feedId),
                Pair("page", page))
        OkHttpManager.post(url, parMap, url, callBack)
    }


    class CircleDetailListResult : Serializable {
        /**
         * The list starts empty, so a response without items gives an empty list.
         */
        val datas: ArrayList<CircleDetailResult> = ArrayList()
    }

}
