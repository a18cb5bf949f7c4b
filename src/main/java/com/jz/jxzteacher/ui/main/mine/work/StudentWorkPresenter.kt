/*
 * Drives the student work screen in three ways: it rejects a work with a reason, loads the work's
 * detail from the server, and reads the locally stored upload paths from the database. Each
 * request is subscribed into the base presenter's composite and reports back only through
 * StudentWorkView. Server errors are reduced to their message. The methods share no state and can
 * be called in any order.
 */
package com.jz.jxzteacher.ui.main.mine.work

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.IdBean
import com.jz.jxzteacher.model.WorkDetailBean
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.utils.RxJavaUtils
import io.reactivex.functions.Consumer

class StudentWorkPresenter(private val view: StudentWorkView) : BasePresenter() {

    fun workReject(workId: String, reason: String) {
        addCompositeDisposable(
            Http.httpMainService.workReject(hashMapOf<String, Any>("works_id" to workId,"reason" to reason))
                .compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<List<IdBean>>() {
                    // The returned id list is ignored; the view receives the workId this call was
                    // given.
                    override fun onSuccess(result: List<IdBean>) {
                        view.onWorkRejectSuccess(workId)
                    }

                    override fun onError(e: ApiException) {
                        view.showToast(e.msg)
                    }
                })
        )
    }

    /**
     * The string "1" flags the request as coming from the teacher app. Failures go to
     * onWorkDetailFail rather than to a toast.
     */
    fun getWorkDetail(workId: String) {
        addCompositeDisposable(
            Http.httpMainService.getWorksDetail(hashMapOf<String, Any>("works_id" to workId,
                "is_from_teacher_app" to "1"
            ))
                .compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<WorkDetailBean>() {
                    override fun onSuccess(result: WorkDetailBean) {
                        view.onWorkDetailSuccess(result)
                    }

                    override fun onError(e: ApiException) {
                        view.onWorkDetailFail(e.msg)
                    }
                })
        )
    }

    fun getUploadLocalPaths(){
        addCompositeDisposable(
            AppDatabase.instance.workDao().getUploadLocalPaths()
                .compose(RxJavaUtils.flowableToMain())
                .subscribe(Consumer {
                    view.onUploadLocalPathsSuccess(it)
                })
        )
    }
}
