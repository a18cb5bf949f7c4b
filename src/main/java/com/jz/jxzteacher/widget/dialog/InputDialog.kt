/*
 * Shows a text-entry dialog that cannot be cancelled. Confirm passes the trimmed text to
 * clickListener.onConfirmClick, cancel calls onCancelClick, and the close icon dismisses without
 * calling either. Both confirm and cancel dismiss and hide the soft keyboard before notifying the
 * listener.
 */
package com.jz.jxzteacher.widget.dialog

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseDialog

class InputDialog: BaseDialog() {

    companion object {

        fun newInstance(): InputDialog {
            return InputDialog()
        }

    }

    interface OnClickListener {

        /**
         * Receives the field's text with leading and trailing whitespace trimmed, so it may be
         * empty.
         */
        fun onConfirmClick(pwd: String)

        fun onCancelClick()

    }

    override fun getLayout(): Int {
        return R.layout.dialog_input
    }

    override fun initView(view: View) {


        requireView().findViewById<TextView>(R.id.dialog_tips_confirm_tv).setOnClickListener {
            dismiss()
            hideSoftInput()
            val specialEt = requireView().findViewById<EditText>(R.id.dialog_input_et)
            val text = specialEt.text.toString().trim()
            clickListener?.onConfirmClick(text)
        }
        requireView().findViewById<TextView>(R.id.dialog_tips_cancel_tv).setOnClickListener {
            dismiss()
            hideSoftInput()
            clickListener?.onCancelClick()
        }
        requireView().findViewById<ImageView>(R.id.dialog_close_iv).setOnClickListener {
            dismiss()
        }

    }

    override fun onStart() {
        super.onStart()
        // These are set on the Dialog in onStart, after it exists. As a result, neither back nor
        // an outside touch closes it, leaving the buttons and close icon as the only ways out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * When this is null, confirm and cancel only dismiss and hide the keyboard.
     */
    var clickListener: OnClickListener? = null

    //如果有焦点  那么  隐藏输入法
    private fun hideSoftInput() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The token comes from whichever view has focus in the dialog's window.
        imm.hideSoftInputFromWindow(
            dialog?.window?.currentFocus?.windowToken,
            0
        )
    }
}
