/*
 * Tests the My students page, reached from the mine tab through ReviewCase helpers. The first test
 * adds twenty students of course c1 to the stub data. A first page of 20 then fills, a pull up
 * loads the remaining 4, and the first row's fields are checked. The second test narrows the list
 * by search, term, expiry and course. It checks that text typed but not searched is ignored, and
 * that changing the course resets the term and status pickers.
 */
package com.jz.jxzteacher.review

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.jz.jxzteacher.R
import org.junit.Assert.assertEquals
import org.junit.Test

class MineStudentTest : ReviewCase() {

    @Test
    fun myStudentsShowTheFirstCoursesStudentsAndPageOn() {
        // With the four seeded students, twenty more make 24: one full page of 20 and 4 on the
        // next.
        repeat(20) {
            server.data().getAsJsonArray("students").add(JsonParser.parseString(
                """{"id":"n$it","nickname":"新生$it","course":"c1","term":"4","service_status":"1"}"""))
        }
        val page = openMyStudents()
        waitUntil { students(page).size == 20 }
        // down = false drags up at the list's end, which asks for the next page.
        pull(page.findViewById(R.id.student_detail_refresh_layout), down = false)
        waitUntil { students(page).size == 24 }
        val first = row(page.findViewById<RecyclerView>(R.id.student_detail_rlv), 0)
        assertEquals(listOf("小明", "课程：少儿创意美术", "期数：第3期", "作业数：10", "上墙数：2"),
            listOf(R.id.name_tv, R.id.course_name_tv, R.id.course_section_tv, R.id.work_num_tv, R.id.wall_num_tv)
                .map { first.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun filtersAndSearchNarrowTheStudents() {
        val page = openMyStudents()
        waitUntil { students(page) == listOf("小明", "小红", "乐乐", "朵朵") }
        val search = page.findViewById<EditText>(R.id.mine_student_search_et)
        search.setText("小")
        // The search runs on the IME search action, not on text changes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { students(page) == listOf("小明", "小红") }
        // Clearing the box brings back all four without a search action.
        search.setText("")
        waitUntil { students(page).size == 4 }
        search.setText("乐") // typed, not searched: the filters below leave it out

        tap(page.findViewById<View>(R.id.mine_student_choose_periods_tv))
        pick(page.supportFragmentManager, 0) // 第3期
        waitUntil { students(page) == listOf("小明", "小红", "乐乐") }
        tap(page.findViewById<View>(R.id.mine_student_choose_not_expire_tv))
        pick(page.supportFragmentManager, 2) // 已过期
        waitUntil { students(page) == listOf("乐乐") }
        tap(page.findViewById<View>(R.id.mine_student_choose_course_tv))
        pick(page.supportFragmentManager, 1) // 趣味硬笔书法: term and status go back to their defaults
        waitUntil { students(page) == listOf("天天") }
        // After the course change, the term picker's label is back to its placeholder.
        assertEquals("选择期数", page.findViewById<TextView>(R.id.mine_student_choose_periods_tv).text)
    }
}
