/*
 * Connects the upload list screen to the works table. Each method runs one DAO call through an
 * RxJavaUtils transformer and registers the subscription with the base presenter's disposables.
 * Only getUploadWorks reports back to the view, through onWorksSuccess, while the delete and retry
 * calls return nothing to it.
 */
package com.jz.jxzteacher.upload

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.utils.RxJavaUtils

class UploadListPresenter(private val view: UploadListView) : BasePresenter() {
    fun getUploadWorks() {
        addCompositeDisposable(AppDatabase.instance.workDao().getAllWorks().compose(RxJavaUtils.flowableToMain()).subscribe {
            view.onWorksSuccess(it)
        })
    }

    fun deleteAllSuccess() {
        addCompositeDisposable(AppDatabase.instance.workDao().deleteAllSuccess().compose(RxJavaUtils.completableToMain()).subscribe())
    }

    fun retryAll() {
        addCompositeDisposable(AppDatabase.instance.workDao().retryUploadAll().compose(RxJavaUtils.completableToMain()).subscribe())
    }
}
