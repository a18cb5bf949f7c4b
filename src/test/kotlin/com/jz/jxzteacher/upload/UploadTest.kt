/*
 * Tests the upload service end to end against the mock server. Works are handed over with tokens,
 * and the tests follow the database status column: 1 queued, 2 uploading, 3 failed, 4 done.
 * Holding the server's lock keeps an upload unfinished while its progress, list rows, stops or
 * retries are checked. The tests cover the full upload and comment, unit formatting, a lost
 * network, queue order, and error types.
 */
package com.jz.jxzteacher.upload

import android.app.Notification
import android.net.ConnectivityManager
import android.widget.ProgressBar
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.main.review.ReviewFragment
import com.jz.jxzteacher.ui.main.review.reviewlist.ReviewListFragment
import com.jz.jxzteacher.utils.FileUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import java.net.URL

class UploadTest : UploadCase() {

    @Test
    fun handedOverWorkIsUploadedCommentedAndCountedDone() {
        grantAll()
        val main = launch(MainActivity::class.java)
        // The hand-over waits until main has set the clear-database flag, so it comes after main's
        // startup work.
        waitUntil { LocalSetting.isClearDatabase() }
        val work = handOver("101")
        val list = synchronized(server) { // the store holds the upload until the test lets go
            val service = deliver()
            // The foreground notification reaching 100 shows the file was sent while the server
            // still holds the request.
            waitUntil { shadowOf(service).lastForegroundNotification?.extras?.getInt(Notification.EXTRA_PROGRESS) == 100 }
            tap(main.findViewById(R.id.review_upload_iv))
            // The list is opened with the intent that main started from the upload button.
            val list = openList(shadowOf(main).nextStartedActivity)
            waitUntil { list.tab(0) == "正在上传（1）" && list.rows(0).adapter!!.itemCount == 1 &&
                row(list.rows(0), 0).findViewById<ProgressBar>(R.id.upload_progress_bar).progress == 100 }
            assertTrue(row(list.rows(0), 0).text(R.id.status_tv).startsWith("上传中"))
            list
        }
        // Once the lock is released the upload completes and moves to the succeeded tab.
        waitUntil { list.tab(2) == "上传成功（1）" }
        assertEquals("正在上传（0）", list.tab(0))
        val w = serverWork("101")
        assertEquals("1", w["comment_status"].asString)
        // The stored video URL is the token's domain followed by its key.
        assertEquals(work.domain + work.key, w["video"].asString)
        assertArrayEquals(javaClass.getResourceAsStream("/video/sample.mp4")!!.readBytes(), URL(w["video"].asString).readBytes())
        // handOver wrote a 64-byte cover file, so the downloaded cover must be the same size.
        assertEquals(64, URL(w["cover"].asString).readBytes().size)
        assertEquals("3", w["flower_num"].asString)
        // submit_up_wall of 1 on the bean arrives as is_up_wall 1 on the server.
        assertEquals("1", w["is_up_wall"].asString)
        assertEquals("1", w["video_status"].asString)
        val review = main.supportFragmentManager.fragments.filterIsInstance<ReviewFragment>().first()
        val commented = review.childFragmentManager.fragments.filterIsInstance<ReviewListFragment>()
            .first { it.arguments!!.getString("intent_page") == "已点评" }
        waitUntil { commented.datas.any { it.id == "101" && it.comment_status == "1" } }
    }

    @Test
    fun sizesAndSpeedsShowInTheirUnits() {
        // 2L shl 30 is 2147483648 bytes, which is 2 GiB and prints with no space before the unit.
        assertEquals("2.00GB", FileUtils.formatSize(2L shl 30))
        // 512000 bytes in 1000 ms is 500 KB per second, printed with a space. A zero byte count
        // prints as "0B/S".
        assertEquals("500.00 KB/S", FileUtils.formatSpeed(500 * 1024.0, 1000.0))
        assertEquals("0B/S", FileUtils.formatSpeed(0.0, 1000.0))
    }

    @Test
    fun lostNetworkHoldsTheQueueUntilItIsBack() {
        // The original network info is saved so it can be restored later.
        val connected = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = ShadowNetwork.newInstance(1)
        handOver("101")
        // The active network is cleared before the service starts, so it begins with no
        // connection.
        cm.setActiveNetworkInfo(null)
        val service = deliver()
        cm.networkCallbacks.forEach { it.onLost(network) }
        val list = openList()
        waitUntil { list.rows(0).adapter!!.itemCount == 1 }
        assertEquals("网络已断开", row(list.rows(0), 0).text(R.id.status_tv))
        Thread.sleep(500)
        idle()
        // After half a second with no network, 101 is still queued at status 1 and has not
        // started.
        assertEquals(1, status("101"))
        cm.setActiveNetworkInfo(connected)
        // Restoring the network info and reporting it available lets the held queue run to done.
        cm.networkCallbacks.forEach { it.onAvailable(network) }
        waitUntil { status("101") == 4 && service.currentUploadBean == null }
        assertEquals("1", serverWork("101")["comment_status"].asString)
    }

    @Test
    fun worksGoOneAtATimeInHandOverOrderAndAStoppedOneResumesFirst() {
        val ids = listOf("101", "103", "106", "107", "109")
        ids.forEach { handOver(it) }
        synchronized(server) {
            deliver()
            // The test waits until all five works are queued and the first is uploading.
            waitUntil { dao.getUploadWorks().blockingFirst().size == ids.size && status("101") == 2 }
            assertEquals(ids, dao.getUploadWorks().blockingFirst().map { it.id })
            // Only one work uploads at a time: 101 is at 2 and the rest wait at 1.
            assertEquals(listOf(2, 1, 1, 1, 1), ids.map { status(it) })
            stop() // main's exit stops the service mid-upload
        }
        // Stopping the service mid-upload leaves 101 at status 2.
        assertEquals(2, status("101"))
        UploadManagerService.startUpload(app, null) // the review tab starts the queue again
        synchronized(server) {
            val service = deliver()
            waitUntil { service.currentUploadBean?.currentProgress == 100 }
            // The stopped work 101 is taken up again before the works still queued behind it.
            assertEquals("101", service.currentUploadBean!!.id)
        }
        waitUntil { ids.all { status(it) == 4 } }
    }

    @Test
    fun failuresKeepTheirErrorTypeAndAMissingVideoIsNotRetried() {
        // With no video file, 103 fails with errorType 2, while the server's refused comment gives
        // 102 errorType 4.
        handOver("103", video = false)
        handOver("102") // already commented on the server: the comment is refused
        deliver()
        waitUntil { status("103") == 3 && status("102") == 3 }
        val works = dao.getAllWorks().blockingFirst().associateBy { it.id }
        assertEquals(2, works["103"]!!.errorType)
        assertEquals(4, works["102"]!!.errorType)
        synchronized(server) {
            // While the lock is held, retrying everything puts 102 back to 2, but 103 stays at 3
            // because its video is missing.
            dao.retryUploadAll().blockingAwait()
            waitUntil { status("102") == 2 }
            assertEquals(3, status("103"))
        }
        // Once released, 102 is refused again and returns to failed.
        waitUntil { status("102") == 3 }
    }
}
