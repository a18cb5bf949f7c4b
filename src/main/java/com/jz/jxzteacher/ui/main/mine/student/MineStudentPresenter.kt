/*
 * Loads the course list and a filtered, paged student list through the shared HTTP service, and
 * passes the results to MineStudentView. Each request goes through RxAsyncTransformer. Each one is
 * also registered with addCompositeDisposable from BasePresenter, so the base class holds the
 * subscription. A course-list failure only shows a toast. A student-list failure goes to its own
 * view callback, onStudentListFail.
 */
package com.jz.jxzteacher.ui.main.mine.student

import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.http.Http
import com.jz.jxzteacher.common.http.exception.ApiException
import com.jz.jxzteacher.common.http.rx.CommonSubscriber
import com.jz.jxzteacher.common.http.rx.RxAsyncTransformer
import com.jz.jxzteacher.model.CourseSelectBean
import com.jz.jxzteacher.model.StudentBean

import java.util.HashMap

class MineStudentPresenter(private val view: MineStudentView):BasePresenter() {
    /**
     * Sends an empty parameter map, so this request carries no filters.
     */
    fun getCourseList(){
        addCompositeDisposable(
            Http.httpMainService.getCourseList(HashMap<String,Any>()).compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<List<CourseSelectBean>>() {
                    override fun onSuccess(t: List<CourseSelectBean>) {
                        view.onCourseListSuccess(t)
                    }

                    override fun onError(e: ApiException) {
                        view.showToast(e.msg)
                    }
                })
        )
    }
    /**
     * Each filter defaults to an empty string, and an empty filter leaves its key out of the
     * request. page defaults to 1 and is always sent. Example: getStudentList(camp_course_id =
     * "12", page = 2) sends {camp_id=12, page=2}. The caller's camp_course_id goes out under the
     * key camp_id.
     */
    fun getStudentList(camp_course_id:String="",term_id:String="",service_status:String="",name:String="",page:Int=1){

        addCompositeDisposable(
            Http.httpMainService.getStudentList(HashMap<String,Any>().apply {
                if(camp_course_id.isNotEmpty()){
                    put("camp_id",camp_course_id)
                }
                // "-9527" is a placeholder term id and is not sent
                if(term_id.isNotEmpty()&&term_id!="-9527"){
                    put("term_id",term_id)
                }
                if(service_status.isNotEmpty()){
                    put("service_status",service_status)
                }
                if(name.isNotEmpty()){
                    put("name",name)
                }
                put("page",page)
            }).compose(RxAsyncTransformer())
                .subscribeWith(object : CommonSubscriber<List<StudentBean>>() {
                    override fun onSuccess(t: List<StudentBean>) {
                        view.onStudentListSuccess(t)
                    }

                    // The error message goes to a dedicated view callback here instead of the
                    // toast used by getCourseList.
                    override fun onError(e: ApiException) {
                        view.onStudentListFail(e.msg)
                    }
                })
        )
    }
}
