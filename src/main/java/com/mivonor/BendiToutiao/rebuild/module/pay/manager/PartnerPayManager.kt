/*
 * Handles buying partner goods through the transaction endpoints under HttpValue.HOST_RQCODE:
 * listing goods, creating a prepay order and checking payment status. doPayByAli and doPayByWechat
 * both go through doPrePay, which posts the user, good, count, price and a pay-type code. The
 * prepay response then feeds AliPayManager.doPay or WechatPayManager.doPay. A network failure, a
 * null response or status=false all reach the caller's failure callback. The nested model classes
 * mirror the server JSON; the fastjson JSONField annotation maps one key that Kotlin cannot use as
 * a name.
 */
package com.mivonor.BendiToutiao.rebuild.module.pay.manager

import android.app.Activity
import android.content.Context
import android.support.v4.util.ArrayMap
import android.util.Log
import com.alibaba.fastjson.annotation.JSONField
import com.mivonor.BendiToutiao.config.HttpValue
import com.mivonor.BendiToutiao.db.DBManager
import com.mivonor.BendiToutiao.rebuild.http.OkHttpManager
import com.mivonor.BendiToutiao.rebuild.http.callback.JsonCallback
import java.io.Serializable

object PartnerPayManager {
    /**
     * pay_type codes sent to prePay: 1 for Alipay, 2 for WeChat, as the comment at the pay_type
     * parameter says.
     */
    private var PAY_TYPE_ALI = 1
    private var PAY_TYPE_WECHAT = 2

    var CONFIG_OPEN: Int = 1
        private set

    /**
     * Per-channel flags read from the pay_apply key; both default to 1.
     */
    class PartnerPayConfigModel : Serializable{
        var weixin: Int = 1
        var alipay: Int = 1
    }

    /**
     * Root of the getGoodList response; the initialised defaults keep both fields non-null when
     * the JSON leaves a key out.
     */
    class PartnerGoodModel : Serializable{
        var pay_apply: PartnerPayConfigModel = PartnerPayConfigModel()
        var goods: ArrayList<PartnerGoodSingleModel> = ArrayList()
    }

    class PartnerGoodSingleModel : Serializable{
        var id :String = ""
        var name: String = ""
        var pics: ArrayList<PartnerGoodSingleUrlModel> = ArrayList()
        var price: Int = 0
        var inventory : Int = 0
        var collection : String = ""
        var data_id : String = ""
        var content : String = ""

        override fun toString(): String {
            return "PartnerGoodSingleModel(id=$id, name='$name', pics=$pics, price=$price, inventory=$inventory, collection='$collection', data_id='$data_id', content='$content')"
        }


    }

    class PartnerGoodSingleUrlModel : Serializable{
        var height = 0
        var width = 0
        var url : String = ""
    }

    //支付 专用 start

    /** {
    "status": true,
    "alipay_prepay_id": "ssssss",
    "weixin_prepay_info": {
        "timestamp": "",
        "sign": "",
        "partnerid": "",
        "appid": "",
        "prepay_id": "",
        "package": "",
        "nonce_str": "",

    }
    } **/
    class PrePayResultModel : Serializable {
        /**
         * Checked before either prepay field is used; false sends the caller to onFailure(0, "").
         */
        var status:Boolean = true
        var weixin_prepay_info = PrePayWechatModel()
        /**
         * Passed unchanged to payV2 as its order-info string.
         */
        var alipay_prepay_id = ""
    }

    class PrePayWechatModel : Serializable {
        var timestamp = ""
        var sign = ""
        var partnerid = ""
        var appid = ""
        var prepay_id = ""
        /**
         * The JSON key is "package", a Kotlin keyword, so it is bound to package_name here.
         */
        @JSONField(name = "package")
        var package_name = ""
        var nonce_str = ""

        /**
         * package_name is left out of this string.
         */
        override fun toString(): String {
            return "PrePayWechatModel(timestamp='$timestamp', sign='$sign', partnerid='$partnerid', appid='$appid', prepay_id='$prepay_id', nonce_str='$nonce_str')"
        }

    }

    //支付 专用 end

    class PayStatusModel : Serializable {
        var status : Int = 0
        var transaction_id : String = ""
    }

    /**
     * Verbose log under tag "xxx-", with "PartnerPay : " before the message.
     */
    fun v(msg :String) {
        Log.v("xxx-", "PartnerPay : $msg")
    }

