/*
 * Shows a bottom-anchored dialog listing the comments of one feed, where the user can post a
 * comment, reply to someone else's comment or delete their own. onCreate inflates the layout,
 * sizes the window and then requests the comments through CircleVideoManager. Only the first
 * successful response binds the widgets and builds the adapter, so the lateinit views stay unset
 * until then. commentList is the one store read by the adapter, the count label and
 * getCommentCount, and each add or remove is followed by a list refresh. replyUid carries the
 * reply target from a row tap to the send request.
 */
package com.mivonor.BendiToutiao.rebuild.module.circletinyvideo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.mivonor.BendiToutiao.R
import com.mivonor.BendiToutiao.common_utils.KeyBoardUtils
import com.mivonor.BendiToutiao.db.DBManager
import com.mivonor.BendiToutiao.model.entity.CircleCommentResult
import com.mivonor.BendiToutiao.model.entity.CircleDetailCommentResult
import com.mivonor.BendiToutiao.model.entity.CircleList
import com.mivonor.BendiToutiao.rebuild.adapter.BaseSingleAdapter
import com.mivonor.BendiToutiao.rebuild.adapter.BaseViewHolder
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils
import com.mivonor.BendiToutiao.rebuild.utils.SoftKeyboardStateHelper
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils
import com.mivonor.BendiToutiao.ui.activity.PersonalHomepageActivity

/**
 * The constructor's feedID is copied into feedId in init, and that id keys the load, add and
 * delete requests.
 */
