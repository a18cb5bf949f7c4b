/*
 * Bottom-aligned logout confirmation. The logout button calls callback.onLogout and then
 * dismisses, while the cancel text only dismisses.
 */
package com.jz.jxzteacher.widget.dialog

import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseDialog

/**
 * 退出登录对话框
 */
class ExitDialog: BaseDialog() {

    companion object{

        fun newInstance(): ExitDialog {
            return ExitDialog()
        }
    }


    /**
     * When this is null, the logout button just dismisses.
     */
    var callback:Callback? = null

    override fun getLayout(): Int {
        return R.layout.dialog_exit
    }

    override fun initView(view: View) {
        requireView().findViewById<MaterialButton>(R.id.mine_logout_mt_btn).setOnClickListener {
            callback?.onLogout()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.mine_cancel_tv).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog, and so its window, has been created by then.
        setGravityBottom(dialog?.window)

    }

    interface Callback{
        fun onLogout()
    }

}
