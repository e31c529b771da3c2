/*
 * Runs an Alipay payment on a pool thread and returns the memo, resultStatus and result fields of
 * the SDK's result map. The callback is posted through the application's Handler, not called on
 * the worker thread.
 */
package com.mivonor.BendiToutiao.rebuild.module.pay.manager

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.mivonor.BendiToutiao.LocalNewsApplication
import com.mivonor.BendiToutiao.rebuild.thread.BdttThreadPool
import java.io.Serializable

object AliPayManager {
    /**
     * Holds the raw strings from payV2's result map; status carries values such as
     * RESULT_CODE_SUCCESS "9000" or RESULT_CODE_CANCEL "6001".
     */
    class AliPayResult constructor(var memo: String?, var status: String?, var jsonResult: String?) : Serializable

    private const val KeyMemo = "memo"
    private const val KeyResultStatus = "resultStatus"
    private const val KeyResult = "result"

    const val RESULT_CODE_SUCCESS = "9000"
    const val RESULT_CODE_CANCEL = "6001"

    fun doPay(activity: Activity, orderInfo: String, callback: (String?, String?, String?) -> Unit) {
        BdttThreadPool.fixedThreadExecutor(Runnable {
            val payTask = PayTask(activity)
            // payV2 blocks until the user finishes or leaves the payment, which is why it runs off
            // the calling thread.
            val resultMap = payTask.payV2(orderInfo, true)
            LocalNewsApplication.getHandler().post(Runnable {
                // A key missing from the map arrives as null.
                callback(resultMap.get(KeyMemo), resultMap.get(KeyResultStatus), resultMap.get(KeyResult))
            })
        })
    }
}
