package com.jz.jxzteacher.video

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.view.View
import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.mine.work.StudentWorkActivity
import com.jz.jxzteacher.widget.dialog.ChooseVideoDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Shared steps of the video tests: a work's page, a video file the device knows, the next screen. */
abstract class VideoCase : AppTest() {

    fun <T : Activity> launch(cls: Class<T>, bean: WorkBean): T = launch(cls, Intent(app, cls).putExtra("intent_bean", bean))

    fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    fun Intent.bean() = getSerializableExtra("intent_bean") as WorkBean

    /** The not yet commented work 101's page, with its shoot button's choice open. */
    fun chooseVideo(): Pair<StudentWorkActivity, View> {
        grantAll()
        signIn()
        val work = launch(StudentWorkActivity::class.java, WorkBean(id = "101"))
        waitUntil { work.findViewById<View>(R.id.student_work_bottom_ll).visibility == View.VISIBLE }
        tap(work.findViewById(R.id.student_work_shoot_mtbtn))
        return work to work.supportFragmentManager.fragments.filterIsInstance<ChooseVideoDialog>().single().requireView()
    }

    /** Writes the sample video (5 s, 96x64) at path, known to the device's retriever with a blank first frame. */
    fun sample(path: String = File(app.filesDir, "picked.mp4").path): String {
        File(path).parentFile!!.mkdirs()
        javaClass.getResourceAsStream("/video/sample.mp4")!!.use { File(path).writeBytes(it.readBytes()) }
        val source = DataSource.toDataSource(path)
        for ((key, value) in listOf(METADATA_KEY_DURATION to "5000", METADATA_KEY_VIDEO_WIDTH to "96",
                METADATA_KEY_VIDEO_HEIGHT to "64", METADATA_KEY_VIDEO_ROTATION to "0")) {
            ShadowMediaMetadataRetriever.addMetadata(source, key, value)
        }
        ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888))
        return path
    }
}
