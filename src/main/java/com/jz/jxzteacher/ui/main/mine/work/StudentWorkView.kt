/*
 * Results StudentWorkPresenter reports: a rejection, a detail load or its failure message, and the
 * local upload paths.
 */
package com.jz.jxzteacher.ui.main.mine.work

import com.jz.jxzteacher.common.base.baseview.BaseCView
import com.jz.jxzteacher.model.WorkDetailBean

interface StudentWorkView : BaseCView {
    fun onWorkRejectSuccess(id: String)
    fun onWorkDetailSuccess(workDetailBean: WorkDetailBean)
    fun onWorkDetailFail(msg: String)
    fun onUploadLocalPathsSuccess(result: List<String>)
}
