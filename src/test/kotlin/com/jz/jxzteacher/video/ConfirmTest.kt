/*
 * Tests the confirm screen, which takes a work's recorded, picked or cut video and hands it to the
 * upload service on submit. The handed work is read back from the serializable extra of the intent
 * the screen starts for the service. The tests check which file is uploaded for each video type
 * and which files are deleted. They also check that the token, cover, flower count and recommend
 * choice travel with the work.
 */
package com.jz.jxzteacher.video

import android.view.ViewGroup
import android.widget.ImageView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.main.review.confirm.ConfirmReviewsActivity
import com.jz.jxzteacher.utils.FileUtils
import com.jz.jxzteacher.video.player.SimpleVideoPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class ConfirmTest : VideoCase() {

    /**
     * These are getters, so each read builds the path anew through FileUtils.
     */
    private val record get() = FileUtils.createAppFilePath("101_1", ".mp4")
    private val cut get() = FileUtils.createAppFilePath("101_2", "_cut.mp4")

    private fun submit(bean: WorkBean): ConfirmReviewsActivity {
        val confirm = launch(ConfirmReviewsActivity::class.java, bean)
        tap(confirm.findViewById(R.id.confirm_reviews_submit_mtbtn))
        return confirm
    }

    /** The work that was handed to the upload service. */
    private fun handedOver(): WorkBean {
        // Peeking waits without consuming. The following read removes the intent, so a later call
        // sees only later starts.
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        return shadowOf(app).nextStartedService.getSerializableExtra("com.jz.jxzteacher.service.extra.workBean") as WorkBean
    }

    @Test
    fun submitHandsTheCutWithTokenCoverAndFlowersToTheUploadService() {
        grantAll()
        signIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        sample(record)
        sample(cut)
        val confirm = launch(ConfirmReviewsActivity::class.java, WorkBean(id = "101", recordVideoPath = record, cutVideoPath = cut, videoType = 3))
        // The cover is made when the screen starts, before any tap.
        val cover = confirm.workBean.coverPath
        assertTrue(File(cover).length() > 0)
        tap(confirm.findViewById(R.id.confirm_reviews_cover_iv))
        val play = next(confirm)
        assertEquals(SimpleVideoPlayerActivity::class.java.name, play.component!!.className)
        assertEquals(cut, play.getStringExtra("intent_url"))
        // Tapping the third flower child, index 2, gives the flower_num of "3" checked below.
        tap(confirm.findViewById<ViewGroup>(R.id.confirm_reviews_flower_layout).getChildAt(2))
        val recommend = confirm.findViewById<ImageView>(R.id.confirm_reviews_recom_iv)
        tap(recommend)
        // Turning recommend off is what makes submit_up_wall 0.
        assertEquals(R.mipmap.ic_off, shadowOf(recommend.drawable).createdFromResId)
        // All queued service starts are drained, so handedOver reads only the start made by
        // confirm.
        while (shadowOf(app).nextStartedService != null) Unit // main's own start of the service

        tap(confirm.findViewById(R.id.confirm_reviews_submit_mtbtn))
        val work = handedOver()
        assertTrue(work.token.isNotBlank() && work.domain.isNotBlank())
        // The upload key ends with the cut file's name.
        assertTrue(work.key.endsWith(File(cut).name))
        assertEquals(cut, work.uploadVideoPath)
        assertEquals(cover, work.coverPath)
        assertEquals("3", work.flower_num)
        assertEquals(0, work.submit_up_wall)
        assertEquals(1, work.upload_status)
        // Type 3 uploads the cut, so the unused recording is deleted.
        assertFalse(File(record).exists())
        assertEquals(MainActivity::class.java.name, next(confirm).component!!.className)
    }

    @Test
    fun eachVideoTypeUploadsItsOwnFileAndDropsTheUnused() {
        signIn()
        submit(WorkBean(id = "101", recordVideoPath = sample(record), cutVideoPath = sample(cut), videoType = 1))
        // Type 1 uploads the recording itself, and the unused cut is deleted.
        assertEquals(record, handedOver().uploadVideoPath)
        assertFalse(File(cut).exists())

        val picked = sample()
        submit(WorkBean(id = "101", localVideoPath = picked, cutVideoPath = sample(cut), videoType = 2))
        // Type 2 uploads the cut, while the picked source file is left in place.
        assertEquals(cut, handedOver().uploadVideoPath)
        assertTrue(File(picked).exists())
    }
}
