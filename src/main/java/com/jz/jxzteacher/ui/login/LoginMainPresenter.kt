/*
 * Sends the two login requests for a LoginMainView: WeChat login by auth code, and account login
 * by user name and password. Each request is sent as a map of fields. Both go through
 * RxAsyncTransformer and a CommonSubscriber, and success on either calls submitSuccess with the
 * returned UserMainInfoBean. The two failure paths report differently.
 */
package com.jz.jxzteacher.ui.login

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.config.RunEnvironmentConfig
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.UserMainInfoBean

class LoginMainPresenter(private val view: LoginMainView) : BasePresenter() {

    /**
     * Sends the WeChat auth code as "code". The appid is read from
     * RunEnvironmentConfig on each call.
     */
    fun wxLogin(code: String) {
        addCompositeDisposable(
            Http.httpUserService.loginByWechat(
                hashMapOf(
                    "code" to code,
                    "appid" to RunEnvironmentConfig.getWechatAppId()
                )
            ).compose(RxAsyncTransformer()).subscribeWith(object : CommonSubscriber<UserMainInfoBean>() {
                override fun onSuccess(t: UserMainInfoBean) {
                    view.submitSuccess(t)
                }

                // A WeChat failure goes to submitFailure. The activity answers it by closing the
                // loading dialog and showing LoginTipsDialog, without displaying this message.
                override fun onError(e: ApiException) {
                    view.submitFailure(e.msg)
                }

            })
        )
    }

    /**
     * Sends the credentials as "user_name" and "password". The activity has already trimmed them.
     */
    fun accountLogin(userName:String,pwd:String){
        addCompositeDisposable(
            Http.httpUserService.loginByAccount(
                hashMapOf(
                    "user_name" to userName,
                    "password" to pwd
                )
            ).compose(RxAsyncTransformer()).subscribeWith(object : CommonSubscriber<UserMainInfoBean>() {
                override fun onSuccess(t: UserMainInfoBean) {
                    view.submitSuccess(t)
                }

                override fun onError(e: ApiException) {
                    // An account failure only displays the message through showToast;
                    // submitFailure is not called on this path.
                    view.showToast(e.msg)
                }

            })
        )
    }


}
