/*
 * Requests an upload token for a video file in the "video" bucket and passes the result to
 * ConfirmReviewsView only when it is usable.
 */
package com.jz.jxzteacher.ui.main.review.confirm

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.WorkBean

class ConfirmReviewsPresenter(private val view: ConfirmReviewsView) : BasePresenter() {

    fun getUploadToken(key: String) {
        addCompositeDisposable(
            Http.httpBaseService.getUploadToken(hashMapOf<String, Any>("bucket" to "video", "key" to key))
                .compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<WorkBean>() {
                    override fun onSuccess(result: WorkBean) {
                        // Domain and token must be neither null nor blank, while key need only be
                        // non-null and non-empty. A key of spaces therefore passes, but a token of
                        // spaces fails with the fixed message.
                        if (result.domain.isNullOrBlank() || result.token.isNullOrBlank() || result.key.isNullOrEmpty()) {
                            view.onFail("视频上传凭证获取失败")
                        } else {
                            view.onGetUploadTokenSuccess(result)
                        }
                    }

                    override fun onError(e: ApiException) {
                        view.onFail(e.msg)
                    }
                })
        )
    }
}
