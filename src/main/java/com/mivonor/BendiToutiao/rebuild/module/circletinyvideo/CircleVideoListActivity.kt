/*
 * Full-screen vertical video feed. A RecyclerView with a vertical LinearLayoutManager shows
 * SnapVideoAdapter items, and PagerSnapCallbackHelper snaps one item per screen and reports each
 * item that settles. onCreate loads the first batch through CircleVideoManager in MODE_COME_IN,
 * starting from the feed id that launcher passed. Item buttons go through the adapter's
 * OnItemClickListener, and the lifecycle methods pause, resume and release playback through the
 * shared BdttVideoPlayerManager instance.
 */
package com.mivonor.BendiToutiao.rebuild.module.circletinyvideo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.mivonor.BendiToutiao.R
import com.mivonor.BendiToutiao.model.entity.CircleDetailResult
import com.mivonor.BendiToutiao.model.entity.ShareModel
import com.mivonor.BendiToutiao.rebuild.BaseActivity
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayer
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayerManager
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback
import com.mivonor.BendiToutiao.rebuild.module.share.SharePopWindow
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils

/**
 * 本地圈的小视频：整屏一条，上下滑动切换，停下的那条自动循环播放。
 * 从进入时的动态开始，滑到最后一条时再取后面的视频。
 */
class CircleVideoListActivity : BaseActivity() {

