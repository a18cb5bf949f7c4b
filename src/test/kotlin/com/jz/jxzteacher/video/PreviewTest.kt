/*
 * Checks RecordFinishActivity, the preview after a recording (videoType 1 with recordVideoPath) or
 * a pick (videoType 0 with localVideoPath). A recording plays at once and shows position over
 * length as mm:ss. It pauses on a touch and resumes from the play icon, opens the clip screen, or
 * passes the same path on to the confirm screen. On back it asks in a TipsDialog before finishing
 * and deleting the file. A picked video finishes at once on back and keeps its file.
 */
package com.jz.jxzteacher.video

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.review.confirm.ConfirmReviewsActivity
import com.jz.jxzteacher.ui.main.review.video.clip.ClipActivity
import com.jz.jxzteacher.ui.main.review.video.record.RecordFinishActivity
import com.jz.jxzteacher.widget.dialog.TipsDialog
import com.jz.jxzteacher.widget.view.CustomVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.io.File

class PreviewTest : VideoCase() {

    @Test
    fun aRecordingPlaysPausesAndGoesOnOrIsDiscarded() {
        val path = sample()
        val preview = launch(RecordFinishActivity::class.java, WorkBean(id = "101", recordVideoPath = path, videoType = 1))
        val video = preview.findViewById<CustomVideoView>(R.id.video_view)
        val play = preview.findViewById<View>(R.id.play_iv)
        assertEquals(path, shadowOf(video).videoURIString)
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        // The shadow has no decoder, so the length is set by hand; with 5000 ms and a seek to 2000
        // ms the label must read 00:02/00:05.
        shadowOf(video).setDuration(5000)
        video.seekTo(2000)
        waitUntil { preview.findViewById<TextView>(R.id.record_finish_time_tv).text == "00:02/00:05" }

        val now = SystemClock.uptimeMillis()
        // A lone ACTION_DOWN, with no up, already pauses the video and brings back the play icon.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).currentVideoState)
        assertEquals(View.VISIBLE, play.visibility)
        tap(play)
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
        assertEquals(View.GONE, play.visibility)

        tap(preview.findViewById(R.id.to_clip_tv))
        assertEquals(ClipActivity::class.java.name, next(preview).component!!.className)
        tap(preview.findViewById(R.id.save_next_mtbtn))
        val confirm = next(preview)
        assertEquals(ConfirmReviewsActivity::class.java.name, confirm.component!!.className)
        assertEquals(path, confirm.bean().recordVideoPath)

        tap(preview.findViewById(R.id.record_finish_back_iv))
        // The dialog is found among the fragments, and the screen stays open until its confirm is
        // tapped.
        val ask = preview.supportFragmentManager.fragments.filterIsInstance<TipsDialog>().single()
        assertFalse(preview.isFinishing)
        tap(ask.requireView().findViewById(R.id.dialog_tips_confirm_tv))
        assertTrue(preview.isFinishing)
        assertFalse(File(path).exists())
    }

    @Test
    fun aPickedVideoClosesWithoutAskingAndStays() {
        val path = sample()
        val preview = launch(RecordFinishActivity::class.java, WorkBean(id = "101", localVideoPath = path, videoType = 0))
        assertEquals(path, shadowOf(preview.findViewById<CustomVideoView>(R.id.video_view)).videoURIString)
        tap(preview.findViewById(R.id.record_finish_back_iv))
        assertTrue(preview.isFinishing)
        assertTrue(File(path).exists())
    }
}
