/*
 * Tests the upload list screen. Its three tabs are uploading, failed and succeeded, and each tab
 * title carries its count. UploadCase feeds work to the upload service. Intents to the service are
 * delivered by hand, so each test decides when the service runs.
 */
package com.jz.jxzteacher.upload

import android.view.View
import com.jz.jxzteacher.R
import kotlinx.android.synthetic.main.activity_upload_list.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric

class UploadListTest : UploadCase() {

    @Test
    fun refusedTokenLandsInFailedAndRetryAllSendsItAgain() {
        // The token "expired" is refused when uploading, so the work ends up in the failed tab
        // with the token status text.
        handOver("101", badToken = true)
        deliver()
        val screen = Robolectric.buildActivity(UploadListActivity::class.java).setup()
        val list = screen.get()
        waitUntil { list.tab(1) == "上传失败（1）" }
        assertEquals("上传凭证过期,请重试", row(list.rows(1), 0).text(R.id.status_tv))
        tap(list.view_pager.mTab.getChildAt(1))
        // With the failed tab selected, the bottom button retries every failed work, and this one
        // moves to the succeeded tab.
        tap(list.bottom_tv)
        waitUntil { list.tab(2) == "上传成功（1）" }
        assertEquals("上传失败（0）", list.tab(1))
        assertEquals("1", serverWork("101")["comment_status"].asString)

        // left on the uploading tab, past its 500 ms progress throttle, the list hears no more of the service
        tap(list.view_pager.mTab.getChildAt(0))
        // The screen goes through its full lifecycle to destroyed. The 600 ms sleep lets any
        // throttled progress update fall due after the screen is gone.
        screen.pause().stop().destroy()
        Thread.sleep(600)
        // unbound first checks that the screen released its connection, then lets the service see
        // the unbind.
        unbound()
        handOver("103")
        deliver()
        // Status 4 is a finished upload, and the server's comment_status of 1 shows the comment
        // arrived.
        waitUntil { status("103") == 4 }
        assertEquals("1", serverWork("103")["comment_status"].asString)
    }

    @Test
    fun clearAllRecordsRemovesTheFinishedOnes() {
        handOver("101")
        // One good hand-over and one with a bad token give one succeeded work and one failed work.
        handOver("103", badToken = true)
        deliver()
        val list = openList()
        waitUntil { list.tab(2) == "上传成功（1）" && list.tab(1) == "上传失败（1）" }
        tap(list.view_pager.mTab.getChildAt(2))
        tap(list.bottom_tv)
        // This dialog belongs to the activity's fragment manager.
        confirm(list.supportFragmentManager)
        waitUntil { list.tab(2) == "上传成功（0）" }
        assertEquals("上传失败（1）", list.tab(1))
        // A null status means the row was deleted from the database, while the failed work stays
        // counted.
        assertNull(status("101"))
    }

    @Test
    fun cancellingOneStopsItsUpload() {
        handOver("101")
        // While the test holds the server's lock, the upload cannot complete, so the cancel
        // happens at 100 percent progress.
        val list = synchronized(server) {
            val service = deliver()
            waitUntil { service.currentUploadBean?.currentProgress == 100 }
            val list = openList()
            waitUntil { list.rows(0).adapter!!.itemCount == 1 }
            tap(row(list.rows(0), 0).findViewById<View>(R.id.close_iv))
            // The cancel dialog lives in the list fragment's child fragment manager, not in the
            // activity's.
            confirm(list.fragments[0].childFragmentManager)
            // Cancelling sends a new intent to the service, so it has to be delivered.
            deliver()
            waitUntil { status("101") == 0 && service.currentUploadBean == null }
            list
        }
        waitUntil { list.tab(0) == "正在上传（0）" }
        // After the lock is released the server's comment_status stays 0, which shows the
        // cancelled work was never commented.
        assertEquals("0", serverWork("101")["comment_status"].asString)
    }
}
