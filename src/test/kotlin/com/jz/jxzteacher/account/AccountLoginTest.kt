/*
 * Drives the login screen against the stub server. The seed account's password stores a token and
 * opens main, while a wrong one shows the server's message and keeps the screen open. Nothing
 * logged under OkHttp's logger may hold the password or the token, and the button and the password
 * eye must follow what the fields hold.
 */
package com.jz.jxzteacher.account

import com.jz.jxzteacher.AppTest
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.ui.login.LoginMainActivity
import com.jz.jxzteacher.ui.main.MainActivity
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountLoginTest : AppTest() {

    private lateinit var login: LoginMainActivity
    /**
     * Each getter looks the view up again in whichever login screen openLogin built.
     */
    private val account get() = login.findViewById<EditText>(R.id.login_account_et)
    private val pwd get() = login.findViewById<EditText>(R.id.login_pwd_et)
    private val eye get() = login.findViewById<ImageView>(R.id.pwd_show_iv)
    private val button get() = login.findViewById<View>(R.id.login_tv)

    @Before
    fun openLogin() {
        login = Robolectric.buildActivity(LoginMainActivity::class.java).setup().get()
    }

    private fun signInWith(user: String, password: String) {
        account.setText(user)
        pwd.setText(password)
        // tap moves the clock on and clears the double-click guards before clicking, then idles.
        tap(button)
    }

    @Test
    fun rightPasswordStoresTokenAndOpensMain() {
        signInWith("teacher01", "123456")
        // The token is stored once the network answer comes back on another thread; one more idle
        // lets the main thread catch up before the started screen is read.
        waitUntil { LocalSetting.getToken().isNotEmpty() }
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun neitherPasswordNorTokenIsLogged() {
        val lines = mutableListOf<String>()
        val log = object : Handler() {
            override fun publish(record: LogRecord) { lines += record.message }
            override fun flush() {}
            override fun close() {}
        }
        val logger = Logger.getLogger(OkHttpClient::class.java.name) // held: the log manager keeps loggers weakly
        // Collects every message published to the logger named after OkHttpClient.
        logger.addHandler(log)
        try {
            signInWith("teacher01", "123456")
            waitUntil { LocalSetting.getToken().isNotEmpty() }
        } finally {
            logger.removeHandler(log)
        }
        // The token is read after sign-in, so the check looks for the real stored value as well as
        // the password text.
        assertTrue(lines.none { "123456" in it || LocalSetting.getToken() in it })
    }

    @Test
    fun wrongPasswordShowsServersMessage() {
        signInWith("teacher01", "000000")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast shows the server's own message text; no token is stored and the screen stays
        // open.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals("", LocalSetting.getToken())
        assertFalse(login.isFinishing)
    }

    @Test
    fun buttonNeedsBothFieldsAndEyeTogglesMasking() {
        assertFalse(button.isEnabled)
        account.setText("teacher01")
        assertFalse(button.isEnabled)
        pwd.setText("123456")
        assertTrue(button.isEnabled)
        // The eye shows once the password is non-empty.
        assertEquals(View.VISIBLE, eye.visibility)

        tap(eye)
        // One tap shows the password as plain text; a second tap restores the masked input type.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.inputType)
        tap(eye)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.inputType)

        tap(eye) // shown, then clearing the password masks it again and hides the eye
        pwd.setText("")
        assertFalse(button.isEnabled)
        assertEquals(View.GONE, eye.visibility)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.inputType)
    }
}
