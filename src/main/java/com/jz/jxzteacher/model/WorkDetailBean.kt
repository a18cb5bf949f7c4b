/*
 * Holds one work's detail as nested data classes: a teacher comment, the work's own info, the
 * student user and share info. Every property has a default, so a no-argument instance has empty
 * text and "0" counts and flags.
 */
package com.jz.jxzteacher.model

data class WorkDetailBean(
    var  comment: Comment=Comment(),
    var  works_info: WorksInfo=WorksInfo(),
    var  user_info: StudentBean=StudentBean(),
    val share_info: ShareInfo = ShareInfo()
){
    data class ShareInfo(
        val title: String = "",
        val img: String = ""
    )
    /**
     * Counts and yes/no flags here are strings, not numbers, so callers must convert them before
     * doing arithmetic.
     */
    data class Comment(
        var content: String="",
        var create_time: String="",
        var cover: String="",
        var flower_num: String="0",
        var teacher_avatar: String="",
        var teacher_nickname: String="",
        var is_my_student: String="0",
        var reason: String=""
    )
    data class WorksInfo(
        var chapter_name: String="",
        var comment_status: String="0",
        var course_name: String="",
        var create_time: String="",
        var has_vote: String="0",
        var id: String="",
        var image: String="",
        var is_up_wall: String="0",//是否上墙
        var upvote_num: String="0"//点赞数
    )
}
