/*
 * Offers a bottom-anchored choice between taking a photo and picking one; each option dismisses
 * the dialog first and then reports through the optional callback, while cancel only dismisses.
 */
package com.jz.jxzteacher.widget.dialog

import android.view.View
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_change_avatar.*

/**
 * @Description:修改头像
 */
class ChangeAvatarDialog: BaseDialog() {

    companion object{
        fun newInstance() = ChangeAvatarDialog()
    }

    override fun onStart() {
        super.onStart()
        setGravityBottom(dialog?.window)
    }

    override fun getLayout(): Int =
        R.layout.dialog_change_avatar

    // Set by the host before showing; when null, the choices just close the dialog.
    var callback: Callback? = null

    override fun initView(view: View?) {
        take_photo_tv.setOnClickListener {
            dismiss()
            callback?.onTakePhoto()
        }

        select_photo_tv.setOnClickListener {
            dismiss()
            callback?.onSelectPhoto()
        }

        cancel_mt_btn.setOnClickListener {
            dismiss()
        }
    }

    interface Callback {
        fun onTakePhoto()

        fun onSelectPhoto()
    }
}
