/*
 * Drives a video recording screen: it warns when the device is held at the wrong angle and starts
 * or stops a MediaRecorderView when the shoot button is tapped. The recorder's callbacks push the
 * screen through three states via updateUI, enforcing a length of 30 seconds to 5 minutes. When
 * the recorder confirms the file exists, the path is stored on workBean and RecordFinishActivity
 * is opened. The shoot button's tag holds the recording state: null means idle and "recording"
 * means a take is running.
 */
package com.jz.jxzteacher.ui.main.review.video.record

import android.content.Context
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.google.android.material.button.MaterialButton
import com.gyf.immersionbar.ImmersionBar
import com.hjq.toast.ToastUtils
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.extension.startAct
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.video.MediaRecorderView
import com.jz.jzkjapp.extension.onClick
import com.zjw.des.extension.toTime
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible

/**
 * @description :视频录制
 */
class RecordActivity : BaseActivity<RecordPresenter>(), RecordView {
    override fun getLayout(): Int {
        return R.layout.activity_record
    }

    override fun loadPresenter(): RecordPresenter {
        return RecordPresenter(this)
    }

    /**
     * Returns true; this activity reads workBean in initViewAndData and in the record callbacks
     * but never assigns it itself.
     */
    override fun hasWorkBean(): Boolean {
        return true
    }

    /**
     * Written only as the last step of updateUI, so it always matches the state most recently
     * applied.
     */
    private var currentStatus = PRE_RECORD                      //当前状态(1:预拍摄 2:录制中 3:录制结束)
    private var isCorrectOrientation = true                     //当前拍摄方向是否正确
    private lateinit var orientationEventListener: OrientationEventListener  //屏幕方向监听

