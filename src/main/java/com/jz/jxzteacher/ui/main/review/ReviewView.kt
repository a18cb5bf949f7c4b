/*
 * Callbacks ReviewPresenter uses for the course list or its error, the uploading works and the
 * finished delete-all.
 */
package com.jz.jxzteacher.ui.main.review

import com.jz.jxzteacher.common.base.baseview.BaseCView
import com.jz.jxzteacher.model.CourseSelectBean
import com.jz.jxzteacher.model.WorkBean

interface ReviewView : BaseCView {
    fun onCourseListSuccess(result: List<CourseSelectBean>)
    fun onCourseListFail(msg: String)
    fun onUploadingListSuccess(result: List<WorkBean>)
    fun onDeleteAllWorkSuccess()
}
