/*
 * Base subscriber that hands values to onSuccess and errors to the typed onError, and sends the
 * user to login on GOTO_LOGIN. A ClassCastException from onSuccess is wrapped by ExceptionEngine
 * with code ERROR and routed back through onError.
 */
package com.jz.jxzteacher.common.http.rx

import com.jz.jxzteacher.common.TApplication
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.exception.ExceptionEngine
import com.jz.jxzteacher.common.http.exception.ResultCodeType
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.extension.startActNewTask
import com.jz.jxzteacher.ui.login.LoginMainActivity
import io.reactivex.subscribers.ResourceSubscriber

abstract class CommonSubscriber<T> : ResourceSubscriber<T>() {

    override fun onStart() {
        // Asks upstream for an unbounded number of items before the default start logic runs.
        request(Integer.MAX_VALUE.toLong())
        super.onStart()
    }

    override fun onNext(t: T) {
        // A ClassCastException from onSuccess, such as the empty list that stands for missing data
        // where a model is expected, goes to onError. Other exceptions propagate.
        try {
            onSuccess(t)
        } catch (e: ClassCastException) {
            onError(ExceptionEngine.handleException(e))
        }

    }

    override fun onError(t: Throwable) {
        try {
            // An error that is not an ApiException fails this cast and lands in the catch below,
            // so the subclass handler never sees it.
            val e = t as ApiException
            onError(e)
            when (e.code) {
                // This runs after the subclass handler. Clearing the token also stops the query
                // interceptor adding security_key.
                ResultCodeType.GOTO_LOGIN -> {
                    LocalSetting.putToken("")
                    TApplication.context.startActNewTask(LoginMainActivity::class.java)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dispose()
        }
    }

    /**
     * 服务器返回数据，响应成功
     */
    protected abstract fun onSuccess(t: T)

    /**
     * 请求失败，返回处理后的异常
     */
    protected abstract fun onError(e: ApiException)


    override fun onComplete() {
    }
}
