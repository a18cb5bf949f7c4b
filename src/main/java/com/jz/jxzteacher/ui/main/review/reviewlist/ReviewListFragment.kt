/*
 * Shows one tab of homework works as a paged, pull-to-refresh list, and lets the teacher reject a
 * work, preview an avatar, open a work, or pick or record a review video for it. Lazy loading
 * calls getReviewsList, which takes a request from the parent ReviewFragment or the host
 * StudentDetailActivity, narrows it by this fragment's tab title and asks the presenter for page
 * `page`. onReviewDataListSuccess merges the result into datas, which the adapter shares, then
 * advances the page. Rejects come either from the presenter or from an RxBus WORK_REJECT event,
 * and both go through notifyItemAfterReject. Each change to unCommentNum is followed by
 * sendUnCommentMsg. localUploadPath, filled by the presenter at init, stops a video from being
 * chosen while it is already uploading.
 */
package com.jz.jxzteacher.ui.main.review.reviewlist

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.rxbus.RxBus
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseLazyFragment
import com.jz.jxzteacher.model.BundleKeys
import com.jz.jxzteacher.model.MessageEvent
import com.jz.jxzteacher.model.MessageTAG
import com.jz.jxzteacher.model.RejectReasonBean
import com.jz.jxzteacher.model.ReviewRequestBean
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.model.WorkListBeanWithNum
import com.jz.jxzteacher.ui.main.mine.student.detail.StudentDetailActivity
import com.jz.jxzteacher.ui.main.mine.work.StudentWorkActivity
import com.jz.jxzteacher.ui.main.review.ReviewFragment
import com.jz.jxzteacher.ui.main.review.video.record.RecordActivity
import com.jz.jxzteacher.ui.main.review.video.record.RecordFinishActivity
import com.jz.jxzteacher.utils.PicPreviewUtils
import com.jz.jxzteacher.widget.dialog.ChooseVideoDialog
import com.jz.jxzteacher.widget.dialog.RejectCourseDialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zjw.des.extension.addSpaceDivider
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible
import com.zjw.des.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.PictureFileUtils

import timber.log.Timber

