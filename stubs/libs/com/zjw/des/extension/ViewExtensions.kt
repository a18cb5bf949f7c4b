// Stand-in for the private base library com.zjw.des: view, image and list extensions.
package com.zjw.des.extension

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.zjw.des.utils.DensityUtil

fun View.viewVisible() {
    visibility = View.VISIBLE
}

fun View.viewGone() {
    visibility = View.GONE
}

/** Receiver-less form; vararg so its JVM signature differs from the extension above. */
fun viewVisible(vararg views: View) {
    views.forEach { it.viewVisible() }
}

fun viewGone(vararg views: View) {
    views.forEach { it.viewGone() }
}

/** Loads [url] with Glide; a null url clears the view. */
fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}

/** Loads [url] into [iv], cropped with corners of [radius] dp when radius > 0. */
fun load(iv: ImageView, url: String?, radius: Int = 0) {
    if (radius > 0) {
        Glide.with(iv).load(url).transform(CenterCrop(), RoundedCorners(getDp(radius))).into(iv)
    } else {
        iv.load(url)
    }
}

/** Loads [url] skipping the memory and disk caches, for files that are rewritten in place. */
fun ImageView.loadWithOutCache(url: String?) {
    Glide.with(this).load(url)
        .skipMemoryCache(true)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(this)
}

/** Puts [space] dp before every item: above it, or to its left when [horizontal]. */
fun RecyclerView.addSpaceDivider(space: Float, horizontal: Boolean) {
    val px = DensityUtil.dp2px(space)
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (horizontal) outRect.left = px else outRect.top = px
        }
    })
}
