/*
 * Checks a student's detail screen. The first row of the my-students list opens it, and its pager
 * tabs list that student's works. A badge on the indicator counts the works in tab 1. Saving a
 * local record with upload status 2 for one of those works must show the upload dot with a count
 * of 1, and must drop that work from tab 1 and from the badge.
 */
package com.jz.jxzteacher.review

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jz.jxzteacher.R
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.ui.main.mine.student.detail.StudentDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StudentDetailTest : ReviewCase() {

    @Test
    fun aStudentsWorksInFiveListsWithBadgeAndUploadingDot() {
        val myStudents = openMyStudents()
        // The list must hold all four students before row 0 is tapped, or the tap could land on a
        // list that is not filled yet.
        waitUntil { students(myStudents).size == 4 }
        tap(row(myStudents.findViewById<RecyclerView>(R.id.student_detail_rlv), 0)) // 小明
        val detail = launch(StudentDetailActivity::class.java, shadowOf(myStudents).nextStartedActivity)
        val pager = detail.findViewById<ViewPager>(R.id.student_detail_view_pager)
        val unCommented = tab(pager, 1)
        waitUntil { ids(unCommented).sorted() == listOf("101", "103", "106", "107", "109", "110") }
        val badge = badge(detail.findViewById(R.id.student_detail_magic_indicator))
        assertEquals("6", badge.text)
        assertEquals(View.VISIBLE, badge.visibility)
        val wall = tab(pager, 3)
        waitUntil { ids(wall).sorted() == listOf("102", "108") }

        // blockingAwait writes the row before the waits below begin, so the screen's reaction is
        // the only thing being waited for.
        AppDatabase.instance.workDao().insertSingleWork(WorkBean("101", upload_status = 2)).blockingAwait()
        waitUntil { detail.findViewById<View>(R.id.upload_red_dot_fl).visibility == View.VISIBLE }
        assertEquals("1", detail.findViewById<TextView>(R.id.upload_red_dot_tv).text)
        val afterUpload = tab(pager, 1)
        waitUntil { ids(afterUpload).sorted() == listOf("103", "106", "107", "109", "110") }
        // The badge falls from 6 to 5 because work 101 has left tab 1.
        assertEquals("5", badge.text)
    }
}
