package com.jz.jxzteacher.ui.main

import com.jz.jxzteacher.common.TApplication
import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.UserMainInfoBean
import com.zjw.des.utils.SystemUtil

class MainPresenter(private  val mView: MainView)  : BasePresenter(){



    fun checkUpdate(){
        val map = HashMap<String,Any>()
        // Sends the installed versionCode under "appversioncode" so the server can answer with
        // update info.
        map["appversioncode"] =  SystemUtil.getAppVersionInfo(TApplication.getContext()).versionCode
        addCompositeDisposable(
            Http.httpUserService.getUserInfo(map).compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<UserMainInfoBean>() {
                    override fun onSuccess(t: UserMainInfoBean) {
                        // When the response has no app info, the view is not called at all.
                        if (null !=t.app){
                            mView.submitSuccess(t.app)
                        }
                    }

                    override fun onError(e: ApiException) {
                        mView.submitFailure(e.msg)
                    }

                })

        )
    }

}
