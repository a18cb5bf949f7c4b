package com.jz.jxzteacher

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.persistence.AppDatabase
import com.jz.jxzteacher.stub.StubServer
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock

/** Every test runs the app under Robolectric against the in-process stub server. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        /** Each sandbox has its own server; the properties are the JVM's. */
        val server: StubServer = StubServer.start(0)
        /** Whether the command line named a server (-Djxz.host), which then serves every sandbox. */
        private val given = System.getProperties().computeIfAbsent("jxz.given") { System.getProperty("jxz.host") != null } as Boolean
        const val TOKEN = "seed-token-teacher01"
    }

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /**
     * The app's statics outlive a test in Robolectric's sandbox: the preferences and the upload
     * table are emptied, and the double-click guards forget their last click.
     */
    @Before
    fun resetState() {
        if (!given) {
            System.setProperty("jxz.host", server.baseUrl())
            System.setProperty("jxz.upload.host", server.storeUrl())
        }
        server.reset()
        LocalSetting.clear()
        LocalSetting.putEnvironmentType(LocalSetting.PROD)
        AppDatabase.instance.workDao().deleteAll().blockingAwait()
        forgetLastClicks()
    }

    /**
     * The app's guards would otherwise keep a click that the per-test clock reset leaves in the
     * future; the picker's reads the wall clock, which a tap's clock advance does not move.
     */
    private fun forgetLastClicks() {
        for (guard in listOf("com.jz.jzkjapp.extension.ExtendViewFunsKt", "com.jz.jxzteacher.extension.ExtendCtxFunsKt",
                "com.luck.picture.lib.tools.DoubleUtils")) {
            Class.forName(guard).getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, -10_000L)
        }
    }

    private val started = mutableListOf<ActivityController<*>>()

    /** Starts [cls] as the system would for [intent]; it is closed again after the test. */
    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { started += it }.setup().get()

    @After
    fun closeScreens() = started.asReversed().forEach { runCatching { it.pause().stop().destroy() } }

    /** A user's tap, past the double-click guards. */
    fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        forgetLastClicks()
        view.performClick()
        idle()
    }

    /** The laid-out row at [position] of a recycler view. */
    fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun signIn() = LocalSetting.putToken(TOKEN)

    fun grantAll() = shadowOf(app).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds: network and Room answers arrive on other threads. */
    fun waitUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
