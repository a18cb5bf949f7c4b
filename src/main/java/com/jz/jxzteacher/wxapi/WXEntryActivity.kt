/*
 * Receives the intents that WeChat's SDK sends back and lets handleIntent pass them to onReq or
 * onResp, then finishes at once. Each answer becomes one broadcast of
 * Constants.INTENT_ACTION_WECHAT.
 */
package com.jz.jxzteacher.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.jz.jxzteacher.common.config.Constants
import com.jz.jxzteacher.common.config.RunEnvironmentConfig
import com.jz.jxzteacher.model.WxLoginBean
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat delivers its answers here; the answer is handed on to WechatLoginUtil / WeChatPayUtil
 * with the in-app broadcast they wait for.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, RunEnvironmentConfig.getWechatAppId()).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        // setPackage keeps the broadcast within this app's own receivers.
        val intent = Intent(Constants.INTENT_ACTION_WECHAT).setPackage(packageName)
        intent.putExtra("errorCode", resp.errCode.toString())
        if (resp is SendAuth.Resp) {
            // Only login answers carry a code, and a null code is sent as an empty one; pay
            // answers carry just errorCode.
            intent.putExtra("intent_info", Gson().toJson(WxLoginBean(resp.code ?: "")))
        }
        sendBroadcast(intent)
    }
}