class ReviewListFragment : BaseLazyFragment<ReviewListPresenter>(),
    ReviewListView {

    companion object {

        /**
         * The type decides where getReviewsList reads its request (parent ReviewFragment or host
         * StudentDetailActivity) and which RxBus tag sendUnCommentMsg posts.
         */
        const val TYPE_REVIEW = 0
        const val TYPE_STUDENT = 1

        @JvmStatic
        fun newInstance(title: String = "", type: Int = TYPE_REVIEW) =
            ReviewListFragment().apply {
                // These keys must match the ones read back in onCreate.
                arguments = Bundle().apply {
                    putString("intent_page", title)
                    putInt("intent_type", type)
                }
            }
    }

    /**
     * Compared against the first five entries of R.array.tab_work; it picks the filter in
     * getReviewsList and the reject behaviour. A title matching no entry never sends a request.
     */
    private var pageTitle: String? = null
    private var currentType = TYPE_REVIEW
    private var tabResources: Array<String>? = null
    private lateinit var adapter: ReviewListAdapter
    private var unCommentNum = 0
    /**
     * The next page to request: it is reset to 1 by a refresh and incremented only after a
     * successful response, so a failed load-more asks for the same page again.
     */
    private var page = 1
    /**
     * The adapter is built on this same list, so the code only mutates it and never replaces it.
     */
    val datas = mutableListOf<WorkBean>()
    /**
     * Rebuilt from the host on every getReviewsList call, then the tab's filter fields are written
     * into it.
     */
    private var requestBean = ReviewRequestBean()

    /**
     * Posted 3.5 s after a non-empty first page to hide the tip. It is removed before an
     * empty-list message so that message stays visible. Because it uses view?., it does nothing
     * once the view is gone.
     */
    private val tipsHideRunnable = object : Runnable {
        override fun run() {
            view?.findViewById<TextView>(R.id.review_list_refresh_tips_tv)?.viewGone()
        }
    }

    override fun loadPresenter() = ReviewListPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            pageTitle = getString("intent_page")
            currentType = getInt("intent_type", TYPE_REVIEW)
        }
        tabResources = resources.getStringArray(R.array.tab_work)
        Timber.i("onCreate $pageTitle")
    }

    override fun getLayout() = R.layout.fragment_review_list

    override fun initViewAndData() {
        Timber.i("initViewAndData $pageTitle")
        // The result arrives in onUploadLocalPathsSuccess and lets selectOrShootVideo refuse paths
        // already being uploaded.
        mPresenter.getUploadLocalPaths()
        initAdapter()
        initListener()
        subscribeMsg()

    }

    private fun initAdapter() {
        adapter = ReviewListAdapter(datas).apply {
            addChildClickViewIds(R.id.reject_tv)
            addChildClickViewIds(R.id.shoot_review_tv)
            addChildClickViewIds(R.id.work_avatar_iv)
            // position indexes datas, which is the same list the adapter holds.
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.reject_tv -> {
                        val rejectCourseDialog = RejectCourseDialog.newInstance()
                        rejectCourseDialog.clickListener = object : RejectCourseDialog.OnClickListener {
                            override fun onSelectBean(reasonBean: RejectReasonBean) {
                                // The outcome returns through onWorkRejectSuccess.
                                mPresenter.workReject(datas[position].id, reasonBean.name)
                            }
                        }
                        rejectCourseDialog.show(childFragmentManager)
                    }
                    R.id.shoot_review_tv -> {
                        selectOrShootVideo(datas[position])
                    }
                    R.id.work_avatar_iv -> {
                        PicPreviewUtils.preview(context as Activity, 0, arrayListOf((adapter.data[position] as WorkBean).image))
                    }
                }
            }
            setOnItemClickListener { _, _, i ->
                StudentWorkActivity.start(context, datas[i])
            }
        }
        // The list only fills once the presenter answers a lazy load or a refresh.
        requireView().findViewById<RecyclerView>(R.id.review_rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.review_rv).addSpaceDivider(20f, false)
    }

    private fun initListener() {
        // Pull-to-refresh restarts at page 1, while load-more requests the current page without
        // resetting it.
        requireView().findViewById<com.jz.jxzteacher.widget.view.RefreshLayout>(R.id.review_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getReviewsList()
            }
        })
        requireView().findViewById<com.jz.jxzteacher.widget.view.RefreshLayout>(R.id.review_refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getReviewsList()
            }
        })
    }

    /**
     * Handles one page of results. Example: on page 1 with 10 works, 4 of them uncommented, it
     * clears datas, adds all 10, shows the tip with 10 and 4 for 3.5 s, and sets page to 2.
     */
    override fun onReviewDataListSuccess(result: WorkListBeanWithNum) {
        requireView().findViewById<com.jz.jxzteacher.widget.view.RefreshLayout>(R.id.review_refresh).finishLoadMore()
        unCommentNum = result.un_comment_num
        if (page == 1) {
            requireView().findViewById<com.jz.jxzteacher.widget.view.RefreshLayout>(R.id.review_refresh).finishRefresh()
            // Only the first page clears the list. Later pages append and skip works that
            // WorkBean's equals finds already present.
            datas.clear()
        }
        result.list.forEach {
            if(!datas.contains(it)){
                datas.add(it)
            }
        }
        if (page == 1) {
            // An empty first page keeps its message up, because the pending hide is cancelled
            // first.
            if (datas.isEmpty()) {
                requireView().findViewById<TextView>(R.id.review_list_refresh_tips_tv)
                    .removeCallbacks(tipsHideRunnable)
                requireView().findViewById<TextView>(R.id.review_list_refresh_tips_tv)
                    .text = "暂时还没有作业数据哦"
                requireView().findViewById<TextView>(R.id.review_list_refresh_tips_tv).viewVisible()
            } else {
                requireView().findViewById<TextView>(R.id.review_list_refresh_tips_tv)
                    .text = resources.getString(R.string.refresh_uncomment_tips, datas.size, unCommentNum)
                requireView().findViewById<TextView>(R.id.review_list_refresh_tips_tv).viewVisible()
                requireView().findViewById<TextView>(R.id.review_list_refresh_tips_tv).postDelayed(tipsHideRunnable, 3500)
            }
        }

        // A full rebind, because page 1 may have replaced every row.
        adapter.notifyDataSetChanged()
        page++
        sendUnCommentMsg()
    }

    /**
     * Stops both indicators and leaves page unchanged, so the next attempt repeats the same page.
     */
    override fun onReviewDataListFail(msg: String) {
        requireView().findViewById<com.jz.jxzteacher.widget.view.RefreshLayout>(R.id.review_refresh).finishLoadMore()
        requireView().findViewById<com.jz.jxzteacher.widget.view.RefreshLayout>(R.id.review_refresh).finishRefresh()
        showToast(msg)
    }

    override fun onWorkRejectSuccess(id: String) {
        // An empty id changes nothing and shows no toast.
        if (id.isNotEmpty()) {
            notifyItemAfterReject(id)
            showToast("作业打回成功")
        }
    }

    override fun onUploadLocalPathsSuccess(result: List<String>) {
        // Replaces the whole list instead of merging into it.
        localUploadPath.clear()
        localUploadPath.addAll(result)
    }

    /**
     * Finds the row through WorkBean(workId) and WorkBean's equals. On the first tab it marks the
     * row rejected in place; on the second tab it removes the row; other tabs leave it alone. The
     * count is decremented either way, clamped at 0.
     */
    private fun notifyItemAfterReject(workId: String) {
        val currentPosition = datas.indexOf(WorkBean(workId))
        if (currentPosition == -1) {
            // A work this tab has not loaded has no row to change.
        } else if (pageTitle == tabResources?.get(0)) {
            // "2" marks a rejected work
            datas[currentPosition].comment_status = "2"
            adapter.notifyItemChanged(currentPosition)
        } else if (pageTitle == tabResources?.get(1)) {
            datas.removeAt(currentPosition)
            adapter.notifyItemRemoved(currentPosition)
            // Rebinds the rows that moved up after the removal.
            adapter.notifyItemRangeChanged(currentPosition, datas.size - currentPosition)
        }
        // Example: a count of 3 becomes 2, while 0 stays 0.
        unCommentNum = if (unCommentNum > 0) {
            unCommentNum - 1
        } else {
            0
        }
        sendUnCommentMsg()
    }

    /**
     * The first load for this tab; later loads come from refresh or the refresh layout.
     */
    override fun onLazyLoad() {
        getReviewsList()
    }

    private fun getReviewsList() {
        // Requests made before the view exists are dropped, because the handlers read views
        // through requireView.
        if (!isViewInit) return
        requestBean = if (currentType == TYPE_REVIEW) {
            (parentFragment as? ReviewFragment)?.getRequestBean()?: ReviewRequestBean()
        } else {
            (activity as? StudentDetailActivity)?.requestBean?: ReviewRequestBean()
        }
        // No request is sent when camp_id is null, blank or equal to "-9527".
        if (null != requestBean.camp_id && (requestBean.camp_id ?: "").isNotBlank() && requestBean.camp_id != "-9527") {
            // Each tab narrows the same request: all works, comment_status "0", "1" or "2", or
            // is_up_wall "1".
            if (pageTitle == tabResources?.get(0)) {
                requestBean.comment_status = ""
                requestBean.is_up_wall = ""
                mPresenter.getReviewDataList(requestBean, page)
            } else if (pageTitle == tabResources?.get(1)) {
                requestBean.comment_status = "0"
                requestBean.is_up_wall = ""
                mPresenter.getReviewDataList(requestBean, page)
            } else if (pageTitle == tabResources?.get(2)) {
                requestBean.comment_status = "1"
                requestBean.is_up_wall = ""
                mPresenter.getReviewDataList(requestBean, page)
            } else if (pageTitle == tabResources?.get(3)) {
                requestBean.comment_status = ""
                requestBean.is_up_wall = "1"
                mPresenter.getReviewDataList(requestBean, page)
            } else if (pageTitle == tabResources?.get(4)) {
                requestBean.comment_status = "2"
                requestBean.is_up_wall = ""
                mPresenter.getReviewDataList(requestBean, page)
            }
        }
    }

    override fun onDestroyView() {
        Timber.i("onDestroyView$pageTitle")
        super.onDestroyView()
        // Resetting page means a recreated view starts from page 1. Unregistering pairs with
        // subscribeMsg in initViewAndData.
        page = 1
        RxBus.getDefault().unregister(this)
    }

    /**
     * Forces a reload from page 1.
     */
    fun refresh(bean: ReviewRequestBean = requestBean) {
        requestBean = bean
        page = 1
        getReviewsList()
    }

    private fun subscribeMsg() {
        // Rejects reported from other screens take the same path as rejects made through the
        // presenter here.
        RxBus.getDefault().subscribe(this, object : RxBus.Callback<MessageEvent>() {
            override fun onEvent(msg: MessageEvent?) {
                msg?.apply {
                    when (msg.tag) {
                        MessageTAG.WORK_REJECT -> {
                            msg.bundle.getString(BundleKeys.WORK_ID)?.let {
                                notifyItemAfterReject(it)
                            }
                        }
                        else -> {}
                    }
                }
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the tab becomes visible with nothing loaded, it shows the no-work tip and cancels
        // any pending hide.
        if (userVisibleHint && isViewInit) {
            if (datas.isEmpty()) {
                requireView().findViewById<TextView>(R.id.review_list_refresh_tips_tv)
                    .removeCallbacks(tipsHideRunnable)
                requireView().findViewById<TextView>(R.id.review_list_refresh_tips_tv).text = getString(R.string.no_work_tips)
                requireView().findViewById<TextView>(R.id.review_list_refresh_tips_tv).viewVisible()
            }
        }
    }

    /**
     * Paths of videos already in upload, used to refuse picking the same file twice.
     */
    val localUploadPath = mutableListOf<String>()

    @SuppressLint("CheckResult")
    fun selectOrShootVideo(workBean:WorkBean) {
        // RxPermissions emits true only when all four permissions are granted. A denial does
        // nothing.
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO
            )
            .subscribe { granted ->
                if (granted) {
                    val chooseVideoDialog = ChooseVideoDialog.newInstance()
                    chooseVideoDialog.callback = object :
                        ChooseVideoDialog.Callback {
                        override fun onChooseLocalVideo() {
                            // Clears the picker's cache directory before it opens.
                            PictureFileUtils.deleteAllCacheDirFile(context)
                            PictureSelector.create(this@ReviewListFragment)
                                .openGallery(PictureMimeType.ofVideo())
                                .maxSelectNum(1).isCompress(false).videoMinSecond(10).videoMaxSecond(30 * 60)
                                .isEnableCrop(false).isCamera(false).isAndroidQTransform(false)
                                .isWeChatStyle(true)
                                .imageSpanCount(3).imageEngine(GlideEngine.createGlideEngine())
                                .forResult(object :
                                    OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: MutableList<LocalMedia>) {
                                        val path = result.map {
                                            it.realPath
                                        }
                                        // Checks run in order: nothing picked, then not .mp4
                                        // (case-insensitive), then already uploading. Only a file
                                        // that passes all three moves on.
                                        if (path.isEmpty()) {
                                            chooseVideoDialog.showToast(context?.getString(R.string.select_video_error))
                                        } else if (path[0].endsWith(".mp4", true).not()) {
                                            chooseVideoDialog.showToast(context?.getString(R.string.not_mp4_tips))
                                        } else if (localUploadPath.contains(path[0])) {
                                            chooseVideoDialog.showToast(context?.getString(R.string.upload_path_include_tips))
                                        } else {
                                            workBean.localVideoPath = path[0]
                                            // videoType 0 marks a local file and 1 a recording; it
                                            // travels inside workBean to the next screen.
                                            workBean.videoType = 0
                                            RecordFinishActivity.start(context, workBean)
                                        }
                                    }

                                    override fun onCancel() {}
                                })
                        }

                        override fun onRecordVideo() {
                            workBean.videoType = 1
                            RecordActivity.start(context, workBean)
                        }
                    }
                    chooseVideoDialog.show(childFragmentManager)
                }
            }
    }

    /**
     * Posts the current count under a tag that depends on currentType. A type other than the two
     * constants posts nothing.
     */
    private fun sendUnCommentMsg() {
        if (currentType == TYPE_REVIEW) {
            RxBus.getDefault().post(MessageEvent(MessageTAG.REVIEW_UNCOMMENT_COUNT, Bundle().apply { putInt(BundleKeys.UN_COMMENT_COUNT, unCommentNum) }))
        } else if (currentType == TYPE_STUDENT) {
            RxBus.getDefault().post(MessageEvent(MessageTAG.STUDENT_UNCOMMENT_COUNT, Bundle().apply { putInt(BundleKeys.UN_COMMENT_COUNT, unCommentNum) }))
        }
    }
}
