/*
 * Starts a WeChat payment and reports its result to a listener. pay checks that WeChat is
 * available, stores the app id and the listener, and registers a receiver for the WeChat action.
 * It then sends a PayReq built from the given pay parameters. The receiver reports success only
 * for errorCode "0" and failure otherwise, then unregisters itself. The listener sits in one
 * shared field, so a second pay call before the broadcast arrives replaces the first listener.
 */
package com.jz.jxzteacher.utils.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.jz.jxzteacher.common.config.Constants
import com.jz.jxzteacher.common.config.RunEnvironmentConfig
import com.jz.jxzteacher.model.PayParamsBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zjw.des.listeners.PayResultListener
import com.zjw.des.utils.SystemUtil

class WeChatPayUtil {
    private var payResultListener: PayResultListener? = null

    /**
     * 拉起微信支付
     */
    fun pay(
        context: Context,
        respVoBean: PayParamsBean,
        listener: PayResultListener?
    ) {
        // With WeChat unavailable, failure is reported at once and nothing is stored or
        // registered.
        if (!SystemUtil.isWeixinAvilible(context)) {
            listener?.optFailure()
            return
        }
        RunEnvironmentConfig.setWechatAppId(respVoBean.appid)
        payResultListener = listener
        val filter = IntentFilter()
        filter.addAction(Constants.INTENT_ACTION_WECHAT)
        // From Android 13 on, a receiver must state whether other apps may send to it;
        // RECEIVER_NOT_EXPORTED keeps it closed to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(mBroadcastReceiver, filter)
        }
        val api = WXAPIFactory.createWXAPI(context, respVoBean.appid)
        api.registerApp(respVoBean.appid)
        val req = PayReq()
        req.appId = respVoBean.appid
        req.partnerId = respVoBean.partnerid
        req.prepayId = respVoBean.prepayid
        req.nonceStr = respVoBean.noncestr
        req.timeStamp = respVoBean.timestamp
        req.packageValue = respVoBean.packageX
        req.sign = respVoBean.sign
        api.sendReq(req)
    }

    /**
     * Every broadcast delivered here unregisters the receiver, so each registration handles at
     * most one payment result.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A missing extra gives null, which is not "0" and so counts as failure.
            val errorCode = intent.getStringExtra("errorCode")
            if (action == Constants.INTENT_ACTION_WECHAT) {
                if ("0" == errorCode) {
                    payResultListener?.optSuccess()
                } else {
                    payResultListener?.optFailure()
                }
            }
            // The try keeps a failed unregister, for example when the receiver is no longer
            // registered, from throwing out of onReceive.
            try {
                context.unregisterReceiver(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val TAG = "微信"
        var wxPayUtil: WeChatPayUtil? = null

        /**
         * Created on first access and reused afterwards; because wxPayUtil is public, callers can
         * also replace or clear it.
         */
        val instance: WeChatPayUtil
            get() {
                if (wxPayUtil == null) {
                    wxPayUtil = WeChatPayUtil()
                }
                return wxPayUtil!!
            }
    }
}
