/*
 * Turns list filters and reject requests into parameter maps for the main HTTP service, and reads
 * upload local paths from the work DAO of the app database. Each call runs through an Rx
 * transformer and is registered with addCompositeDisposable. Every outcome is passed back through
 * the ReviewListView given to the constructor.
 */
package com.jz.jxzteacher.ui.main.review.reviewlist

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.IdBean
import com.jz.jxzteacher.model.ReviewRequestBean
import com.jz.jxzteacher.model.WorkListBeanWithNum
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.utils.RxJavaUtils

/**
 * 点评、上传list的P
 */
class ReviewListPresenter(
        private val view: ReviewListView
) : BasePresenter() {

    /**
     * 点评列表数据
     */
    fun getReviewDataList(requestBean: ReviewRequestBean = ReviewRequestBean(), page: Int) {
        // Only non-blank filter fields become keys, so an unset filter is left out of the request
        // altogether; page is always sent.
        val map = hashMapOf<String, Any>()
        if (!requestBean.name.isNullOrBlank()) map["name"] = requestBean.name
        if (!requestBean.camp_id.isNullOrBlank()) map["camp_id"] = requestBean.camp_id
        // A term_id of "-9527" is left out just like a blank one.
        if (!requestBean.term_id.isNullOrBlank() && "-9527" != requestBean.term_id) map["term_id"] =
                requestBean.term_id
        if (!requestBean.service_status.isNullOrBlank()) map["service_status"] =
                requestBean.service_status
        if (!requestBean.comment_status.isNullOrBlank()) map["comment_status"] =
                requestBean.comment_status
        if (!requestBean.is_up_wall.isNullOrBlank()) map["is_up_wall"] = requestBean.is_up_wall
        if (!requestBean.filter_works_ids.isNullOrBlank()) map["filter_works_ids"] =
                requestBean.filter_works_ids
        map["page"] = page

        // On success the whole WorkListBeanWithNum goes to the view; a failure passes only the
        // exception's msg to onReviewDataListFail.
        addCompositeDisposable(Http.httpMainService.getWorksListByTeacher(map)
                .compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<WorkListBeanWithNum>() {

                    override fun onSuccess(t: WorkListBeanWithNum) {
                        view.onReviewDataListSuccess(t)
                    }

                    override fun onError(e: ApiException) {
                        view.onReviewDataListFail(e.msg)
                    }
                }))
    }

    /**
     * 作品打回
     */
    fun workReject(workId: String, reason: String) {
        val map = hashMapOf<String, Any>()
        map["works_id"] = workId
        map["reason"] = reason

        // The returned IdBean list is not read; the view gets back the workId it passed in. A
        // failure is only shown as a toast, not reported through a separate callback.
        addCompositeDisposable(Http.httpMainService.workReject(map)
                .compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<List<IdBean>>() {

                    override fun onSuccess(t: List<IdBean>) {
                        view.onWorkRejectSuccess(workId)
                    }

                    override fun onError(e: ApiException) {
                        view.showToast(e.msg)
                    }
                }))
    }

    /**
     * 获取点评上传列表的local_path
     */
    fun getUploadLocalPaths() {
        // Each list the Flowable emits is handed to onUploadLocalPathsSuccess, not just the first.
        addCompositeDisposable(
                AppDatabase.instance.workDao()
                        .getUploadLocalPaths()
                        .compose(RxJavaUtils.flowableToMain())
                        .subscribe {
                            view.onUploadLocalPathsSuccess(it)
                        }
        )
    }

}
