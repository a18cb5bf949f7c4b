package com.jz.jxzteacher.model

/**
 * WeChat's sign-in answer: the code exchanged at api/user/weixin.
 */
data class WxLoginBean(
    var code: String = ""
)
