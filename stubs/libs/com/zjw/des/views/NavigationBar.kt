// Stand-in for the private base library com.zjw.des: a title bar with back icon, title and right button.
package com.zjw.des.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zjw.des.utils.DensityUtil

/**
 * Children, built in code, in this order: back icon (start), title (centre), right button (end,
 * gone until an icon is set). Colours and icons are given as resource ids.
 */
class NavigationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface NavBarBackListener {
        fun onClickBack()
    }

    interface NavBarRightBtnListener {
        fun onClick()
    }

    private val iconSize = DensityUtil.dp2px(48f)
    private val backIv = icon(Gravity.START)
    private val titleTv = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        gravity = Gravity.CENTER
        setSingleLine()
    }
    private val rightIv = icon(Gravity.END).apply { visibility = View.GONE }

    init {
        minimumHeight = iconSize
        addView(backIv)
        addView(titleTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            leftMargin = iconSize
            rightMargin = iconSize
        })
        addView(rightIv)
    }

    private fun icon(side: Int) = ImageView(context).apply {
        val pad = DensityUtil.dp2px(12f)
        setPadding(pad, pad, pad, pad)
        scaleType = ImageView.ScaleType.FIT_CENTER
        layoutParams = LayoutParams(iconSize, iconSize, side or Gravity.CENTER_VERTICAL)
    }

    fun setTitile(title: String) {
        titleTv.text = title
    }

    fun setTitileColor(colorRes: Int) {
        titleTv.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setBackIcon(drawableRes: Int) {
        backIv.setImageResource(drawableRes)
    }

    fun setNavBarBg(colorRes: Int) {
        setBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

    fun setNavBarBackListener(l: NavBarBackListener) {
        backIv.setOnClickListener { l.onClickBack() }
    }

    fun hideRight() {
        rightIv.visibility = View.GONE
    }

    /** Sets the right button's icon and shows it. */
    fun setRightBtnIcon(drawableRes: Int) {
        rightIv.setImageResource(drawableRes)
        rightIv.visibility = View.VISIBLE
    }

    fun setNavBarRightBtnListener(l: NavBarRightBtnListener) {
        rightIv.setOnClickListener { l.onClick() }
    }
}
