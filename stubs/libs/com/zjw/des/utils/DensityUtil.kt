// Stand-in for the private base library com.zjw.des: dp to px without a context.
package com.zjw.des.utils

import android.content.res.Resources
import kotlin.math.roundToInt

object DensityUtil {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
