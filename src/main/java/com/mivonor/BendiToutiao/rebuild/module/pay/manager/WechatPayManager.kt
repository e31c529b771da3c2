/*
 * Turns the server's WeChat prepay info into an Open SDK PayReq and sends it through an IWXAPI
 * created for the given context.
 */
package com.mivonor.BendiToutiao.rebuild.module.pay.manager

import android.content.Context
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatPayManager {

    fun doPay(context: Context, wechatModel: PartnerPayManager.PrePayWechatModel) {

        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        val request = PayReq()
        // Each PayReq field is copied unchanged from its prepay counterpart; package_name fills
        // packageValue.
        request.appId = wechatModel.appid
        request.partnerId = wechatModel.partnerid
        request.prepayId = wechatModel.prepay_id
        request.packageValue = wechatModel.package_name
        request.nonceStr = wechatModel.nonce_str
        request.timeStamp = wechatModel.timestamp
        request.sign = wechatModel.sign

        api.sendReq(request)
    }

}
