/*
 * Builds the Retrofit service proxies the app calls. Each proxy is backed by an OkHttpClient from
 * configClient that appends session and device query parameters to every request, logs bodies in
 * debug builds and keeps a disk cache. Services are made through the retrofit getter, so any
 * client setting here applies to all of them.
 */
package com.jz.jxzteacher.common.http

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.jz.jxzteacher.BuildConfig
import com.jz.jxzteacher.common.TApplication
import com.jz.jxzteacher.common.config.Constants
import com.jz.jxzteacher.common.config.RunEnvironmentConfig
import com.jz.jxzteacher.common.http.service.HttpBaseService
import com.jz.jxzteacher.common.http.service.HttpMainService
import com.jz.jxzteacher.common.http.service.HttpUserService
import com.jz.jxzteacher.common.local.LocalSetting
import com.zjw.des.utils.SystemUtil
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Http {

    /**
     * Timeouts are in milliseconds, so 50000 is 50 seconds once configClient converts them with
     * TimeUnit.MILLISECONDS.
     */
    const val CONNECT_TIME_OUT = 50000
    const val READ_TIME_OUT = 50000
    const val WRITE_TIME_OUT = 50000

    /**
     * User请求
     */
    var httpUserService: HttpUserService = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Reading .value at once runs this block while the object initializes, not on first use.
        // Each service goes through the retrofit getter and so gets its own Retrofit and client.
        retrofit.create(HttpUserService::class.java)
    }.value

    /**
     * 基础请求
     */
    var httpBaseService: HttpBaseService = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(HttpBaseService::class.java)
    }.value

    /**
     * 首次页面请求
     */
    var httpMainService: HttpMainService = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(HttpMainService::class.java)
    }.value

    /**
     * Copies the request with a rebuilt URL carrying extra query parameters. The method, headers
     * and body stay on the copy.
     */
    fun addQueryParameterInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            val httpUrl = request.url.newBuilder()
            // security_key is added only when a non-empty token is stored, so requests made before
            // login go out without it.
            if (!LocalSetting.getToken().isNullOrEmpty()) httpUrl.addQueryParameter(
                "security_key",
                LocalSetting.getToken())
            // Device and version values are read again on every request. versionCode is sent as
            // text, so 12 becomes "12".
            val httpRealUrl = httpUrl
                .addQueryParameter("program_type", "11")
                .addQueryParameter("app_type", "android")
                .addQueryParameter("os", SystemUtil.getSystemVersion())
                .addQueryParameter("model", SystemUtil.getDevice())
                .addQueryParameter("appversion",
                    SystemUtil.getAppVersionInfo(TApplication.context).versionName)
                .addQueryParameter("appversioncode",
                    SystemUtil.getAppVersionInfo(TApplication.context).versionCode.toString())
                .build()
            chain.proceed(request.newBuilder().url(httpRealUrl).build())
        }
    }

    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val origin = chain.request()
            val requestBuilder = origin.newBuilder()
                .header("security_key", LocalSetting.getToken())
                .method(origin.method, origin.body)
            if (LocalSetting.getToken().isNullOrBlank()) {
                requestBuilder.removeHeader("security_key")
            }
            chain.proceed(requestBuilder.build())
        }
    }

    /**
     * This getter has no backing field. Each read builds a new Retrofit and client against
     * whatever host the run environment returns at that moment.
     */
    private val retrofit: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(RunEnvironmentConfig.getHost())
            .client(configClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    private fun configClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        // Requests carry the session token, so only debug builds log them.
        loggingInterceptor.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        // 50 * 1024 * 1024 is 52,428,800 bytes, the most the response cache in this directory may
        // hold.
        val cacheFile = File(Constants.PATH_CACHE)
        val cache = Cache(cacheFile, (50 * 1024 * 1024).toLong())
        // The query interceptor runs before the logger, so logged URLs already show the added
        // parameters. Stetho, as a network interceptor, sees the request as it goes on the wire.
        builder.addInterceptor(addQueryParameterInterceptor())
            .addInterceptor(loggingInterceptor)
            .addNetworkInterceptor(StethoInterceptor())
            .cache(cache)
            .connectTimeout(CONNECT_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(WRITE_TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
            .build()
        return builder.build()
    }
}
