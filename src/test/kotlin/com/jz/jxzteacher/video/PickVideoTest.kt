/*
 * Drives picking a local video from work 101's page: openPicker taps the choice dialog's
 * local-video entry and consumes the picker's started intent, and choose then feeds a file to the
 * picker library's static result listener as a real pick would. One test checks that an mp4 opens
 * RecordFinishActivity with videoType 0 and the path as localVideoPath. The other checks that a
 * .mov file, and a file already queued for upload, are each refused with their toast and that no
 * screen starts.
 */
package com.jz.jxzteacher.video

import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.ui.main.review.video.record.RecordFinishActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PickVideoTest : VideoCase() {

    /** Opens the video picker from work 101's page; the picker's screen itself is the host's part. */
    private fun openPicker() = chooseVideo().let { (work, choice) ->
        tap(choice.findViewById(R.id.choose_local_video_tv))
        next(work) // the picker's screen
        work
    }

    /** The picker hands the chosen file to the app's listener. */
    private fun choose(path: String) {
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { realPath = path }))
        idle()
    }

    @Test
    fun aPickedMp4OpensItsPreview() {
        val work = openPicker()
        val path = sample()
        choose(path)
        val preview = next(work)
        assertEquals(RecordFinishActivity::class.java.name, preview.component!!.className)
        assertEquals(0, preview.bean().videoType)
        assertEquals(path, preview.bean().localVideoPath)
    }

    @Test
    fun anotherFormatOrAVideoAlreadyUploadingIsRefused() {
        val queued = sample()
        // Stores work 103 with this file as its local video before the page opens, and the wait
        // below holds until the page lists that path among its uploads, so the second pick can
        // collide with it.
        AppDatabase.instance.workDao().insertSingleWork(WorkBean(id = "103", localVideoPath = queued, videoType = 0)).blockingAwait()
        val work = openPicker()
        waitUntil { work.localUploadPath.contains(queued) }

        choose(queued.replace(".mp4", ".mov"))
        assertEquals(work.getString(R.string.not_mp4_tips), ShadowToast.getTextOfLatestToast())
        choose(queued)
        assertEquals(work.getString(R.string.upload_path_include_tips), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(work).nextStartedActivity)
    }
}
