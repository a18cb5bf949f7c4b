/*
 * Shows a bottom sheet listing CommonSelectBean entries for picking a course, a term or a student
 * status. setData fills one shared list that the adapter reads, and a tap marks one entry, reports
 * it and dismisses. The title follows the type that is set when the view is built. Closing a term
 * list without a pick reports a fixed default bean.
 */
package com.jz.jxzteacher.widget.dialog

import android.content.DialogInterface
import android.view.View
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseBottomSheetDialog
import com.jz.jxzteacher.model.CommonSelectBean
import kotlinx.android.synthetic.main.dialog_choose_course.*

/**
 * @Description: 选择课程（期数）
 */
class ChooseCourseDialog: BaseBottomSheetDialog() {

    companion object {

        fun newInstance() = ChooseCourseDialog()

        const val TYPE_COURSE = 1
        const val TYPE_TERM = 2
        const val TYPE_EXPIRED = 3
    }

    override fun getLayout(): Int =
        R.layout.dialog_choose_course

    override fun animateStatusBar(): Boolean = false

    interface Callback {
        fun onSelectBean(selectBean: CommonSelectBean)
    }

    private var adapter: ChooseCourseAdapter? = null

    private val commonDatas = mutableListOf<CommonSelectBean>()

    var callback: Callback? = null

    private var type: Int = TYPE_COURSE

    override fun initView(view: View?) {
        initAdapter()

        dialog_choose_course_mtbtn.setOnClickListener {
            dismiss()
        }

        initTitle()
    }

    // Copies the items into the existing list instead of replacing it, so the adapter keeps the
    // same list object; the adapter is null until initView runs, so the refresh may be skipped.
    fun setData(type: Int, datas: List<CommonSelectBean>) {
        this.type = type
        commonDatas.clear()
        commonDatas.addAll(datas)
        for (data in commonDatas) {
            data.isCheck = false
        }
        adapter?.notifyDataSetChanged()
    }

    private fun initAdapter() {
        adapter = ChooseCourseAdapter(commonDatas)

        // Clearing every flag before setting the tapped one keeps at most one entry checked, and
        // onDismiss relies on that to tell a pick from a plain close.
        adapter?.setOnItemClickListener { adapter, view, position ->
            for (data in commonDatas) {
                data.isCheck = false
            }
            commonDatas[position].isCheck = true
            adapter.notifyDataSetChanged()

            callback?.onSelectBean(commonDatas[position])
            dismiss()
        }

        dialog_choose_course_rlv.adapter = adapter
    }

    private fun initTitle() {
        when(type) {
            TYPE_COURSE -> tips_tv.text = "请选择课程"
            TYPE_TERM -> tips_tv.text = "请选择期数"
            TYPE_EXPIRED -> tips_tv.text = "请选择学员状态"
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 如果是选择期数，关闭时跳转设置位未选择状态
        if (type == TYPE_TERM) {
            // 用户已选择就不处理了
            if (commonDatas.any{ it.isCheck }) {
                return
            }
            callback?.onSelectBean(CommonSelectBean("-9527", "选择期数"))
        }
    }
}
