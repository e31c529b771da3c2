/*
 * Drives the partner payment screen. On create it registers a receiver for WeChat's pay result and
 * loads the gift list: the first gift becomes the selection, and the pay_apply switches show or
 * hide the Alipay and WeChat buttons. A pay button places an order for the selected gift through
 * PartnerPayManager. The Alipay answer comes back in the callback, while the WeChat answer comes
 * through the receiver. Either success leads to checkPayStatus, whose server answer alone decides
 * whether onPaySuccess runs. startPaying sets mIsPaying and shows the dialog; endPaying clears
 * them when an order fails, a payment is cancelled or fails, or the status check answers.
 */
package com.mivonor.BendiToutiao.rebuild.module.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView

import com.mivonor.BendiToutiao.R
import com.mivonor.BendiToutiao.db.DBManager
import com.mivonor.BendiToutiao.rebuild.BaseActivity
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback
import com.mivonor.BendiToutiao.rebuild.module.address.AddAddressActivity
import com.mivonor.BendiToutiao.rebuild.module.login.LoginActivity
import com.mivonor.BendiToutiao.rebuild.module.pay.manager.AliPayManager
import com.mivonor.BendiToutiao.rebuild.module.pay.manager.PartnerPayManager
import com.mivonor.BendiToutiao.rebuild.utils.StringUtils
import com.mivonor.BendiToutiao.rebuild.utils.ToastUtils
import com.mivonor.BendiToutiao.rebuild.widget.LoadingDialog
import com.mivonor.BendiToutiao.rebuild.widget.LoadingView
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 城市合伙人 支付页：the user picks one of the gifts that come with the membership and pays for it
 * with Alipay or WeChat, whichever the server allows. After the payment the server is asked
 * whether the order is paid; when it is, the screen ends with RESULT_OK and opens the address form
 * for the gift.
 */
class PartnerPayActivity : BaseActivity() {

    companion object {
        /**
         * WeChat's answer as PayResultReceiver passes it on: 0 paid, -2 cancelled, others failed.
         */
        private const val WECHAT_PAY_SUCCESS = 0
        private const val WECHAT_PAY_CANCEL = -2

        /**
         * PayStatusModel.status of a paid order.
         */
        private const val PAY_STATUS_PAID = 1

        /**
         * The switch value of PartnerGoodModel.pay_apply that offers a pay way.
         */
        private const val PAY_WAY_OPEN = 1

        /**
         * Does nothing for a null activity; a logged-out user only gets the login screen and this
         * screen is not opened, so the caller gets no result for that request code.
         */
        fun launcherForResult(activity: Activity?, requestCode: Int) {
            if (activity == null) {
                return
            }
            // Paying needs an account, so a logged-out user is sent to log in first.
            if (!DBManager.getInstance().isLogin()) {
                LoginActivity.launch(activity)
                return
            }
            // Started for a result so the caller learns of a payment through the RESULT_OK set in
            // onPaySuccess.
            activity.startActivityForResult(Intent(activity, PartnerPayActivity::class.java), requestCode)
        }
    }

    private lateinit var mLoadingView: LoadingView
    private lateinit var mGiftView: PartnerPayGiftView
    private lateinit var mGiftNameTv: TextView
    private lateinit var mGiftContentTv: TextView
    private lateinit var mPriceTv: TextView
    private lateinit var mAliPayView: View
    private lateinit var mWechatPayView: View
    private var mLoadingDialog: LoadingDialog? = null

