/*
 * Binds each work to a row of the upload list, using upload_status to choose whether the close
 * button, size text and progress bar show and what the status text says. Waiting works show their
 * network state, running ones the compression percent or speed and sizes, finished ones size and
 * time, and failed ones a message per errorType.
 */
package com.jz.jxzteacher.upload.fragment

import android.widget.ProgressBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.zjw.des.extension.viewVisible

/**
 * The data is the fragment's own mutable list, which the fragment refills and then notifies.
 */
class UploadTypeAdapter(data: MutableList<WorkBean>) : BaseQuickAdapter<WorkBean, BaseViewHolder>(R.layout.item_upload_list, data) {
    override fun convert(holder: BaseViewHolder, item: WorkBean) {
        holder.setText(R.id.name_tv, item.nickname)
        holder.setText(R.id.course_tv, item.chapter_name)
        // Status 0 (cancelled) has no branch; setData never puts status 0 works into a tab.
        when (item.upload_status) {
            1 -> {
                // setGone with false shows the view.
                holder.setGone(R.id.close_iv, false)
                holder.setGone(R.id.file_length_tv, false)
                val progress_bar = holder.getView<ProgressBar>(R.id.upload_progress_bar)
                // A waiting work has no progress yet, so the bar starts empty.
                progress_bar.progress = 0
                progress_bar.viewVisible()
                holder.setText(R.id.file_length_tv, item.uploadCurrentSize + "/" + item.uploadTotalSize)
                // net_connect is set by the fragment from the device's network state; 1 means
                // connected.
                if (item.net_connect == 1) {
                    holder.setTextColor(R.id.status_tv, context.resources.getColor(R.color.color_24C3FF))
                    holder.setText(R.id.status_tv, context.getString(R.string.upload_await))
                } else {
                    holder.setTextColor(R.id.status_tv, context.resources.getColor(R.color.color_FF4040))
                    holder.setText(R.id.status_tv, context.getString(R.string.net_disconnect))
                }
            }

            2 -> {
                // compressing is 1 from the start of a run until compression ends; the bar and
                // sizes are hidden during that time.
                if (item.compressing == 1) {
                    holder.setGone(R.id.close_iv, false)
                    holder.setGone(R.id.file_length_tv, true)
                    holder.setGone(R.id.upload_progress_bar, true)
                    holder.setTextColor(R.id.status_tv, context.resources.getColor(R.color.color_4F4C44))
                    // Example: currentProgress 40 of totalProgress 100 gives 40.0 / 100 * 100 =
                    // 40%.
                    holder.setText(R.id.status_tv, "正在压缩视频..." + (item.currentProgress.toFloat() / item.totalProgress * 100).toInt() + "%")
                } else {
                    holder.setGone(R.id.close_iv, false)
                    holder.setGone(R.id.file_length_tv, false)
                    holder.setTextColor(R.id.status_tv, context.resources.getColor(R.color.color_1ECC78))
                    // upload_speed is set by the fragment from timed progress samples.
                    holder.setText(R.id.status_tv, "上传中 " + item.upload_speed)
                    holder.setText(R.id.file_length_tv, item.uploadCurrentSize + "/" + item.uploadTotalSize)
                    val progressBar = holder.getView<ProgressBar>(R.id.upload_progress_bar)
                    progressBar.viewVisible()
                    progressBar.progress = (item.currentProgress.toFloat() / item.totalProgress * 100).toInt()
                }
            }

            4 -> {
                // A finished work cannot be cancelled, so its close button is hidden.
                holder.setGone(R.id.close_iv, true)
                holder.setGone(R.id.file_length_tv, true)
                holder.setGone(R.id.upload_progress_bar, true)
                holder.setTextColor(R.id.status_tv, context.resources.getColor(R.color.color_4F4C44))
                holder.setText(R.id.status_tv, item.uploadTotalSize + " " + item.create_time)
            }

            3 -> {

                holder.setGone(R.id.close_iv, false)
                holder.setGone(R.id.file_length_tv, true)
                holder.setGone(R.id.upload_progress_bar, true)
                holder.setTextColor(R.id.status_tv, context.resources.getColor(R.color.color_FF4040))
                // Codes follow the service's errorTypeOf; a code outside 0..4 shows the
                // unknown-error text.
                when (item.errorType) {
                    0 -> holder.setText(R.id.status_tv, "网络连接失败")
                    1 -> holder.setText(R.id.status_tv, "视频压缩失败")
                    2 -> holder.setText(R.id.status_tv, "上传视频不存在")
                    3 -> holder.setText(R.id.status_tv, "上传凭证过期,请重试")
                    4 -> holder.setText(R.id.status_tv, "服务器繁忙，请重试")
                    else -> holder.setText(R.id.status_tv, "未知错误")
                }
            }
        }
    }
}
