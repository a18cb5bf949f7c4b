/*
 * Maps any throwable to an ApiException whose code stays ERROR unless a ServerException carries
 * GOTO_LOGIN. Server messages pass through, and everything else gets the generic network-error
 * text.
 */
package com.jz.jxzteacher.common.http.exception

//异常处理
object ExceptionEngine {

    fun handleException(e: Throwable): ApiException {
        if (e is ServerException) {
            val ex = ApiException(e, ResultCodeType.ERROR)
            if (e.code == ResultCodeType.GOTO_LOGIN) {
                ex.msg = "请重新登陆~"
                ex.code = e.code
            } else {
                ex.msg = e.msg
            }
            return ex
        } else {
            val ex = ApiException(e, ResultCodeType.ERROR)
            ex.msg="网络连接异常，请重试~"
            return ex
        }
    }
}
