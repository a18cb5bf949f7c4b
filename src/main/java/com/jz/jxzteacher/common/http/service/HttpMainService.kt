/*
 * Declares the Retrofit GET endpoints behind the teacher's course, student and submitted-work
 * screens. Each method takes a HashMap whose entries are sent as URL query parameters, so keys and
 * values must match what the server expects. Each returns an RxJava Flowable of BaseResult, which
 * sends the request only when subscribed.
 */
package com.jz.jxzteacher.common.http.service

import com.jz.jxzteacher.model.BaseResult
import com.jz.jxzteacher.model.CourseSelectBean
import com.jz.jxzteacher.model.IdBean
import com.jz.jxzteacher.model.RejectReasonBean
import com.jz.jxzteacher.model.StudentBean
import com.jz.jxzteacher.model.WorkDetailBean
import com.jz.jxzteacher.model.WorkListBeanWithNum

import io.reactivex.Flowable

import java.util.HashMap

import retrofit2.http.GET
import retrofit2.http.QueryMap

interface HttpMainService {

    @GET("jxz/teacher/getCourseList")
    fun getCourseList(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<List<CourseSelectBean>>>

    @GET("jxz/teacher/getWorksListByTeacher")
    fun getWorksListByTeacher(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<WorkListBeanWithNum>>

    /**
     * Rejecting a work changes server state yet is sent as a GET, so all its inputs travel in the
     * URL query string.
     */
    @GET("jxz/works/reject")
    fun workReject(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<List<IdBean>>>

    @GET("jxz/study/getWorksDetail")
    fun getWorksDetail(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<WorkDetailBean>>

    @GET("jxz/teacher/commentReasonList")
    fun getRejectReasonList(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<List<RejectReasonBean>>>

    /**
     * The payload type is Any, so callers get no typed data back, only the BaseResult wrapper.
     */
    @GET("jxz/works/setCommentVideoStatus")
    fun submitUploadStatus(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<Any>>

    /**
     * Like reject, commenting is a state-changing GET that returns a list of IdBean.
     */
    @GET("jxz/works/comment")
    fun workComment(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<List<IdBean>>>

    @GET("jxz/teacher/getMyStudentList")
    fun getStudentList(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<List<StudentBean>>>

}
