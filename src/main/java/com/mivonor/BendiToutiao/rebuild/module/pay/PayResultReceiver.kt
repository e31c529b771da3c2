/*
 * Passes an integer payment status inside the app through LocalBroadcastManager. sendBroadcast
 * posts an intent with a fixed action and the status. registerReceiver and unRegisterReceiver
 * attach and detach a given instance. onReceive hands the status to the callback set with
 * setOnReceiverCallback. A receiver receives nothing until it has been registered and has a
 * callback, and it should be unregistered when it is no longer needed.
 */
package com.mivonor.BendiToutiao.rebuild.module.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager

import com.mivonor.BendiToutiao.LocalNewsApplication

/**
 * 支付结果 广播
 */
class PayResultReceiver : BroadcastReceiver() {
    private var mOnReceiverCallback:OnReceiveCallback? = null

    companion object {
        private const val ACTION_PAY_RESULT = "com.mivonor.benditoutiao.pay_result"
        private const val DATA_WECHAT_STATU = "data_wechat_status"

        fun sendBroadcast(status:Int) {
            // Uses the application context so it can be called without an Activity; local
            // broadcasts stay within this app's process.
            val localBroadcastManager:LocalBroadcastManager = LocalBroadcastManager.getInstance(LocalNewsApplication.getContext())
            val intent = Intent(ACTION_PAY_RESULT)
            intent.putExtra(DATA_WECHAT_STATU,status)
            localBroadcastManager.sendBroadcast(intent)
        }

        fun registerReceiver(receiver: PayResultReceiver) {
            val localBroadcastManager:LocalBroadcastManager = LocalBroadcastManager.getInstance(LocalNewsApplication.getContext())
            val intentFilter = IntentFilter()
            intentFilter.addAction(ACTION_PAY_RESULT)
            localBroadcastManager.registerReceiver(receiver, intentFilter)
        }

        fun unRegisterReceiver(receiver: PayResultReceiver) {
            val localBroadcastManager:LocalBroadcastManager = LocalBroadcastManager.getInstance(LocalNewsApplication.getContext())
            localBroadcastManager.unregisterReceiver(receiver)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            val action = intent.action
            // A broadcast that arrives before a callback is set is dropped, not queued.
            if (ACTION_PAY_RESULT == action && mOnReceiverCallback != null) {
                // -3 is returned when the intent carries no status extra.
                val status  = intent.getIntExtra(DATA_WECHAT_STATU,-3)
                mOnReceiverCallback!!.onReceive(status)
            }
        }
    }

    fun setOnReceiverCallback(callback:OnReceiveCallback) {
        mOnReceiverCallback = callback
    }

    interface OnReceiveCallback {
        fun onReceive(status:Int)
    }
}
