/*
 * Tests the clip screen. It cuts a work's video between the two handles of a VideoSeekBar, then
 * opens confirm with the cut. The tests drag the handles with touch events, press next, and read
 * the cut's length from the MP4 movie header. They also call TrimVideoUtils directly, checking
 * that a missing source and a range past the video's end each report their own error and leave no
 * file.
 */
package com.jz.jxzteacher.video

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.review.confirm.ConfirmReviewsActivity
import com.jz.jxzteacher.ui.main.review.video.clip.ClipActivity
import com.jz.jxzteacher.video.utils.TrimVideoUtils
import com.jz.jxzteacher.video.widgets.VideoSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.mp4parser.IsoFile
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

class ClipTest : VideoCase() {

    /**
     * The length is duration divided by timescale; for example 3000 over 1000 gives 3.0 seconds.
     * use closes the file.
     */
    private fun seconds(path: String) = IsoFile(File(path)).use {
        it.movieBox.movieHeaderBox.run { duration.toDouble() / timescale }
    }

    /** Drags the handle nearest the fraction [from] of the bar to the fraction [to]. */
    private fun VideoSeekBar.drag(from: Float, to: Float) {
        // The track is inset by a 12 dp handle on each side. Fraction 0 maps to x equal to the
        // handle, and fraction 1 maps to the width minus the handle.
        val handle = 12 * resources.displayMetrics.density
        fun x(f: Float) = handle + (width - 2 * handle) * f
        val t = SystemClock.uptimeMillis()
        // All three events share one timestamp, and both the move and the up land on the target
        // fraction.
        for ((action, f) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)) {
            dispatchTouchEvent(MotionEvent.obtain(t, t, action, x(f), height / 2f, 0))
        }
        idle()
    }

    /** Presses next and waits for the trim, which runs on its own thread. */
    private fun ClipActivity.next() {
        tap(findViewById(R.id.clip_next_mtbtn))
        // Next either starts an activity or shows a toast. Peeking leaves the started intent in
        // place for next(clip) to read.
        waitUntil { shadowOf(this).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0 }
    }

    @Test
    fun aRecordingCutToItsFirstThreeSecondsGoesOnToConfirm() {
        val path = sample()
        val clip = launch(ClipActivity::class.java, WorkBean(id = "101", recordVideoPath = path, videoType = 1))
        val bar = clip.findViewById<VideoSeekBar>(R.id.clip_video_seekbar)
        // The bar's end is 5000 ms, the full length of the sample.
        assertEquals(5000, bar.endTime)
        // Dragging the end handle to 0.61 of 5000 ms puts it at 3050 ms, which shows as a 3-second
        // selection.
        bar.drag(1f, 0.61f)
        assertEquals("已选取3秒", clip.findViewById<TextView>(R.id.clip_time_tv).text)

        clip.next()
        val confirm = next(clip)
        assertEquals(ConfirmReviewsActivity::class.java.name, confirm.component!!.className)
        val bean = confirm.bean()
        // A cut of a recording is marked as type 3.
        assertEquals(3, bean.videoType)
        assertEquals(3.0, seconds(bean.cutVideoPath), 0.1)

        // back from confirm, a second cut is again of the recording
        clip.next()
        // next(clip) reads the newly started intent, because the first one was taken above.
        assertEquals(3, next(clip).bean().videoType)
    }

    @Test
    fun aClippedLocalVideoIsTypeTwo() {
        val clip = launch(ClipActivity::class.java, WorkBean(id = "101", localVideoPath = sample(), videoType = 0))
        // The start handle at 0.21 of 5000 ms is 1050 ms, so the cut runs from 1 s to 5 s.
        clip.findViewById<VideoSeekBar>(R.id.clip_video_seekbar).drag(0f, 0.21f)
        clip.next()
        val bean = next(clip).bean()
        assertEquals(2, bean.videoType)
        // from 1 s to the end
        assertEquals(4.0, seconds(bean.cutVideoPath), 0.1)
    }

    @Test
    fun aMissingSourceOrAnEmptyRangeIsNotCut() {
        val clip = launch(ClipActivity::class.java, WorkBean(id = "101", localVideoPath = File(app.filesDir, "gone.mp4").path, videoType = 0))
        clip.next()
        assertEquals("视频文件不存在", ShadowToast.getTextOfLatestToast())
        // After the refusal the seek bar stays enabled.
        assertTrue(clip.findViewById<VideoSeekBar>(R.id.clip_video_seekbar).isEnabled)
        assertEquals(null, shadowOf(clip).nextStartedActivity)

        val errors = mutableListOf<Int>()
        // Any successful trim fails the test, and errors are collected in the order they arrive.
        TrimVideoUtils.getInstance().setTrimCallBack(object : TrimVideoUtils.TrimFileCallBack {
            override fun trimCallback(isNew: Boolean, startS: Int, endS: Int, vTotal: Int, fTarget: File, outFile: File) = fail()
            override fun trimError(eType: Int) { errors += eType }
        })
        val out = File(app.filesDir, "cut.mp4")
        // A 0 to 3 s trim of a missing file reports ERROR_NO_FILE.
        TrimVideoUtils.getInstance().startTrim(true, 0, 3, File(app.filesDir, "gone.mp4"), out)
        // A 6 to 9 s trim lies past the sample's 5 s length and reports ERROR_TRIM.
        TrimVideoUtils.getInstance().startTrim(true, 6, 9, File(sample()), out)
        assertEquals(listOf(TrimVideoUtils.ERROR_NO_FILE, TrimVideoUtils.ERROR_TRIM), errors)
        assertFalse(out.exists())
    }
}
