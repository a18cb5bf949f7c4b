package com.jz.jxzteacher.model

/**
 * The server's envelope {code, msg, data}; code 1000 is success.
 */
class BaseResult<T>(
    var code: Int = 0,
    var msg: String? = null,
    var data: T? = null
)
