/*
 * Tests the hidden environment switcher. Five taps on a label open a password InputDialog, and the
 * answer decides whether DebugDialog appears. One test reaches it from the login screen's app name
 * with the accepted password, picks the dev option, and checks that LocalSetting stores DEV, that
 * a toast asks for a restart and that the dialog closes. The other test goes through the mine
 * tab's version label with a wrong password and checks that no dialog is left and the setting
 * stays PROD.
 */
package com.jz.jxzteacher.mine

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.ui.login.LoginMainActivity
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.main.mine.MineFragment
import com.jz.jxzteacher.widget.dialog.DebugDialog
import com.jz.jxzteacher.widget.dialog.InputDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class EnvironmentSwitchTest : AppTest() {

    /** Taps [label] five times and answers the password dialog with [pwd]. */
    private fun tapAndAnswer(label: View, fm: FragmentManager, pwd: String) {
        // Four taps must not open the dialog yet and the fifth must, so the null check below pins
        // the threshold at exactly five.
        repeat(4) { label.performClick() }
        idle()
        assertNull(fm.findFragmentByTag("InputDialog"))
        label.performClick()
        idle()
        val input = fm.findFragmentByTag("InputDialog") as InputDialog
        // The password is set straight into the EditText and then confirmed, as a user would type
        // and tap confirm.
        input.requireView().findViewById<EditText>(R.id.dialog_input_et).setText(pwd)
        input.requireView().findViewById<View>(R.id.dialog_tips_confirm_tv).performClick()
        idle()
    }

    @Test
    fun appNameTapsAndPasswordOpenTheSwitcherWhichStoresTheChoice() {
        grantAll()
        val login = Robolectric.buildActivity(LoginMainActivity::class.java).setup().get()
        val fm = login.supportFragmentManager
        // "2020" opens the switcher, while the other test's "2021" opens nothing.
        tapAndAnswer(login.findViewById(R.id.app_name_tv), fm, "2020")

        val debug = fm.findFragmentByTag("DebugDialog") as DebugDialog
        debug.requireView().findViewById<View>(R.id.dev_rb).performClick()
        debug.requireView().findViewById<View>(R.id.dialog_tips_confirm_tv).performClick()
        idle()
        assertEquals(LocalSetting.DEV, LocalSetting.getEnvironmentType())
        assertEquals("已启动开发模式,请重启App", ShadowToast.getTextOfLatestToast())
        assertNull(fm.findFragmentByTag("DebugDialog"))
    }

    @Test
    fun versionLabelTapsWithAWrongPasswordOpenNothing() {
        grantAll()
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The mine tab is shown first so its fragment has a view that holds the version label.
        main.findViewById<View>(R.id.rbt_main_mine).performClick()
        idle()
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        // MineFragment hosts its dialogs in its childFragmentManager, so both the lookups and the
        // checks use that manager rather than the activity's.
        tapAndAnswer(mine.requireView().findViewById(R.id.version_tv), mine.childFragmentManager, "2021")
        assertNull(mine.childFragmentManager.findFragmentByTag("DebugDialog"))
        assertNull(mine.childFragmentManager.findFragmentByTag("InputDialog"))
        assertEquals(LocalSetting.PROD, LocalSetting.getEnvironmentType())
    }
}