    private var mSelectModel: PartnerPayManager.PartnerGoodSingleModel? = null
    /**
     * True from startPaying to endPaying; the pay buttons return while it is set, and
     * onWechatPayResult drops broadcasts that arrive while it is not.
     */
    private var mIsPaying = false
    /**
     * Created with the activity so onDestroy unregisters the same instance that onCreate
     * registered.
     */
    private val mPayResultReceiver = PayResultReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partner_pay)
        initView()

        // WeChat reports its result through this local broadcast.
        mPayResultReceiver.setOnReceiverCallback(object : PayResultReceiver.OnReceiveCallback {
            override fun onReceive(status: Int) {
                onWechatPayResult(status)
            }
        })
        // Registered before the list request, so the receiver is in place before any order can be
        // placed.
        PayResultReceiver.registerReceiver(mPayResultReceiver)

        requestGoodList()
    }

    private fun initView() {
        // The !! turns a missing view into a crash here at once rather than later on a click.
        findViewById<View>(R.id.partner_pay_iv_back)!!.setOnClickListener { finish() }

        mLoadingView = findViewById<View>(R.id.partner_pay_loading) as LoadingView
        mLoadingView.setOnLoadingClickListener(object : LoadingView.OnLoadingClickListener {
            override fun onReloadClick(view: View?) {
                requestGoodList()
            }

            override fun onSettingClick(view: View?) {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        })

        mGiftView = findViewById<View>(R.id.partner_pay_gift) as PartnerPayGiftView
        mGiftView.setOnItemSelectClickListener(object : PartnerPayGiftView.OnItemSelectListener {
            override fun onItemSelect(position: Int, singleModel: PartnerPayManager.PartnerGoodSingleModel) {
                showSelectGood(singleModel)
            }
        })
        mGiftNameTv = findViewById<View>(R.id.partner_pay_tv_name) as TextView
        mGiftContentTv = findViewById<View>(R.id.partner_pay_tv_content) as TextView
        mPriceTv = findViewById<View>(R.id.partner_pay_tv_price) as TextView

        mAliPayView = findViewById<View>(R.id.partner_pay_tv_alipay)!!
        mAliPayView.setOnClickListener { payByAli() }
        mWechatPayView = findViewById<View>(R.id.partner_pay_tv_wechat)!!
        mWechatPayView.setOnClickListener { payByWechat() }
    }

    private fun requestGoodList() {
        mLoadingView.loading()
        PartnerPayManager.getGoodList(object : JsonCallback<PartnerPayManager.PartnerGoodModel>() {
            override fun onFailure(code: Int, errorMsg: String?) {
                mLoadingView.loadingError()
            }

            override fun onResponse(result: PartnerPayManager.PartnerGoodModel?) {
                // A null body and an empty goods list both show the empty state, so goods[0] below
                // is only read when at least one gift exists.
                if (result == null || result.goods.isEmpty()) {
                    mLoadingView.loadEmpty(0, "暂无可选礼品")
                    return
                }
                mLoadingView.loadingSuccess()
                mGiftView.setDataList(result.goods)
                // The first gift is preselected, so a pay button works without the user tapping a
                // gift first.
                showSelectGood(result.goods[0])
                // Each button shows only when its switch equals PAY_WAY_OPEN; with both switches
                // off neither is visible and no order can be started.
                mAliPayView.visibility = if (result.pay_apply.alipay == PAY_WAY_OPEN) View.VISIBLE else View.GONE
                mWechatPayView.visibility = if (result.pay_apply.weixin == PAY_WAY_OPEN) View.VISIBLE else View.GONE
            }
        })
    }

    private fun showSelectGood(singleModel: PartnerPayManager.PartnerGoodSingleModel) {
        // The pay methods read this field when tapped, so the gift last shown here is the one
        // ordered.
        mSelectModel = singleModel
        mGiftNameTv.text = singleModel.name
        mGiftContentTv.text = singleModel.content
        // The price comes in 1/100 yuan, so 9900 shows as "99.00元".
        mPriceTv.text = StringUtils.formatInt2String(singleModel.price) + "元"
    }

    private fun payByAli() {
        // Without a selected gift, or while an order is open, the tap is ignored.
        val good = mSelectModel ?: return
        if (mIsPaying) {
            return
        }
        startPaying()
        // The order is placed for the selected gift's id and price; Alipay's answer arrives in the
        // callback below.
        PartnerPayManager.doPayByAli(this, good.id, 1, good.price, object : JsonCallback<AliPayManager.AliPayResult>() {
            override fun onFailure(code: Int, errorMsg: String?) {
                endPaying()
                ToastUtils.showToast(if (errorMsg.isNullOrEmpty()) "下单失败，请重试" else errorMsg)
            }

            override fun onResponse(result: AliPayManager.AliPayResult?) {
                when (result?.status) {
                    // Alipay's success only starts the server check; the dialog and mIsPaying stay
                    // set until checkPayStatus answers.
                    AliPayManager.RESULT_CODE_SUCCESS -> checkPayStatus()
                    AliPayManager.RESULT_CODE_CANCEL -> {
                        endPaying()
                        ToastUtils.showToast("支付已取消")
                    }
                    else -> {
                        endPaying()
                        ToastUtils.showToast("支付失败")
                    }
                }
            }
        })
    }

    private fun payByWechat() {
        val good = mSelectModel ?: return
        if (mIsPaying) {
            return
        }
        val wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        // Checked before startPaying so a missing WeChat app shows a message without opening the
        // dialog.
        if (!wxApi.isWXAppInstalled) {
            ToastUtils.showToast(R.string.share_not_install_wx)
            return
        }
        startPaying()
        // Only a failed order comes back here; the payment itself is answered by WeChat through
        // PayResultReceiver.
        PartnerPayManager.doPayByWechat(this, good.id, 1, good.price) { _, errorMsg ->
            endPaying()
            ToastUtils.showToast(if (errorMsg.isNullOrEmpty()) "下单失败，请重试" else errorMsg)
        }
    }

    private fun onWechatPayResult(status: Int) {
        // Broadcasts arriving while no order is open are dropped, so a late or repeated result
        // cannot start a second status check.
        if (!mIsPaying) {
            return
        }
        when (status) {
            // Same handling as Alipay: a 0 from WeChat only starts the server check.
            WECHAT_PAY_SUCCESS -> checkPayStatus()
            WECHAT_PAY_CANCEL -> {
                endPaying()
                ToastUtils.showToast("支付已取消")
            }
            else -> {
                endPaying()
                ToastUtils.showToast("支付失败")
            }
        }
    }

    /**
     * Asks the server whether the last order of this user is paid; only then does the screen end
     * as paid.
     */
    private fun checkPayStatus() {
        PartnerPayManager.checkPayStatus(object : JsonCallback<PartnerPayManager.PayStatusModel>() {
            override fun onFailure(code: Int, errorMsg: String?) {
                endPaying()
                ToastUtils.showToast("支付结果查询失败，请稍后再试")
            }

            override fun onResponse(result: PartnerPayManager.PayStatusModel?) {
                // The dialog closes before the result is read, so it is gone whether the order
                // turns out paid or not.
                endPaying()
                // A null result or any status other than 1 counts as not paid; the user stays on
                // this screen and can pay again.
                if (result != null && result.status == PAY_STATUS_PAID) {
                    onPaySuccess()
                } else {
                    ToastUtils.showToast("支付未完成")
                }
            }
        })
    }

    private fun onPaySuccess() {
        ToastUtils.showToast("支付成功")
        // RESULT_OK is set before finish so the caller of launcherForResult receives it; the
        // address form opens with the user's stored phone.
        setResult(Activity.RESULT_OK)
        AddAddressActivity.launcher(this, DBManager.getInstance().getUserPhone(), 0)
        finish()
    }

    private fun startPaying() {
        mIsPaying = true
        // The dialog is made once and reused for later orders.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }
        mLoadingDialog?.show()
    }

    private fun endPaying() {
        mIsPaying = false
        mLoadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here so the receiver no longer calls back into a destroyed screen; the
        // dialog is also dismissed in case an order was still open.
        PayResultReceiver.unRegisterReceiver(mPayResultReceiver)
        mLoadingDialog?.dismiss()
    }
}
