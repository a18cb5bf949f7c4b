/*
 * Lists stored upload works under three tabs (uploading, failed, succeeded) and shows live
 * progress for the work being uploaded. On start it builds tabs with zero counts and asks the
 * presenter for all works. When they arrive it recounts the tabs, hands the list to each fragment
 * and then binds to the upload service. The service's progress and network callbacks are forwarded
 * to the first fragment. A bottom button, shown per tab, retries all failures or clears all
 * successes.
 */
package com.jz.jxzteacher.upload

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.viewpager.widget.ViewPager
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.extension.startAct
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.upload.fragment.UploadTypeFragment
import com.jz.jxzteacher.widget.dialog.TipsDialog
import com.jz.jzkjapp.extension.onClick
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible
import kotlinx.android.synthetic.main.activity_upload_list.*

class UploadListActivity : BaseActivity<UploadListPresenter>(), UploadListView {
    override fun loadPresenter(): UploadListPresenter {
        return UploadListPresenter(this)
    }


    // Holds the works from the last delivery. It is replaced whole in onWorksSuccess and passed
    // unfiltered to all three fragments.
    val upLoadList: MutableList<WorkBean> = ArrayList()

    override fun initViewAndData() {
        setNavBarTitle("上传列表")
        // The dialog stays up until onWorksSuccess delivers a list.
        showLoadingDialog()
        initTab()
        mPresenter.getUploadWorks()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding a connection that was never bound throws IllegalArgumentException, so this
        // depends on isBound.
        if (isBound) {
            unbindService(connection)
        }
    }


    // These counts are set in updateAllWorks. The failed and success counts decide whether the
    // bottom button appears on tabs 1 and 2.
    private var uploadingNum = 0
    private var uploadFailNum = 0
    private var uploadSuccessNum = 0

    private val tabTitle = arrayListOf<String>()

    // R.array.tab_upload must hold at least three labels. The three fragments are created in tab
    // order, and later count changes only replace titles.
    private fun initTab(uploadingSize: Int = 0, uploadFailSize: Int = 0, uploadSuccessSize: Int = 0) {
        val list = resources.getStringArray(R.array.tab_upload)
        tabTitle.clear()
        tabTitle.add(list[0] + "（${uploadingSize}）")
        tabTitle.add(list[1] + "（${uploadFailSize}）")
        tabTitle.add(list[2] + "（${uploadSuccessSize}）")

        fragments.clear()
        fragments.add(UploadTypeFragment.newInstance(UploadTypeFragment.TYPE_UPLOADING))
        fragments.add(UploadTypeFragment.newInstance(UploadTypeFragment.TYPE_UPLOAD_FAIL))
        fragments.add(UploadTypeFragment.newInstance(UploadTypeFragment.TYPE_UPLOAD_SUCCESS))
        view_pager.setData(tabTitle, fragments)
        view_pager.tabIsAdjustMode = true
        view_pager.tabTextSize = 14f
        // A limit of 2 keeps all three pages alive, so setData and service callbacks reach them
        // whichever tab is showing.
        view_pager.mViewpager.offscreenPageLimit = 2
    }

    // This is the selected tab index. It chooses the button action and gates progress refreshes.
    private var currentPosition = 0

