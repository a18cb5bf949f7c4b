/*
 * Handles the password dialog's buttons. A matching password opens the debug dialog on the held
 * FragmentManager, while a wrong password or cancel does nothing.
 */
package com.jz.jxzteacher.utils

import androidx.fragment.app.FragmentManager
import com.jz.jxzteacher.widget.dialog.DebugDialog
import com.jz.jxzteacher.widget.dialog.InputDialog

/**
 * 输入正确密码后弹出调试对话框
 */
class SwitcherEnvironmentListener (private val manager: FragmentManager) : InputDialog.OnClickListener {
    companion object {
        private const val PASSWORD = "2020"
    }

    override fun onCancelClick() {

    }

    override fun onConfirmClick(pwd: String) {
        if (pwd == PASSWORD) {
            DebugDialog.newInstance().show(manager)
        }
    }
}
