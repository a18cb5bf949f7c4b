/*
 * Plays WeChat login through from end to end. A package under WeChat's name lets the login screen
 * go ahead, the answer travels through the SDK's own channel to WXEntryActivity, and its broadcast
 * reaches login. A known code is exchanged for a token and main opens, while an unknown one shows
 * LoginTipsDialog without a token. A cancel gives a toast, and without the package a tap gives
 * only a toast.
 */
package com.jz.jxzteacher.account

import com.jz.jxzteacher.AppTest
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.ui.login.LoginMainActivity
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.widget.dialog.LoginTipsDialog
import com.jz.jxzteacher.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class WechatLoginTest : AppTest() {

    private fun openLoginWithWeChat(): LoginMainActivity {
        // A stand-in WeChat: its own signature, so the SDK declines registerApp/sendReq as it would for a non-genuine one
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature("00"))
        })
        val login = Robolectric.buildActivity(LoginMainActivity::class.java).setup().get()
        // Tapping the WeChat icon starts login's WeChat flow, so the screen waits for the
        // broadcast that weChatAnswers sends.
        tap(login.findViewById(R.id.login_wechat_iv))
        return login
    }

    /** WeChat's part: its SDK channel delivers the answer to the app's entry activity, which the system then starts. */
    private fun weChatAnswers(errCode: Int, code: String? = null) {
        val bundle = Bundle()
        // toBundle writes errCode, code and state into the extras that handleIntent in
        // WXEntryActivity reads back.
        SendAuth.Resp().also { it.errCode = errCode; it.code = code; it.state = "test" }.toBundle(bundle)
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXEntryActivity::class.java.name
            content = "weixin://sendresp?appid=" + app.packageName
            this.bundle = bundle
            flags = MMessageActV2.Args.INVALID_FLAGS
        })
        // MMessageActV2.send starts an activity, which Robolectric only records; the entry
        // activity is then built from that recorded intent.
        val answer = shadowOf(app).nextStartedActivity
        assertEquals(WXEntryActivity::class.java.name, answer.component!!.className)
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
        // Lets the broadcast reach the login screen's receiver.
        idle()
    }

    @Test
    fun weChatCodeIsExchangedAndMainOpens() {
        val login = openLoginWithWeChat()
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-teacher01")
        // The code is exchanged with the server on another thread, so the test waits for the
        // token.
        waitUntil { LocalSetting.getToken().isNotEmpty() }
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun withoutWeChatOnlyAToast() {
        val login = Robolectric.buildActivity(LoginMainActivity::class.java).setup().get()
        // No WeChat package is installed in this test, so the tap ends at a toast and nothing
        // starts.
        tap(login.findViewById(R.id.login_wechat_tv))
        assertEquals("请先安装微信!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun unknownCodeShowsTipsDialogAndRefusedAnswerAToast() {
        var login = openLoginWithWeChat()
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-code-nobody")
        // The server knows no teacher for this code, so the tips dialog opens and no token is
        // stored.
        waitUntil { login.supportFragmentManager.fragments.any { it is LoginTipsDialog } }
        assertEquals("", LocalSetting.getToken())

        // A fresh login screen with the package installed again; a cancel answer ends at a toast
        // with nothing started.
        login = openLoginWithWeChat()
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("登陆失败!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
