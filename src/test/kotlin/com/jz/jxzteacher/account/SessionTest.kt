/*
 * Checks both ways a session ends. Logging out from the mine tab through its confirm dialog clears
 * the token and the saved selections but keeps the environment type, then opens login and finishes
 * main. A token the server rejects on main's first requests is cleared, and login is started.
 */
package com.jz.jxzteacher.account

import com.jz.jxzteacher.AppTest
import android.content.Intent
import android.widget.RadioButton
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.model.CommonSelectBean
import com.jz.jxzteacher.ui.login.LoginMainActivity
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.main.mine.MineFragment
import com.jz.jxzteacher.widget.dialog.ExitDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SessionTest : AppTest() {

    @Test
    fun logoutClearsSettingsKeepsEnvironmentAndOpensLogin() {
        signIn()
        LocalSetting.putEnvironmentType(LocalSetting.TEST)
        LocalSetting.putSelectBean(LocalSetting.KEY_SELECT_COURSE, CommonSelectBean("c1", "少儿创意美术"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Switches main to the mine tab, whose fragment holds the logout row.
        main.findViewById<RadioButton>(R.id.rbt_main_mine).performClick()
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        // Waits for the profile name to arrive from the server, so the fragment is loaded before
        // logout.
        waitUntil { mine.requireView().findViewById<android.widget.TextView>(R.id.mine_name_tv).text.isNotEmpty() }
        // Drops anything started so far, so the next started activity read below is the one that
        // logout opens.
        shadowOf(main).clearNextStartedActivities()

        tap(mine.requireView().findViewById(R.id.mine_logout_ll))
        // The confirm dialog lives in the mine fragment's child fragment manager.
        val dialog = mine.childFragmentManager.fragments.first { it is ExitDialog }
        tap(dialog.requireView().findViewById(R.id.mine_logout_mt_btn))

        assertEquals("", LocalSetting.getToken())
        assertEquals("-9527", LocalSetting.getSelectBean(LocalSetting.KEY_SELECT_COURSE).id)
        assertEquals(LocalSetting.TEST, LocalSetting.getEnvironmentType())
        assertEquals(LoginMainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun answer1003ClearsTokenAndOpensLogin() {
        LocalSetting.putToken("expired-token")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        var started: Intent? = null
        waitUntil {
            // Drains the started activities recorded for the application until one is login; other
            // starts, such as main's own, are skipped.
            started = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == LoginMainActivity::class.java.name }
            started != null
        }
        assertEquals("", LocalSetting.getToken())
        assertTrue(started!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
