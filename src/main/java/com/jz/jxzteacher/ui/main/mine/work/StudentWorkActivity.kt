/*
 * Shows one student's submitted work with the student's details and the current review result, and
 * lets the teacher reject it, attach a video comment, or share reviewed work to WeChat as a
 * mini-program card. On start, the presenter is asked for the already-uploaded local paths and for
 * the work detail. Its callbacks fill localUploadPath and workDetailBean, which the click
 * listeners read later. onWorkDetailSuccess picks a display state from is_my_student and
 * comment_status, and setStatus shows or hides the action bar and comment panel to match. A
 * successful reject and onNewIntent both fetch the detail again, so the screen redraws from fresh
 * data.
 */
package com.jz.jxzteacher.ui.main.mine.work

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf

import com.blankj.rxbus.RxBus
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.common.config.RunEnvironmentConfig
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.extension.startAct
import com.jz.jxzteacher.extension.startVideoAct
import com.jz.jxzteacher.extension.toByteArray
import com.jz.jxzteacher.model.BundleKeys
import com.jz.jxzteacher.model.MessageEvent
import com.jz.jxzteacher.model.MessageTAG
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.model.WorkDetailBean
import com.jz.jxzteacher.utils.DrawableUtil
import com.jz.jxzteacher.utils.PicPreviewUtils
import com.jz.jxzteacher.widget.view.FlowerLayout
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zjw.des.extension.load
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible
import com.zjw.des.views.NavigationBar

import com.jz.jxzteacher.model.RejectReasonBean
import com.jz.jxzteacher.ui.main.review.video.record.RecordActivity
import com.jz.jxzteacher.ui.main.review.video.record.RecordFinishActivity
import com.jz.jxzteacher.widget.dialog.ChooseVideoDialog
import com.jz.jxzteacher.widget.dialog.RejectCourseDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zjw.des.utils.GlideEngine

/**
 * workBean, mPresenter and navigationBar are used but not declared in this class, so they come
 * from the base class or scope; workBean is shared and mutated by the listeners before being
 * handed to the recording screens.
 */
class StudentWorkActivity : BaseActivity<StudentWorkPresenter>(), StudentWorkView {

    companion object {
        /**
         * These codes are only keys for setStatus inside this class; their numeric values carry no
         * meaning beyond being distinct.
         */
        const val STATUS_NONE = 9527
        const val STATUS_NOT_COMMENT = 9528
        const val STATUS_COMMENT = 9529
        const val STATUS_REJECT = 9530

        /**
         * Only TYPE_FROM_SCAN changes behaviour: it makes onWorkDetailSuccess copy detail fields
         * into workBean.
         */
        const val TYPE_FROM_SCAN = 1001
        const val TYPE_FROM_REVIEW = 1002

        /**
         * fromType:从哪里跳转过来的，
         *  扫一扫 1001
         *  评审列表 1002
         */
        fun start(ctx: Context?, workBean: WorkBean, fromType: Int = TYPE_FROM_REVIEW) {
            // With a null context the call silently does nothing.
            if (ctx != null) {
                ctx.startAct(
                    StudentWorkActivity::class.java,
                    Bundle().apply {
                        // The "intent_type" key must match the getIntExtra lookup in
                        // initViewAndData, or fromType falls back to TYPE_FROM_REVIEW.
                        putSerializable("intent_bean", workBean)
                        putInt("intent_type", fromType)
                    }
                )
            }
        }
    }

    //1001从扫一扫过来的，1002从评审列表过来的
    private var fromType = TYPE_FROM_REVIEW
    /**
     * Holds the last detail from the presenter and stays null until the first success, so the
     * image preview before that opens with an empty list.
     */
    private var workDetailBean: WorkDetailBean? = null
    override fun hasWorkBean(): Boolean {
        return true
    }

    override fun loadPresenter() = StudentWorkPresenter(this)

    override fun initViewAndData() {
        // The returned paths let the local-video picker refuse a file that was already uploaded.
        mPresenter.getUploadLocalPaths()
        // A missing extra yields TYPE_FROM_REVIEW, the same as the start default.
        fromType = intent.getIntExtra("intent_type", TYPE_FROM_REVIEW)
        setNavBarTitle("学生作业")

        // The listeners read workDetailBean and localUploadPath only when clicked, so it is fine
        // to register them before either result arrives.
        initListener()
        // The result lands in onWorkDetailSuccess or, on failure, in onWorkDetailFail, which
        // closes the screen.
        mPresenter.getWorkDetail(workBean.id)
    }

