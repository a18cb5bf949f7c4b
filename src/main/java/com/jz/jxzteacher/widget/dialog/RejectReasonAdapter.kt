/*
 * Binds each reject reason to a row. The name goes into the text view, and isCheck chooses between
 * the selected and unselected radio images.
 */
package com.jz.jxzteacher.widget.dialog

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.RejectReasonBean

class RejectReasonAdapter(datas: MutableList<RejectReasonBean>):
    BaseQuickAdapter<RejectReasonBean, BaseViewHolder>(R.layout.item_reject_course,datas) {
    override fun convert(holder: BaseViewHolder, item: RejectReasonBean) {
        holder.setText(R.id.reason_text_tv,item.name)

        // Both branches set the image, so a recycled row never keeps the previous item's radio
        // state.
        if (item.isCheck){
            holder.getView<ImageView>(R.id.reason_select_iv).setImageResource(R.mipmap.ic_radio_select)
        }else{
            holder.getView<ImageView>(R.id.reason_select_iv).setImageResource(R.mipmap.ic_radio_unselect)
        }


    }


}
