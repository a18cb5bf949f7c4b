package com.jz.jxzteacher.review

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.FragmentAdapter
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.main.mine.MineFragment
import com.jz.jxzteacher.ui.main.mine.student.MineStudentActivity
import com.jz.jxzteacher.ui.main.mine.student.MineStudentAdapter
import com.jz.jxzteacher.ui.main.review.ReviewFragment
import com.jz.jxzteacher.ui.main.review.reviewlist.ReviewListFragment
import com.jz.jxzteacher.widget.dialog.ChooseCourseDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import org.robolectric.Shadows.shadowOf

/** Shared steps of the review tests: the main screen's review tab, its lists, rows and pickers. */
abstract class ReviewCase : AppTest() {

    /** The user's drag on a list's refresh layout: down at its top to refresh, up at its end for the next page. */
    fun pull(layout: SmartRefreshLayout, down: Boolean) {
        val rv = (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<RecyclerView>().single()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the last pull's animation ends
        rv.scrollToPosition(if (down) 0 else rv.adapter!!.itemCount - 1)
        idle()
        val x = layout.width / 2f
        val y = if (down) 20f else layout.height - 20f
        val step = if (down) 40f else -40f
        val t = SystemClock.uptimeMillis()
        for (i in 0..11) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, action, x, y + minOf(i, 10) * step, 0))
        }
        idle()
    }

    fun startMain(): ReviewFragment {
        signIn()
        grantAll()
        val main = launch(MainActivity::class.java, null)
        idle()
        return main.supportFragmentManager.fragments.filterIsInstance<ReviewFragment>().single()
    }

    /** Shows page [index] of [pager] and returns its list. */
    fun tab(pager: ViewPager, index: Int): ReviewListFragment {
        pager.currentItem = index
        idle()
        return list(pager, index)
    }

    /** The list of page [index], shown or not. */
    fun list(pager: ViewPager, index: Int) = (pager.adapter as FragmentAdapter).getItem(index) as ReviewListFragment

    fun tab(review: ReviewFragment, index: Int) = tab(review.requireView().findViewById<ViewPager>(R.id.review_view_pager), index)

    fun list(review: ReviewFragment, index: Int) = list(review.requireView().findViewById<ViewPager>(R.id.review_view_pager), index)

    /** The count badge on the second tab title. */
    fun badge(indicator: MagicIndicator) =
        ((indicator.navigator as CommonNavigator).getPagerTitleView(1) as BadgePagerTitleView).badgeView as TextView

    fun badge(review: ReviewFragment) = badge(review.requireView().findViewById<MagicIndicator>(R.id.review_magic_indicator))

    fun ids(list: ReviewListFragment) = list.datas.map { it.id }

    fun row(list: ReviewListFragment, id: String) =
        row(list.requireView().findViewById(R.id.review_rv), ids(list).indexOf(id))

    /** Taps choice [position] in the course / term / status picker open in [fm]. */
    fun pick(fm: FragmentManager, position: Int) {
        idle()
        val dialog = fm.fragments.filterIsInstance<ChooseCourseDialog>().last()
        tap(row(dialog.requireView().findViewById(R.id.dialog_choose_course_rlv), position))
    }

    /** Opens My students from the mine tab. */
    fun openMyStudents(): MineStudentActivity {
        val main = startMain().requireActivity()
        tap(main.findViewById<View>(R.id.rbt_main_mine))
        val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        tap(mine.requireView().findViewById<View>(R.id.mine_student_ll))
        return launch(MineStudentActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    fun students(page: MineStudentActivity) =
        (page.findViewById<RecyclerView>(R.id.student_detail_rlv).adapter as MineStudentAdapter).data.map { it.nickname }

    fun Intent.target() = component!!.className
}
