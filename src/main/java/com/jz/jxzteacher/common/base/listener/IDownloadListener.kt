/*
 * Adapts OkDownload's DownloadListener1 into three callbacks that subclasses implement. Start,
 * retry and connect events are only logged through Timber. Progress is forwarded unchanged to
 * onDownloading. The end of a task maps to onDownloadSuccess with the file path, or to
 * onDownloadFailure.
 */
package com.jz.jxzteacher.common.base.listener

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import timber.log.Timber

abstract class IDownloadListener : DownloadListener1() {
  override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
    Timber.i("开始下载")
  }

  override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
    Timber.i("下载重试")
  }

  override fun connected(
    task: DownloadTask,
    blockCount: Int,
    currentOffset: Long,
    totalLength: Long
  ) {
    Timber.i("正在连接资源")
  }

  override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
    onDownloading(currentOffset, totalLength)
  }

  override fun taskEnd(
    task: DownloadTask,
    cause: EndCause,
    realCause: Exception?,
    model: Listener1Assist.Listener1Model
  ) {
    Timber.i("下载结束")
    // Only COMPLETED counts as success; every other end cause goes to onDownloadFailure, and
    // realCause is not passed on.
    when (cause) {
      EndCause.COMPLETED -> {
        // Assumes the completed task has a resolved file; a null file would throw here.
        onDownloadSuccess(task.file!!.absolutePath)
      }
      else -> onDownloadFailure()
    }
  }

  /**
   * 下载中进度
   */
  internal abstract fun onDownloading(
    currentOffset: Long,
    totalLength: Long
  )

  /**
   * 下载成功，返回下载文件路径
   */
  internal abstract fun onDownloadSuccess(path: String)

  /**
   * 下载失败
   */
  internal abstract fun onDownloadFailure()
}
