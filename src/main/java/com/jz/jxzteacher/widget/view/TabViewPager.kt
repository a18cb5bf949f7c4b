/*
 * Stacks a row of tappable titles over a ViewPager whose pages are fragments, and keeps the two in
 * step. A tap on a title sets the pager's current item, and the pager's page-selected callback
 * recolours the titles. setData gives the pager a FragmentAdapter on the host activity's fragment
 * manager and hands the titles to the strip. The strip's mode and text size restyle every title
 * whenever they change, so they may be set before or after setData.
 */
package com.jz.jxzteacher.widget.view

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.FragmentAdapter

/**
 * A strip of tab titles above a ViewPager of fragments; a tap on a title turns the pager, and the
 * pager's page marks its title.
 */
class TabViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        // One id for the process, so fragments restored after recreation find their container.
        private val PAGER_ID = View.generateViewId()
    }

    val mTab = TabStrip(context)
    val mViewpager = ViewPager(context)

    /** True shares the width equally among the tabs; false sizes each to its title. */
    var tabIsAdjustMode: Boolean
        get() = mTab.adjustMode
        set(value) {
            mTab.adjustMode = value
        }

    /** Title size in sp. */
    var tabTextSize: Float
        get() = mTab.textSizeSp
        set(value) {
            mTab.textSizeSp = value
        }

    var curPage: Int
        get() = mViewpager.currentItem
        set(value) {
            mViewpager.currentItem = value
        }

    init {
        orientation = VERTICAL
        mViewpager.id = PAGER_ID
        // 44 dp in pixels, truncated; at density 3.0 that is 132 px.
        val tabHeight = (44 * resources.displayMetrics.density).toInt()
        addView(mTab, LayoutParams(LayoutParams.MATCH_PARENT, tabHeight))
        // Height 0 with weight 1 lets the pager take all the height left below the strip.
        addView(mViewpager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        // A tap only moves the pager; the title is marked by onPageSelected below, so taps and
        // swipes both go through one path.
        mTab.onTabClick = { mViewpager.currentItem = it }
        mViewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mTab.select(position)
            }
        })
    }

    fun setData(titles: List<String>, fragments: List<Fragment>) {
        // The adapter uses the activity's fragment manager, not a parent fragment's, and the fixed
        // PAGER_ID is the container its fragments attach to.
        mViewpager.adapter = FragmentAdapter(hostActivity().supportFragmentManager, fragments)
        mTab.setData(titles)
        // Marks the current page's title after the titles are set, so a new or renamed strip
        // starts with the right title coloured.
        mTab.select(mViewpager.currentItem)
    }

    private fun hostActivity(): FragmentActivity {
        var ctx = context
        // Unwraps ContextWrapper layers until a FragmentActivity is found; the view must sit in
        // one, because a context that is neither fails the cast.
        while (ctx !is FragmentActivity) ctx = (ctx as ContextWrapper).baseContext
        return ctx
    }

    /**
     * The row of titles; setData with the same number of titles only renames them.
     */
    class TabStrip(context: Context) : LinearLayout(context) {

        var adjustMode = false
            set(value) {
                field = value
                applyStyle()
            }

        var textSizeSp = 14f
            set(value) {
                field = value
                applyStyle()
            }

        var onTabClick: ((Int) -> Unit)? = null

        private var selected = 0

        fun setData(titles: List<String>) {
            // Views are rebuilt only when the count changes, so each kept title keeps its click
            // listener with its own index.
            if (childCount != titles.size) {
                removeAllViews()
                for (i in titles.indices) {
                    addView(TextView(context).apply {
                        gravity = Gravity.CENTER
                        val padding = (14 * resources.displayMetrics.density).toInt()
                        setPadding(padding, 0, padding, 0)
                        // i is captured per view: the third title always reports 2, whatever its
                        // text.
                        setOnClickListener { onTabClick?.invoke(i) }
                    })
                }
            }
            titles.forEachIndexed { i, title -> (getChildAt(i) as TextView).text = title }
            applyStyle()
        }

        fun select(position: Int) {
            // There is no range check: a position with no title just leaves every title
            // uncoloured.
            selected = position
            applyStyle()
        }

        private fun applyStyle() {
            for (i in 0 until childCount) {
                val tab = getChildAt(i) as TextView
                // Equal share: with three titles on a 1080 px strip each gets 360 px; otherwise
                // each title is as wide as its text plus 14 dp padding on each side.
                tab.layoutParams = if (adjustMode) {
                    LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                } else {
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                }
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
                tab.setTextColor(
                    resources.getColor(if (i == selected) R.color.colorPrimary else R.color.color_4F4C44)
                )
            }
        }
    }
}
