/*
 * Plays back a finished video on a loop with a tap-to-pause overlay, and lets the teacher go on to
 * clipping or to confirming the review with the same workBean. videoType picks the source: 0 plays
 * localVideoPath and 1 plays recordVideoPath. The URI is set in onStart, which runs before
 * onResume starts playback. The player is paused in onPause and released in onDestroy. For any
 * type but 0, going back asks for confirmation first, and confirming deletes the recorded file
 * only for type 1.
 */
package com.jz.jxzteacher.ui.main.review.video.record

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.extension.startAct
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.review.confirm.ConfirmReviewsActivity
import com.jz.jxzteacher.ui.main.review.video.clip.ClipActivity
import com.jz.jxzteacher.utils.wechat.TimeUtils
import com.jz.jxzteacher.widget.dialog.TipsDialog
import com.jz.jxzteacher.widget.view.CustomVideoView
import com.jz.jzkjapp.extension.onClick
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible
import kotlinx.android.synthetic.main.activity_record_finish.*
import java.io.File

class RecordFinishActivity : BaseActivity<RecordFinishPresenter>(), RecordFinishView {


    override fun loadPresenter(): RecordFinishPresenter {
        return RecordFinishPresenter(this)
    }

    override fun initViewAndData() {
        initListener()
    }


    private fun initListener() {
        record_finish_back_iv.onClick { onBackPressed() }

        to_clip_tv.onClick { ClipActivity.start(this@RecordFinishActivity, workBean) }

        save_next_mtbtn.onClick { ConfirmReviewsActivity.start(this@RecordFinishActivity, workBean) }

        // Fires with the player's position and length, and shows them as two TimeUtils.formatTime
        // values joined by a slash.
        video_view.progressListener = object : CustomVideoView.OnProgressListener {
            override fun onProgress(progress: Int, duration: Int) {
                record_finish_time_tv.text = "${TimeUtils.formatTime(progress.toLong())}/${TimeUtils.formatTime(duration.toLong())}"
            }
        }
        // Looping makes playback restart at the end instead of stopping, so the play icon appears
        // only after a tap pauses the video.
        video_view.setOnPreparedListener { mp ->
            mp.isLooping = true
            // Set scaling mode to scale to fit your surface to see the entire video
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
        }
        video_view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (video_view.isPlaying) {
                    video_view.pause()
                    play_iv.viewVisible()
                }
                // Returning false leaves the touch unconsumed, and this listener only pauses;
                // playback resumes through play_iv or onResume.
                return false
            }
        })
        play_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                video_view.start()
                play_iv.viewGone()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every return to the foreground, so coming back from the clip or confirm screens
        // reloads the path from workBean; a videoType other than 0 or 1 sets no source.
        if (workBean.videoType == 0)
            video_view.setVideoURI(Uri.parse(workBean.localVideoPath))
        else if (workBean.videoType == 1) {
            video_view.setVideoURI(Uri.parse(workBean.recordVideoPath))
        }
    }

    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onResume() {
        super.onResume()
        // Starts playback and hides the play icon even if the user had paused before leaving.
        video_view.start()
        play_iv.viewGone()
    }

    override fun onDestroy() {
        super.onDestroy()
        video_view.stopPlayback()
    }

    override fun onBackPressed() {
        if (workBean.videoType == 0)
            super.onBackPressed()
        else {
            val dialog = TipsDialog.newInstance()
            dialog.title = "确定退出，将不会保存视频"
                dialog.clickListener = object :TipsDialog.OnClickListener{
                    override fun onConfirmClick() {

                        try {
                            // Only type 1 deletes its recorded file; other non-zero types just
                            // close the page.
                            if (workBean.videoType == 1) {
                                val file =File(workBean.recordVideoPath)
                                if(file.exists())file.delete()

                            }
                        }catch (e:Exception){
                            // deletion failure is ignored, the page closes anyway
                        }

                        finish()
                    }

                    override fun onCancelClick() {

                    }
                }
            dialog.show(supportFragmentManager)
        }

    }

    override fun getLayout(): Int {
        return R.layout.activity_record_finish
    }

    override fun hasWorkBean(): Boolean {
        return true
    }

    companion object {


        /**
         * Puts the bean in the bundle under intent_bean; a null context starts nothing.
         */
        fun start(ctx: Context?, workBean: WorkBean) {
            ctx?.apply {
                val bundle = Bundle()
                bundle.putSerializable("intent_bean", workBean)
                startAct(RecordFinishActivity::class.java, bundle)
            }
        }
    }


}
