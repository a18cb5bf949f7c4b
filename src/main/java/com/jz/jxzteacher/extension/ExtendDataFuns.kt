/*
 * Lets callers parse JSON into a reified type without passing its Class.
 */
package com.jz.jxzteacher.extension

import com.google.gson.Gson

/**
 * 用新建的Gson实例把json解析为T
 */
inline fun <reified T> Gson.fromJson(json: String): T {
    return Gson().fromJson(json, T::class.java)
}
