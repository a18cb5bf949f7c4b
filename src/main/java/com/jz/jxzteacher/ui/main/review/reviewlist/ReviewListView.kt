/*
 * Callbacks through which ReviewListPresenter returns the works page, list load failures, rejected
 * work ids and stored upload paths.
 */
package com.jz.jxzteacher.ui.main.review.reviewlist

import com.jz.jxzteacher.common.base.baseview.BaseCView
import com.jz.jxzteacher.model.WorkListBeanWithNum

interface ReviewListView : BaseCView {

    fun onReviewDataListSuccess(result: WorkListBeanWithNum)

    fun onReviewDataListFail(msg: String)

    fun onWorkRejectSuccess(id: String)

    fun onUploadLocalPathsSuccess(result: List<String>)
}
