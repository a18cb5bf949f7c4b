package com.jz.jxzteacher.model

/**
 * 选择班级列表请求字段
 *
 */
data class CourseSelectBean(
        var id: String = "",//班级ID
        var name:String = "",//班级名称
        var term_list:List<CommonSelectBean> = listOf(),//期数列表
        var expired_list:List<CommonSelectBean> = listOf()//错漏期数列表
):BaseModeBean()
