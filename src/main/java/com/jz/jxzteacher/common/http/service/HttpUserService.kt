/*
 * Declares the Retrofit endpoints that sign a teacher in, by WeChat or by account, and that read
 * and edit the user and teacher profiles. Each call returns a Flowable of BaseResult, and both
 * login calls yield a UserMainInfoBean.
 */
package com.jz.jxzteacher.common.http.service

import com.jz.jxzteacher.model.BaseResult
import com.jz.jxzteacher.model.TeacherBean
import com.jz.jxzteacher.model.UserMainInfoBean

import io.reactivex.Flowable

import java.util.HashMap

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The account password travels in a form body; every other value goes as query parameters.
 */
interface HttpUserService {

    @GET("api/user/weixin")
    fun loginByWechat(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<UserMainInfoBean>>

    /**
     * FormUrlEncoded must accompany FieldMap, or Retrofit rejects this method when it parses it.
     */
    @FormUrlEncoded
    @POST("api/user/loginJxzTeacherPwd")
    fun loginByAccount(@FieldMap parammap: HashMap<String, Any>): Flowable<BaseResult<UserMainInfoBean>>

    @GET("api/platform/info")
    fun getUserInfo(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<UserMainInfoBean>>

    @GET("jxz/teacher/info")
    fun getTeacherInfo(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<TeacherBean>>

    /**
     * Profile edits are sent as GET, so the changed fields go in the query string.
     */
    @GET("jxz/teacher/edit")
    fun teacherEdit(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<Any>>

}
