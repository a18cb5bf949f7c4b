/*
 * Without WeChat installed in the sandbox, WeChatPayUtil.pay reports to its listener only once, as
 * a failure; idle runs any callback posted to the main looper before the outcomes are checked.
 */
package com.jz.jxzteacher.account

import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.model.PayParamsBean
import com.jz.jxzteacher.utils.wechat.WeChatPayUtil
import com.zjw.des.listeners.PayResultListener
import org.junit.Assert.assertEquals
import org.junit.Test

class WeChatPayTest : AppTest() {

    @Test
    fun withoutWeChatPayReportsFailure() {
        val outcomes = mutableListOf<String>()
        WeChatPayUtil.instance.pay(app, PayParamsBean(appid = "wx-app"), object : PayResultListener {
            override fun optSuccess() { outcomes += "paid" }
            override fun optFailure() { outcomes += "failed" }
        })
        idle()
        assertEquals(listOf("failed"), outcomes)
    }
}
