/*
 * Runs the edit screen's two network calls and reports back through EditMineInfoView.
 * getTeacherInfo loads the current record, and teacherEdit submits the new nickname and avatar.
 * Each request goes through RxAsyncTransformer and its subscription is registered with
 * addCompositeDisposable; any ApiException is shown to the user as a toast through the view.
 */
package com.jz.jxzteacher.ui.main.mine.edit

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.TeacherBean

class EditMineInfoPresenter(private val view: EditMineInfoView) : BasePresenter() {

    /**
     * Both fields are sent together in one map under the keys "nick_name" and "avatar".
     */
    fun teacherEdit(nickName: String, avatarUrl: String) {
        addCompositeDisposable(
            Http.httpUserService
                .teacherEdit(hashMapOf<String, Any>().apply {
                    put("nick_name", nickName)
                    put("avatar", avatarUrl)
                })
                .compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<Any>() {
                    // The response body is ignored; only the success signal reaches the view.
                    override fun onSuccess(t: Any) {
                        view.onEditSuccess()
                    }

                    override fun onError(e: ApiException) {
                        view.showToast(e.msg)
                    }
                })
        )
    }

    fun getTeacherInfo() {
        addCompositeDisposable(
            Http.httpUserService
                .getTeacherInfo(hashMapOf())
                .compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<TeacherBean>() {
                    override fun onSuccess(t: TeacherBean) {
                        view.onTeacherInfoSuccess(t)
                    }

                    override fun onError(e: ApiException) {
                        view.showToast(e.msg)
                    }
                })
        )
    }
}
