/*
 * Callbacks for the upload token request: the WorkBean carrying the token, or a failure message.
 */
package com.jz.jxzteacher.ui.main.review.confirm

import com.jz.jxzteacher.common.base.baseview.BaseCView
import com.jz.jxzteacher.model.WorkBean

interface ConfirmReviewsView : BaseCView {
    fun onGetUploadTokenSuccess(bean: WorkBean)
    fun onFail(msg: String)
}
