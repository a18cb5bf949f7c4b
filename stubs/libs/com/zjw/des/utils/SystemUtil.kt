// Stand-in for the private base library com.zjw.des: device and package facts.
package com.zjw.des.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

object SystemUtil {
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    fun getDevice(): String = Build.MODEL

    /** This app's own package info (versionName, versionCode). */
    fun getAppVersionInfo(ctx: Context): PackageInfo =
        ctx.packageManager.getPackageInfo(ctx.packageName, 0)

    /** Whether the WeChat app (com.tencent.mm) is installed. */
    fun isWeixinAvilible(ctx: Context): Boolean = try {
        ctx.packageManager.getPackageInfo("com.tencent.mm", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
