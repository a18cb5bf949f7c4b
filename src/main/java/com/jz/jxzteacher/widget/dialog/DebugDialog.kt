/*
 * Lets the user view and switch the stored environment type between production, development and
 * test. initView reads the current type to set the title and to preselect its radio button. On
 * confirm, the checked button is compared with the stored value, and a new value is written with a
 * toast asking for a restart. Back and outside touches cannot cancel the dialog, so confirm,
 * cancel or the close icon are the only ways to close it.
 */
package com.jz.jxzteacher.widget.dialog

import android.view.View
import com.hjq.toast.ToastUtils
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseDialog
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jzkjapp.extension.onClick
import kotlinx.android.synthetic.main.dialog_debug.*

/**
 * @Description:参数配置
 */
class DebugDialog: BaseDialog() {

    companion object {

        fun newInstance() = DebugDialog()
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getLayout(): Int =
        R.layout.dialog_debug

    override fun initView(view: View?) {
        // A stored value that matches none of the three leaves the title and radio buttons as the
        // layout defines them.
        when (LocalSetting.getEnvironmentType()) {
            LocalSetting.PROD -> {
                title_tv.text = "当前处于正式模式"
                prod_rb.isChecked = true
            }
            LocalSetting.DEV -> {
                title_tv.text = "当前处于开发模式"
                dev_rb.isChecked = true
            }
            LocalSetting.TEST -> {
                title_tv.text = "当前处于测试模式"
                test_rb.isChecked = true
            }
        }

        dialog_tips_confirm_tv.onClick {
            dismiss()

            // Choosing the mode already stored writes nothing and shows no toast; a changed value
            // is only saved here, and the toast tells the user to restart the app.
            when(radio_group.checkedRadioButtonId) {
                R.id.dev_rb -> {
                    if (LocalSetting.getEnvironmentType() != LocalSetting.DEV) {
                        LocalSetting.putEnvironmentType(LocalSetting.DEV)
                        ToastUtils.show("已启动开发模式,请重启App")
                    }
                }

                R.id.prod_rb -> {
                    if (LocalSetting.getEnvironmentType() != LocalSetting.PROD) {
                        LocalSetting.putEnvironmentType(LocalSetting.PROD)
                        ToastUtils.show("已启动正式模式,请重启App")
                    }
                }

                R.id.test_rb -> {
                    if (LocalSetting.getEnvironmentType() != LocalSetting.TEST) {
                        LocalSetting.putEnvironmentType(LocalSetting.TEST)
                        ToastUtils.show("已启动测试模式,请重启App")
                    }
                }
            }
        }

        dialog_tips_cancel_tv.onClick {
            dismiss()
        }

        dialog_close_iv.setOnClickListener {
            dismiss()
        }
    }
}