    private fun initListener() {
        // The dialog hands back the chosen reason and only its name is sent. A successful reject
        // arrives in onWorkRejectSuccess.
        findViewById<MaterialButton>(R.id.student_work_reject_mtbtn).setOnClickListener {
            val dialog = RejectCourseDialog.newInstance()
            dialog.clickListener = object : RejectCourseDialog.OnClickListener {
                override fun onSelectBean(reasonBean: RejectReasonBean) {
                    mPresenter.workReject(workBean.id, reasonBean.name)
                }
            }
            dialog.show(supportFragmentManager)
        }

        findViewById<MaterialButton>(R.id.student_work_shoot_mtbtn).setOnClickListener {
            // RxPermissions emits one boolean that is true only if all four permissions are
            // granted. On denial nothing is shown.
            RxPermissions(this).request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ).subscribe { granted ->
                if (granted) {
                    val dialog = ChooseVideoDialog.newInstance()
                    dialog.callback = object : ChooseVideoDialog.Callback {
                        override fun onChooseLocalVideo() {
                            // The picker allows a single video from the gallery, between 10 and
                            // 1800 seconds long (30 minutes), with camera, crop and compression
                            // turned off.
                            PictureSelector.create(this@StudentWorkActivity)
                                .openGallery(PictureMimeType.ofVideo())
                                .maxSelectNum(1)
                                .isCompress(false)
                                .videoMinSecond(10)
                                .videoMaxSecond(1800)
                                .isEnableCrop(false)
                                .isCamera(false)
                                .imageSpanCount(3)
                                .isAndroidQTransform(false)
                                .isWeChatStyle(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .forResult(object : OnResultCallbackListener<LocalMedia> {
                                    override fun onResult(result: MutableList<LocalMedia>) {
                                        // Each selected item maps to its realPath, and only the
                                        // first entry is used.
                                        val list = result.map { it.realPath }
                                        if (list.isNullOrEmpty()) {
                                            dialog.showToast(getString(R.string.select_video_error))
                                        } else {
                                            // The extension check ignores case, so "clip.MP4"
                                            // passes. Errors are shown through the dialog's own
                                            // toast, which leaves the dialog open for another try.
                                            if (!list[0].endsWith(".mp4", true)) {
                                                dialog.showToast(getString(R.string.not_mp4_tips))
                                            } else if (localUploadPath.contains(list[0])) {
                                                dialog.showToast(getString(R.string.upload_path_include_tips))
                                            } else {
                                                // videoType 0 marks a gallery video and 1 marks a
                                                // recording. The shared workBean is changed in place
                                                // before it is passed on.
                                                workBean.localVideoPath = list[0]
                                                workBean.videoType = 0
                                                RecordFinishActivity.start(
                                                    this@StudentWorkActivity,
                                                    workBean
                                                )
                                            }
                                        }
                                    }

                                    // Cancelling the picker leaves the dialog and workBean
                                    // untouched.
                                    override fun onCancel() {

                                    }
                                })
                        }

                        override fun onRecordVideo() {
                            workBean.videoType = 1
                            RecordActivity.start(this@StudentWorkActivity, workBean)
                        }
                    }
                    dialog.show(supportFragmentManager)
                }

            }

        }

        //作业图片点击
        findViewById<ImageView>(R.id.student_work_content_iv).setOnClickListener {
            // The preview gets at most one image, opened at index 0.
            val list = ArrayList<String>()
            workDetailBean?.works_info?.image?.let { it1 -> list.add(it1) }
            PicPreviewUtils.preview(this, 0, list)
        }


    }

    /**
     * Only the detail is fetched again; fromType is not re-read from the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mPresenter.getWorkDetail(workBean.id)
    }

    /**
     * Other listeners on the RxBus receive the rejected work id. The refetch then redraws this
     * screen in the rejected state.
     */
    override fun onWorkRejectSuccess(id: String) {
        RxBus.getDefault().post(MessageEvent(MessageTAG.WORK_REJECT, bundleOf(BundleKeys.WORK_ID to id)))
        mPresenter.getWorkDetail(workBean.id)
        showToast("作业打回成功")
    }

