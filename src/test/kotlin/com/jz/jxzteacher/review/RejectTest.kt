/*
 * Tests rejecting works, both from a row of the uncommented list and from the work page. reject
 * picks a reason in RejectCourseDialog and confirms. work reads a work's record from the stub
 * server. openWork taps a row and starts StudentWorkActivity with the intent the tap produced. The
 * checks follow each reject into the server record, the lists, the badge and the rejected tab.
 */
package com.jz.jxzteacher.review

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.jz.jxzteacher.R
import com.jz.jxzteacher.ui.main.mine.work.StudentWorkActivity
import com.jz.jxzteacher.ui.main.review.ReviewFragment
import com.jz.jxzteacher.widget.dialog.RejectCourseDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RejectTest : ReviewCase() {

    /** Picks reason [position] in the open reject dialog and confirms. */
    private fun reject(fm: FragmentManager, position: Int) {
        idle()
        // single() fails if no reject dialog, or more than one, is open.
        val dialog = fm.fragments.filterIsInstance<RejectCourseDialog>().single()
        val reasons = dialog.requireView().findViewById<RecyclerView>(R.id.reject_course_reason_rv)
        // The reason rows exist only once the adapter is set, which happens after the dialog
        // shows.
        waitUntil { reasons.adapter != null }
        tap(row(reasons, position))
        tap(dialog.requireView().findViewById<View>(R.id.dialog_tips_confirm_tv))
    }

    private fun work(id: String) =
        server.data().getAsJsonArray("works").map { it as JsonObject }.first { it["id"].asString == id }

    private fun openWork(review: ReviewFragment, tab: Int, id: String): StudentWorkActivity {
        tap(row(tab(review, tab), id))
        val intent = shadowOf(review.requireActivity()).nextStartedActivity
        return launch(StudentWorkActivity::class.java, intent)
    }

    @Test
    fun rejectFromAListRowMovesTheWorkToTheRejectedTab() {
        val review = startMain()
        val unCommented = tab(review, 1)
        waitUntil { unCommented.datas.size == 14 }
        tap(row(unCommented, "124").findViewById<View>(R.id.reject_tv))
        // The reason at position 1 is the text the server must then hold.
        reject(unCommented.childFragmentManager, 1)
        waitUntil { "124" !in ids(unCommented) }
        assertEquals("作业打回成功", ShadowToast.getTextOfLatestToast())
        assertEquals("2", work("124")["comment_status"].asString)
        assertEquals("作品与本课内容不符", work("124")["reason"].asString)
        // The badge drops from 14 to 13 once one work leaves the uncommented list.
        assertEquals("13", badge(review).text)
        val rejected = tab(review, 4)
        waitUntil { "124" in ids(rejected) }
    }

    @Test
    fun workPageRejectsStillReachATabAfterOneOfAWorkItHasNotLoaded() {
        val review = startMain()
        val all = list(review, 0) // loaded beside the shown tab: the oldest works, 118 among them, are on page 2
        val unCommented = list(review, 1)
        waitUntil { all.datas.size == 20 && unCommented.datas.size == 14 }
        // 118 is not among the 20 works the all list has loaded, while 122 is; rejects of both
        // must still update the lists.
        for (id in listOf("118", "122")) {
            val page = openWork(review, 1, id)
            waitUntil { page.findViewById<View>(R.id.student_work_bottom_ll).visibility == View.VISIBLE }
            tap(page.findViewById<View>(R.id.student_work_reject_mtbtn))
            reject(page.supportFragmentManager, 0)
            waitUntil { page.findViewById<TextView>(R.id.student_work_reject_tips_tv).text == "作品图片不清晰" }
            assertEquals("2", work(id)["comment_status"].asString)
        }
        // Both rejects leave the uncommented list: 14 − 2 = 12.
        assertEquals(12, unCommented.datas.size)
        // The all list keeps its 20 works and updates 122's status in place.
        assertEquals(20, all.datas.size)
        assertEquals("2", all.datas.first { it.id == "122" }.comment_status)
    }
}
