/*
 * Lists saved video drafts, loaded from VideoDraftManager on creation and again whenever a screen
 * opened with REQUEST_CODE returns RESULT_OK. The adapter shares the activity's mDatas list, so
 * initData refills that list in place and then only notifies the adapter. Row taps are forwarded
 * to the OnVideoDraftClickListener handed to the adapter, which holds the publish and delete
 * handling. A load statistics event tagged with mPvId is sent once at creation.
 */
package com.mivonor.BendiToutiao.rebuild.module.shortvideo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mivonor.BendiToutiao.R
import com.mivonor.BendiToutiao.rebuild.BaseActivity
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoUtils
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback
import com.mivonor.BendiToutiao.rebuild.module.shortvideo.model.VideoDraftModel
import com.mivonor.BendiToutiao.rebuild.utils.StatisticsUtils

/**
 * 视频草稿箱：列出存为草稿的视频，可以继续发布或删除。
 */
class VideoDraftActivity : BaseActivity() {

    companion object {
        /**
         * A null activity starts nothing.
         */
        fun launcher(activity: Activity?) {
            activity?.startActivity(Intent(activity, VideoDraftActivity::class.java))
        }
    }

    /** 从这里打开发布页的请求码，发布后回来刷新列表 */
    val REQUEST_CODE = 101

    /**
     * Callbacks for one draft row. Delete receives only the id string, which is empty when the
     * draft has none.
     */
    interface OnVideoDraftClickListener {
        fun onPublishClick(draft: VideoDraftModel.SingleModel)
        fun onDeleteClick(draftId: String)
        fun onBackGroundClick()
    }

    private val mDatas = ArrayList<VideoDraftModel.SingleModel>()
    private lateinit var mAdapter: DraftAdapter
    private lateinit var mEmptyView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_draft)
        findViewById<View>(R.id.video_draft_iv_back)!!.setOnClickListener { finish() }
        mEmptyView = findViewById<TextView>(R.id.video_draft_tv_empty)!!
        val recyclerView = findViewById<RecyclerView>(R.id.video_draft_recycler)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter holds mDatas itself, not a copy, so changes made in initData appear after
        // notifyDataSetChanged.
        mAdapter = DraftAdapter(this, mDatas, VideoDraftClickListener(this))
        recyclerView.adapter = mAdapter
        sendStatisticsData("load", "")
        initData()
    }

    /**
     * 重新取草稿列表
     */
    fun initData() {
        VideoDraftManager.getDraftList(object : JsonCallback<VideoDraftModel>() {
            override fun onResponse(result: VideoDraftModel?) {
                // Replies that land after finish are dropped, so no views of a closing screen are
                // touched.
                if (isFinishing) {
                    return
                }
                mDatas.clear()
                // A null reply or null list leaves the list empty, which then shows the empty
                // view.
                result?.list?.let { mDatas.addAll(it) }
                mAdapter.notifyDataSetChanged()
                mEmptyView.visibility = if (mDatas.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                if (isFinishing) {
                    return
                }
                // On failure the current items are kept, and the empty view shows only if nothing
                // was loaded before.
                mEmptyView.visibility = if (mDatas.isEmpty()) View.VISIBLE else View.GONE
            }
        })
    }

    fun sendStatisticsData(ac: String, targetLabel: String) {
        val map = HashMap<String, String>()
        map["ac"] = ac
        map["targetlabel"] = targetLabel
        // A null mPvId is sent as an empty string.
        map["pvid"] = mPvId ?: ""
        StatisticsUtils.sendStatisticsData(map)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    private class DraftAdapter(private val context: Context,
                               private val datas: List<VideoDraftModel.SingleModel>,
                               private val listener: OnVideoDraftClickListener) :
            RecyclerView.Adapter<DraftAdapter.DraftHolder>() {

        class DraftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cover: FrescoView = itemView.findViewById<FrescoView>(R.id.video_draft_item_cover)!!
            val duration: TextView = itemView.findViewById<TextView>(R.id.video_draft_item_duration)!!
            val time: TextView = itemView.findViewById<TextView>(R.id.video_draft_item_time)!!
            val publish: View = itemView.findViewById<View>(R.id.video_draft_item_publish)!!
            val delete: View = itemView.findViewById<View>(R.id.video_draft_item_delete)!!
        }

        override fun getItemCount(): Int = datas.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftHolder {
            return DraftHolder(LayoutInflater.from(context).inflate(R.layout.video_draft_item, parent, false))
        }

        override fun onBindViewHolder(holder: DraftHolder, position: Int) {
            val draft = datas[position]
            FrescoManager.setImageUri(holder.cover, draft.cover_url)
            // Duration arrives as a seconds string, and null or unparsable text becomes 0. It is
            // scaled to milliseconds for formatTime, so "15" becomes 15000.
            val seconds = draft.duration?.toLongOrNull() ?: 0L
            holder.duration.text = BdttVideoUtils.formatTime(seconds * 1000)
            holder.time.text = draft.create_time ?: ""
            holder.publish.setOnClickListener { listener.onPublishClick(draft) }
            holder.delete.setOnClickListener { listener.onDeleteClick(draft.draft_id ?: "") }
            // Taps on the row outside the two buttons go to onBackGroundClick.
            holder.itemView.setOnClickListener { listener.onBackGroundClick() }
        }
    }
}
