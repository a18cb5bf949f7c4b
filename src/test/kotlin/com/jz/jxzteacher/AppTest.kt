package com.jz.jxzteacher

import android.Manifest
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.stub.StubServer
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Every job test runs the app under Robolectric against the in-process stub server. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        val server: StubServer = StubServer.start(0).also {
            if (System.getProperty("jxz.host") == null) System.setProperty("jxz.host", it.baseUrl())
            if (System.getProperty("jxz.upload.host") == null) System.setProperty("jxz.upload.host", it.storeUrl())
        }
        const val TOKEN = "seed-token-teacher01"
    }

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetState() {
        server.reset()
        LocalSetting.clear()
    }

    fun signIn() = LocalSetting.putToken(TOKEN)

    fun grantAll() = shadowOf(app).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds: network and Room answers arrive on other threads. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
