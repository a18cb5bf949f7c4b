/*
 * Collects extension helpers for views: Glide cover loading with rounded corners, a colored and
 * clickable span on a TextView, common WebView settings, and click listeners that drop repeated
 * taps. Both onClick variants share the top-level lastClickTime and viewId, so the 500 ms window
 * spans every view that uses them.
 */
package com.jz.jzkjapp.extension

import android.graphics.Bitmap
import android.os.Build
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.jz.jxzteacher.R
import com.zjw.des.utils.DensityUtil

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

private var lastClickTime: Long = 0

private var viewId = -1

/**
 * Left corners get a 2 dp radius and right corners 5 dp, and a null url starts no request and
 * leaves the current image in place.
 */
fun ImageView.loadBookCover(url: String?) {
    val multi: MultiTransformation<Bitmap> = MultiTransformation(
        RoundedCornersTransformation(
            DensityUtil.dp2px(2F),
            0,
            RoundedCornersTransformation.CornerType.TOP_LEFT
        ),
        RoundedCornersTransformation(
            DensityUtil.dp2px(2F),
            0,
            RoundedCornersTransformation.CornerType.BOTTOM_LEFT
        ),
        RoundedCornersTransformation(
            DensityUtil.dp2px(5F),
            0,
            RoundedCornersTransformation.CornerType.TOP_RIGHT
        ),
        RoundedCornersTransformation(
            DensityUtil.dp2px(5F),
            0,
            RoundedCornersTransformation.CornerType.BOTTOM_RIGHT
        ),
    )
    url?.let {
        Glide.with(context).load(it).centerCrop().apply(
            bitmapTransform(
                multi
            )
        ).into(this)
    }
}

fun TextView.setSpan(
    targetStr: String,
    color: Int,
    isAddUnderline: Boolean,
    clickableSpan: ClickableSpan?
) {
    val spanText = SpannableStringBuilder(this.text)
    // Only the first occurrence of targetStr gets the spans.
    val start = spanText.indexOf(targetStr)
    spanText.setSpan(
        object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickableSpan?.onClick(widget)
            }

            // This override does not set ds.color, so the visible color comes from the
            // ForegroundColorSpan added next, which takes a color resource id.
            override fun updateDrawState(ds: TextPaint) {
                ds.isLinearText = false
                ds.isUnderlineText = isAddUnderline
                ds.bgColor = resources.getColor(R.color.transparent)
            }
        }, start, start + targetStr.length,
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
    )

    spanText.setSpan(
        ForegroundColorSpan(resources.getColor(color)),
        start,
        start + targetStr.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )
    setText(spanText)
    // LinkMovementMethod is what delivers taps to the ClickableSpan.
    movementMethod = LinkMovementMethod.getInstance()
}

fun WebView.initCommonSetting() {
    settings.javaScriptEnabled = true
    settings.defaultTextEncodingName = "utf-8"
    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    settings.loadWithOverviewMode = true
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }
    // Returning true consumes long presses, so the WebView's default long-press handling does not
    // run.
    setOnLongClickListener { true }
}

/**
 * 防重点击 自定义的单击方法
 */
fun <T : View> T.onClick(block: T.() -> Unit) {
    setOnClickListener {
        // A tap runs when checkDoubleClick finds that 500 ms have passed, or when this view's id
        // differs from the last tapped one: A at 0 ms runs, A at 300 is dropped, B at 400 runs,
        // and B at 450 is dropped.
        if (!checkDoubleClick() || viewId != id) {
            block()
        }
        viewId = id
    }
}

/**
 * 防重点击
 * 带一个参数的单击方法
 */
fun <T : View> T.onClick(onClickListener: View.OnClickListener) {
    setOnClickListener {
        if (!checkDoubleClick() || viewId != id) {
            onClickListener.onClick(this)
        }
        viewId = id
    }
}

/**
 * 防二次点击
 */
private fun checkDoubleClick(): Boolean {
    val currentTime = SystemClock.uptimeMillis()
    return if (lastClickTime < currentTime - 500) {
        lastClickTime = currentTime
        false
    } else {
        true
    }
}
