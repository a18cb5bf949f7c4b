/*
 * Pins the app's answer rules. CommonTransformer turns a successful BaseResult into its data and
 * any failure into an ApiException that carries a code and a message. CommonSubscriber sends a
 * missing model to onError, a second loading dialog replaces the first, and unset settings read
 * back their defaults.
 */
package com.jz.jxzteacher.account

import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.exception.ResultCodeType
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.CommonTransformer
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.model.BaseCommonBean
import com.jz.jxzteacher.model.BaseResult
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.login.LoginMainActivity
import io.reactivex.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.IOException

class RulesTest : AppTest() {

    /**
     * Returns a test subscriber, so the values or errors can be read after the Flowable completes.
     */
    private fun <T> unwrap(source: Flowable<BaseResult<T>>) =
        source.compose(CommonTransformer.getInstance<T>()).test()

    /**
     * single() fails the test unless exactly one error came through, and that error must be an
     * ApiException.
     */
    private fun failure(source: Flowable<BaseResult<String>>): Pair<Int, String> =
        (unwrap(source).errors().single() as ApiException).let { it.code to it.msg }

    @Test
    fun successUnwrapsDataAndNullDataBecomesAnEmptyBean() {
        unwrap(Flowable.just(BaseResult(ResultCodeType.SUCCESS, "ok", "data"))).assertValue("data")
        // With the data type Any, a null data field comes out as an empty BaseCommonBean rather
        // than as no value.
        val empty = unwrap(Flowable.just(BaseResult<Any>(ResultCodeType.SUCCESS, "ok", null))).values().single()
        assertTrue(empty is BaseCommonBean && empty.isEmpty())
    }

    @Test
    fun failuresCarryTheirCodeAndMessage() {
        assertEquals(ResultCodeType.ERROR to "账号或密码错误", failure(Flowable.just(BaseResult(ResultCodeType.ERROR, "账号或密码错误"))))
        // A null message is replaced by a fixed default text under the same ERROR code.
        assertEquals(ResultCodeType.ERROR to "系统错误", failure(Flowable.just(BaseResult(ResultCodeType.ERROR, null))))
        // For GOTO_LOGIN the server's message is dropped and a fixed re-login text is used
        // instead.
        assertEquals(ResultCodeType.GOTO_LOGIN to "请重新登陆~", failure(Flowable.just(BaseResult(ResultCodeType.GOTO_LOGIN, "登录已失效"))))
        // A network IOException becomes an ERROR with a network text, not the exception's own
        // message.
        assertEquals(ResultCodeType.ERROR to "网络连接异常，请重试~", failure(Flowable.error(IOException("offline"))))
    }

    @Test
    fun missingDataWhereAModelIsExpectedEndsInOnError() {
        var error: ApiException? = null
        // Here the data type is a model, WorkBean, so null data cannot become an empty bean; error
        // is read straight after subscribe, with no idling.
        Flowable.just(BaseResult<WorkBean>(ResultCodeType.SUCCESS, "ok", null)).compose(CommonTransformer.getInstance<WorkBean>())
            .subscribe(object : CommonSubscriber<WorkBean>() {
                override fun onSuccess(t: WorkBean) = fail()
                override fun onError(e: ApiException) { error = e }
            })
        assertNotNull(error)
    }

    @Test
    fun aSecondLoadingDialogReplacesTheFirst() {
        val login = launch(LoginMainActivity::class.java)
        login.showLoadingDialog(true)
        // After two shows, one dismiss leaves nothing showing, so the second show did not stack a
        // dialog over the first.
        login.showLoadingDialog(true)
        login.dismissLoadingDialog()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun settingsDefaults() {
        assertEquals(LocalSetting.PROD, LocalSetting.getEnvironmentType())
        // Term and course fall back to the same default id with their own names, while the expired
        // filter falls back to "0".
        with(LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_TERM)) { assertEquals("-9527" to "选择期数", id to name) }
        with(LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_COURSE)) { assertEquals("-9527" to "选择课程", id to name) }
        with(LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_EXPIRED)) { assertEquals("0" to "全部状态", id to name) }
    }
}
