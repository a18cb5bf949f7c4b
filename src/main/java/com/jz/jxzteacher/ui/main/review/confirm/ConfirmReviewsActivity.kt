/*
 * Lets the teacher confirm a review before the work's video is uploaded. It picks the video file
 * that matches workBean.videoType, shows its cover, and lets the teacher toggle the wall flag and
 * set a flower score. Submitting asks ConfirmReviewsPresenter for an upload token keyed by the
 * file name. On success, the token data and the screen's choices are written into workBean and
 * UploadManagerService is started with it, after which the activity moves to StudentDetailActivity
 * or MainActivity if one exists. isUpWall and actualVideoPath are the state the listeners and
 * callbacks share.
 */
package com.jz.jxzteacher.ui.main.review.confirm

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.google.android.material.button.MaterialButton
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.extension.startAct
import com.jz.jxzteacher.extension.startVideoAct
import com.jz.jxzteacher.model.VideoBaseBean
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.main.mine.student.detail.StudentDetailActivity
import com.jz.jxzteacher.upload.UploadManagerService
import com.jz.jxzteacher.utils.AppManager
import com.jz.jxzteacher.utils.FileUtils
import com.jz.jxzteacher.widget.view.FlowerLayout
import com.zjw.des.extension.startAct
import com.zjw.des.extension.loadWithOutCache
import com.zjw.des.extension.viewVisible

class ConfirmReviewsActivity : BaseActivity<ConfirmReviewsPresenter>(), ConfirmReviewsView {
    companion object {
        /**
         * Does nothing when ctx is null; the work travels as a Serializable extra under
         * "intent_bean".
         */
        fun start(ctx: Context?, workBean: WorkBean) {
            if (ctx != null) {
                val bundle = Bundle()
                bundle.putSerializable("intent_bean", workBean)
                ctx.startAct(ConfirmReviewsActivity::class.java, bundle)
            }
        }
    }

    /**
     * 1 means the work goes up on the wall and 0 means it does not; it starts at 1 and the toggle
     * icon flips it.
     */
    private var isUpWall = 1
    private var actualVideoPath = ""

    override fun loadPresenter(): ConfirmReviewsPresenter {
        return ConfirmReviewsPresenter(this)
    }

    override fun initViewAndData() {
        setNavBarTitle("确认点评")
        initListener()
        // Type 0 uses localVideoPath, 1 uses recordVideoPath, and 2 and 3 use cutVideoPath; any
        // other type keeps the empty string.
        actualVideoPath = when (workBean.videoType) {
            0 -> {
                workBean.localVideoPath
            }
            2, 3 -> {
                workBean.cutVideoPath
            }
            1 -> {
                workBean.recordVideoPath
            }

            else -> {
                actualVideoPath
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A fresh key with the current time is built on every onStart. The resulting cover path is
        // stored in workBean, or an empty string when get returns null.
        val bean = VideoBaseBean.get(actualVideoPath, "${workBean.id}_${System.currentTimeMillis()}")
        workBean.coverPath = bean?.coverPath ?: ""
        findViewById<ImageView>(R.id.confirm_reviews_cover_iv).loadWithOutCache(bean?.coverPath)
    }

    override fun onPause() {
        super.onPause()
        findViewById<ImageView>(R.id.clip_player_play_iv).viewVisible()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.confirm_reviews_recom_iv).setOnClickListener {
            if (isUpWall == 1) {
                findViewById<ImageView>(R.id.confirm_reviews_recom_iv).setImageResource(R.mipmap.ic_off)
                isUpWall = 0
            } else {
                findViewById<ImageView>(R.id.confirm_reviews_recom_iv).setImageResource(R.mipmap.ic_on)
                isUpWall = 1
            }
        }
        findViewById<ImageView>(R.id.confirm_reviews_cover_iv).setOnClickListener {
            startVideoAct(actualVideoPath)
        }
        findViewById<MaterialButton>(R.id.confirm_reviews_submit_mtbtn).setOnClickListener {
            showLoadingDialog(false)
            // Type 1 deletes the cut file and type 3 deletes the recording, so only the file being
            // uploaded remains; types 0 and 2 delete nothing.
            when (workBean.videoType) {
                1 -> {
                    FileUtils.delete(workBean.cutVideoPath)
                    FileUtils.addVideoToMedia(applicationContext, actualVideoPath)
                }
                3 -> {
                    FileUtils.delete(workBean.recordVideoPath)
                    FileUtils.addVideoToMedia(applicationContext, actualVideoPath)
                }
            }
            mPresenter.getUploadToken(FileUtils.getFileNameWithSuffix(actualVideoPath))
        }
    }

    override fun onGetUploadTokenSuccess(bean: WorkBean) {
        dismissLoadingDialog()
        workBean.token = bean.token
        workBean.key = bean.key
        workBean.domain = bean.domain
        workBean.apply {
            submit_up_wall = isUpWall
            upload_status = 1
            upload_continue = 0
            flower_num = findViewById<FlowerLayout>(R.id.confirm_reviews_flower_layout).currentScore.toString()
            uploadVideoPath = actualVideoPath
            // Uses a new timestamp, so this key differs from the one built in onStart.
            upload_key = "${workBean.id}_${System.currentTimeMillis()}"
        }
        UploadManagerService.startUpload(this, workBean)
        // If neither activity exists, this screen stays open.
        if(AppManager.isActivityExist(StudentDetailActivity::class.java)){
            startAct(StudentDetailActivity::class.java)
        }else if(AppManager.isActivityExist(MainActivity::class.java)){
            startAct(MainActivity::class.java)
        }
    }

    override fun onFail(msg: String) {
        dismissLoadingDialog()
        showToast(msg)
    }

    override fun getLayout(): Int = R.layout.activity_confirm_reviews
    override fun hasWorkBean(): Boolean = true
}
