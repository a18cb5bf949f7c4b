/*
 * Hands a downloaded APK to the system installer through a view intent. It also restarts the app
 * by scheduling the launch intent with AlarmManager and then killing the current process.
 */
package com.jz.jxzteacher.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import androidx.core.content.FileProvider
import java.io.File

/**
 * 描述：APK安装及程序重启
 */
object InstallUtils {
    private const val TAG = "zjw"

    /**
     * 提示用户安装
     *
     * @param c        上下文
     * @param filePath 文件路径
     */
    fun install(c: Context, filePath: String) {
        val file = File(filePath)
        val openFileIntent = Intent(Intent.ACTION_VIEW)
        openFileIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces the NEW_TASK flag set above, which is why NEW_TASK is added back
            // before the activity starts.
            openFileIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            openFileIntent.setDataAndType(
                FileProvider.getUriForFile(c, "com.jz.jxzteacher.fileprovider", file),
                "application/vnd.android.package-archive"
            )
        } else {
            openFileIntent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }
        //跳到安装页面
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        c.startActivity(openFileIntent)
    }

    /**
     * 重启程序
     * @param ctx
     */
    fun rebootApp(ctx: Context) {
        val ctx = ctx.applicationContext
        val pm = ctx.packageManager
        var mStartActivity = pm
            .getLaunchIntentForPackage(ctx.packageName)
        // Marks the relaunch with a REBOOT extra. If the package has no launch intent, this step
        // is skipped.
        mStartActivity?.putExtra("REBOOT", "reboot")
        val mPendingIntent = PendingIntent.getActivity(
            ctx, 0, mStartActivity,
            PendingIntent.FLAG_ONE_SHOT
        )
        val mgr = ctx
            .getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        if (mgr != null) {
            // Schedules the launch about one second ahead on wall-clock time. Without an
            // AlarmManager the process still dies and no relaunch happens.
            mgr[AlarmManager.RTC, System.currentTimeMillis() + 1000] = mPendingIntent
        }
        // This must come after the alarm is set, because nothing in this process runs after this
        // call.
        Process.killProcess(Process.myPid())
    }
}
