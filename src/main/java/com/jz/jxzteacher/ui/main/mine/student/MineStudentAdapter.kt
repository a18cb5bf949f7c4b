/*
 * Binds each StudentBean to one row of the student list. Each row gets an avatar image, the
 * nickname, a gender icon, and four formatted lines built from camp_name, term_name, works_num and
 * up_wall_num.
 */
package com.jz.jxzteacher.ui.main.mine.student

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.StudentBean
import com.zjw.des.extension.load
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible

class MineStudentAdapter(datas: MutableList<StudentBean>): BaseQuickAdapter<StudentBean,BaseViewHolder>(R.layout.item_mine_sutdent,datas){
    override fun convert(holder: BaseViewHolder, item: StudentBean) {
        // Rows are recycled, so every view in the row is set on each call. Otherwise a reused
        // holder would keep the previous student's values.
        holder.getView<ImageView>(R.id.work_avatar_iv).load(item.avatar)
        holder.setText(R.id.name_tv,item.nickname)

        // Each case sets the icon's visibility itself because the holder may carry the previous
        // row's state. "1" and "2" show the boy or girl image, and any other value hides the icon.
        when(item.gender){
            "1"->{
                holder.getView<ImageView>(R.id.class_gender_iv).viewVisible()
                holder.getView<ImageView>(R.id.class_gender_iv).setImageResource(R.mipmap.ic_student_boy)
            }
            "2"->{
                holder.getView<ImageView>(R.id.class_gender_iv).viewVisible()
                holder.getView<ImageView>(R.id.class_gender_iv).setImageResource(R.mipmap.ic_student_girl)
            }
            else -> holder.getView<ImageView>(R.id.class_gender_iv).viewGone()
        }
        // Each of these four lines fills one string resource's format placeholder with one field
        // of the item. If a field's type changes, the matching placeholder in the resource must
        // change with it.
        holder.setText(R.id.course_name_tv,context.resources.getString(R.string.common_student_course,item.camp_name))
        holder.setText(R.id.course_section_tv,context.resources.getString(R.string.mine_student_periods_num,item.term_name))
        holder.setText(R.id.work_num_tv,context.resources.getString(R.string.mine_student_work_num,item.works_num))
        holder.setText(R.id.wall_num_tv,context.resources.getString(R.string.mine_student_wall_num,item.up_wall_num))
    }
}
