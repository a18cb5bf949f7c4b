/*
 * Drives TestActivity, whose content TextView is followed by its buttons in the same parent. Once
 * the content shows an empty list, the second button inserts a work and its id appears. The first
 * button opens ChooseVideoDialog, and picking a local video through the picture selector's
 * listener must start UploadManagerService with a WorkBean extra. The test checks the work's next
 * id, the picked path, a non-empty token and that the screen finishes.
 */
package com.jz.jxzteacher.mine

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.test.TestActivity
import com.jz.jxzteacher.upload.UploadManagerService
import com.jz.jxzteacher.widget.dialog.ChooseVideoDialog
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class TestScreenTest : AppTest() {

    @Test
    fun insertShowsTheWorkIdAndSelectVideoHandsTheTokenedWorkToTheUploadService() {
        grantAll()
        signIn()
        val screen = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        val content = screen.findViewById<TextView>(R.id.content_tv)
        // The buttons are the siblings after content_tv in layout order: index 0 selectVideo, 1
        // insert, 2 shareToWechat.
        val buttons = (content.parent as ViewGroup).let { p -> (1 until p.childCount).map { p.getChildAt(it) } }
        waitUntil { content.text == "[]" }
        buttons[1].performClick() // insert
        waitUntil { content.text == "[436]" }

        buttons[2].performClick() // shareToWechat: without WeChat nothing happens
        buttons[0].performClick() // selectVideo
        waitUntil { screen.supportFragmentManager.findFragmentByTag("ChooseVideoDialog") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("ChooseVideoDialog") as ChooseVideoDialog
        dialog.requireView().findViewById<View>(R.id.choose_local_video_tv).performClick()
        val video = File("src/test/resources/video/sample.mp4").absolutePath
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { realPath = video }))
        // Skips started services until the upload service's intent appears.
        val start = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == UploadManagerService::class.java.name }
        val work = start.getSerializableExtra("com.jz.jxzteacher.service.extra.workBean") as WorkBean
        // The uploaded work takes id 437, one past the inserted 436.
        assertEquals("437", work.id)
        assertEquals(video, work.localVideoPath)
        assertTrue(work.token.isNotEmpty())
        assertTrue(screen.isFinishing)
    }
}
