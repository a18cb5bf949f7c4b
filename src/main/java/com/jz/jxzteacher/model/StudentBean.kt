package com.jz.jxzteacher.model

//学生信息
data class StudentBean(
    var avatar: String = "",
    var nickname: String = "",
    var gender: String = "0",
    var grade: String = "",
    var camp_name: String = "",
    var term_name: String = "",
    var works_num: String = "",
    var up_wall_num: String = ""
)
