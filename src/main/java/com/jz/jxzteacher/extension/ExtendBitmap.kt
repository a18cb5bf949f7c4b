/*
 * Encodes a Bitmap as PNG bytes in memory and by default recycles it once compressed, so callers
 * that keep using the bitmap must pass false.
 */
package com.jz.jxzteacher.extension

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

fun Bitmap.toByteArray(needRecycle: Boolean = true): ByteArray {
    val outputStream = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    if (needRecycle) {
        this.recycle()
    }
    val result = outputStream.toByteArray()
    try {
        outputStream.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}
