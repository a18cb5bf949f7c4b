/*
 * Formats a millisecond duration as mm:ss, or as h:mm:ss once it reaches an hour.
 */
package com.jz.jxzteacher.utils.wechat

import java.util.Formatter
import java.util.Locale

object TimeUtils {

    fun formatTime(milliseconds: Long): String {
        // Zero, negative values and a full day or more all give 00:00. For example, 3,725,000 ms
        // is 3,725 s, which gives 1:02:05.
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00"
        }
        val totalSeconds = milliseconds / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        val stringBuilder = StringBuilder()
        val formatter = Formatter(stringBuilder, Locale.getDefault())
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }



}