class VideoCommentListDialog constructor(context: Context?, feedID: String) : Dialog(context, R.style.dialog_default_style) {
    private lateinit var mRecyclerView: RecyclerView
    private var feedId = ""
    private lateinit var mIvClose: ImageView
    private lateinit var mEtComment: EditText
    private lateinit var mTvSend: TextView
    private lateinit var mTvCommentCount: TextView
    /**
     * Handed to the adapter in initView, so after each add or remove the code calls
     * notifyDataSetChanged to redraw the rows.
     */
    private var commentList: MutableList<CircleList.CommentBean> = arrayListOf() //评论列表
    /**
     * Sent as text as the page argument of the comment request; it starts at 0 and nothing here
     * changes it.
     */
    private var pageSize: Int = 0
    init {
        feedId = feedID
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tiny_comment, null, false)
        setContentView(view)
        init()
        // The inflated view is passed along so the response callback can bind it once data has
        // arrived.
        getCommentData(view)
    }

    private fun getCommentData(view: View) {
        CircleVideoManager.getVideoComment(feedId, "$pageSize", object : JsonCallback<CircleDetailCommentResult>() {
            override fun onFailure(code: Int, errorMsg: String?) {
                // Any failed load closes the whole dialog rather than showing an empty list.
                dismiss()
            }
            override fun onResponse(result: CircleDetailCommentResult?) {
                result?.comments?.let {
                    val convertCommentBeanList = CircleList.convertCommentBeanList(it)
                    // An empty list means the widgets are not yet bound, so the first response
                    // goes through initView and later ones only append and refresh. If result or
                    // its comments are null, nothing at all happens.
                    if (commentList.size == 0) {
                        commentList.addAll(convertCommentBeanList)
                        initView(view)
                    } else {
                        commentList.addAll(convertCommentBeanList)
                        mRecyclerView.adapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    private fun init() {
        setCanceledOnTouchOutside(true)
        val window = window
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        // The dialog is pinned to the bottom edge, spans the full width and is a fixed 410dp tall.
        lp.height = ScreenUtils.dp2px(410)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = lp
    }

    private fun initView(view: View) {
        mEtComment = view.findViewById(R.id.dialog_tiny_list_et_comment)
        mEtComment.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))//200字限制
        mIvClose = view.findViewById(R.id.dialog_tiny_iv_close)
        mRecyclerView = view.findViewById(R.id.dialog_tiny_rv_list)
        mTvCommentCount = view.findViewById(R.id.dialog_tiny_tv_comment_count)
        mTvSend = view.findViewById(R.id.dialog_tiny_list_tv_comment_send)
        mRecyclerView.layoutManager = LinearLayoutManager(getContext())
        val adapter = TinyVideoCommentAdapter(context, R.layout.item_tiny_video_dialog_comment, commentList)
        mRecyclerView.adapter = adapter
        setCommentUICount() //给评论数量初始化设置
        // Avatar and name taps open the profile only when the comment has a non-empty uid.
        adapter.avatarClickListener {
            if (!it?.uid.isNullOrEmpty()) {
                PersonalHomepageActivity.launcher(context, it?.uid.toString()) //进入个人详情页
            }
        }
        adapter.itemClickListener {
            // A comment counts as the user's own when its uid equals the stored user id. A null
            // uid never matches and falls through to the reply path.
            if (it?.uid != null && it?.uid == (DBManager.getInstance().userId)) { //是自己发的评论
                deleteMyComment(feedId, it!!.comment_id)
            } else {
                //弹出键盘
                mEtComment.isFocusable = true
                mEtComment.isFocusableInTouchMode = true
                mEtComment.requestFocus()
                KeyBoardUtils.openKeybord(mEtComment, context)
                mEtComment.hint = "回复：${it?.user_name}"
                replyUid = it?.uid
            }
        }
        mEtComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                // The send button looks selected whenever the box holds text. For example, typing
                // one character selects it and clearing the box unselects it.
                mTvSend.isSelected = s?.length != 0
            }
        })
        mIvClose.setOnClickListener {
            dismiss()
        }
        val softKeyboardStateHelper = SoftKeyboardStateHelper(window.decorView, false)
        softKeyboardStateHelper.addSoftKeyboardStateListener(object : SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {

            }
            // Closing the keyboard drops the draft and the reply target, so the next send is a
            // top-level comment unless a row is tapped again.
            override fun onSoftKeyboardClosed() {
                mEtComment.hint = "我要说两句..."
                mEtComment.text.clear()
                replyUid = ""
            }
            override fun onSoftKeyboardHeightChanged(heightInPx: Int) {
            }
        })
        mTvSend.setOnClickListener {
            val content = mEtComment.text.toString()
            // Only a zero-length draft is rejected, so text made only of spaces is still sent.
            if (content.isEmpty()) {
                ToastUtils.showToast("请输入评论")
            } else {
                CircleVideoManager.addComment(content, feedId, replyUid, object : JsonCallback<CircleCommentResult>() {
                    override fun onFailure(code: Int, errorMsg: String?) {
                    }
                    override fun onResponse(result: CircleCommentResult?) {
                        result?.comments?.let {
                            if (it.isNotEmpty()) {
                                // Only the last returned comment is appended. If the server
                                // returns three, it[2] is the one added.
                                val commentModel = it[it.size - 1]
                                commentList.add(commentModel)
                            }
                        }
                        setCommentUICount()
                        mRecyclerView.adapter.notifyDataSetChanged()
                        // Jumps to the newly appended comment, which sits at the last position.
                        mRecyclerView.scrollToPosition(commentList.size - 1)
                        KeyBoardUtils.closeKeybord(mEtComment, context)
                    }
                })
            }
        }
    }

    fun setCommentUICount() {
        mTvCommentCount.text = "${commentList.size}评论"
    }

    private fun deleteMyComment(feedId: String, commentID: String) { //删除评论
        // The menu items come from R.array.delete_comment. Index 0 runs the delete request and
        // index 1 just closes the menu.
        AlertDialog.Builder(getContext()).setItems(R.array.delete_comment, { dialogInterf, clickWhere ->
            if (clickWhere == 0) {//选择的了是删除，此处实现删除评论的逻辑
                CircleVideoManager.deleteComment(feedId, commentID, object : JsonCallback<Any>() {
                    override fun onFailure(code: Int, errorMsg: String?) {
                    }

                    override fun onResponse(result: Any?) {
                        // If no entry, or more than one entry, has this id, singleOrNull yields
                        // null and nothing is removed, but the list and count are still refreshed.
                        val deleteComment = commentList.singleOrNull { it.comment_id == commentID }
                        commentList.remove(deleteComment)
                        mRecyclerView.adapter.notifyDataSetChanged()
                        setCommentUICount()
                    }
                })
            } else if (clickWhere == 1) {
                dialogInterf.dismiss()
            }
        }).show()
    }

    /**
     * Uid of the comment being replied to, or empty for a top-level comment. It is set by a row
     * tap and cleared when the keyboard closes.
     */
    private var replyUid: String? = ""
    class TinyVideoCommentAdapter(context: Context, resId: Int, datas: List<CircleList.CommentBean>)
        : BaseSingleAdapter<CircleList.CommentBean>(context, resId, datas) {

        /**
         * Both lambdas are lateinit, so itemClickListener and avatarClickListener must be called
         * before any row is clicked, or the click throws UninitializedPropertyAccessException.
         * initView sets both right after attaching the adapter.
         */
        private lateinit var onItemClickListener: (CircleList.CommentBean?) -> Unit
        private lateinit var onAvatarClickListener: (CircleList.CommentBean?) -> Unit
        override fun convert(holder: BaseViewHolder?, data: CircleList.CommentBean?) {
            // Click listeners are reattached on every bind so that each captures the data of the
            // row it now shows.
            holder?.getView<ImageView>(R.id.tiny_video_comment_fv_avatar)?.setOnClickListener {
                onAvatarClickListener.invoke(data)
            } //头像点击
            holder?.getView<TextView>(R.id.tiny_video_comment_tv_name)?.setOnClickListener {
                onAvatarClickListener.invoke(data) //名字点击
            }
            holder?.convertView?.setOnClickListener {
                onItemClickListener.invoke(data) //点击item
            }
            val nameTv = holder?.getView<TextView>(R.id.tiny_video_comment_tv_name)
            val avatarFv = holder?.getView<FrescoView>(R.id.tiny_video_comment_fv_avatar)
            val timeTv = holder?.getView<TextView>(R.id.tiny_video_comment_tv_time)
            val contentTv = holder?.getView<TextView>(R.id.tiny_video_comment_tv_content)
            // When the comment has a relationship uid, it is a reply, and the text is prefixed
            // with the replied-to user's name.
            if (data?.relationship?.uid.isNullOrEmpty()) {
                contentTv?.text = data?.content
            } else {
                contentTv?.text = "回复 ${data?.relationship?.user_name}：${data?.content}"
            }
            nameTv?.text = data?.user_name
            FrescoManager.setImageUri(avatarFv, data?.avatar)
            timeTv?.text = data?.publish_time
        }

        fun itemClickListener(listener: (CircleList.CommentBean?) -> Unit) {
            onItemClickListener = listener
        }

        fun avatarClickListener(listener: (CircleList.CommentBean?) -> Unit) {
            onAvatarClickListener = listener
        }
    }

    /**
     * Returns the same number the count label shows, without the suffix.
     */
    fun getCommentCount(): String {
        return "${commentList.size}"
    }

}
