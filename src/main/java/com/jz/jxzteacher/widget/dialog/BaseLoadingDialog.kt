/*
 * Shows a ProgressDialog with its own layout and a window sized to wrap it; it starts on a
 * spinner, setCurrentProgress swaps to a percentage bar, and setText reveals a tip label.
 */
package com.jz.jxzteacher.widget.dialog

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.jz.jxzteacher.R
import com.jz.jxzteacher.widget.view.QMUIProgressBar
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible
import kotlinx.android.synthetic.main.dialog_base_loading.*

class BaseLoadingDialog constructor(context: Context, theme: Int = R.style.CLoadingDialog) : ProgressDialog(context, theme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    // Called from onCreate so the layout exists before the window is resized; the bar label is
    // value*100/maxValue in integer math, so 30 of 200 reads "15%".
    private fun init() {
        setContentView(R.layout.dialog_base_loading)
        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes = params

        // 进度条
        qmui_progress_bar.setQMUIProgressBarTextGenerator(QMUIProgressBar.QMUIProgressBarTextGenerator { progressBar, value, maxValue -> "${value*100/maxValue}%" })
    }

    fun setText(str: String) {
        load_tips_tv.text = str
        viewVisible(load_tips_tv)
    }

    fun setCurrentProgress(progress: Int) {
        viewVisible(qmui_progress_bar)
        viewGone(spin_kit)
        qmui_progress_bar.progress = progress
    }
}
