/*
 * Extends VideoView so its measured size can be pinned to a given width and height, and so that,
 * while playing, it reports position and duration to progressListener every 200 ms. start()
 * launches a Timer whose task posts each report to the UI thread, while pause(), stopPlayback()
 * and detaching from the window cancel it.
 */
package com.jz.jxzteacher.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

import java.util.Timer
import java.util.TimerTask

class CustomVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView(
    context,
    attrs,
    defStyleAttr
) {
    private var mProgressTimerTask: TimerTask? = null
    private var mProgressTimer: Timer? = null

    private var videoWidth=0
    private var videoHeight=0

    /**
     * The parent measure runs first, and its result is replaced only when both stored sizes are
     * positive, so setMeasure(0, 300) keeps the default size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if(videoWidth>0&&videoHeight>0){
            setMeasuredDimension(videoWidth,videoHeight)
        }

    }

    fun setMeasure(width:Int,height:Int){
        videoWidth=width
        videoHeight=height
        requestLayout()
    }

    override fun pause() {
        super.pause()
        cancelProgressTimer()
    }

    override fun start() {
        super.start()
        startProgressTimer()
    }

    override fun stopPlayback() {
        super.stopPlayback()
        cancelProgressTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelProgressTimer()
    }

    private fun startProgressTimer() {
        // A cancelled Timer cannot be scheduled again, so each start cancels the old Timer and
        // builds a new one, and repeated start() calls never leave two timers running.
        cancelProgressTimer()
        mProgressTimer = Timer()
        mProgressTimerTask = object : TimerTask() {
            override fun run() {
                // run() executes on the Timer's own thread, and post moves the reads and the
                // callback onto the UI thread.
                post {
                    progressListener?.onProgress(
                        currentPosition,
                        duration
                    )
                }
            }
        }
        // Reports once at once, then every 200 ms until pause(), stopPlayback() or detaching.
        mProgressTimer?.schedule(
            mProgressTimerTask, 0,
            200
        )
    }

    private fun cancelProgressTimer() {
        mProgressTimerTask?.cancel()
        mProgressTimer?.cancel()
    }

    var progressListener: OnProgressListener? = null

    interface OnProgressListener {
        fun onProgress(
            position: Int,
            duration: Int
        )
    }
}
