package com.jz.jxzteacher.ui.main.mine

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.TeacherBean

class MinePresenter(private val view: MineView) : BasePresenter() {


    fun getTeacherInfo(){
        // No parameters are sent; the request body is an empty map.
        val maps = HashMap<String, Any>()
        addCompositeDisposable(Http.httpUserService.getTeacherInfo(maps)
            .compose(RxAsyncTransformer())
            .subscribeWith(object : CommonSubscriber<TeacherBean>() {
                override fun onSuccess(t: TeacherBean) {
                    view.onTeacherInfoSuccess(t)
                }
                // On error only a toast appears. The view keeps whatever it showed before.
                override fun onError(e: ApiException) {
                    view.showToast(e.msg)
                }

            })
        )
    }



}
