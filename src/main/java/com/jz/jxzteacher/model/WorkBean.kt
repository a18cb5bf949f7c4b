package com.jz.jxzteacher.model

import java.io.Serializable

/**
 *作品列表数据
 *
 */
data class WorkBean(

        /*作品id*/
        var id:String = "",
        /*孩子头像*/
        var avatarurl:String = "",
        /*孩子性别*/
        var baby_gender:String = "0",
        /*章节名称*/
        var chapter_name:String = "",
        /*作品评语*/
        var comment_status:String ="",
        /*课程名称*/
        var course_name:String = "",
        /*作品上传时间*/
        var create_time:String = "",
        /*视频封面*/
        var image:String = "",
        /*孩子昵称*/
        var nickname:String = "",
        /*是否点赞*/
        var service_status:String = "1",
        /*课程id*/
        var term_id:String = "",
        /*是否上墙*/
        var is_up_wall:String = "0",
        /*点赞数*/
        var flower_num:String = "0",
        /*域名*/
        var domain:String = "",
        /*key*/
        var key:String = "",
        /*上传token*/
        var token:String = "",
        /*本地封面的Url*/
        var coverPath: String = "",
        /*上传成功后的cover*/
        var coverUrl: String = "",
        /*本地路径*/
        var localVideoPath: String = "",
        /*录制视频路径*/
        var recordVideoPath:String = "",
        /*剪切视频的路径*/
        var cutVideoPath: String = "",
        /*上传视频的路径*/
        var uploadVideoPath:String = "",
        /*是导入视频还是录制视频 1 录制  2 导入*/
        var videoType: Int = 0,
        // 上传成功后的Url
        var videoUrl: String = "",
        /*发布的时间*/
        var create_time_stamp: Long = 0,
        /*当前上传进度*/
        var currentProgress: Int = 0,
        /*视频总进度*/
        var totalProgress: Int = 100,
        // 上传状态 -1 取消上传， 0 上传失败 1 上传中 2 上传完成  -5 剪辑错误 -6 合成错误 -7 上传错误 -8 视频过大
        var upload_status: Int = 1,
        /*时间戳 上传key的一部分*/
        var upload_key: String = "",
        /*是否是从直接上传视频的 field  1 是  0 不是*/
        var upload_continue: Int = 0,
        /*已经提交到服务器了*/
        var submit_up_wall: Int = 0,
        // "错误类型 -1,未知 1 网络异常，2 视频大小不能超过"
        var errorType: Int = -1,
        // 总的视频大小
        var uploadTotalSize: String = "",
        // 是否压缩完成 0 开始压缩 1 结束压缩
        var compressing: Int = 0,
        // 记录网络状态  0是网络异常， 1是网络正常
        var net_connect: Int = 1,
        // 计算上传速度
        var upload_speed: String = "0B/S",
        // 当前上传的大小
        var uploadCurrentSize: String = "0MB"

): Serializable{

    /**
     * Equality rests on id alone, overriding the data-class default, so beans with the same id but
     * different upload progress, paths or status compare equal; beans both left at the default
     * empty id are equal too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null class and returns false here, so the cast below never throws.
        if (javaClass != other?.javaClass) return false
        other as WorkBean
        if (id != other.id) return false
        return true
    }

    /**
     * Hashes only id to stay consistent with equals; id is a var, so changing it while the bean is
     * in a hash set or map key loses it.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

}