    override fun initViewAndData() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true) //使用该属性,必须指定状态栏颜色
            .statusBarColor(R.color.color_333333)
            .init()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)                                         //app运行时,屏幕永不熄灭
        // Prefixes the work id to the current millisecond time, so a retake of the same work gets
        // a new name, for example id 12 at 5000 ms gives "12_5000".
        findViewById<MediaRecorderView>(R.id.record_view).setFileName("${workBean.id}_${System.currentTimeMillis()}")
        initListener()
    }

    private fun initListener() {
        // Degrees outside every branch, such as 135, 311 to 329, or the listener's unknown value
        // when the device lies flat, change nothing and keep the previous warning.
        orientationEventListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(rotation: Int) {
                when {
                    (rotation in 0..30) || (rotation >= 330) -> {
                        // The tips button is visible only outside RECORDING, so turning the device
                        // during a take neither shows a warning nor changes isCorrectOrientation.
                        if (findViewById<MaterialButton>(R.id.record_tips_mtbtn).visibility == View.VISIBLE) {
                            isCorrectOrientation = true
                            findViewById<TextView>(R.id.record_orientation_tips_tv).viewGone()
                            findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.ic_preshot_green_btn)
                        }
                    }

                    (rotation in 230..310) -> {                                                   //逆横屏
                        if (findViewById<MaterialButton>(R.id.record_tips_mtbtn).visibility == View.VISIBLE) {
                            isCorrectOrientation = false
                            findViewById<TextView>(R.id.record_orientation_tips_tv).text = getString(R.string.land_shot_tips)
                            findViewById<TextView>(R.id.record_orientation_tips_tv).viewVisible()
                            findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.ic_preshot_red_btn)
                        }
                    }

                    (rotation in 31..134) -> {                                                   //顺横屏
                        if (findViewById<MaterialButton>(R.id.record_tips_mtbtn).visibility == View.VISIBLE) {
                            isCorrectOrientation = false
                            findViewById<TextView>(R.id.record_orientation_tips_tv).text = getString(R.string.land_shot_tips)
                            findViewById<TextView>(R.id.record_orientation_tips_tv).viewVisible()
                            findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.ic_preshot_red_btn)
                        }
                    }

                    (rotation in 136..229) -> {                                                  //竖屏
                        if (findViewById<MaterialButton>(R.id.record_tips_mtbtn).visibility == View.VISIBLE) {
                            isCorrectOrientation = false
                            findViewById<TextView>(R.id.record_orientation_tips_tv).text = getString(R.string.port_shot_tips)
                            findViewById<TextView>(R.id.record_orientation_tips_tv).viewVisible()
                            findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.ic_preshot_red_btn)
                        }
                    }
                }
            }
        }
        // Must be enabled after the views exist; onDestroy disables it.
        orientationEventListener.enable()

        //拍摄回调
        findViewById<MediaRecorderView>(R.id.record_view).setRecordCallback(object : MediaRecorderView.RecordCallback {
            override fun onStartRecord() {
                //拍摄开始
                findViewById<TextView>(R.id.record_time_tv).text = "正在准备录制..."
            }

            // Returning to PRE_RECORD also resets the camera and deletes any partial file.
            override fun onRecordFailure(e: Exception) {
                //拍摄失败
                ToastUtils.show("录制失败")
                updateUI(PRE_RECORD)
            }

            // Takes shorter than 30000 ms are discarded: 29999 ms goes to PRE_RECORD, which
            // deletes the file, while 30000 ms is kept.
            override fun onStopRecordNotify(recordTime: Long) {
                //拍摄结束通知
                if (recordTime < 30 * 1000) {
                    ToastUtils.show("最短录制时间为30秒钟")
                    updateUI(PRE_RECORD)
                } else {
                    updateUI(RECORD_FINISH)
                }
            }

            override fun onRecordTiming(recordTime: Long) {
                //拍摄毫秒回调
                findViewById<TextView>(R.id.record_time_tv).text = recordTime.toTime()
                // At 300000 ms the UI is reset first, clearing the button tag, and only then is
                // the recorder stopped, so a tap arriving afterwards starts a new take instead of
                // stopping again.
                if (recordTime >= 5 * 60 * 1000) {
                    showToast("最长录制时间为5分钟")
                    updateUI(RECORD_FINISH)
                    findViewById<MediaRecorderView>(R.id.record_view).stopRecord()
                }
            }

            override fun onCheckResult(fileExist: Boolean) {
                //检测结果回调
                if (!fileExist) {
                    ToastUtils.show("录制失败")
                    updateUI(PRE_RECORD)
                } else {
                    // Reads recordPath before updateUI resets the camera, so the finish screen
                    // receives the path of this take.
                    workBean.recordVideoPath = findViewById<MediaRecorderView>(R.id.record_view).recordPath
                    // Marks the work as carrying a recorded video before it is handed to the next
                    // screen.
                    workBean.videoType = 1
                    RecordFinishActivity.start(this@RecordActivity, workBean)
                    updateUI(RECORD_FINISH)
                }
            }
        })

        findViewById<ImageView>(R.id.record_back_iv).setOnClickListener { finish() }

        //开始录制
        findViewById<ImageView>(R.id.record_iv).onClick {
            // A null tag means no take is running. updateUI(RECORDING) runs before record() so
            // that the leftover file is deleted and the tag is set before recording begins.
            if (findViewById<ImageView>(R.id.record_iv).tag == null) {
                updateUI(RECORDING)
                this@RecordActivity.findViewById<MediaRecorderView>(R.id.record_view).record()
            } else {
                // Stopping only asks the recorder to stop; the UI changes later, in
                // onStopRecordNotify or onCheckResult.
                this@RecordActivity.findViewById<MediaRecorderView>(R.id.record_view).stopRecord()
            }
        }
    }

    /**
     * 更新UI
     */
    fun updateUI(status: Int) {
        // Values other than the three constants change no views but are still stored in
        // currentStatus.
        when (status) {
            PRE_RECORD -> {    //预录制
                findViewById<ImageView>(R.id.record_back_iv).viewVisible()
                findViewById<MaterialButton>(R.id.record_tips_mtbtn).viewVisible()
                findViewById<TextView>(R.id.record_title_tv).viewVisible()
                findViewById<Group>(R.id.record_time_group).viewGone()

                findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.ic_preshot_green_btn)
                findViewById<ImageView>(R.id.record_iv).tag = null
                // The camera is reset before the file is deleted, so a take abandoned by a failure
                // or by being too short leaves nothing on disk. Exceptions from the delete are
                // swallowed.
                findViewById<MediaRecorderView>(R.id.record_view).resetCamera()

                try {
                    findViewById<MediaRecorderView>(R.id.record_view).recordFile?.delete()
                } catch (e: Exception) {

                }
            }

            RECORDING -> {                              //录制中
                try {
                    // Clears any file left by an earlier take before the new recording starts.
                    findViewById<MediaRecorderView>(R.id.record_view).recordFile?.delete()
                } catch (e: Exception) {

                }

                findViewById<ImageView>(R.id.record_back_iv).viewGone()
                findViewById<MaterialButton>(R.id.record_tips_mtbtn).viewGone()
                findViewById<TextView>(R.id.record_title_tv).viewGone()
                findViewById<Group>(R.id.record_time_group).viewVisible()
                findViewById<TextView>(R.id.record_orientation_tips_tv).viewGone()

                // Uses the orientation read before the take began, because orientation updates are
                // ignored while the tips button is hidden.
                if (isCorrectOrientation) {
                    findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.ic_shoting_green_btn)
                } else {
                    findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.ic_shoting_red_btn)
                }
                // The click handler checks only that this tag is non-null, not its text.
                findViewById<ImageView>(R.id.record_iv).tag = "recording"
            }

            // Unlike PRE_RECORD, this keeps the recorded file, since RecordFinishActivity may
            // still need its path.
            RECORD_FINISH -> {                          //录制结束
                findViewById<ImageView>(R.id.record_back_iv).viewVisible()
                findViewById<MaterialButton>(R.id.record_tips_mtbtn).viewVisible()
                findViewById<TextView>(R.id.record_title_tv).viewVisible()
                findViewById<Group>(R.id.record_time_group).viewGone()

                findViewById<ImageView>(R.id.record_iv).setImageResource(R.mipmap.ic_preshot_green_btn)
                findViewById<ImageView>(R.id.record_iv).tag = null
                findViewById<MediaRecorderView>(R.id.record_view).resetCamera()
            }
        }
        currentStatus = status
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and relies on initListener having set the lateinit listener.
        orientationEventListener.disable()
    }

    companion object {
        /**
         * A null context is ignored; otherwise workBean travels in the bundle under "intent_bean".
         */
        fun start(ctx: Context?, workBean: WorkBean) {
            ctx?.let {
                val bundle = Bundle()
                bundle.putSerializable("intent_bean", workBean)
                it.startAct(RecordActivity::class.java, bundle)
            }
        }
    }
}

/**
 * State codes passed to updateUI; they are private to this file.
 */
private const val PRE_RECORD = 1    //预录制

private const val RECORDING = 2     //录制中

private const val RECORD_FINISH = 3 //录制结束