    private fun initListener() {
        bottom_tv.onClick {
            when (currentPosition) {
                1 -> {
                    // After queuing the retries, the pager switches to the uploading tab.
                    mPresenter.retryAll()
                    showToast("已放入正在上传队列中")
                    view_pager.curPage = 0
                }
                2 -> {
                    TipsDialog.newInstance().apply {
                        title = "清除所有记录"
                        content = "仅删除记录，不会删掉成功点评的数据。"
                        clickListener = object : TipsDialog.OnClickListener {
                            override fun onConfirmClick() {
                                mPresenter.deleteAllSuccess()
                                showToast("清除成功")
                                // The button is hidden as soon as the user confirms.
                                this@UploadListActivity.bottom_tv.viewGone()
                            }

                            override fun onCancelClick() {

                            }
                        }
                    }.show(supportFragmentManager)
                }
            }
        }
        view_pager.mViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Tab 1 shows a solid retry button and tab 2 an outlined clear button, each only when
            // that tab has works. For example, with uploadFailNum 0, selecting tab 1 hides it.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                when (position) {
                    0 -> {
                        bottom_tv.viewGone()
                    }
                    1 -> {
                        if (uploadFailNum > 0) {
                            bottom_tv.viewVisible()
                            bottom_tv.setTextColor(resources.getColor(R.color.white))
                            bottom_tv.background = getDrawable(R.drawable.rect_1ecc78_r4)
                            bottom_tv.text = getString(R.string.retry_all)
                        } else {
                            bottom_tv.viewGone()
                        }
                    }
                    2 -> {
                        if (uploadSuccessNum > 0) {
                            bottom_tv.viewVisible()
                            bottom_tv.setTextColor(resources.getColor(R.color.color_1ECC78))
                            bottom_tv.background = getDrawable(R.drawable.rect_stroke_2_1ecc78_r4)
                            bottom_tv.text = getString(R.string.clear_all_record)
                        } else {
                            bottom_tv.viewGone()
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }


    // Holds the last refresh time in epoch milliseconds. Starting at 0 lets the first call
    // through.
    private var uploadLastTimePoint = 0L
    var currentUploadBean: WorkBean? = null
    var uploadService: UploadManagerService? = null
    var isBound = false

    // Throttles refreshes of the first fragment. With a last point of 1000, a call at 1300 is
    // skipped and one at 1600 passes. The timestamp advances even when no bean is set or another
    // tab is shown.
    fun updateUploadProgress() {
        val nowTimePoint = System.currentTimeMillis()
        // 每500毫秒最多刷新一次进度
        if (nowTimePoint - uploadLastTimePoint > 500) {
            currentUploadBean?.let { work ->
                if (currentPosition == 0 && fragments.size == 3) {
                    fragments[0].updateUploadProgress(work)
                }
            }
            uploadLastTimePoint = nowTimePoint
        }
    }


    val fragments = arrayListOf<UploadTypeFragment>()

    // Binding starts only after the counts and fragment data are set, so service callbacks find
    // populated fragments.
    override fun onWorksSuccess(result: List<WorkBean>) {
        upLoadList.clear()
        upLoadList.addAll(result)
        dismissLoadingDialog()
        updateAllWorks()
        bindService()
    }

    private fun updateAllWorks() {
        // Statuses 1 and 2 both count as uploading, 3 as failed and 4 as succeeded. Other values
        // count nowhere. For example, statuses [1,2,3,4,4] give counts 2, 1 and 2.
        uploadingNum = upLoadList.count { it.upload_status == 1 || it.upload_status == 2 }
        uploadFailNum = upLoadList.count { it.upload_status == 3 }
        uploadSuccessNum = upLoadList.count { it.upload_status == 4 }
        val list = resources.getStringArray(R.array.tab_upload)
        tabTitle.clear()
        tabTitle.add(list[0] + "（${uploadingNum}）")
        tabTitle.add(list[1] + "（${uploadFailNum}）")
        tabTitle.add(list[2] + "（${uploadSuccessNum}）")

        // Only the tab strip titles change here, and the existing fragments are reused.
        view_pager.mTab.setData(tabTitle)
        fragments.forEach {
            it.setData(upLoadList)
        }
    }

    private fun bindService() {
        val intent = Intent(this, UploadManagerService::class.java)
        // BIND_AUTO_CREATE creates the service if needed. isBound records whether the bind request
        // was accepted.
        isBound = bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }


    // Wires the service's listeners on connect and clears isBound when the connection to the
    // service is lost.
    private val connection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            isBound = false
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
            isBound = true
            // A binder of another type leaves uploadService null, and the safe calls below then do
            // nothing.
            uploadService = (binder as? UploadManagerService.MyBinder)?.service
            uploadService?.setUploadListener(object : UploadManagerService.OnUploadListener {
                override fun onProgress(currentBean: WorkBean) {
                    currentUploadBean = currentBean
                    updateUploadProgress()
                }
            })
            uploadService?.setNetChangeListener(object : UploadManagerService.OnNetChangeListener {
                override fun onReNetConnected(isReconnect: Boolean) {
                    // Only a reconnect flagged true is forwarded as network restored, while a lost
                    // connection is always forwarded as false.
                    if (isReconnect && fragments.size == 3) {
                        fragments[0].updateUploadNetStatus(true)
                    }
                }

                override fun onNetUnConnected() {
                    if (fragments.size == 3) {
                        fragments[0].updateUploadNetStatus(false)
                    }
                }

            })
            // Takes the bean already uploading so progress can show before the next callback,
            // still subject to the 500 ms throttle.
            currentUploadBean = uploadService?.currentUploadBean
            updateUploadProgress()
        }

    }

    private var workId = 436

    override fun getLayout(): Int {
        return R.layout.activity_upload_list
    }


    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(ctx: Context?) {
            ctx?.let {
                it.startAct(UploadListActivity::class.java)
            }
        }
    }
}
