/*
 * Callbacks TestPresenter uses to report an upload token, stored works or a failure message.
 */
package com.jz.jxzteacher.test

import com.jz.jxzteacher.model.WorkBean

/**
 *
 * 类描述: 测试view
 */
interface TestView {

    fun onGetUploadTokenSuccess(bean: WorkBean)

    fun onUploadingListSuccess(result: List<WorkBean>)

    fun onFail(msg: String)
}
