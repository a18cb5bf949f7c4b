package com.jz.jxzteacher.model

/**
 * The possible tags of a MessageEvent; each event carries exactly one.
 */
enum class MessageTAG {
    STUDENT_UNCOMMENT_COUNT,//获取作品待点评数
    REVIEW_UNCOMMENT_COUNT,//回顾作品待点评课程总数
    WORK_REJECT//提交作品驳回
}
