/*
 * Shows a teacher's students, filtered by course, term, expiry status and a name search, with
 * paged loading. On start it asks the presenter for the course list, and onCourseListSuccess
 * selects the first course, which triggers the first student load. Every filter change, refresh
 * and load-more goes through loadStudentList. That method updates the three filter labels, resets
 * the page on refresh and calls the presenter. Results come back through onStudentListSuccess or
 * onStudentListFail, which share the page counter and the datas list with the adapter.
 */
package com.jz.jxzteacher.ui.main.mine.student

import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo

import androidx.core.os.bundleOf

import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.model.CommonSelectBean
import com.jz.jxzteacher.model.CourseSelectBean
import com.jz.jxzteacher.model.ReviewRequestBean
import com.jz.jxzteacher.model.StudentBean
import com.jz.jxzteacher.ui.main.mine.student.detail.StudentDetailActivity
import com.jz.jxzteacher.widget.dialog.ChooseCourseDialog
import com.jz.jzkjapp.extension.onClick
import com.zjw.des.extension.addSpaceDivider
import com.zjw.des.extension.startAct
import kotlinx.android.synthetic.main.activity_mine_student.*

class MineStudentActivity : BaseActivity<MineStudentPresenter>(), MineStudentView {
    // Next page to request: reset to 1 on refresh and incremented after each successful load, so
    // with refresh pages run 1, 2, 3 as the user loads more.
    private var page = 1
    private lateinit var adapter: MineStudentAdapter
    // The same list instance is handed to the adapter, so it is changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    private var datas: MutableList<StudentBean> = mutableListOf()
    private val courseList: MutableList<CourseSelectBean> = mutableListOf()
    // Stays null until a course is chosen or the course list loads; the term dialog will not open
    // while it is null.
    private var selectCourse: CommonSelectBean? = null
    // loadStudentList restores exactly these two initial beans whenever it is called with isCourse
    // true.
    private var selectTerm = CommonSelectBean("-9527", "选择期数")
    private var selectExpired = CommonSelectBean("0","全部状态")
    private var searchName:String = ""

    override fun loadPresenter(): MineStudentPresenter = MineStudentPresenter(this)

    override fun getLayout(): Int = R.layout.activity_mine_student

    override fun initViewAndData() {
        setNavBarTitle("我的学生")
        initAdapter()
        initListener()
        mPresenter.getCourseList()
    }

    private fun initAdapter() {
        adapter = MineStudentAdapter(datas)
        // Builds the detail request from the current filters plus the tapped row's nickname, using
        // an empty course id when none is selected.
        adapter.setOnItemClickListener { _, _, position ->
                startAct(StudentDetailActivity::class.java,bundleOf("intent_info" to ReviewRequestBean(
                    selectCourse?.id?: "",selectTerm.id,selectExpired.id,adapter.data[position].nickname
                )))
        }
        student_detail_rlv.adapter = adapter
        student_detail_rlv.addSpaceDivider(16f, false)
    }

