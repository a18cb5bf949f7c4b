/*
 * Shows a download dialog that cannot be cancelled. It fetches `url` into the default download
 * directory and passes the finished file's path to InstallUtils.install. Callers set `url` and
 * then call start(). Each progress callback writes a 0–100 percentage to both the bar and a
 * notification. A failure dismisses the dialog with a toast, and destroying the dialog cancels the
 * task.
 */
package com.jz.jxzteacher.widget.dialog

import android.view.View
import android.widget.ProgressBar
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseDialog
import com.jz.jxzteacher.common.base.listener.IDownloadListener
import com.jz.jxzteacher.common.config.Constants
import com.jz.jxzteacher.notify.DownloadNotify
import com.jz.jxzteacher.utils.InstallUtils
import com.liulishuo.okdownload.DownloadTask
import java.io.File

class DownloadDialog : BaseDialog() {

    companion object{


        fun newInstance(): DownloadDialog {
            return DownloadDialog()
        }
    }


    /**
     * Must be set before start(). While it is empty, start() returns without building a task.
     */
    var url:String = ""

    override fun getLayout(): Int {
        return R.layout.dialog_download
    }

    /**
     * Turning off cancelable keeps back presses and outside taps from closing the dialog
     * mid-download. The bar's max of 100 matches the percentage computed in onDownloading.
     */
    override fun initView(view: View) {
        this.isCancelable = false
        val progressBar: ProgressBar = requireView().findViewById(R.id.pb_dialog)
        progressBar.max = 100
    }

    /**
     * Stays null until start() builds the task, and onDestroy reads it to cancel.
     */
    var download: DownloadTask? = null

    fun start() {

        if (url.isEmpty()) return


        try {

            // The file name comes from the response, and one connection is used. Progress
            // callbacks come at most every 30 ms. Passing false to setPassIfAlreadyCompleted means
            // a completed file is downloaded again rather than reported as done.
            download = DownloadTask.Builder(url, File(Constants.getDownloadDefDir()))
                .setMinIntervalMillisCallbackProcess(30)//下载回调的最小间隔时间
                .setFilenameFromResponse(true)
                .setConnectionCount(1)
                .setPassIfAlreadyCompleted(false)
                .build()

            download?.enqueue(object : IDownloadListener() {

                override fun onDownloadSuccess(path: String) {
                    activity?.let { InstallUtils.install(it, path) }
                }

                override fun onDownloading(currentOffset: Long, totalLength: Long) {
                    // The Double conversion avoids integer division. For example, 2,500,000 of
                    // 10,000,000 bytes gives 0.25 × 100 = 25, whereas Long division would give 0.
                    val progress: Int = (100 * (currentOffset / totalLength.toDouble())).toInt()
                    updateProgress(progress)
                    // Once the dialog is detached, activity is null and the notification update is
                    // skipped.
                    activity?.run {
                        DownloadNotify.INSTANCE.updateNotify(this, progress)
                    }

                }

                override fun onDownloadFailure() {
                    // Any exception from dismissing or toasting is printed rather than propagated
                    // out of the download callback.
                    try {
                        dismiss()
                        showToast("下载失败!")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must be called while the dialog's view exists, since requireView throws otherwise.
     */
    fun updateProgress(p: Int) {
        val progressBar: ProgressBar = requireView().findViewById(R.id.pb_dialog)
        progressBar.progress = p
    }


    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips cancelling when start() never built a task.
        download?.cancel()
    }
}
