/*
 * Declares the shared Retrofit endpoints: a GET for an upload token, with free-form query
 * parameters, and a multipart POST that sends one file part.
 */
package com.jz.jxzteacher.common.http.service

import com.jz.jxzteacher.model.BaseResult
import com.jz.jxzteacher.model.UpLoadResultBean
import com.jz.jxzteacher.model.WorkBean

import io.reactivex.Flowable

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap

interface HttpBaseService {

    @GET("api/common/getUploadToken")
    fun getUploadToken(@QueryMap parammap: HashMap<String, Any>): Flowable<BaseResult<WorkBean>>

    /**
     * Multipart is required for the Part parameter, and the caller builds the file's
     * MultipartBody.Part.
     */
    @Multipart
    @POST("api/common/apiUpload")
    fun uploadFiles(@Part file: MultipartBody.Part): Flowable<BaseResult<UpLoadResultBean>>

}
