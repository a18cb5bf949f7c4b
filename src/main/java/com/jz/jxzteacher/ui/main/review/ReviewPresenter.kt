/*
 * Backs the review screen by fetching the selectable course list from the server and by reading or
 * clearing the local table of works queued for upload. Every subscription goes into the base
 * presenter's composite, and results reach ReviewView only through its callbacks.
 */
package com.jz.jxzteacher.ui.main.review

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.CourseSelectBean
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.utils.RxJavaUtils
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class ReviewPresenter(private val view: ReviewView) : BasePresenter() {

    /**
     * Sends an empty parameter map; server errors go to onCourseListFail with just the message.
     */
    fun getCourseList() {
        addCompositeDisposable(
            Http.httpMainService.getCourseList(hashMapOf<String, Any>())
                .compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<List<CourseSelectBean>>() {
                    override fun onSuccess(result: List<CourseSelectBean>) {
                        view.onCourseListSuccess(result)
                    }

                    override fun onError(e: ApiException) {
                        view.onCourseListFail(e.msg)
                    }
                })
        )
    }

    fun getUploadingWorks() {
        addCompositeDisposable(
            AppDatabase.instance.workDao().getUploadWorks()
                .compose(RxJavaUtils.flowableToMain())
                .subscribe(Consumer {
                    view.onUploadingListSuccess(it)
                })
        )
    }

    /**
     * Deletes every stored work, not just one. The view is told only after the completable
     * finishes.
     */
    fun deleteAllWorks() {
        addCompositeDisposable(
            AppDatabase.instance.workDao().deleteAll()
                .compose(RxJavaUtils.completableToMain())
                .subscribe(Action {
                    view.onDeleteAllWorkSuccess()
                })
        )
    }
}
