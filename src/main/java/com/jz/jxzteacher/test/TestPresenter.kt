/*
 * Exercises two data paths for a TestView: a network request for an upload token, and a local
 * database write and read of work records. Each Rx chain is handed to addCompositeDisposable so
 * that BasePresenter holds the subscription, and results reach the screen only through the
 * TestView callbacks.
 */
package com.jz.jxzteacher.test

import com.google.gson.Gson
import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.persistence.AppDatabase

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *
 * 类描述: 测试类
 */
class TestPresenter(private val view: TestView) : BasePresenter() {

    fun getUploadToken(key:String) {
        // Asks for a token for the given key in the "video" bucket. RxAsyncTransformer is applied
        // before CommonSubscriber routes the outcome either to onGetUploadTokenSuccess or to
        // onFail with the ApiException message.
        addCompositeDisposable(Http.httpBaseService.getUploadToken(
            hashMapOf(
                "bucket" to "video",
                "key" to key
            )
        ).compose(RxAsyncTransformer()).subscribeWith(object : CommonSubscriber<WorkBean>() {
            override fun onSuccess(t: WorkBean) {
                view.onGetUploadTokenSuccess(t)
            }

            override fun onError(e: ApiException) {
                view.onFail(e.msg)
            }
        }))
    }

    /**
     * Puts the sample work of TestJson into the upload table; getUploadingWorks shows it.
     */
    fun insert() {
        // The JSON is parsed into a WorkBean on the calling thread, while the insert itself runs
        // on the io scheduler. It is subscribed with no callbacks, so neither success nor failure
        // reaches the view.
        addCompositeDisposable(AppDatabase.instance.workDao()
            .insertSingleWork(Gson().fromJson(TestJson.jsonStr, WorkBean::class.java))
            .subscribeOn(Schedulers.io())
            .subscribe())
    }

    fun getUploadingWorks() {
        // The query runs on io and its result is delivered on the main thread, so
        // onUploadingListSuccess is called there; only the success callback is supplied.
        addCompositeDisposable(AppDatabase.instance.workDao().getUploadWorks()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view.onUploadingListSuccess(it)
            })
    }
}
