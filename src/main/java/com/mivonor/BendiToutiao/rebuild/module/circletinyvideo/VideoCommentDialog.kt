/*
 * A bottom-anchored dialog for typing a comment on a video and sending it. onCreate sets the
 * layout and window attributes, then initView wires the input box and the send button. Tapping
 * send hands the trimmed text to the lambda registered through setOnSendClickListener. That lambda
 * must be set before send is tapped, because the lateinit field throws if it is read unset.
 * Dismissing hides the soft keyboard first.
 */
package com.mivonor.BendiToutiao.rebuild.module.circletinyvideo

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.mivonor.BendiToutiao.R

class VideoCommentDialog : Dialog{
    lateinit var listener: (String) -> Unit
    constructor(context: Context) : super(context, R.style.dialog_default_style)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tiny_video_comment)
        setCanceledOnTouchOutside(true)
        window.setGravity(Gravity.BOTTOM)
        var layoutParams = window.attributes
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        // Plain assignment replaces every existing window flag with FLAG_DIM_BEHIND alone.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        val d = window.windowManager.defaultDisplay
        // 为获取屏幕宽、高
        val p = layoutParams
        setCancelable(true)
        // The dialog width is set to the display's full pixel width, so it spans the screen edge
        // to edge.
        p.width = d.width
        window.attributes = layoutParams
        initView()
    }


    private fun initView() {
        var commentEt: EditText = findViewById(R.id.dialog_tiny_et_comment) as EditText
        var commentTvSend: TextView = findViewById(R.id.dialog_tiny_tv_comment_send) as TextView

        // Assigning a new array caps input at 200 characters and replaces any filters set in the
        // layout.
        commentEt.filters = arrayOf(InputFilter.LengthFilter(200))
        commentEt.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int,
                                           count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int,
                                       before: Int, count: Int) {
                // The send button looks active whenever text is non-empty, even if it is only
                // whitespace.
                commentTvSend.setSelected(s != null && s.length != 0)
            }
        })

        commentTvSend.setOnClickListener {
             // Whitespace-only input still reaches the listener, as an empty string after
             // trimming.
             listener(commentEt.text.trim().toString())
        }
    }
    override fun dismiss() {
        // The keyboard is hidden before super.dismiss(), while the focused view's window token is
        // still valid.
        val view = currentFocus
        if (view != null && view is TextView) {
            val mInputMethodManager = getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            mInputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
        super.dismiss()
    }

    public fun setOnSendClickListener(listener: (String) -> Unit) {
        this.listener = listener

    }
}
