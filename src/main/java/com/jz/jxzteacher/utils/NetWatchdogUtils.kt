package com.jz.jxzteacher.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWatchdogUtils {

    /**
     * Whether a network is connected now; without a context, false.
     */
    @Suppress("DEPRECATION")
    fun hasNet(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
