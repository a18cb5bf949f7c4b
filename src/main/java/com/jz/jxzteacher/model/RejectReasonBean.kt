/*
 * Reject reason entry with a numeric id, zero by default, and its display name.
 */
package com.jz.jxzteacher.model

data class RejectReasonBean(
        var id: Int = 0,
        var name: String = ""//驳回原因名称

):BaseModeBean()
