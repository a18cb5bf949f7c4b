/*
 * Follows a comment video from work 102's page into SimpleVideoPlayerActivity. The cover tap's
 * intent carries the video's address under intent_url, and that same intent builds the player
 * screen, so ShadowVideoView can report the path and the start, pause and resume states across the
 * activity lifecycle. The player's title stays hidden and its back button finishes the screen.
 */
package com.jz.jxzteacher.video

import android.view.View
import android.widget.VideoView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.mine.work.StudentWorkActivity
import com.jz.jxzteacher.video.player.SimpleVideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

class PlayerTest : VideoCase() {

    @Test
    fun aCommentVideoPlaysFromTheWorkPagePausesAndResumes() {
        grantAll()
        signIn()
        val work = launch(StudentWorkActivity::class.java, WorkBean(id = "102"))
        val cover = work.findViewById<View>(R.id.student_work_video_cover_iv)
        waitUntil { cover.isShown }
        tap(cover)
        val intent = next(work)
        val url = intent.getStringExtra("intent_url")!!
        assertTrue(url.endsWith("comment-102.mp4"))

        // Built by hand because Robolectric records the started intent but never launches it.
        val screen = Robolectric.buildActivity(SimpleVideoPlayerActivity::class.java, intent).setup()
        val player = shadowOf(screen.get().findViewById<VideoView>(R.id.player_surface))
        assertEquals(url, player.videoPath)
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        assertEquals(View.GONE, screen.get().findViewById<View>(R.id.player_title).visibility)
        screen.pause()
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
        screen.resume()
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        tap(screen.get().findViewById(R.id.player_back))
        assertTrue(screen.get().isFinishing)
    }
}
