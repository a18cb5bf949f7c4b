package com.jz.jxzteacher.utils

import android.app.Activity
import androidx.fragment.app.FragmentManager

/**
 * One shared instance, so its click counter is common to all callers.
 */
object DebugUtils {

    private const val PASSWORD = "2020"
    private var versionClick = 0
    fun addDebugText(activity: Activity) {
    }

    fun switcherEnvironment(manager: FragmentManager) {
    }
}
