/*
 * Lets the user pick a time range of a recorded or local video, previews it in a loop, and trims
 * it to a new file. Seekbar callbacks move the left and right bounds. The player's progress
 * listener jumps back to the left bound once playback passes the right bound. Pressing next runs
 * the trim on a worker thread, whose callbacks post -12 or -11 to cutHandler. On the main thread,
 * cutHandler then opens the confirm screen or shows a toast. workBean.cutVideoPath is assigned on
 * init before any trim and deleted on back.
 */
package com.jz.jxzteacher.ui.main.review.video.clip

import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent

import com.gyf.immersionbar.ImmersionBar
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.extension.startAct
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.review.confirm.ConfirmReviewsActivity
import com.jz.jxzteacher.utils.FileUtils
import com.jz.jxzteacher.video.utils.TrimVideoUtils
import com.jz.jxzteacher.video.widgets.VideoSeekBar
import com.jz.jxzteacher.widget.view.CustomVideoView
import com.zjw.des.extension.toChineseTime
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible
import kotlinx.android.synthetic.main.activity_clip.*

import java.io.File

class ClipActivity : BaseActivity<ClipPresenter>(), ClipView {
    override fun loadPresenter() = ClipPresenter(this)

    // 视频左右边的时间点
    private var videoLeftPosition: Long = 0L
    /**
     * The Last values hold the range that onIdle last applied, so an idle callback with an
     * unchanged range skips the reseek and the label update.
     */
    private var videoLeftPositionLast: Long = 0L
    /**
     * Set by onDuration and by dragging the right handle; the progress listener compares the
     * playback position against it.
     */
    private var videoRightPosition: Long = 0L
    private var videoRightPositionLast: Long = 0L


    override fun initViewAndData() {
        // 状态栏
        val immersionBar = ImmersionBar.with(this)
        immersionBar.fitsSystemWindows(true)
        immersionBar.statusBarColor(R.color.color_333333)
        immersionBar.init()

        // 生成裁剪文件地址
        workBean.cutVideoPath = FileUtils.createAppFilePath("${workBean.id}_${System.currentTimeMillis()}", "_cut.mp4")

        // 播放器
        clip_player_video_view.progressListener = object : CustomVideoView.OnProgressListener {
            // Runs on each progress tick: the position is copied to the seekbar, and past the
            // right bound playback restarts at the left bound, e.g. range 2000–5000 with position
            // 5100 seeks to 2000.
            override fun onProgress(position: Int, duration: Int) {
                clip_video_seekbar.setProgress(position.toLong())
                if (position.toLong() > videoRightPosition) {
                    clip_player_video_view.seekTo(videoLeftPosition.toInt())
                    clip_player_video_view.start()
                    clip_player_play_iv.viewGone()
                }
            }
        }
        // 初始化进度条
        initSeekBar()

        initListener()
    }

    private fun initSeekBar() {
        clip_video_seekbar.reset()
        clip_video_seekbar.setProgressDraw(true)
        clip_video_seekbar.setProgressLine(true)
        clip_video_seekbar.setProgressBG(true)
        val durationS: Float
        // Type 1 reads recordVideoPath and every other type reads localVideoPath, while onStart
        // loads a source only for types 0 and 1.
        if (workBean.videoType == 1) {
            // 录制视频
            val videoFile = File(workBean.recordVideoPath)
            // The returned value becomes the seekbar's duration argument.
            durationS = TrimVideoUtils.getInstance().reckonFrameTime(videoFile, 3000.0).toFloat()
            clip_video_seekbar.setVideoUri(true, workBean.recordVideoPath, durationS)
        } else {
            // 本地视频
            val videoFile = File(workBean.localVideoPath)
            durationS = TrimVideoUtils.getInstance().reckonFrameTime(videoFile, 3000.0).toFloat()
            clip_video_seekbar.setVideoUri(true, workBean.localVideoPath, durationS)
        }
    }

    private fun initListener() {
        clip_player_video_view.setOnPreparedListener { mp ->
            mp.isLooping = true
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        }
        clip_back_iv.setOnClickListener {
            onBackPressed()
        }

        clip_player_play_iv.setOnClickListener {
            clip_player_video_view.start()
            clip_player_play_iv.viewGone()
        }
        // Returns false so the touch is not consumed; a touch only pauses and shows the play icon
        // while the video is playing.
        clip_player_video_view.setOnTouchListener { _, _ ->
            if (clip_player_video_view.isPlaying) {
                clip_player_video_view.pause()
                clip_player_play_iv.viewVisible()
            }
            false
        }

        clip_next_mtbtn.setOnClickListener {
            clip_player_video_view.pause()
            showLoadingDialog(false)
            // The listener returns true for the first back press (repeat count 0), consuming it,
            // so back does not close the loading dialog during a trim.
            cLoadingDialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 })
            // Disabled so the range cannot change mid-trim; cutHandler enables it again on both
            // success and failure.
            clip_video_seekbar.isEnabled = false

            // 裁剪视频
            val videoPath = if (workBean.videoType == 1) {
                //录制
                workBean.recordVideoPath
            } else {
                workBean.localVideoPath
            }

            // Registered before the worker thread starts, so the trim result reaches this
            // callback, which only forwards it to cutHandler.
            TrimVideoUtils.getInstance().setTrimCallBack(object : TrimVideoUtils.TrimFileCallBack {
                override fun trimCallback(isNew: Boolean, startS: Int, endS: Int, vTotal: Int, fTarget: File, outFile: File) {
                    cutHandler.sendEmptyMessage(-12)
                }

                // 裁剪失败{-9=停止裁剪}
                override fun trimError(eType: Int) {
                    val msg = Message.obtain()
                    msg.what = -11
                    when (eType) {
                        TrimVideoUtils.ERROR_STOPPED -> {
                            msg.obj = "停止裁剪"
                        }
                        TrimVideoUtils.ERROR_NO_FILE -> {
                            msg.obj = "视频文件不存在"
                        }
                        else -> {
                            msg.obj = "裁剪失败"
                        }
                    }
                    cutHandler.sendMessage(msg)
                }
            })

