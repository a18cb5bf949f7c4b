package com.jz.jxzteacher.account

import android.view.View
import com.jz.jxzteacher.AppTest
import org.junit.Before
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The app's click guards keep the last click time in statics that outlive Robolectric's per-test clock reset. */
abstract class AccountTestBase : AppTest() {

    @Before
    fun forgetLastClick() {
        for ((cls, field) in listOf("com.jz.jzkjapp.extension.ExtendViewFunsKt" to "lastClickTime",
                "com.jz.jxzteacher.extension.ExtendCtxFunsKt" to "lastClickTime")) {
            Class.forName(cls).getDeclaredField(field).apply { isAccessible = true }.setLong(null, -10_000L)
        }
    }

    /** A user's tap, past the 500 ms double-click guard. */
    fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        idle()
    }
}
