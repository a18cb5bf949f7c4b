/*
 * Checks crash reporting from start to finish. Resetting CrashHandler's singleton and installing a
 * recording default handler makes the run behave like a fresh process. The application's onCreate
 * must then install CrashHandler as the default uncaught-exception handler. A thread that throws
 * must leave exactly one crash_*.txt file, holding the stack trace, in the folder named by the
 * handler's PATH field. The same throwable must also reach the handler that was installed before.
 * The finally block puts back the JVM-wide default handler so later tests are not affected.
 */
package com.jz.jxzteacher.mine

import android.os.Environment
import com.jz.jxzteacher.AppTest
import com.jz.jxzteacher.common.TApplication
import com.jz.jxzteacher.common.config.CrashHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

class CrashReportTest : AppTest() {

    @Test
    fun uncaughtExceptionIsWrittenToTheCrashFileThenPassedOn() {
        // The default handler is shared by the whole process, so it is saved here and put back in
        // finally even when an assertion fails.
        val before = Thread.getDefaultUncaughtExceptionHandler()
        val passedOn = mutableListOf<Throwable>()
        try {
            // a fresh process: its earlier handler records, then the application starts
            CrashHandler::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e }
            (app as TApplication).onCreate()
            assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)

            // Storage is mounted before the crashing thread runs, because the file is written
            // while the throw is being handled.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
            val crash = IllegalStateException("boom")
            // join() returns only after the uncaught-exception handler has run on that thread, so
            // the file exists before the assertions read it.
            Thread { throw crash }.apply { start(); join() }

            // the folder it names on external storage, fixed when the handler class loads
            val dir = CrashHandler::class.java.getDeclaredField("PATH").apply { isAccessible = true }.get(null) as String
            assertTrue(dir.endsWith("/jxzteacher/"))
            // single() fails on zero or several files, so one crash must produce exactly one
            // report.
            val file = File(dir).listFiles()!!.single()
            assertTrue(file.name.startsWith("crash_") && file.name.endsWith(".txt"))
            assertTrue(file.readText().contains("java.lang.IllegalStateException: boom"))
            assertEquals(1, passedOn.size)
            assertSame(crash, passedOn[0])
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