    private fun initListener() {
        // Refresh restarts at page 1; load-more reuses the page that the last success already
        // advanced.
        student_detail_refresh_layout.setOnRefreshListener { loadStudentList(true,false) }
        student_detail_refresh_layout.setOnLoadMoreListener { loadStudentList(false,false) }

        // 选择课程
        mine_student_choose_course_tv.onClick {
            ChooseCourseDialog
                .newInstance()
                .apply {
                    callback = object : ChooseCourseDialog.Callback {
                        override fun onSelectBean(bean: CommonSelectBean) {
                            // Only a bean unequal to the current one reloads. isCourse is true
                            // here so term and expiry fall back to their initial values for the
                            // new course.
                            if (selectCourse != bean ){
                                selectCourse =  bean
                                loadStudentList(true,true)
                            }
                        }
                    }

                    val params = ArrayList<CommonSelectBean>()

                    courseList.forEach {
                        val param = CommonSelectBean(it.id, it.name)
                        // Marks the currently selected course as checked in the dialog's options.
                        param.check = selectCourse?.id == it.id
                        params.add(param)
                    }

                    setData(ChooseCourseDialog.TYPE_COURSE, params)

                }
                .show(supportFragmentManager)
        }

        // 选择期数
        mine_student_choose_periods_tv.onClick {
            if (selectCourse != null){
                ChooseCourseDialog
                    .newInstance()
                    .apply {
                        callback = object : ChooseCourseDialog.Callback {
                            override fun onSelectBean(bean: CommonSelectBean) {
                                if (selectTerm != bean ){
                                    selectTerm =  bean
                                    loadStudentList(true,false)
                                }
                            }
                        }

                        // Term options come from the selected course's entry in courseList; if
                        // that entry or its term_list is null, setData is not called.
                        val course = courseList.find { it.id == selectCourse?.id }

                        course?.term_list?.let {
                            setData(ChooseCourseDialog.TYPE_TERM, it)
                        }
                    }
                    .show(supportFragmentManager)
            }else{
                showToast("请先选择课程")
            }
        }

        // 选择过期
        mine_student_choose_not_expire_tv.onClick {
            ChooseCourseDialog
                .newInstance()
                .apply {
                    callback = object : ChooseCourseDialog.Callback {
                        override fun onSelectBean(bean: CommonSelectBean) {
                            if (selectExpired != bean ){
                                selectExpired =  bean
                                loadStudentList(true,false)
                            }
                        }
                    }

                    val params = ArrayList<CommonSelectBean>()

                    // The three expiry options are fixed, and the one whose id matches
                    // selectExpired.id is checked.
                    val param0 = CommonSelectBean("0", "全部状态")
                    param0.check = selectExpired.id == "0"
                    params.add(param0)

                    val param1 = CommonSelectBean("1", "未过期")
                    param1.check = selectExpired.id == "1"
                    params.add(param1)

                    val param2 = CommonSelectBean("2", "已过期")
                    param2.check = selectExpired.id == "2"
                    params.add(param2)

                    setData(ChooseCourseDialog.TYPE_EXPIRED, params)
                }
                .show(supportFragmentManager)

        }

        mine_student_search_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty query still reloads, with the field's hint shown as a toast. The
                // listener returns true for every action, including non-search ones.
                searchName = mine_student_search_et.text.toString().trim()
                if (searchName.isEmpty()) {
                    showToast(mine_student_search_et.hint.toString())
                }
                loadStudentList(true,false)
            }
            true
        }

        mine_student_search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Leaving the field blank clears the search and reloads at once, so each edit that
                // ends blank sends a new page-1 request.
                if (p0.toString().trim().isEmpty()) {
                    searchName = ""
                    loadStudentList(true,false)
                }
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int,p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })

    }

    override fun onStudentListSuccess(result: List<StudentBean>) {
        dismissLoadingDialog()
        student_detail_refresh_layout.finishLoadMore()
        // Page 1 means a fresh list. For example, after a refresh sets page to 1, this response
        // replaces the old rows, ends the refresh animation, and page becomes 2 for the next
        // load-more.
        if (page == 1) {
            student_detail_refresh_layout.finishRefresh()
            datas.clear()
        }
        datas.addAll(result)
        adapter.notifyDataSetChanged()

        page++
    }

    // Page is left unchanged on failure, so the next load-more asks for the same page again.
    override fun onStudentListFail(msg: String) {
        dismissLoadingDialog()
        showToast(msg)
        student_detail_refresh_layout.finishLoadMore()
        student_detail_refresh_layout.finishRefresh()
    }

    override fun onCourseListSuccess(result: List<CourseSelectBean>) {
        courseList.clear()
        courseList.addAll(result)

        // With an empty course list, selectCourse stays as it was and no student request is sent.
        if (courseList.isNotEmpty()){
            val bean = CommonSelectBean()
            bean.id = courseList[0].id
            bean.name = courseList[0].name
            bean.check = true
            selectCourse = bean
            loadStudentList(true,true)
        }

    }

    // The labels are written after the isCourse reset, so a course change shows the initial term
    // and expiry texts before the request goes out.
    private fun loadStudentList(refresh: Boolean,isCourse:Boolean) {
        mine_student_choose_course_tv.text = selectCourse?.name?:"选择课程"
        if (isCourse){
            selectTerm = CommonSelectBean("-9527", "选择期数")
            selectExpired = CommonSelectBean("0","全部状态")
        }
        mine_student_choose_periods_tv.text = selectTerm.name
        mine_student_choose_not_expire_tv.text = selectExpired.name

        if (refresh) {
            page = 1
        }
        showLoadingDialog()
        mPresenter.getStudentList(selectCourse?.id?:"" , selectTerm.id,selectExpired.id, searchName, page)
    }
}
