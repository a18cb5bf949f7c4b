/*
 * Opens a full-screen preview of a list of image paths with PictureSelector. It starts at the
 * given index, loads images through Glide and turns off the download option.
 */
package com.jz.jxzteacher.utils

import android.app.Activity
import com.jz.jxzteacher.R
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.zjw.des.utils.GlideEngine

object PicPreviewUtils {
    fun preview(context: Activity, position: Int, list: List<String>) {
        // Each path becomes a LocalMedia whose position is its index in the list.
        val localMedias = list.mapIndexed { index, s ->
            LocalMedia().apply {
                path = s
                this.position = index
            }
        }
        PictureSelector.create(context)
            .themeStyle(R.style.picture_default_style)
            .isNotPreviewDownload(true)
            .imageEngine(GlideEngine.createGlideEngine())
            .openExternalPreview(position, localMedias)
    }
}