    /**
     * The detail is stored first so that later image-preview clicks use the newest data.
     */
    override fun onWorkDetailSuccess(detail: WorkDetailBean) {
        workDetailBean = detail

        val worksInfo = detail.works_info
        val comment = detail.comment
        val userInfo = detail.user_info

        // Only for scan entries, detail fields are copied into workBean, with null becoming an
        // empty string (gender becomes "0"). This way the screens that later receive workBean
        // carry them.
        if (fromType == TYPE_FROM_SCAN) {
            //这里只是实例化传递的值
            workBean.avatarurl = userInfo?.avatar ?: ""
            workBean.baby_gender = userInfo?.gender ?: "0"
            workBean.chapter_name = worksInfo?.chapter_name ?: ""
            workBean.comment_status = worksInfo?.comment_status ?: ""
            workBean.course_name = worksInfo?.course_name ?: ""
            workBean.create_time = worksInfo?.create_time ?: ""
            workBean.image = worksInfo?.image ?: ""
            workBean.nickname = userInfo?.nickname ?: ""
        }

        //作业图片
        findViewById<ImageView>(R.id.student_work_content_iv).load(worksInfo?.image)
        //作业信息
        findViewById<TextView>(R.id.student_work_course_tv).text = worksInfo?.course_name
        findViewById<TextView>(R.id.student_work_chapter_tv).text = worksInfo?.chapter_name
        findViewById<TextView>(R.id.student_work_create_time_tv).text = worksInfo?.create_time
        //学生信息
        findViewById<ShapeableImageView>(R.id.student_work_avatar_mtiv).load(userInfo?.avatar)
        findViewById<TextView>(R.id.student_work_student_nickname_tv).text = userInfo?.nickname
        findViewById<TextView>(R.id.student_work_grade_tv).text = userInfo?.grade
        // A value of "0" here overrides comment_status and hides both the action bar and the
        // comment panel. A null comment falls through to the status switch.
        if (comment?.is_my_student == "0") {
            setStatus(STATUS_NONE)
        } else {
            // "0" means not yet reviewed, "1" means commented and "2" means rejected. Any other
            // value calls no setStatus, so the views keep their previous visibility.
            when (worksInfo?.comment_status) {
                "0" -> {
                    setStatus(STATUS_NOT_COMMENT)
                    // An unreviewed work has nothing to share, so the share button is hidden.
                    navigationBar.hideRight()
                }
                "1" -> {
                    setStatus(STATUS_COMMENT)
                    findViewById<ShapeableImageView>(R.id.student_work_teacher_avatar_iv).load(comment?.teacher_avatar)
                    findViewById<TextView>(R.id.student_work_teacher_name_tv).text =
                        comment?.teacher_nickname
                    findViewById<TextView>(R.id.student_work_comment_time_tv).text =
                        comment?.create_time
                    //视频
                    findViewById<ImageView>(R.id.student_work_video_cover_iv).load(comment?.cover)
                    findViewById<ImageView>(R.id.student_work_video_cover_iv).setOnClickListener {
                        // comment.content is passed as the video source; a null comment becomes
                        // the text "null".
                        startVideoAct(comment?.content.toString())
                    }
                    // flower_num is parsed with toInt. For example "3" shows the read-only
                    // FlowerLayout, "0" hides it, and a null count also hides it through the elvis
                    // branch.
                    comment?.flower_num?.let {
                        val scoreNum = it.toInt()
                        // Turning enable off makes the flowers display-only, so the teacher cannot
                        // change the score here.
                        findViewById<FlowerLayout>(R.id.student_work_flower_layout).enable = false
                        findViewById<FlowerLayout>(R.id.student_work_flower_layout).setScoreNum(
                            scoreNum
                        )

                        if (scoreNum > 0) {
                            findViewById<FlowerLayout>(R.id.student_work_flower_layout).viewVisible()
                        } else {
                            findViewById<FlowerLayout>(R.id.student_work_flower_layout).viewGone()
                        }
                    } ?: findViewById<FlowerLayout>(R.id.student_work_flower_layout).viewGone()
                    //分享
                    navigationBar.setRightBtnIcon(R.mipmap.ic_share)
                    // The listener captures this detail, so the share button always sends the data
                    // of the latest load.
                    navigationBar.setNavBarRightBtnListener(object :
                        NavigationBar.NavBarRightBtnListener {
                        override fun onClick() {
                            shareToWechat(detail)
                        }
                    })
                }
                "2" -> {
                    // A rejected work shows the reviewer and reason, but setStatus hides the
                    // flowers and video card.
                    setStatus(STATUS_REJECT)
                    findViewById<ShapeableImageView>(R.id.student_work_teacher_avatar_iv).load(comment?.teacher_avatar)
                    findViewById<TextView>(R.id.student_work_teacher_name_tv).text =
                        comment?.teacher_nickname
                    findViewById<TextView>(R.id.student_work_comment_time_tv).text =
                        comment?.create_time
                    findViewById<TextView>(R.id.student_work_reject_tips_tv).text =
                        comment?.reason
                    //分享
                    navigationBar.setRightBtnIcon(R.mipmap.ic_share)
                    navigationBar.setNavBarRightBtnListener(object :
                        NavigationBar.NavBarRightBtnListener {
                        override fun onClick() {
                            shareToWechat(detail)
                        }
                    })
                }
            }
        }
    }

