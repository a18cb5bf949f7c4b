/*
 * Drives the QR scanner through its gallery path. Each test renders a QR code to a PNG, opens the
 * scanner from the review tab, passes the picked path to the picture selector's result listener,
 * and waits for the scanner to finish. A JSON code that names the app and a works id must open the
 * student work page in scan mode for that work. Any other text must show the refusal toast and
 * start nothing.
 */
package com.jz.jxzteacher.review

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.jz.jxzteacher.R
import com.jz.jxzteacher.ui.main.mine.work.StudentWorkActivity
import com.jz.jxzteacher.ui.main.review.scan.ScanActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics make Bitmap.setPixel and compress produce a real PNG image that the scanner can
 * decode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanTest : ReviewCase() {

    /** A PNG of a QR code holding [text]. */
    private fun qrImage(text: String): String {
        // The matrix is requested at the bitmap's own 240 by 240 size, so each pixel in the loop
        // below reads exactly one matrix cell.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        for (x in 0 until 240) for (y in 0 until 240) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        // The name comes from the text's hash, so scanning the same text twice rewrites the same
        // file.
        val file = File(app.cacheDir, "qr-${text.hashCode()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /** Opens the scanner from the review tab and picks the image at [path] from the gallery. */
    private fun scanPicked(path: String): ScanActivity {
        val review = startMain()
        tap(review.requireView().findViewById<View>(R.id.review_qrcode_iv))
        // The tap only records the start in the shadow, and launch then runs the scanner with that
        // recorded intent.
        val scan = launch(ScanActivity::class.java, shadowOf(review.requireActivity()).nextStartedActivity)
        tap(scan.findViewById<View>(R.id.scan_choose_img_iv))
        // Consuming the picker's start here means a later nextStartedActivity sees only what the
        // scanner starts after decoding.
        shadowOf(scan).nextStartedActivity // the picker
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { androidQToPath = path }))
        // The scanner finishes after both an accepted code and a refused one, so this wait covers
        // both tests.
        waitUntil { scan.isFinishing }
        return scan
    }

    @Test
    fun aWorksCodeOpensThatWork() {
        val scan = scanPicked(qrImage("""{"app":"jxz","woks_id":"125"}"""))
        val intent = shadowOf(scan).nextStartedActivity
        // A default of 0 makes a missing extra fail the assertion instead of passing by accident.
        assertEquals(StudentWorkActivity.TYPE_FROM_SCAN, intent.getIntExtra("intent_type", 0))
        val page = launch(StudentWorkActivity::class.java, intent)
        // The page fills its work from the server, and the nickname appearing marks that load as
        // done.
        waitUntil { page.workBean.nickname == "天天" }
        assertEquals("第1课 横与竖", page.findViewById<TextView>(R.id.student_work_chapter_tv).text)
        assertEquals("125", page.workBean.id)
    }

    @Test
    fun aCodeOfAnotherKindIsRefused() {
        // The second text contains the expected words but is not JSON, so it checks that matching
        // words alone are not accepted.
        for (text in listOf("https://example.com/other", "jxz app woks_id")) {
            val scan = scanPicked(qrImage(text))
            assertEquals("当前二维码不符合要求", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(scan).nextStartedActivity)
        }
    }
}
