/*
 * Builds a row of gift cards from a list of gift models and lets the user pick one of them.
 * setDataList rebuilds the LinearLayout container and selects the first model. Each card shows the
 * model's first picture and its name, and is sized from the screen width. Tapping a card moves the
 * selection, shows the note view on that card only, and notifies the listener. getSelectData
 * returns the model that is selected now.
 */
package com.mivonor.BendiToutiao.rebuild.module.pay

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mivonor.BendiToutiao.R
import com.mivonor.BendiToutiao.rebuild.fresco.FrescoManager
import com.mivonor.BendiToutiao.rebuild.fresco.view.FrescoView
import com.mivonor.BendiToutiao.rebuild.module.pay.manager.PartnerPayManager
import com.mivonor.BendiToutiao.rebuild.utils.ScreenUtils

/**
 * 合伙人 礼品 view
 */
class PartnerPayGiftView : RelativeLayout {
    /**
     * Assigned in initView, which the constructor calls, so it is always set before setDataList
     * can run; all gift cards live in this container.
     */
    private lateinit var mLinearLayout:LinearLayout

    /**
     * Index into the list last passed to setDataList; that call resets it to 0, and
     * updateNoteImageView uses it as a child index.
     */
    private var mSelectItem = 0 // 选中item的下标
    private var mSingleSelectModel:PartnerPayManager.PartnerGoodSingleModel? = null // 单个礼品的 model
    private var mOnItemSelectListener:OnItemSelectListener? = null // 选中回调

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_partner_pay_gift, this, true)
        mLinearLayout = findViewById(R.id.view_partner_pay_gift_container) as LinearLayout
    }

    fun setDataList(dataList:List<PartnerPayManager.PartnerGoodSingleModel>) {
        // An empty list keeps the current items and selection. If no non-empty list was ever set,
        // getSelectData returns null.
        if (dataList.isEmpty()) {
            return
        }

        // Needed because createItemView appends to the container: without this the old cards would
        // stay and child indices would no longer match dataList indices.
        mLinearLayout.removeAllViews()
        mSelectItem = 0
        mSingleSelectModel = dataList[0]

        val dataSize = dataList.size

        // Each click listener captures its own i and this dataList, so a card always reports the
        // model it was built from.
        for (i in 0..(dataSize-1)) {
            val itemView = createItemView(dataList[i])

            // Every card gets the same width. For example, with a 1080 px screen and 3 px per dp,
            // two cards get (1080 − 48) / 2 = 516 px each, and three or more cards get (1080 − 24)
            // × 2 / 5 = 422 px each.
            val width = calculateWidth(dataSize)
            resizeItemView(itemView,width)
            itemView.setOnClickListener{
                // Tapping the card that is already selected does nothing, and the listener is not
                // called for the selection of index 0 made in setDataList.
                if (i != mSelectItem) {
                    mSelectItem = i
                    mSingleSelectModel = dataList[i]

                    // 更新note选中
                    updateNoteImageView(mSelectItem)

                    // 回调选中监听
                    mOnItemSelectListener?.onItemSelect(mSelectItem,dataList[i])
                }
            }
        }

        // 更新note选中
        updateNoteImageView(mSelectItem)
    }

    fun getSelectData():PartnerPayManager.PartnerGoodSingleModel? = mSingleSelectModel

    fun setOnItemSelectClickListener(listener:OnItemSelectListener) {
        mOnItemSelectListener = listener
    }

    private fun createItemView(singleModel: PartnerPayManager.PartnerGoodSingleModel): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_partner_pay_gift, null)

        // 图片
        val frescoView = itemView.findViewById(R.id.item_partner_pay_gift_fresco) as FrescoView

        // Only the first picture is shown; a model with no pictures gets an empty string instead
        // of failing on pics[0].
        val url = if (singleModel.pics.isEmpty())
                        ""
                    else
                        singleModel.pics[0].url

        FrescoManager.setImageUri(frescoView,url)

        // 礼品名
        val giftNameTv = itemView.findViewById(R.id.item_partner_pay_gift_name) as TextView
        giftNameTv.text = singleModel.name

        // Adding here, in list order, keeps child index i matched to dataList[i], which
        // updateNoteImageView and mSelectItem depend on.
        mLinearLayout.addView(itemView)

        return itemView
    }

    /**
     * 计算每一个view的宽
     */
    private fun calculateWidth(count:Int):Int {
        val screenWidth = ScreenUtils.getScreenWidth()
        return if (screenWidth > 0) {
            // Two or fewer cards each take half of the width minus 16 dp; with more cards each
            // takes 2/5, so three cards add up to more than the screen width.
            if (count <= 2) {
                (screenWidth - ScreenUtils.dp2px(16)) / 2
            } else {
                (screenWidth - ScreenUtils.dp2px(8)) * 2 / 5
            }
        } else {
            // Fallback width used when the screen width is reported as 0 or less.
            ScreenUtils.dp2px(150)
        }
    }

    private fun resizeItemView(itemView:View, itemWidth:Int) {
        // The picture is square and 31 dp narrower than the card on each side, and the card is 65
        // dp taller than the picture. At 3 px per dp a 516 px card gets a 330 px picture and a
        // height of 525 px.
        val ivWidth = itemWidth - ScreenUtils.dp2px(31 * 2)
        val itemHeight = ivWidth + ScreenUtils.dp2px(65)
        // 修改宽/高
        val giftIv:View = itemView.findViewById(R.id.item_partner_pay_gift_fresco)
        var ivParam = giftIv.layoutParams
        if (ivParam == null) {
            ivParam = ViewGroup.LayoutParams(ivWidth,ivWidth)
        } else {
            ivParam.width = ivWidth
            ivParam.height = ivWidth
        }
        giftIv.layoutParams = ivParam

        // 整个size
        var param = itemView.layoutParams
        if (param == null) {
            param = ViewGroup.LayoutParams(itemWidth,itemHeight)
        } else {
            param.width = itemWidth
            param.height = itemHeight
        }
        // Setting the params again, even when they were only changed in place, makes the view
        // request a new layout.
        itemView.layoutParams = param
    }

    /**
     * 更新note选中
     * @param selectItem 选中下标
     */
    private fun updateNoteImageView(selectItem:Int) {
        // Walks every child by index, which relies on cards being added in data order.
        val count = mLinearLayout.childCount

        for (i in 0..(count-1)) {
            val childView = mLinearLayout.getChildAt(i)

            if (selectItem == i) {
                // Exactly one card, the selected one, shows its note; the others are GONE, so they
                // take no space.
                childView.findViewById<View>(R.id.item_partner_pay_gift_note).visibility = View.VISIBLE
            } else {
                childView.findViewById<View>(R.id.item_partner_pay_gift_note).visibility = View.GONE
            }
        }
    }



    interface OnItemSelectListener {
        fun onItemSelect(position:Int, singleModel: PartnerPayManager.PartnerGoodSingleModel)
    }
}
