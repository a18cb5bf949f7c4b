package com.jz.jxzteacher.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object DrawableUtil {

    /**
     * Draws the view as it is now into a bitmap of its size; a view not yet laid out is measured
     * first, and an empty one gives a 1x1 bitmap.
     */
    fun createBitmapFromView(view: View): Bitmap? {
        if (view.width <= 0 || view.height <= 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(
            view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
