/*
 * Carries a list of works plus two counts, defaulting to an empty list and zeros.
 */
package com.jz.jxzteacher.model

data class WorkListBeanWithNum(var list: List<WorkBean> = listOf(),
                               //待点评作品数
                               var un_comment_num: Int = 0,
                               //上传中的作品数
                               var uploading_num : Int = 0)
