/*
 * Crash reporter that installs itself as the process-wide default uncaught-exception handler on
 * the first init call, remembering the handler it replaces. On a crash it writes a text report to
 * a directory on external storage. The report holds a timestamp, app and device info, and the
 * stack trace. Control then passes to the previous handler, or the process is killed when there is
 * none. init uses double-checked locking on a volatile instance, so later calls neither create
 * another handler nor reinstall it.
 */
package com.jz.jxzteacher.common.config

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.os.Build
import android.os.Environment
import android.os.Process
import com.jz.jxzteacher.utils.FileUtils
import timber.log.Timber
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date

class CrashHandler private constructor(ctx: Context) :
  Thread.UncaughtExceptionHandler {
  /**
   * Captured in the init block before replacement, so the crash chain continues to whatever was
   * installed earlier.
   */
  private val defaultCrashHandler: Thread.UncaughtExceptionHandler?
  private lateinit var context: Context

  override fun uncaughtException(
    t: Thread,
    e: Throwable
  ) {
    // Report failures are caught so the crash still reaches the previous handler or the kill
    // below.
    try {
      dumpExceptionToSDCard(e)
    } catch (dumpError: Exception) {
      dumpError.printStackTrace()
    }
    e.printStackTrace()
    if (defaultCrashHandler != null) {
      defaultCrashHandler.uncaughtException(t, e)
    } else {
      // Without a previous handler, the process is ended explicitly rather than left running after
      // the uncaught error.
      Process.killProcess(Process.myPid())
    }
  }

  private fun dumpExceptionToSDCard(ex: Throwable) {
    // No report is written when external storage is not mounted.
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
      try {
        val dir = File(PATH)
        if (!dir.exists()) {
          dir.mkdirs()
        }

        // Runs before the new report is created, so whatever it removes cannot include this
        // crash's file.
        FileUtils.deleteDirContent(dir)
        val current = System.currentTimeMillis()
        val time = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").format(Date(current))
        // The file name is "crash_" followed by the formatted time and ".txt", placed directly
        // under PATH.
        val crashFile = File(PATH + FILE_NAME + time + FILE_NAME_SUFFIX)
        val pw = PrintWriter(BufferedWriter(FileWriter(crashFile)))
        pw.println(time)
        dumpPhoneInfo(pw)
        pw.println()
        ex.printStackTrace(pw)
        pw.close()
      } catch (e: Exception) {
        Timber.e("dump crash info failed")
      }

    }
  }

  @Throws(NameNotFoundException::class)
  private fun dumpPhoneInfo(pw: PrintWriter) {
    val pm = context.packageManager
    val pi = pm.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
    pw.println(
      "App Version：${pi.versionName}_${pi.versionCode}"
    )
    pw.println(
      "OS Version：${Build.VERSION.RELEASE}_${Build.VERSION.SDK_INT}"
    )
    pw.println("Vendor：${Build.MANUFACTURER}")
    pw.println("Model：${Build.MODEL}")
    pw.println("CPU ABI：${Build.CPU_ABI}")
  }

  companion object {
    /**
     * Computed once when the companion is initialized; it combines the external storage root with
     * Constants.CRASH_PATH.
     */
    private val PATH =
      Environment.getExternalStorageDirectory().path + Constants.CRASH_PATH
    private const val FILE_NAME = "crash_"
    private const val FILE_NAME_SUFFIX = ".txt"
    @Volatile private var instance: CrashHandler? = null

    /**
     * Double-checked locking: the volatile read skips the lock once set, and the second check
     * inside synchronized prevents two threads from both constructing.
     */
    fun init(ctx: Context) {
      if (instance == null) {
        synchronized(CrashHandler::class) {
          if (instance == null) {
            instance = CrashHandler(ctx)
          }
        }
      }
    }
  }

  init {
    // Must be read before setDefaultUncaughtExceptionHandler(this); otherwise it would capture
    // this handler and recurse on every crash.
    defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler(this)
    context = ctx.applicationContext
  }
}
