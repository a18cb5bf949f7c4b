/*
 * Shows one tab of the upload list (failed, finished or in progress), chosen by the type argument.
 * setData refills the list from the given works. For the running tab it also fills in file sizes,
 * the last known progress and the network state. updateUploadProgress and updateUploadNetStatus
 * change rows in place as progress and network changes arrive. The close button asks for
 * confirmation and then asks the service to cancel.
 */
package com.jz.jxzteacher.upload.fragment

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseFragment
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.upload.UploadListActivity
import com.jz.jxzteacher.upload.UploadManagerService
import com.jz.jxzteacher.utils.FileUtils
import com.jz.jxzteacher.utils.NetWatchdogUtils
import com.jz.jxzteacher.widget.dialog.TipsDialog

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.File
import java.util.concurrent.TimeUnit

import timber.log.Timber

class UploadTypeFragment : BaseFragment<UploadTypePresenter>(), UploadTypeView {

    companion object {
        private const val ARG_TYPE = "upload_type"

        /**
         * Tab types for newInstance; a missing argument means TYPE_UPLOADING, and a value not
         * listed here leaves the list empty.
         */
        const val TYPE_UPLOADING = 1003
        const val TYPE_UPLOAD_SUCCESS = 1002
        const val TYPE_UPLOAD_FAIL = 1001

        @JvmStatic
        fun newInstance(type: Int) = UploadTypeFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE, type)
            }
        }

    }

    private var currentType = TYPE_UPLOADING
    /**
     * Shared with the adapter and always cleared and refilled in place, never replaced, so the
     * adapter sees changes after a notify.
     */
    private val datas = mutableListOf<WorkBean>()
    private var adapter: UploadTypeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            currentType = it.getInt(ARG_TYPE, TYPE_UPLOADING)
        }
    }

    override fun loadPresenter() = UploadTypePresenter(this)

    override fun getLayout() = R.layout.fragment_upload_type

    override fun initViewAndData() {
        initAdapter()
    }

    /**
     * 处理上传进度以及网络监听
     */
    private var timerDisposable: Disposable? = null
    /**
     * Time and estimated byte count of the last speed sample; both start at 0.
     */
    private var uploadLastTimePoint = 0L
    private var uploadLastOffset = 0L
    /**
     * The last progress bean received; setData uses it to restore the running row's progress after
     * a refill.
     */
    private var currentUploadBean: WorkBean? = null


    private fun initAdapter() {
        // Fills the list before the adapter exists; setData's notify is skipped while adapter is
        // null.
        if (activity is UploadListActivity) {
            datas.clear()
            setData((activity as UploadListActivity).upLoadList)
        }
        val adapter = UploadTypeAdapter(datas)
        adapter.addChildClickViewIds(R.id.close_iv)
        adapter.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.close_iv) {
                // The id is passed so the dialog can check, on confirm, that the row still holds
                // the same work.
                showTipsDialog(i, datas[i].id)
            }
        }
        this.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.upload_rv).adapter = this.adapter
        // With no item animator, the frequent notifyItemChanged calls redraw the row without
        // animation.
        requireView().findViewById<RecyclerView>(R.id.upload_rv).itemAnimator = null
    }

    fun setData(works: List<WorkBean>) {
        datas.clear()
        when (currentType) {
            TYPE_UPLOAD_FAIL -> {
                datas.addAll(works.filter { it.upload_status == 3 })
            }
            TYPE_UPLOAD_SUCCESS -> {
                // Newest first, by the time stored when startUpload queued the work.
                datas.addAll(works.filter { it.upload_status == 4 }.sortedByDescending { it.create_time_stamp })
            }
            TYPE_UPLOADING -> {
                datas.addAll(works.filter { it.upload_status == 1 })
                // Running works (status 2) go in front of waiting ones, and each group keeps its
                // order.
                datas.addAll(0, works.filter { it.upload_status == 2 })
                //查找文件大小
                for (datum in datas) {
                    // length() is 0 for a missing file, so such a work shows a zero size.
                    val fileLength = File(datum.uploadVideoPath).length()
                    Timber.i("上传的视频地址：" + datum.uploadVideoPath + " 存在：" + File(datum.uploadVideoPath).exists())
                    datum.uploadTotalSize = FileUtils.formatSize(fileLength)
                    if (datum.upload_status == 2) {
                        //判断是否是正在上传的视频
                        if (datum.id == currentUploadBean?.id) {
                            datum.currentProgress = currentUploadBean!!.currentProgress
                            // Example: a 10,000,000-byte file at 30 of 100 gives a current size of
                            // 3,000,000 bytes.
                            datum.uploadCurrentSize = FileUtils.formatSize(
                                (fileLength * (currentUploadBean!!.currentProgress.toDouble() / currentUploadBean!!.totalProgress)).toLong()
                            )
                        }

                    }
                    // Each row records the current network state for the waiting-row text.
                    val connect = NetWatchdogUtils.hasNet(context)
                    datum.net_connect = if (connect) 1 else 0

                }
            }
        }
        adapter?.notifyDataSetChanged()

    }

    fun updateUploadProgress(currentBean: WorkBean) {
        // Progress is only shown on the running tab.
        if (currentType != TYPE_UPLOADING) return
        this.currentUploadBean = currentBean
        // Posted to the RecyclerView, so it runs on the main thread after any pending layout.
        requireView().findViewById<RecyclerView?>(R.id.upload_rv)?.post {
            // A work not yet in the list, for example one queued since the last refill, is
            // skipped.
            val i = datas.indexOfFirst { it.id == currentBean.id }
            if (i >= 0 && datas.size > i) {
                //更新适配器中对应的数据
                datas[i].upload_status = 2
                datas[i].compressing = currentBean.compressing
                datas[i].currentProgress = currentBean.currentProgress
                datas[i].totalProgress = currentBean.totalProgress
                // Sizes and speed apply only while uploading; during compression the row shows
                // percent text only.
                if (datas[i].compressing == 0) {
                    //获取文件大小
                    val fileLength = File(currentBean.uploadVideoPath).length()
                    // The current size is estimated from the percent and the original file's
                    // length: 25 of 100 with 8,000,000 bytes gives 2,000,000.
                    val currentSize =
                        ((currentBean.currentProgress.toFloat() / currentBean.totalProgress) * fileLength).toLong()
                    datas[i].uploadTotalSize =
                        FileUtils.formatSize(fileLength)
                    datas[i].uploadCurrentSize =
                        FileUtils.formatSize(currentSize)

                    //计算上传速度
                    val currentTimePoint = System.currentTimeMillis()
                    val timeMargin = currentTimePoint - uploadLastTimePoint
                    val offsetMargin = currentSize - uploadLastOffset

                    // Speed is sampled over windows of at least 200 ms; shorter gaps keep the
                    // previous speed and leave the baseline unchanged. The first sample measures
                    // from time 0, so it shows almost no speed.
                    if (timeMargin >= 200) {//0.2s 更新上传速度
                        datas[i].upload_speed = FileUtils.formatSpeed(offsetMargin.toDouble(), timeMargin.toDouble())
                        uploadLastTimePoint = currentTimePoint
                        uploadLastOffset = currentSize
                    }
                }
                adapter?.notifyItemChanged(i)
                //5s内没有新的进度则上传速度归零
                timerDisposable?.dispose()
                // Each update restarts a 5-second timer, so the speed is reset only after 5
                // seconds with no update.
                timerDisposable = Flowable.timer(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (datas.size > i && i >= 0) {
                            datas[i].upload_speed = "0B/S"
                            adapter?.notifyItemChanged(i)
                        }
                    }, Consumer { throwable ->
                        //上传速度归零失败
                        Timber.i(throwable.message)
                    })
                // Registered with the presenter, so its disposal follows the presenter's.
                mPresenter.addCompositeDisposable(timerDisposable)
            }
        }

    }

    fun updateUploadNetStatus(netConnected: Boolean) {
        if (currentType != TYPE_UPLOADING) return
        // Every row's net_connect is set; the adapter shows it only on waiting rows.
        datas.forEach {
            it.net_connect = if (netConnected) 1 else 0
        }
        adapter?.notifyDataSetChanged()
    }

    private fun showTipsDialog(position: Int, workId: String) {
        val dialog: TipsDialog = TipsDialog.newInstance()
        dialog.title = "确定取消上传吗？"
        dialog.content = "取消上传后，需要重新点评作业。"
        dialog.clickListener = object : TipsDialog.OnClickListener {
            override fun onConfirmClick() {
                // The list may have been refilled while the dialog was open, so position and id
                // are checked again; on a mismatch nothing is cancelled.
                if (datas.size > position && position >= 0) {
                    //取消任务并更新数据
                    if (workId == datas[position].id) {
                        // Marks the row locally as cancelled; the service stores 0 and stops the
                        // request if this work is running.
                        datas[position].upload_status = 0
                        UploadManagerService.cancelUpload(context, datas[position])
                    }
                }
            }

            override fun onCancelClick() {

            }
        }
        dialog.show(childFragmentManager)
    }
}
