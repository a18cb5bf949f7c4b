/*
 * Shows and removes a single ongoing download-progress notification through one shared instance.
 * updateNotify posts or replaces the notification under a fixed id. On Android O and later it
 * first creates a low-importance channel, and it hands off to close when the percentage reaches
 * 100. The system NotificationManager is fetched on each update and kept in a field that close
 * relies on, so close only has an effect after an update below 100 has run.
 */
package com.jz.jxzteacher.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.jz.jxzteacher.R
import com.jz.jxzteacher.ui.splash.SplashActivity

class DownloadNotify {
    var notificationManager: NotificationManager? = null
    private val CHANNELID: String = "jxzteacher_download"

    /**
     * The id is fixed, so every update replaces the same notification instead of stacking new
     * ones, and close cancels exactly that one.
     */
    private val NOTIFY_ID = 90019

    //单例初始化
    companion object {
        /**
         * Built on first access; Kotlin's default lazy is synchronized, so concurrent callers get
         * the same instance.
         */
        val INSTANCE: DownloadNotify by lazy {
            DownloadNotify()
        }
    }

    fun updateNotify(context: Context, percent: Int) {
        // Exactly 100 removes the notification instead of drawing a full bar; any other value,
        // including an out-of-range one, is posted as progress.
        if (percent == 100) {
            close()
        } else {
            notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(context)
            }

            val notificationIntent = Intent(context, SplashActivity::class.java)
            notificationIntent.action = Intent.ACTION_MAIN
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Tapping opens SplashActivity through an intent shaped like the launcher's; request
            // code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates.
            val taskPendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT)
            val mBuilder = NotificationCompat.Builder(context, CHANNELID)
            // Ongoing keeps the user from swiping it away during the download; the bar is
            // determinate out of 100, so percent 42 shows as 42 percent.
            mBuilder.setSmallIcon(R.mipmap.ic_launcher_round)
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setContentTitle("正在下载更新...")
                    .setProgress(100, percent, false)
                    .setContentIntent(taskPendingIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
            val publicNotification = mBuilder.build()
            mBuilder.setPublicVersion(publicNotification)

            publicNotification.visibility = Notification.VISIBILITY_PUBLIC

            notificationManager?.notify(NOTIFY_ID, publicNotification)
        }
    }

    fun close() {
        notificationManager?.cancel(NOTIFY_ID)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(context: Context) {
        //判断是否存在该通道
        val channel = NotificationManagerCompat.from(context).getNotificationChannel(CHANNELID)
        // The channel is created only once; later calls find it and skip this block, and
        // importance LOW keeps it silent.
        if (channel == null) {
            //没有通道则添加
            val channelName = context.getString(R.string.app_name)
            val channelDescription = context.getString(R.string.app_name)
            val newChannel =
                    NotificationChannel(
                            CHANNELID,
                            channelName,
                            NotificationManager.IMPORTANCE_LOW)
            //设置通道
            newChannel.description = channelDescription
            //不开启震动、灯光
            newChannel.enableVibration(false)
            newChannel.enableLights(false)
            //根据id和名字创建消息的通道
            NotificationManagerCompat.from(context).createNotificationChannel(newChannel)
        }
    }

}
