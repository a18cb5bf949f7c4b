/*
 * Reads the works queued for upload from the local work table and passes each emitted list to the
 * student detail view.
 */
package com.jz.jxzteacher.ui.main.mine.student.detail

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.utils.RxJavaUtils
import io.reactivex.functions.Consumer

class StudentDetailPresenter(private val view: StudentDetailView) : BasePresenter() {

    fun getUploadingWorks() {
        // The subscription is registered with the base presenter's composite rather than held
        // here.
        addCompositeDisposable(
            AppDatabase.instance.workDao().getUploadWorks()
                .compose(RxJavaUtils.flowableToMain())
                .subscribe(Consumer {
                    view.onUploadingListSuccess(it)
                })
        )
    }
}
