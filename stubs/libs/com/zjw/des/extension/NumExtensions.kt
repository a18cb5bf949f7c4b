// Stand-in for the private base library com.zjw.des: dp and time conversions.
package com.zjw.des.extension

import com.zjw.des.utils.DensityUtil

/** dp to px; negative values stay negative. */
fun getDp(dp: Int): Int = DensityUtil.dp2px(dp.toFloat())

/** Named apart on the JVM: its default getter name, getDp(int), is taken by [getDp]. */
@get:JvmName("dpToPx")
val Int.dp: Int
    get() = getDp(this)

/** Milliseconds as "mm:ss". */
fun Long.toTime(): String {
    val seconds = this / 1000
    return String.format("%02d:%02d", seconds / 60, seconds % 60)
}

/** Milliseconds as "X分Y秒", or "Y秒" under a minute. */
fun Long.toChineseTime(): String {
    val seconds = this / 1000
    val minutes = seconds / 60
    return if (minutes > 0) "${minutes}分${seconds % 60}秒" else "${seconds}秒"
}
