/*
 * A custom player controller for short circle videos: it inflates its own layout, keeps the child
 * views in an AbstractViewHolder, and exposes setters that push text, images, click listeners and
 * visibility onto those views by id. The player drives it through the base callbacks. Most of
 * these are left empty, so only title updates, play-state changes and player binding have an
 * effect. Play-state changes toggle a loading overlay and loop the video on completion. The praise
 * flag lives only in the praise view's selected state.
 */
package com.mivonor.BendiToutiao.rebuild.module.circletinyvideo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mivonor.BendiToutiao.R
import com.mivonor.BendiToutiao.rebuild.adapter.abs.AbstractViewHolder
import com.mivonor.BendiToutiao.rebuild.bdttvideo.AbsVideoPlayerController
import com.mivonor.BendiToutiao.rebuild.bdttvideo.BdttVideoPlayer
import com.mivonor.BendiToutiao.rebuild.bdttvideo.IBdttVideoPlayer
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView

class TinyVideoController : AbsVideoPlayerController {
    private val mViewHolder: AbstractViewHolder
    private val mLoadingView: LinearLayout
    private val mLoadingText: TextView
    constructor(context: Context?):super(context){
        // Because a non-null root is passed, the layout is attached to this controller, and the
        // returned rootView is the controller itself, so the lookups below search its own
        // children.
        val rootView = LayoutInflater.from(context).inflate(R.layout.controller_tiny_video,this)
        mViewHolder = AbstractViewHolder(rootView)
        mLoadingView = rootView.findViewById(R.id.controller_tiny_ll_loading)
        mLoadingText = rootView.findViewById(R.id.controller_tiny_tv_loading_text)
    }

     /**
      * Returning null means this controller supplies no cover ImageView to the base class.
      */
     override fun imageView(): ImageView? {
        return null
    }

     override fun setImage(drawableId: Int) {

    }

     override fun setLenght(lenght: Long) {

    }

     override fun onPlayModeChanged(playMode: Int) {

    }

     override fun reset() {

    }

     override fun updateProgress() {

    }

     override fun showChangePosition(duration: Long, newPositionProgress: Int) {

    }

     override fun hideChangePosition() {

    }

     override fun showChangeVolume(newVolumeProgress: Int) {

    }

     override fun hideChangeVolume() {

    }

     override fun showChangeBrightness(newBrightnessProgress: Int) {

    }

     override fun hideChangeBrightness() {

    }

     /**
      * Always false, so this controller never asks about Wi-Fi.
      */
     override fun isAboutWifi(): Boolean {
        return false
    }

     override fun onNoWifiChanged() {

    }


    override fun restartUI() {
    }

    override fun setTitle(title: String?) {
        mViewHolder.setText(R.id.controller_tiny_tv_title,title)
    }

    fun setOnFinishClickListener(listener: OnClickListener) {
        mViewHolder.setOnClickListener(R.id.controller_tiny_iv_back,listener)
    }

    /**
     * Avatar and name share one listener, so tapping either of them triggers the same action.
     */
    fun setOnAvatarClickListener(listener: OnClickListener) {
        mViewHolder.setOnClickListener(R.id.controller_tiny_tv_avatar,listener)
        mViewHolder.setOnClickListener(R.id.controller_tiny_tv_name,listener)
    }

    fun setOnShareClickListener(listener: OnClickListener) {
        mViewHolder.setOnClickListener(R.id.controller_tiny_iv_share,listener)
    }

    fun setOnSettingClickListener(listener: OnClickListener) {
        mViewHolder.setOnClickListener(R.id.controller_tiny_iv_setting,listener)
    }
    fun setOnCommentClickListener(listener: OnClickListener) {
        mViewHolder.setOnClickListener(R.id.controller_tiny_tv_comment,listener)
    }

