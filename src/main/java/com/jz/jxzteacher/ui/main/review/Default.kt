/*
 * Shared constants: a sentinel id plus Chinese prompt and status label texts.
 */
package com.jz.jxzteacher.ui.main.review

object Default {
    const val DEFAULT_ID = "-9527"      //默认值
    const val TERM_TIPS = "选择期数"
    const val COURSE_TIPS = "选择课程"
    const val STATUS_ALL = "全部状态"
    const val STATUS_NOT_EXPIRED = "未过期"
    const val STATUS_EXPIRED = "已过期"
}
