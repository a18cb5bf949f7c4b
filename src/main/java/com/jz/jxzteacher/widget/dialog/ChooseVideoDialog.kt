/*
 * Shows a bottom-anchored choice between picking a local video and recording one; either option
 * dismisses the dialog and then calls the matching method on the optional callback.
 */
package com.jz.jxzteacher.widget.dialog

import android.view.View
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_choose_video.*

class ChooseVideoDialog: BaseDialog() {

    companion object{
        fun newInstance() = ChooseVideoDialog()
    }

    // Runs on every start, so the bottom gravity is applied again each time the dialog is shown.
    override fun onStart() {
        super.onStart()
        setGravityBottom(dialog?.window)
    }

    override fun getLayout(): Int    = R.layout.dialog_choose_video

    var callback: Callback? = null

    override fun initView(view: View?) {
        choose_local_video_tv.setOnClickListener {
            dismiss()
            callback?.onChooseLocalVideo()
        }

        record_video_tv.setOnClickListener {
            dismiss()
            callback?.onRecordVideo()
        }
    }

    interface Callback {
        fun onChooseLocalVideo()

        fun onRecordVideo()
    }
}
