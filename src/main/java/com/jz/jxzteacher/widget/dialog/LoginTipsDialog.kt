/*
 * Shows a login tip dialog whose single confirm text dismisses it. It keeps no state and reports
 * nothing back to the caller.
 */
package com.jz.jxzteacher.widget.dialog

import android.view.View
import android.widget.TextView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseDialog

/**
 * 登录提示对话框
 */
class LoginTipsDialog : BaseDialog() {


    companion object {

        fun newInstance(): LoginTipsDialog {
            return LoginTipsDialog()
        }

    }

    override fun getLayout(): Int {
        return R.layout.dialog_login_tips
    }

    override fun initView(view: View) {

        requireView().findViewById<TextView>(R.id.dialog_tips_confirm_tv).setOnClickListener {
            dismiss()
        }

    }


}