    /**
     * Posts no body parameters; unlike prePay and checkPayStatus, no uid is sent.
     */
    fun getGoodList(callback: JsonCallback<PartnerGoodModel>) {
        val urlStr = HttpValue.HOST_RQCODE + "transaction/getGoodList"
        OkHttpManager.post(urlStr, null, urlStr, callback)
    }

    fun doPayByAli(activity :Activity, goodId : String, goodCount : Int, price : Int,
                   callback: JsonCallback<AliPayManager.AliPayResult>) {

        v("doPayByAli start goodId = $goodId, goodCount = $goodCount, price = $price")

        doPrePay(goodId, goodCount, price, PAY_TYPE_ALI,object : JsonCallback<PrePayResultModel>() {
            override fun onFailure(code: Int, errorMsg: String?) {
                v("doPrePay failure code = $code, errorMsg = $errorMsg")
                callback.onFailure(code, errorMsg)
            }

            override fun onResponse(result: PrePayResultModel?) {
                // A null result and status=false are handled the same way: code 0 with an empty
                // message, so server detail is not passed on.
                if(result != null && result.status) {
                    //success
                    val orderInfo = result.alipay_prepay_id
                    v("doPrePay orderInfo = $orderInfo")
                    // AliPayManager.doPay calls back for every outcome, so a cancelled payment
                    // still reaches onResponse with status "6001" and not onFailure.
                    AliPayManager.doPay(activity, orderInfo) { memo, status, jsonStr ->
                        v("doPay memo = $memo, resultStr = $status, jsonResult = $jsonStr")
                        callback.onResponse(AliPayManager.AliPayResult(memo, status, jsonStr))
                    }
                } else {
                    v("doPrePay failure code = 0, errorMsg = ")
                    callback.onFailure(0, "")
                }
            }
        })
    }

    /**
     * Only the two failure branches call callback; a successful prepay ends once the WeChat
     * request has been handed to WechatPayManager.
     */
    fun doPayByWechat(context: Context, goodId: String, goodCount: Int, price: Int, callback: (code:Int, errorMsg:String?) -> Unit) {

        v("doPayByWechat start goodId = $goodId, goodCount = $goodCount, price = $price")

        doPrePay(goodId, goodCount, price, PAY_TYPE_WECHAT,object : JsonCallback<PrePayResultModel>(){
            override fun onFailure(code: Int, errorMsg: String?) {
                v("doPrePay failure code = $code, errorMsg = $errorMsg")
                callback.invoke(code, errorMsg)
            }

            override fun onResponse(result: PrePayResultModel?) {
                if(result != null && result.status) {
                    //success

                    val wechatModel = result.weixin_prepay_info
                    v("wechatModel = $wechatModel")
                    // Passes the whole prepay info on; WechatPayManager copies each field into a
                    // PayReq.
                    WechatPayManager.doPay(context, wechatModel)
                } else {
                    v("doPrePay failure code = 0, errorMsg = ")
                    callback.invoke(0, "")
                }
            }
        })
    }

    /**
     * Shared by both pay methods; only payType differs, and it chooses which prepay field the
     * server fills.
     */
    private fun doPrePay(goodId: String, goodCount: Int, price: Int, payType : Int, callback: JsonCallback<PrePayResultModel>) {
        val urlStr = HttpValue.HOST_RQCODE + "transaction/prePay"
        val params = ArrayMap<String, String>()
        // uid and phone come from DBManager at call time; the caller does not pass them.
        params["uid"] = DBManager.getInstance().getUserId()
        //应该有
        params["phone"] = DBManager.getInstance().getUserPhone()
        //传过来
        params["good_id"] = goodId
        //传过来
        params["good_number"] = "$goodCount"
        //传过来
        params["value"] = "$price"
        //传过来 int 类型 1代表支付宝 2代表微信
        params["pay_type"] = "$payType"

        // Every prepay request sends the same fixed source_type "1".
        params["source_type"] = "1"

        OkHttpManager.post(urlStr, params, urlStr, callback)
    }

    /**
     * Only uid is sent, so no order or transaction id tells the server which payment to check.
     */
    fun checkPayStatus(callback: JsonCallback<PayStatusModel>) {
        val urlStr = HttpValue.HOST_RQCODE + "transaction/checkPayStatus"
        val params = ArrayMap<String, String>()
        params["uid"] = DBManager.getInstance().getUserId()
        OkHttpManager.post(urlStr, params, urlStr, callback)
    }
}