    companion object {
        private const val INTENT_FEED_ID = "intent_feed_id"

        /**
         * Returns without starting anything when context is null or feedId is null or empty. A
         * non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because Android refuses startActivity
         * from such a context without it.
         */
        fun launcher(context: Context?, feedId: String?) {
            if (context == null || feedId.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, CircleVideoListActivity::class.java)
            intent.putExtra(INTENT_FEED_ID, feedId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Kept so that onDestroy can dismiss a comment dialog that is still showing.
     */
    var mCommentDialog: VideoCommentDialog? = null
    /** 最近一次取“后面的视频”用的动态 id，同一条不重复取 */
    var mFeedId: String = ""
    lateinit var mSnapAdapter: SnapVideoAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSnapHelper: PagerSnapCallbackHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_video_list)
        setSwipeBackEnable(false)
        // A missing extra becomes an empty string, and that empty string is still sent to the
        // first load.
        val feedId = intent.getStringExtra(INTENT_FEED_ID) ?: ""

        mRecyclerView = findViewById<RecyclerView>(R.id.circle_video_list_recycler)!!
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mSnapAdapter = SnapVideoAdapter(this, CircleVideoListClickListener(this))
        mRecyclerView.adapter = mSnapAdapter
        // Building the helper attaches a PagerSnapHelper and an idle-state scroll listener;
        // selections go to CircleVideoListItemSelectListener.
        mSnapHelper = PagerSnapCallbackHelper(mRecyclerView, CircleVideoListItemSelectListener(this))

        sendDot("load", "")
        CircleVideoManager.getVideoDetailList(feedId, CircleVideoManager.MODE_COME_IN,
                object : JsonCallback<CircleVideoManager.CircleDetailListResult>() {
                    override fun onFailure(code: Int, errorMsg: String?) {
                    }

                    override fun onResponse(result: CircleVideoManager.CircleDetailListResult?) {
                        // isFinishing drops a reply that arrives after the user has left, so no
                        // items are added to a closing page.
                        if (result == null || isFinishing) {
                            return
                        }
                        mSnapAdapter.addDataList(result.datas)
                        // 还没滑动过：等列表排好后选中第一条开始播放
                        mRecyclerView.post { mSnapHelper.checkSelect(mRecyclerView) }
                    }
                })
    }

    /**
     * Sends a statistics event with the keys ac, targetlabel and pvid; a null mPvId from
     * BaseActivity is sent as an empty string.
     */
    fun sendDot(ac: String, targetLabel: String) {
        val map = HashMap<String, String>()
        map["ac"] = ac
        map["targetlabel"] = targetLabel
        map["pvid"] = mPvId ?: ""
        StatisticsUtils.sendStatisticsData(map)
    }

    /**
     * Copies the title, picture and link into a ShareModel with an empty description. A null
     * shareInfo opens nothing and records no click.
     */
    fun share(shareInfo: CircleDetailResult.Share_info?) {
        if (shareInfo == null) {
            return
        }
        val shareModel = ShareModel()
        shareModel.setShareTitle(shareInfo.title)
        shareModel.setShareDesc("")
        shareModel.setSharePicUrl(shareInfo.img)
        shareModel.setShareTargetLink(shareInfo.link_url)
        SharePopWindow.showShare(this, shareModel, false)
        sendDot("click", "share")
    }

    override fun onPause() {
        super.onPause()
        BdttVideoPlayerManager.instance().suspendVideoPlayer()
    }

    override fun onResume() {
        super.onResume()
        BdttVideoPlayerManager.instance().resumeVideoPlayer()
    }

    /**
     * Players are released before super.onDestroy, and an open comment dialog is dismissed so it
     * does not outlive the activity's window.
     */
    override fun onDestroy() {
        BdttVideoPlayerManager.instance().releaseVideoPlayer()
        mCommentDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * 每条一个整屏的播放器，控制器是 TinyVideoController
     */
    class SnapVideoAdapter(private val context: Context, private val listener: OnItemClickListener) :
            RecyclerView.Adapter<SnapVideoAdapter.VideoHolder>() {

        /**
         * Items only grow: addDataList appends, and nothing here removes or replaces them.
         */
        private val mDatas = ArrayList<CircleDetailResult>()
        private var mRecyclerView: RecyclerView? = null

        interface OnItemClickListener {
            fun onFinishClick()
            fun onAvatarClick(uid: String)
            fun onShareClick(shareInfo: CircleDetailResult.Share_info?)
            fun onSettingClick(shareInfo: CircleDetailResult.Share_info?)
            fun onCommentClick(feedId: String, videoController: TinyVideoController, videoInfo: CircleDetailResult)
            fun onCommentListClick(feedId: String, videoController: TinyVideoController)
            fun onPraiseClick(feedId: String, isPraise: Boolean, admireCount: Int,
                              videoController: TinyVideoController, videoInfo: CircleDetailResult)
        }

        class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val player: BdttVideoPlayer = itemView.findViewById<BdttVideoPlayer>(R.id.circle_video_list_item_player)!!
        }

        /** 最后一条的动态 id，没有数据时为空串 */
        val lastItemFeedId: String
            get() = if (mDatas.isEmpty()) "" else mDatas[mDatas.size - 1].feed_id ?: ""

        /**
         * A null or empty list notifies nothing. With 3 items held and 2 appended, the size
         * becomes 5 and the inserted range is start 3, count 2.
         */
        fun addDataList(list: List<CircleDetailResult>?) {
            if (list == null || list.isEmpty()) {
                return
            }
            mDatas.addAll(list)
            notifyItemRangeInserted(mDatas.size - list.size, list.size)
        }

        /**
         * 播放停下的那一条；正在播放的其他条由 BdttVideoPlayerManager 释放
         */
        fun notifyVideoPlayer(position: Int) {
            // findViewHolderForAdapterPosition returns null when the item has no laid-out view,
            // and the cast to a nullable VideoHolder lets that null fall through to return. The
            // same happens before the adapter is attached.
            val holder = mRecyclerView?.findViewHolderForAdapterPosition(position) as VideoHolder? ?: return
            // Only an idle player is started, so reselecting an item whose player has already left
            // the idle state does not restart it.
            if (holder.player.isIdle) {
                holder.player.start()
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            mRecyclerView = recyclerView
        }

        override fun getItemCount(): Int = mDatas.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.circle_video_list_item, parent, false)
            return VideoHolder(view)
        }

        override fun onBindViewHolder(holder: VideoHolder, position: Int) {
            val data = mDatas[position]
            val feedId = data.feed_id ?: ""
            val detail = data.feed_detail
            val user = data.user
            // A new controller is made on every bind, and each click lambda captures this bind's
            // data, feedId and controller. A recycled holder therefore never reports the item it
            // showed before.
            val controller = TinyVideoController(context)
            holder.player.setController(controller)
            val videos = detail?.videos
            // Only the first video's URL is played; a missing or empty list sets up the player
            // with null.
            holder.player.setUp(if (videos != null && videos.isNotEmpty()) videos[0].video_url else null, null)

            controller.setTitle(detail?.content)
            controller.setAvatar(user?.avatar)
            controller.setName(user?.user_name)
            controller.setCommentCount(detail?.comment_count)
            // The item shows as praised only when is_admire equals PRAISE_ADMIRE, so a null detail
            // counts as not praised.
            controller.setPraise(CircleDetailResult.PRAISE_ADMIRE == detail?.is_admire)
            controller.setPraiseCount(detail?.admire_count)

            controller.setOnFinishClickListener(View.OnClickListener { listener.onFinishClick() })
            controller.setOnAvatarClickListener(View.OnClickListener { listener.onAvatarClick(user?.uid ?: "") })
            controller.setOnShareClickListener(View.OnClickListener { listener.onShareClick(data.share_info) })
            controller.setOnSettingClickListener(View.OnClickListener { listener.onSettingClick(data.share_info) })
            controller.setOnCommentClickListener(View.OnClickListener { listener.onCommentClick(feedId, controller, data) })
            controller.setOnCommentListClickListener(View.OnClickListener { listener.onCommentListClick(feedId, controller) })
            controller.setOnPraiseClickListener(View.OnClickListener {
                // The count is read and parsed at click time: "12" gives 12, while null or
                // non-numeric text gives 0. The praise state comes from the controller, not from
                // data.
                val admireCount = data.feed_detail?.admire_count?.toIntOrNull() ?: 0
                listener.onPraiseClick(feedId, controller.isPraise(), admireCount, controller, data)
            })
        }

        override fun onViewRecycled(holder: VideoHolder) {
            super.onViewRecycled(holder)
            // Releasing on recycle stops a player that has gone off screen. The next bind installs
            // a fresh controller and URL on the same player.
            holder.player.release()
        }
    }
}
