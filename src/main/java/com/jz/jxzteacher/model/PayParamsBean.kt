package com.jz.jxzteacher.model

import com.google.gson.annotations.SerializedName

/**
 * WeChat pay parameters, copied into a PayReq.
 */
data class PayParamsBean(
    var appid: String = "",
    var partnerid: String = "",
    var prepayid: String = "",
    var noncestr: String = "",
    var timestamp: String = "",
    @SerializedName("package")
    var packageX: String = "",
    var sign: String = ""
)
