/*
 * A confirm/cancel prompt dialog whose title, content, button labels, colors and listeners are
 * plain properties set on the instance. initView copies them onto the dialog_tips views once, so
 * later changes to these properties don't reach views that are already built. Each of the three
 * tappable views dismisses the dialog first and then reports to the listeners, and onStart blocks
 * the back key and outside taps.
 */
package com.jz.jxzteacher.widget.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseDialog
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible
import kotlinx.android.synthetic.main.dialog_tips.*

/**
 * description：提示弹窗
 */
class TipsDialog : BaseDialog() {
    var clickListener: OnClickListener? = null
    var dismissListener:OnDismissListener?=null
    var title:String="" //提示标题
    var content:String="" //提示内容
    var cancelText:String="取消" //取消按钮的文字
    var confirmText:String="确定" //确定按钮的文字
    // The three color properties hold color resource ids, not color values, because initView
    // resolves them through resources.getColor.
    var contentColor=R.color.color_49524B
    var cancelColor=R.color.color_49524B
    var confirmColor=R.color.colorPrimary
    override fun getLayout(): Int =R.layout.dialog_tips

    override fun initView(view: View) {
        dialog_tips_title_tv.text=title
        dialog_tips_content_tv.setTextColor(resources.getColor(contentColor))

        dialog_tips_confirm_tv.text=confirmText
        dialog_tips_confirm_tv.setTextColor(resources.getColor(confirmColor))
        dialog_tips_cancel_tv.text=cancelText
        dialog_tips_cancel_tv.setTextColor(resources.getColor(cancelColor))
        // A blank or whitespace-only content hides the content line, while a blank title is still
        // set as empty text.
        if (content.isBlank()){
            dialog_tips_content_tv.viewGone()
        }else{
            dialog_tips_content_tv.viewVisible()
            dialog_tips_content_tv.text=content
        }
        //确定按钮
        dialog_tips_confirm_tv.setOnClickListener {
            // Confirm and cancel dismiss first, then call clickListener, then dismissListener, so
            // the dismiss callback always comes after the click callback.
            dismiss()
            clickListener?.onConfirmClick()
            dismissListener?.onDismiss()
        }
        //取消按钮
        dialog_tips_cancel_tv.setOnClickListener {
            dismiss()
            clickListener?.onCancelClick()
            dismissListener?.onDismiss()
        }
        // The close icon only reports onDismiss, so clickListener hears neither a cancel nor a
        // confirm.
        dialog_close_iv.setOnClickListener {
            dismiss()
            dismissListener?.onDismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // With both flags off, back presses and outside taps don't close the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }
    //点击事件
    interface OnClickListener{
        //取消点击事件
        fun onCancelClick()
        //确定点击事件
        fun onConfirmClick()
    }

    interface OnDismissListener{
        fun onDismiss()
    }
    companion object{
        fun newInstance():TipsDialog{
            return TipsDialog()
        }
    }
}
