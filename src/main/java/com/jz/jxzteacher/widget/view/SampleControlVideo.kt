package com.jz.jxzteacher.widget.view

import android.content.Context
import android.util.AttributeSet
import com.jz.jxzteacher.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The comment video player: the standard player on its own layout, which also carries a
 * source switch (switch_src) that the player screen hides.
 */
class SampleControlVideo : StandardGSYVideoPlayer {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int = R.layout.sample_video
}
