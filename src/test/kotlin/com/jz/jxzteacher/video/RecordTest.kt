/*
 * Tests RecordActivity without a camera: the take helper taps record, writes the sample video
 * itself, advances the main looper's clock and taps again only while the button's tag is set. The
 * tests check four things. A 30 s take from work 101's choice dialog opens its preview with
 * videoType 1 and the written file. A 28 s take is refused and its file removed. Ten minutes stop
 * at 05:00. Orientation hints follow accelerometer readings until recording starts.
 */
package com.jz.jxzteacher.video

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.ui.main.review.video.record.RecordActivity
import com.jz.jxzteacher.ui.main.review.video.record.RecordFinishActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class RecordTest : VideoCase() {

    private val RecordActivity.recorder get() = findViewById<MediaRecorderView>(R.id.record_view)
    private val RecordActivity.button get() = findViewById<ImageView>(R.id.record_iv)

    /** Presses record, plays the camera writing its file, lets [ms] pass, then presses stop if it still records. */
    private fun RecordActivity.take(ms: Long) {
        tap(button)
        // Puts the sample video at the recorder's own path, which the preview and the file checks
        // below then read.
        sample(recorder.recordPath)
        // idleFor moves the looper's clock forward and runs every delayed message due within that
        // span, so the activity's timers see the whole time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        if (button.tag != null) tap(button)
    }

    @Test
    fun aTakeFromAWorkPageOpensItsPreview() {
        val (work, choice) = chooseVideo()
        tap(choice.findViewById(R.id.record_video_tv))
        val record = launch(RecordActivity::class.java, next(work))
        record.take(30_000)
        val preview = next(record)
        assertEquals(RecordFinishActivity::class.java.name, preview.component!!.className)
        val bean = preview.bean()
        assertEquals("101", bean.id)
        assertEquals(1, bean.videoType)
        assertEquals(record.recorder.recordPath, bean.recordVideoPath)
        assertTrue(File(bean.recordVideoPath).length() > 0)
    }

    @Test
    fun aTakeUnderThirtySecondsIsRefusedAndFiveMinutesEndIt() {
        grantAll()
        val record = launch(RecordActivity::class.java, WorkBean(id = "101"))
        // 28 s is under the 30 s minimum, so stop gives the toast and drops the file instead of
        // opening a preview.
        record.take(28_000)
        assertEquals("最短录制时间为30秒钟", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(record).nextStartedActivity)
        assertFalse(File(record.recorder.recordPath).exists())

        // Ten minutes are allowed to pass, but the 5-minute limit ends the take by itself: the
        // clock stops at 05:00 and the preview opens.
        record.take(10 * 60_000L)
        assertTrue(ShadowToast.showedToast("最长录制时间为5分钟"))
        assertEquals("05:00", record.findViewById<TextView>(R.id.record_time_tv).text)
        assertEquals(RecordFinishActivity::class.java.name, next(record).component!!.className)
    }

    @Test
    fun orientationHintsFollowTheDeviceUntilRecording() {
        grantAll()
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        val record = launch(RecordActivity::class.java, WorkBean(id = "101"))
        val tips = record.findViewById<TextView>(R.id.record_orientation_tips_tv)
        fun hold(x: Float, y: Float) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(floatArrayOf(x, y, 0f)).setTimestamp(1).build())
            idle()
        }
        fun icon() = shadowOf(record.button.drawable).createdFromResId

        // Each reading puts gravity's 9.8 on one axis; only the upright one hides the hint and
        // turns the button green.
        hold(9.8f, 0f) // on its side
        assertEquals(record.getString(R.string.land_shot_tips), tips.text)
        assertEquals(View.VISIBLE, tips.visibility)
        assertEquals(R.mipmap.ic_preshot_red_btn, icon())
        hold(0f, -9.8f) // upside down
        assertEquals(record.getString(R.string.port_shot_tips), tips.text)
        hold(0f, 9.8f) // upright
        assertEquals(View.GONE, tips.visibility)
        assertEquals(R.mipmap.ic_preshot_green_btn, icon())

        // Once recording starts, the hint stays hidden and the icon stays the recording one,
        // whatever the device reports.
        tap(record.button)
        hold(9.8f, 0f)
        assertEquals(View.GONE, tips.visibility)
        assertEquals(R.mipmap.ic_shoting_green_btn, icon())
    }
}
