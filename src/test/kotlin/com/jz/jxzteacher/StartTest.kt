/*
 * Checks where the splash screen leads. With permissions granted, it opens login without a token
 * and main with one. A grant arriving through the permission result opens login exactly once, and
 * a refusal starts nothing and finishes the splash.
 */
package com.jz.jxzteacher

import android.content.pm.PackageManager
import com.jz.jxzteacher.ui.login.LoginMainActivity
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    @Test
    fun grantedSplashOpensLoginWithoutTokenAndMainWithOne() {
        grantAll()
        // resetState has cleared the settings, so there is no token yet.
        var splash = startSplash()
        idle()
        assertEquals(LoginMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // Stores the seed token, then starts a second splash in the same test.
        signIn()
        splash = startSplash()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun grantingInTheDialogOpensTheNextScreenOnce() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        val request = shadowOf(splash).lastRequestedPermission
        shadowOf(splash).nextStartedActivity // the system's permission dialog, over the paused splash
        // The result arrives while the splash is paused, as it would behind a real dialog;
        // resuming afterwards must not start a second screen.
        controller.pause()
        grantAll()
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        controller.resume()
        idle()
        assertEquals(LoginMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Null here shows that the grant and the resume together started only one screen.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun refusedPermissionOnlyClosesSplash() {
        val splash = startSplash()
        val request = shadowOf(splash).lastRequestedPermission
        shadowOf(splash).nextStartedActivity // the system's permission dialog
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
    }
}
