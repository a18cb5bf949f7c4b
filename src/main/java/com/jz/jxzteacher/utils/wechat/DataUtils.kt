/*
 * Checks whether a string is exactly eleven digits: a 1, then 3 to 9, then nine more.
 */
package com.jz.jxzteacher.utils.wechat

import java.util.regex.Pattern

object DataUtils {

    fun isTel(str: String): Boolean {
        val regex = "^1[3-9][\\d]{9}$"
        val p = Pattern.compile(regex)
        val m = p.matcher(str)
        return m.matches()
    }




}
