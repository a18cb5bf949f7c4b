/*
 * Binds each CommonSelectBean to an item_choose_course row, showing only its name; the check flag
 * is not drawn here.
 */
package com.jz.jxzteacher.widget.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.CommonSelectBean

class ChooseCourseAdapter(datas: MutableList<CommonSelectBean>) : BaseQuickAdapter<CommonSelectBean, BaseViewHolder>(R.layout.item_choose_course, datas) {
    override fun convert(holder: BaseViewHolder, item: CommonSelectBean) {
        holder.setText(R.id.course_name_tv, item.name)
    }

}
