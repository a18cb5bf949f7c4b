/*
 * Callbacks that MineStudentPresenter uses to deliver courses, a page of students, or a
 * student-list error to the screen.
 */
package com.jz.jxzteacher.ui.main.mine.student

import com.jz.jxzteacher.common.base.baseview.BaseCView
import com.jz.jxzteacher.model.CourseSelectBean
import com.jz.jxzteacher.model.StudentBean

interface MineStudentView:BaseCView {
    fun onCourseListSuccess(result:List<CourseSelectBean>)
    fun onStudentListSuccess(result:List<StudentBean>)
    fun onStudentListFail(msg:String)
}
