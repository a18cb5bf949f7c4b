package com.jz.jxzteacher

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jz.jxzteacher.ui.login.LoginMainActivity
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.ui.splash.SplashActivity
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host (README: `mvn test -Dtest=AppRun`): the splash with the permissions
 * granted, login with a seed account, then the review tab; prints what each screen shows.
 * Runs against the in-process stub server, or the one named by -Djxz.host / -Djxz.upload.host.
 */
class AppRun : AppTest() {

    private fun show(activity: Activity) {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("== ${activity.javaClass.simpleName}: ${texts.joinToString(" | ")}")
    }

    @Test
    fun run() {
        grantAll()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val login = Robolectric.buildActivity(LoginMainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        login.login_account_et.setText("teacher01")
        login.login_pwd_et.setText("123456")
        show(login)
        login.login_tv.performClick()
        waitUntil { shadowOf(login).nextStartedActivity?.also { main ->
            val activity = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
            waitUntil { (activity.findViewById<RecyclerView>(R.id.review_rv)?.adapter?.itemCount ?: 0) > 0 }
            show(activity)
        } != null }
    }
}
