/*
 * Shows a full-screen player for one video whose address comes from the intent_url extra.
 * initViewAndData sets up the player, attaches an orientation helper and starts playback. The
 * lifecycle methods pause and resume the video, hide the system bars on each resume and release
 * all players on destroy. A back press in landscape first turns the screen back, and only a press
 * in another orientation closes the screen.
 */
package com.jz.jxzteacher.video.player

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.TextView

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.widget.view.SampleControlVideo
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.zjw.des.extension.viewGone
import kotlinx.android.synthetic.main.activity_simple_video_player.*

class SimpleVideoPlayerActivity : BaseActivity<SimpleVideoPlayerPresenter>(), SimpleVideoPlayerView {
    // Set in initViewAndData; onBackPressed and onDestroy read it, so they rely on that having run
    // first.
    lateinit var orientationUtils: OrientationUtils//旋转工具类

    override fun loadPresenter(): SimpleVideoPlayerPresenter = SimpleVideoPlayerPresenter(this)

    override fun getLayout(): Int = R.layout.activity_simple_video_player

    var url: String = ""
    override fun initViewAndData() {

        // A missing extra gives an empty url, which is still passed to setUp.
        url = intent.getStringExtra("intent_url") ?: ""
        video_player_simple.setUp(url, true, "")

        video_player_simple.titleTextView.visibility = View.GONE
        //设置返回键
        video_player_simple.backButton.visibility = View.VISIBLE
        //设置旋转
        //屏幕旋转工具类
        orientationUtils = OrientationUtils(this, video_player_simple)

        //是否可以滑动调整
        video_player_simple.setIsTouchWiget(true)
        //设置返回按键功能
        video_player_simple.backButton.setOnClickListener {
            onBackPressed()
        }

        video_player_simple.findViewById<TextView>(R.id.switch_src).viewGone()

        video_player_simple.startPlayLogic()
    }


    override fun onPause() {
        super.onPause()
        video_player_simple.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        video_player_simple.onVideoResume()
        // This runs on every resume, not only at start, so the bars are hidden again each time the
        // screen returns to the front.
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video managed by GSYVideoManager, not only this screen's player.
        GSYVideoManager.releaseAllVideos()
        orientationUtils.releaseListener()
    }

    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            orientationUtils.resolveByClick()
            return
        }else{
            // Callbacks are cleared only on the path that really leaves, so the player stops
            // reporting events to this activity.
            video_player_simple.setVideoAllCallBack(null)
            super.onBackPressed()
        }
    }
}