    fun setOnCommentListClickListener(listener: OnClickListener) {
        mViewHolder.setOnClickListener(R.id.controller_tiny_tv_comment_count,listener)
    }
    fun setOnPraiseClickListener(listener: OnClickListener) {
        mViewHolder.setOnClickListener(R.id.controller_tiny_tv_praise,listener)
    }

    fun setAvatar(url: String?) {
        // The avatar view in the layout must be a FrescoView, or this cast throws.
        val avatar = mViewHolder.get(R.id.controller_tiny_tv_avatar)as FrescoView
        FrescoManager.setImageUri(avatar, url)
    }

    fun setName(name: String?) {
        mViewHolder.setText(R.id.controller_tiny_tv_name, name)
    }

    fun setCommentCount(commentCount: String?) {
        mViewHolder.setText(R.id.controller_tiny_tv_comment_count,commentCount)
    }

    /**
     * The praised state is never stored in a field; it is read back from the view's selected flag,
     * which setPraise writes.
     */
    fun isPraise(): Boolean {
        return (mViewHolder.get(R.id.controller_tiny_tv_praise) as TextView).isSelected
    }

    fun setPraise(isPraise: Boolean) {
        (mViewHolder.get(R.id.controller_tiny_tv_praise) as TextView).setSelected(isPraise)
    }

    fun setPraiseCount(praiseCount: String?) {
        // The count is shown as text on the same view that holds the praised flag, so setting one
        // leaves the other untouched.
        mViewHolder.setText(R.id.controller_tiny_tv_praise,praiseCount)
    }

    /**
     * Hides the settings icon, bottom bar, avatar, name and title, leaving the back and share
     * icons as they were.
     */
    fun setNormal() {
        mViewHolder.setVisibility(R.id.controller_tiny_iv_setting, View.GONE)
        mViewHolder.setVisibility(R.id.controller_tiny_bottom_container, View.GONE)
        mViewHolder.setVisibility(R.id.controller_tiny_tv_avatar, View.GONE)
        mViewHolder.setVisibility(R.id.controller_tiny_tv_name, View.GONE)
        mViewHolder.setVisibility(R.id.controller_tiny_tv_title, View.GONE)
    }

    /**
     * Hides the settings icon as well as share, so neither of the two top-right actions stays
     * visible.
     */
    fun goneShare() {
        mViewHolder.setVisibility(R.id.controller_tiny_iv_setting, View.GONE)
        mViewHolder.setVisibility(R.id.controller_tiny_iv_share, View.GONE)
    }

    // Shows the loading hint while preparing or buffering, hides it otherwise; completion restarts playback
    override fun onPlayStateChanged(playState: Int) {
        // A state value matched by no branch leaves the overlay's visibility and text exactly as
        // they were.
        when(playState){
            BdttVideoPlayer.STATE_PREPARING ->{
                mLoadingView.visibility = View.VISIBLE
                mLoadingText.text = "正在准备..."
            }
            BdttVideoPlayer.STATE_PLAYING ->{
                mLoadingView.visibility = View.GONE
            }
            BdttVideoPlayer.STATE_PAUSED ->{
                mLoadingView.visibility = View.GONE
            }
            // A buffering pause hides the overlay, so the spinner shows only while playback is
            // actually waiting on data.
            BdttVideoPlayer.STATE_BUFFERING_PAUSED ->{
                mLoadingView.visibility = View.GONE
            }
            BdttVideoPlayer.STATE_BUFFERING_PLAYING ->{
                mLoadingText.text = "正在缓冲..."
                mLoadingView.visibility = View.VISIBLE
            }
            BdttVideoPlayer.STATE_COMPLETED ->{
                mBdVideoPlayer.restart()
            }
        }
    }

    override fun setBdttVideoPlayer(videoPlayer: IBdttVideoPlayer?) {
        super.setBdttVideoPlayer(videoPlayer)
        // The base class stores the player first. Then playback is told to start from the
        // beginning rather than resume a saved position; a null player skips this.
        videoPlayer?.continueFromLastPosition(false)
    }
}