    /**
     * Without a detail the screen has nothing to show, so it closes after the message.
     */
    override fun onWorkDetailFail(msg: String) {
        showToast(msg)
        finish()
    }

    /**
     * Read by the gallery callback to refuse a video whose path is already uploaded.
     */
    val localUploadPath: MutableList<String> = ArrayList()
    /**
     * The list is replaced, not appended, so repeated loads don't pile up duplicates.
     */
    override fun onUploadLocalPathsSuccess(result: List<String>) {
        localUploadPath.clear()
        localUploadPath.addAll(result)
    }

    /**
     * STATUS_NONE and STATUS_NOT_COMMENT only touch the bottom bar and the comment panel. The
     * reject tips, flowers and video card are set only by the comment and reject states.
     */
    private fun setStatus(status: Int) {
        when (status) {
            STATUS_NONE -> {
                findViewById<LinearLayout>(R.id.student_work_bottom_ll).viewGone()
                findViewById<ConstraintLayout>(R.id.student_work_comment_ctl).viewGone()
            }

            STATUS_NOT_COMMENT -> {
                findViewById<LinearLayout>(R.id.student_work_bottom_ll).viewVisible()
                findViewById<ConstraintLayout>(R.id.student_work_comment_ctl).viewGone()
            }

            STATUS_COMMENT -> {
                findViewById<LinearLayout>(R.id.student_work_bottom_ll).viewGone()
                findViewById<TextView>(R.id.student_work_reject_tips_tv).viewGone()
                findViewById<ConstraintLayout>(R.id.student_work_comment_ctl).viewVisible()
                findViewById<FlowerLayout>(R.id.student_work_flower_layout).viewVisible()
                findViewById<MaterialCardView>(R.id.student_work_video_mtcv).viewVisible()
            }

            STATUS_REJECT -> {
                findViewById<LinearLayout>(R.id.student_work_bottom_ll).viewGone()
                findViewById<TextView>(R.id.student_work_reject_tips_tv).viewVisible()
                findViewById<ConstraintLayout>(R.id.student_work_comment_ctl).viewVisible()
                findViewById<FlowerLayout>(R.id.student_work_flower_layout).viewGone()
                findViewById<MaterialCardView>(R.id.student_work_video_mtcv).viewGone()
            }
        }
    }


    /**
     * The thumbnail is a snapshot of the work image view scaled to 150 by 150, so it shows
     * whatever the view currently displays.
     */
    private fun shareToWechat(bean: WorkDetailBean) {
        val bitmap = DrawableUtil.createBitmapFromView(findViewById(R.id.student_work_content_iv))!!
        val thumbBMP = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        val miniProgramObj = WXMiniProgramObject()

        miniProgramObj.webpageUrl =
            "https://h5.host.example/page/app/index?program_type=10" // 兼容低版本的网页链接
        // 环境1、2用测试版，其余用正式版
        miniProgramObj.miniprogramType = when (LocalSetting.getEnvironmentType()) {
            LocalSetting.DEV -> WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
            LocalSetting.TEST -> WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
            else -> WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        }
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"     // 小程序原始id
        // The work id in the path lets the mini-program open this same work.
        miniProgramObj.path = "/pages/takeClassWorks/takeClassWorks?works_id=" + workBean.id            //小程序页面路径
        val msg = WXMediaMessage(miniProgramObj)

        // The share title fills both the title and the description.
        msg.title = bean.share_info.title                    // 小程序消息title
        msg.description = bean.share_info.title               // 小程序消息desc
        msg.thumbData = thumbBMP.toByteArray()

        // WXSceneSession sends the card to a chat rather than to the timeline.
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("jxzteacher")
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession  // 分享到会话
        // A new API instance is created and registered with the app id on every share, right
        // before sendReq.
        val wxapi: IWXAPI =
            WXAPIFactory.createWXAPI(this@StudentWorkActivity, RunEnvironmentConfig.getWechatAppId())
        wxapi.registerApp(RunEnvironmentConfig.getWechatAppId())
        wxapi.sendReq(req)
    }

    /**
     * The type is prefixed to the current milliseconds; for example, "jxzteacher" and 12345 give
     * "jxzteacher12345", and a null type gives just the number.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    override fun getLayout(): Int {
        return R.layout.activity_sudent_work
    }
}
