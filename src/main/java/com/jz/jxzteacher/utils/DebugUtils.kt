/*
 * Offers two debug aids. One is a corner label naming the current non-production environment. The
 * other is a hidden tap counter that opens a password dialog, whose listener then leads to the
 * debug dialog.
 */
package com.jz.jxzteacher.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.jz.jxzteacher.common.config.RunEnvironmentConfig
import com.jz.jxzteacher.widget.dialog.InputDialog

object DebugUtils {

    private const val PASSWORD = "2020"
    /**
     * The tap count is shared by every caller of switcherEnvironment and resets to zero each time
     * the dialog opens.
     */
    private var versionClick = 0
    private const val CLICKS_TO_SWITCH = 5

    /**
     * Outside production, labels the screen with the environment in use.
     */
    fun addDebugText(activity: Activity) {
        val environment = RunEnvironmentConfig.getEnvironment()
        // Production builds get no label.
        if (environment == RunEnvironmentConfig.Environment.PROD) return
        // If the content view can't be found, nothing is added.
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val label = TextView(activity).apply {
            text = environment.name
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.argb(160, 255, 64, 64))
            setPadding(12, 4, 12, 4)
        }
        // The label is added last to the content FrameLayout, so it draws above the screen's own
        // views in the bottom end corner.
        content.addView(
            label,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.END
            )
        )
    }

    /**
     * Every fifth tap asks for the password, which opens the environment choice.
     */
    fun switcherEnvironment(manager: FragmentManager) {
        // Taps one to four only raise the count. The fifth opens the dialog and restarts counting,
        // so the tenth tap opens it again.
        versionClick++
        if (versionClick < CLICKS_TO_SWITCH) return
        versionClick = 0
        InputDialog.newInstance().apply {
            clickListener = SwitcherEnvironmentListener(manager)
        }.show(manager)
    }
}