            val fileVideo = File(videoPath)
            val fileTarget = File(workBean.cutVideoPath)

            // 裁剪
            val startS: Float = clip_video_seekbar.startTime.toFloat() / 1000f
            val endS: Float = clip_video_seekbar.endTime.toFloat() / 1000f
            // Trimming runs off the main thread. An exception clears the trim callback and posts a
            // failure to cutHandler.
            Thread {
                try {
                    TrimVideoUtils.getInstance().startTrim(true, startS.toInt(), endS.toInt(), fileVideo, fileTarget)
                } catch (e: Exception) {
                    e.printStackTrace()
                    TrimVideoUtils.getInstance().setTrimCallBack(null)
                    cutHandler.obtainMessage(-11, "裁剪失败").sendToTarget()
                }
            }.start()
        }
        // Dragging a handle pauses playback and shows the frame at that bound; the range is
        // applied in onIdle.
        clip_video_seekbar.setOnSeekListener(object : VideoSeekBar.OnSeekListener {
            override fun onSeekLeft(start: Long) {
                clip_player_video_view.pause()
                clip_player_video_view.seekTo(start.toInt())
                videoLeftPosition = start
            }

            override fun onSeekRight(end: Long) {
                clip_player_video_view.pause()
                clip_player_video_view.seekTo(end.toInt())
                videoRightPosition = end
            }

            // A changed range reseeks to the start and updates the label; in either case playback
            // resumes, e.g. start 1000 and end 4500 label the difference 3500.
            override fun onIdle(start: Long, end: Long) {
                if (videoLeftPositionLast != start || videoRightPositionLast != end) {
                    videoLeftPositionLast = start
                    videoLeftPosition = start
                    videoRightPositionLast = end
                    videoRightPosition = end

                    clip_player_video_view.seekTo(start.toInt())
                    clip_player_play_iv.viewGone()

                    // 持续时间
                    val durationS = end - start
                    clip_time_tv.text = "已选取" + durationS.toChineseTime()
                }
                clip_player_video_view.start()
                clip_player_play_iv.viewGone()
            }
        })

        // Sets the right bound to the reported time, so before any drag the selection ends there
        // and the label shows it.
        clip_video_seekbar.setOnDurationListener(object : VideoSeekBar.OnDurationListener {
            override fun onDuration(time: Int) {
                clip_time_tv.text = "已选取" + time.toLong().toChineseTime()
                videoRightPosition = time.toLong()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // From API 29 the source is given as a parsed URI, and on older versions as a path; both
        // cases pick the source by videoType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            when (workBean.videoType) {
                0 -> clip_player_video_view.setVideoURI(Uri.parse(workBean.localVideoPath))
                1 -> clip_player_video_view.setVideoURI(Uri.parse(workBean.recordVideoPath))
            }
        } else {
            when (workBean.videoType) {
                0 -> clip_player_video_view.setVideoPath(workBean.localVideoPath)
                1 -> clip_player_video_view.setVideoPath(workBean.recordVideoPath)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        clip_player_video_view.pause()
    }

    override fun onResume() {
        super.onResume()
        // Playback restarts on every resume, which undoes the pause from onPause.
        clip_player_video_view.start()
        clip_player_play_iv.viewGone()
    }

    override fun onDestroy() {
        // The loading dialog is dismissed before super.onDestroy so it does not outlive the
        // window.
        dismissLoadingDialog()
        super.onDestroy()
        // Activity 页面销毁时停止播放，释放资源
        clip_player_video_view.stopPlayback()
        clip_video_seekbar.destroy()
    }

    override fun onBackPressed() {
        try {
            // Any error from deleting the trimmed file is ignored, so finish always runs.
            FileUtils.delete(workBean.cutVideoPath)
        } catch (e: Exception) {
        }
        finish()
    }

    /**
     * 裁剪回调
     */
    internal val cutHandler = Handler(Looper.getMainLooper(), Handler.Callback {
        // Runs on the main looper, so the trim thread's messages can update views; both outcomes
        // first restore the seekbar and close the dialog.
        clip_video_seekbar.isEnabled = true
        dismissLoadingDialog()
        when (it.what) {
            //裁剪中断情况
            -11 -> {
                // obj is always a String here, set either by trimError or by the worker thread's
                // catch.
                showToast(it.obj as String)
            }
            // 裁剪完成
            -12 -> {
                // 0 (local) becomes 2, and every other type becomes 3. The confirm screen gets a copy
                // marked as clipped, so this screen keeps its source for another trim.
                ConfirmReviewsActivity.start(this, workBean.copy(videoType = if (workBean.videoType == 0) {
                    2
                } else {
                    3
                }))
            }
        }
        false
    })

    override fun getLayout() = R.layout.activity_clip

    companion object {
        /**
         * A null context starts nothing; the bean travels as a Serializable under the key
         * intent_bean.
         */
        fun start(ctx: Context?, workBean: WorkBean) {
            ctx?.let {
                val data = Bundle()
                data.putSerializable("intent_bean", workBean)
                it.startAct(ClipActivity::class.java, data)
            }
        }
    }

    override fun hasWorkBean(): Boolean {
        return true
    }
}
