/*
 * Tests the review tab of the main screen against the stub server's works. It checks the first
 * load, the badge and paging, and how a reused row binds a failed upload. It checks that each tab
 * asks for its own status, and that the course, term, expiry and search filters narrow the lists
 * and are kept in LocalSetting for a new main screen. It also checks that works uploading locally
 * leave the lists and show a dot, and that notifications turned off show a tip leading to the
 * settings. Lists are reached through ReviewCase's tab, list, row and pick helpers.
 */
package com.jz.jxzteacher.review

import android.app.NotificationManager
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.ui.main.review.reviewlist.ReviewListAdapter
import com.jz.jxzteacher.upload.UploadListActivity
import com.jz.jxzteacher.upload.UploadManagerService
import com.jz.jxzteacher.widget.dialog.TipsDialog
import com.jz.jxzteacher.widget.view.RefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ReviewTabTest : ReviewCase() {

    @Test
    fun reviewTabShowsTheFirstCourseWithBadgeAndPagesOn() {
        val review = startMain()
        // Starting the main screen also starts the upload service.
        assertEquals(UploadManagerService::class.java.name, shadowOf(app).nextStartedService.target())
        val unCommented = list(review, 1)
        val all = list(review, 0) // beside the first shown tab, so loaded with it
        // Tab 1 holds the 14 uncommented works, and tab 0 holds a first page of 20 of all works.
        waitUntil { unCommented.datas.size == 14 && all.datas.size == 20 }
        assertEquals("少儿创意美术", review.requireView().findViewById<TextView>(R.id.review_choose_course_tv).text)
        // The first course is stored as the selected one.
        assertEquals("c1", LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_COURSE).id)
        assertEquals(View.VISIBLE, badge(review).visibility)
        assertEquals("14", badge(review).text)

        // Showing tab 0 for the first time loads its second page: 20 + 4 = 24.
        tab(review, 0) // its first showing asks for the next page
        waitUntil { all.datas.size == 24 }
        val refresh = all.requireView().findViewById<RefreshLayout>(R.id.review_refresh)
        pull(refresh, down = true)
        // A refresh goes back to the first page of 20.
        waitUntil { all.datas.size == 20 }
        pull(refresh, down = false)
        waitUntil { all.datas.size == 24 }
        // All 24 works, 101 to 124, each appear once, so paging neither repeats nor skips a work.
        assertEquals((101..124).map { "$it" }, ids(all).sorted())
    }

    @Test
    fun aReusedRowOfAFailedUploadShowsItsReReviewBar() {
        val all = list(startMain(), 0)
        waitUntil { all.datas.size == 20 }
        val rv = all.requireView().findViewById<RecyclerView>(R.id.review_rv)
        val adapter = rv.adapter as ReviewListAdapter
        // One holder is created and bound twice, the way a RecyclerView reuses a row.
        val holder = adapter.onCreateViewHolder(rv, 0)
        adapter.onBindViewHolder(holder, all.datas.indexOfFirst { it.comment_status == "1" })
        // The second bind is an uncommented work set to upload_status 3; the bar must come from
        // this bind, not from the earlier commented one.
        adapter.onBindViewHolder(holder, all.datas.indexOfFirst { it.comment_status == "0" }.also { all.datas[it].upload_status = 3 })
        assertEquals("重新点评", holder.getView<TextView>(R.id.shoot_review_tv).text)
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.bottom_group).visibility)
    }

    @Test
    fun eachTabAsksForItsOwnStatus() {
        val review = startMain()
        // rules[i - 1] holds tab i's expected count and status rule: tab 1 uncommented, 2
        // commented, 3 on the wall, 4 rejected.
        val rules = listOf<Pair<Int, (WorkBean) -> Boolean>>(
            14 to { it.comment_status == "0" }, 7 to { it.comment_status == "1" },
            3 to { it.is_up_wall == "1" }, 3 to { it.comment_status == "2" })
        // Each tab is shown and its list awaited before the next one, from tab 4 down to tab 1.
        for (i in 4 downTo 1) {
            val list = tab(review, i)
            val (count, rule) = rules[i - 1]
            waitUntil { list.datas.size == count }
            assertTrue("tab $i", list.datas.all(rule))
        }
    }

    @Test
    fun filtersAndSearchNarrowTheListsAndAreKept() {
        var review = startMain()
        var list = tab(review, 1)
        waitUntil { list.datas.size == 14 }

        tap(review.requireView().findViewById<View>(R.id.review_choose_not_expire_tv))
        pick(review.childFragmentManager, 2) // 已过期
        // Only 118 among the course's uncommented works is expired.
        waitUntil { ids(list) == listOf("118") }
        tap(review.requireView().findViewById<View>(R.id.review_choose_periods_tv))
        pick(review.childFragmentManager, 1) // 第4期
        // Adding term 4 to the expired filter leaves nothing.
        waitUntil { list.datas.isEmpty() }
        // The chosen term is saved in LocalSetting.
        assertEquals("第4期", LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_TERM).name)

        tap(review.requireView().findViewById<View>(R.id.review_choose_course_tv))
        pick(review.childFragmentManager, 1) // 趣味硬笔书法: term and status go back to their defaults
        waitUntil { ids(list) == listOf("125") }
        // After the course change, both selections are stored with the ids the test expects for
        // their defaults.
        assertEquals("-9527", LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_TERM).id)
        assertEquals("0", LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_EXPIRED).id)

        // A second startMain builds a new main screen, whose course label must come from the saved
        // selection.
        review = startMain()
        assertEquals("趣味硬笔书法", review.requireView().findViewById<TextView>(R.id.review_choose_course_tv).text)
        tap(review.requireView().findViewById<View>(R.id.review_choose_course_tv))
        // Picking the first course again brings back its 14 uncommented works.
        pick(review.childFragmentManager, 0)
        list = tab(review, 1)
        waitUntil { list.datas.size == 14 }

        val search = review.requireView().findViewById<EditText>(R.id.mine_student_search_et)
        search.setText("小红")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Searching one student's name leaves that student's four works.
        waitUntil { ids(list).sorted() == listOf("111", "113", "115", "117") }
        search.setText("")
        waitUntil { list.datas.size == 14 }
    }

    @Test
    fun uploadingWorksShowTheDotLeaveTheListsAndOpenTheUploadList() {
        val review = startMain()
        val list = tab(review, 1)
        waitUntil { list.datas.size == 14 }
        // A local record with upload_status 2 marks 124 as uploading. blockingAwait finishes the
        // insert before the list is awaited.
        AppDatabase.instance.workDao().insertSingleWork(WorkBean("124", upload_status = 2)).blockingAwait()
        waitUntil { list.datas.size == 13 }
        assertFalse("124" in ids(list))
        val dot = review.requireView().findViewById<View>(R.id.upload_red_dot_fl)
        assertEquals(View.VISIBLE, dot.visibility)
        // The dot counts the one uploading work.
        assertEquals("1", review.requireView().findViewById<TextView>(R.id.upload_red_dot_tv).text)

        tap(review.requireView().findViewById<View>(R.id.review_upload_iv))
        assertEquals(UploadListActivity::class.java.name, shadowOf(review.requireActivity()).nextStartedActivity.target())
    }

    @Test
    fun notificationsOffShowTheTipLeadingToTheSettings() {
        // Notifications are turned off before the screen starts, so the start-up check sees them
        // off.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val review = startMain()
        // Exactly one tip dialog must be shown.
        val tip = review.childFragmentManager.fragments.filterIsInstance<TipsDialog>().single()
        tap(tip.requireView().findViewById<View>(R.id.dialog_tips_confirm_tv))
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(review.requireActivity()).nextStartedActivity.action)
        // The upload service still starts while the tip is shown.
        assertEquals(UploadManagerService::class.java.name, shadowOf(app).nextStartedService.target())
    }
}
