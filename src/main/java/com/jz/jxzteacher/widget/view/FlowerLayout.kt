/*
 * Shows a horizontal row of flower images as a score. setScoreNum rebuilds every child, clamps the
 * score and swaps each image between selected and unselected, and when enable is true, tapping a
 * flower calls setScoreNum again. init runs it with 0, giving five unselected flowers.
 */
package com.jz.jxzteacher.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

import com.jz.jxzteacher.R
import com.zjw.des.extension.dp

class FlowerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var totalSize: Int = 5

    /**
     * 当前分数
     */
    var currentScore = 1

    var enable = true


    init {
        orientation = HORIZONTAL
        setScoreNum(0)
    }

    fun setScoreNum(number: Int) {
        removeAllViews()
        //放图片
        totalSize = if (!enable) number else totalSize
        for (i in 0 until totalSize) {
            val img = ImageView(context)
            val layoutParam =
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            img.setImageResource(R.mipmap.ic_flower)
            if (i != totalSize - 1) {
                layoutParam.rightMargin = 12.dp
            }
            img.setOnClickListener {
                if (!enable)
                    return@setOnClickListener
                // The first flower toggles: at score 1 a tap clears the score to 0, and from any
                // other score it sets 1. Tapping flower i sets the score to i + 1.
                if (i == 0) {
                    if (currentScore == 1)
                        setScoreNum(0)
                    else
                        setScoreNum(1)
                } else {
                    setScoreNum(i + 1)
                }
            }
            addView(img, layoutParam)
        }
        //设置选中的
        currentScore = when {
            number > totalSize -> totalSize
            number < 0 -> 0
            else -> {
                number
            }
        }
        for (i in 0 until childCount) {
            (getChildAt(i) as? ImageView)?.apply {
                if (i + 1 <= currentScore) {
                    setImageResource(R.mipmap.ic_flower)
                } else {
                    setImageResource(R.mipmap.ic_flower_notselect)
                }
            }
        }
    }
}
