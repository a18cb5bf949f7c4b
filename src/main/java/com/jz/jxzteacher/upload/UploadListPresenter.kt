package com.jz.jxzteacher.upload

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.utils.RxJavaUtils

class UploadListPresenter(private val view: UploadListView) : BasePresenter() {
    fun getUploadWorks() {
        addCompositeDisposable(AppDatabase.getInstance().workDao().getAllWorks().compose(RxJavaUtils.flowableToMain()).subscribe {
            view.onWorksSuccess(it)
        })
    }

    fun deleteAllSuccess() {
        addCompositeDisposable(AppDatabase.getInstance().workDao().deleteAllSuccess().compose(RxJavaUtils.completableToMain()).subscribe())
    }

    fun retryAll() {
        addCompositeDisposable(AppDatabase.getInstance().workDao().retryUploadAll().compose(RxJavaUtils.completableToMain()).subscribe())
    }
}
