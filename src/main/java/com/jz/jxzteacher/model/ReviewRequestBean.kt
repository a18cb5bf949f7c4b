package com.jz.jxzteacher.model

/**
 * The defaults request all ended daily courses: term_id -9527 and service_status 0.
 */
data class ReviewRequestBean(
    var camp_id: String = "",//班级ID
    var term_id: String = "-9527",//期数ID 为-9527 时请求所有已结束课程
    var service_status: String = "0",//默认 0：日常课程，1：错漏课程
    var name: String = "",//搜索词
    var filter_works_ids: String = "",//	用英文逗号分隔的作品id数组
    var comment_status: String = "",//筛选点评完成状态：0-全部，1-已完成（可以传空字符串）
    var is_up_wall: String = ""//筛选上墙状态：0-全部，1-已上墙，2-未上墙（可以传空字符串）
):BaseModeBean()
