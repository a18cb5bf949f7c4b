/*
 * Drives MainActivity after sign-in through its tabs, the press-back-twice exit, recreation and
 * the forced-upgrade flow. startMain grants permissions, signs in and builds the activity. hostApk
 * uploads a zero-filled apk to the stub server so the upgrade test can point the server's app
 * record at it. The upgrade tests check that the downloaded apk is handed to the installer through
 * the FileProvider and that the listed update beans open no DownloadDialog. Background work is
 * awaited with waitUntil, and idle runs the pending main-looper tasks.
 */
package com.jz.jxzteacher.mine

import android.app.NotificationManager
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import com.google.gson.JsonParser
import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.config.Constants
import com.jz.jxzteacher.model.UpdateInfoBean
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.main.mine.MineFragment
import com.jz.jxzteacher.ui.main.review.ReviewFragment
import com.jz.jxzteacher.upload.UploadManagerService
import com.jz.jxzteacher.utils.UpgradeManager
import com.jz.jxzteacher.widget.dialog.DownloadDialog
import com.liulishuo.okdownload.OkDownloadProvider
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import androidx.viewpager.widget.ViewPager
import com.jz.jxzteacher.common.base.FragmentAdapter
import com.jz.jxzteacher.ui.main.review.reviewlist.ReviewListFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

class MainTest : AppTest() {

    private fun startMain(): MainActivity {
        grantAll()
        signIn()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Only a key-down event is sent, so the exit logic must react to ACTION_DOWN alone.
     */
    private fun MainActivity.back() = dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    @Test
    fun tabsUnreadMarkerAndBackTwiceToExit() {
        val main = startMain()
        val review = main.supportFragmentManager.fragments.first { it is ReviewFragment }
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        val marker = main.findViewById<View>(R.id.rbt_main_review)
        // teacher01 has works not yet commented: the review lists post their count on the bus
        val pager = review.requireView().findViewById<ViewPager>(R.id.review_view_pager)
        // Waits until the review tab is marked and both review lists at pages 0 and 1 hold data,
        // so their counts have been posted before the checks run.
        waitUntil { marker.isSelected && (0..1).all { ((pager.adapter as FragmentAdapter).getItem(it) as ReviewListFragment).datas.isNotEmpty() } }
        idle() // the last count on its way
        // Review is the starting tab: it is shown and mine is hidden.
        assertTrue(mine.isHidden && !review.isHidden)

        main.findViewById<View>(R.id.rbt_main_mine).performClick()
        idle()
        assertTrue(review.isHidden && !mine.isHidden)
        assertFalse(marker.isSelected)
        marker.performClick()
        idle()
        assertTrue(mine.isHidden && !review.isHidden && marker.isSelected)

        // The first press only shows the toast and opens the exit window.
        main.back()
        idle()
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast())
        // Sleeping past the 2-second window makes the next press count as a first press again, so
        // it must not finish the activity.
        Thread.sleep(2300) // the window closes after 2 s
        idle()
        main.back()
        assertFalse(main.isFinishing)
        // A second press inside the new window finishes the activity and stops
        // UploadManagerService.
        main.back()
        assertTrue(main.isFinishing)
        assertEquals(UploadManagerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun aRecreatedMainKeepsOneOfEachTab() {
        grantAll()
        signIn()
        // The controller is kept so the same activity can be recreated, which restores its
        // fragments from saved state.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        controller.recreate()
        idle()
        val fragments = controller.get().supportFragmentManager.fragments
        // Exactly one of each tab must remain after recreation: restored fragments are reused, not
        // added a second time.
        assertEquals(1, fragments.count { it is MineFragment })
        assertEquals(1, fragments.count { it is ReviewFragment })
        assertTrue(fragments.first { it is MineFragment }.isHidden && !fragments.first { it is ReviewFragment }.isHidden)
        // The activity is taken down so it does not outlive the test.
        controller.pause().stop().destroy()
    }

    /** Puts an apk of [size] bytes on the stub server and returns its address. */
    private fun hostApk(size: Int): String {
        // The apk body is zero-filled and of the requested size, so the installer check can
        // compare byte counts.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("myfile", "jxzteacher.apk", ByteArray(size).toRequestBody()).build()
        val answer = OkHttpClient().newCall(Request.Builder().post(body)
            .url(server.baseUrl() + "api/common/apiUpload?security_key=$TOKEN").build()).execute().body!!.string()
        // The upload answer carries the stored address at data.file_path, which becomes the app
        // record's apk.
        return JsonParser.parseString(answer).asJsonObject["data"].asJsonObject["file_path"].asString
    }

    @Test
    fun forcedNewerVersionIsDownloadedAndHandedToTheInstaller() {
        val apk = hostApk(64 * 1024)
        // The stub server's data is also read by its request threads, so it is changed under the
        // server's lock.
        synchronized(server) {
            server.data().getAsJsonObject("app").apply {
                addProperty("forceupdate", 1)
                addProperty("apk", apk)
            }
        }
        // the device: Android creates the providers the manifest declares (okdownload takes its context
        // from its own), and the storage has room
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "com.jz.jxzteacher.com.liulishuo.okdownload")
        ShadowStatFs.registerStats(Constants.getDownloadDefDir(), 1000, 1000, 1000)
        val main = startMain()
        var install: Intent? = null
        waitUntil {
            // Drains started activities until one with ACTION_VIEW, the install intent, appears;
            // any other starts are skipped.
            install = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            install != null
        }
        with(install!!) {
            assertEquals("application/vnd.android.package-archive", type)
            assertEquals("com.jz.jxzteacher.fileprovider", data!!.authority)
            // The read-permission flag lets the installer open the content URI.
            assertTrue(flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            // the installer reads the whole downloaded apk through the FileProvider
            assertEquals(64 * 1024, app.contentResolver.openInputStream(data!!)!!.use { it.readBytes().size })
        }

        // progress in the dialog and in DownloadNotify's notification (its channel stays after it closes at 100)
        val dialog = main.supportFragmentManager.findFragmentByTag("DownloadDialog") as DownloadDialog
        // A progress above zero shows the dialog received progress updates from the download.
        assertTrue(dialog.requireView().findViewById<ProgressBar>(R.id.pb_dialog).progress > 0)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel("jxzteacher_download"))
    }

    @Test
    fun onlyANewerForcedVersionWithALinkOpensTheDownload() {
        val main = startMain()
        val link = server.baseUrl() + "files/seed/jxzteacher-1.4.2.apk"
        // The three beans each differ in one argument, and the third passes null as the link; none
        // of them may open the dialog.
        listOf(UpdateInfoBean(7, 1, link), UpdateInfoBean(8, 0, link), UpdateInfoBean(8, 1, null)).forEach {
            UpgradeManager.newInstance().check(main, it, true)
        }
        // idle lets any dialog that a check might have started be committed before the null check.
        idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("DownloadDialog"))
    }
}
