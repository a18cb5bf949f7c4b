/*
 * Draws a rounded, filled bar near the bottom of a MagicIndicator tab strip that slides and
 * stretches between tabs as the pager scrolls. onPositionDataProvide stores each tab's bounds, and
 * onPageScrolled uses them to blend the paint color and place mLineRect between the current and
 * next tab before calling invalidate. onDraw then turns mLineRect into a rounded path. Until
 * position data arrives, onPageScrolled returns early and the rect stays empty.
 */
package com.jz.jxzteacher.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.jz.jxzteacher.R
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * description：常规头部
 */
class CommonPagerIndicator :View,IPagerIndicator{

    /**
     * lineHeight is the bar's thickness in every mode, while lineWidth is used only in
     * MODE_EXACTLY.
     */
    var lineHeight=0f
    var lineWidth=0f
    private var paint:Paint?=null
    /**
     * xOffset insets both ends of the bar in the edge and content modes and is ignored in
     * MODE_EXACTLY; yOffset lifts the bar off the bottom edge.
     */
    private var xOffset=0f
    private var yOffset=0f
    private val mLineRect = RectF()
    private val mPath = Path()
    private var mMode=MODE_MATCH_EDGE
    private var mPositionDataList:List<PositionData>?=null
    private var mStartInterpolator: Interpolator? = LinearInterpolator()
    private var mEndInterpolator: Interpolator? = LinearInterpolator()
    var topLeftRadius=0f
    var topRightRadius=0f
    var bottomLeftRadius=0f
    var bottomRightRadius=0f
    /**
     * Colors are cycled by page position, and an empty list leaves the paint color as it was.
     */
    private var colors:List<Int?>?=null
    /**
     * Defaults are 3dp corner radii and a single colorPrimary color, with init adding a 3dp by
     * 10dp bar.
     */
    constructor(context: Context?) : super(context){
        topLeftRadius = UIUtil.dip2px(context,3.0).toFloat()
        topRightRadius=UIUtil.dip2px(context,3.0).toFloat()
        bottomLeftRadius=UIUtil.dip2px(context,3.0).toFloat()
        bottomRightRadius=UIUtil.dip2px(context,3.0).toFloat()
        colors=listOf(resources.getColor(R.color.colorPrimary))
        init(context)
    }

    fun getXOffset():Float{
        return xOffset
    }
    fun setXOffset(xOffset: Float){
        this.xOffset=xOffset
    }
    fun getYOffset():Float{
        return yOffset
    }
    fun setYOffset(yOffset:Float){
        this.yOffset=yOffset
    }

    private fun init(context: Context?) {
        paint= Paint(Paint.ANTI_ALIAS_FLAG)
        paint?.setStyle(Paint.Style.FILL)
        lineHeight=UIUtil.dip2px(context,3.0).toFloat()
        lineWidth=UIUtil.dip2px(context,10.0).toFloat()
    }


    override fun onDraw(canvas: Canvas) {
        mPath.reset()
        // The radius array holds x and y pairs per corner in the order top-left, top-right,
        // bottom-right, bottom-left.
        mPath.addRoundRect(mLineRect, floatArrayOf(topLeftRadius,topLeftRadius,topRightRadius,topRightRadius,bottomRightRadius,
            bottomRightRadius,bottomLeftRadius,bottomLeftRadius), Path.Direction.CW)
        canvas.drawPath(mPath,paint!!)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (mPositionDataList==null || mPositionDataList!!.isEmpty()){
            return
        }
        if (colors!=null&&colors!!.isNotEmpty()){
            // With two colors and position 3, current is colors[1] and next is colors[0], and
            // offset 0.5 gives the halfway blend.
            var currentColor = colors!![Math.abs(position) % colors!!.size]
            var nextColor = colors!![Math.abs(position + 1) % colors!!.size]
            val color = ArgbEvaluatorHolder.eval(positionOffset, currentColor!!, nextColor!!)
            paint!!.setColor(color)
        }
        // 计算锚点位置
        val current =
            FragmentContainerHelper.getImitativePositionData(mPositionDataList!!, position)
        val next = FragmentContainerHelper.getImitativePositionData(mPositionDataList!!, position + 1)
        var leftX: Float
        var nextLeftX: Float
        var rightX: Float
        var nextRightX: Float
        when (mMode) {
            MODE_MATCH_EDGE -> {
                leftX = current.mLeft + xOffset
                nextLeftX = next.mLeft + xOffset
                rightX = current.mRight - xOffset
                nextRightX = next.mRight - xOffset
            }
            MODE_WRAP_CONTENT -> {
                leftX = current.mContentLeft + xOffset
                nextLeftX = next.mContentLeft + xOffset
                rightX = current.mContentRight - xOffset
                nextRightX = next.mContentRight - xOffset
            }
            else ->{
                // Centers a lineWidth-wide bar in the tab: mLeft 100, width 80, lineWidth 10 gives
                // left 135 and right 145.
                leftX = current.mLeft + (current.width() - lineWidth) / 2
                nextLeftX = next.mLeft + (next.width() - lineWidth) / 2
                rightX = current.mLeft + (current.width() + lineWidth) / 2
                nextRightX = next.mLeft + (next.width() + lineWidth) / 2
            }
        }

        // Each end moves on its own interpolator: leftX 100, nextLeftX 200, linear at offset 0.5
        // gives 150. Different start and end curves make the bar stretch and then shrink during a
        // swipe.
        mLineRect.left = leftX + (nextLeftX - leftX) * mStartInterpolator!!.getInterpolation(positionOffset)
        mLineRect.right = rightX + (nextRightX - rightX) * mEndInterpolator!!.getInterpolation(positionOffset)
        // Height 50, lineHeight 3 and yOffset 2 give top 45 and bottom 48.
        mLineRect.top = height - lineHeight-yOffset
        mLineRect.bottom = height-yOffset
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        mPositionDataList = dataList
    }

    fun setColors(vararg colors: Int?){
        // Calling with no arguments yields an empty list, which turns off color blending.
        this.colors = listOf(*colors)
    }

    fun getMode():Int{
        return mMode
    }
    fun setMode(mode:Int){
        // Any other mode throws IllegalArgumentException and leaves the current mode unchanged.
        if (mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE
            || mode == MODE_WRAP_CONTENT) {
            mMode = mode
        } else {
            throw IllegalArgumentException("mode $mode not supported.")
        }
    }
    fun getPaint():Paint?{
        return paint
    }
    fun getColors():List<Int?>?{
        return colors
    }
    fun getStartInterpolator(): Interpolator? {
        return mStartInterpolator
    }

    fun setStartInterpolator(startInterpolator: Interpolator?) {
        mStartInterpolator = startInterpolator
        // A null argument falls back to LinearInterpolator, which keeps the non-null assertion in
        // onPageScrolled valid.
        if (mStartInterpolator == null) {
            mStartInterpolator = LinearInterpolator()
        }
    }

    fun getEndInterpolator(): Interpolator? {
        return mEndInterpolator
    }

    fun setEndInterpolator(endInterpolator: Interpolator?) {
        mEndInterpolator = endInterpolator
        // A null argument falls back to LinearInterpolator, as setStartInterpolator does.
        if (mEndInterpolator == null) {
            mEndInterpolator = LinearInterpolator()
        }
    }
    companion object{
        const val MODE_MATCH_EDGE=0 //直线宽度==title宽度-2*mXOffset
        const val MODE_WRAP_CONTENT=1 //直线宽度==title内容宽度-2*mXOffset
        const val MODE_EXACTLY= 2//直线宽度==lineWidth
    }
}
