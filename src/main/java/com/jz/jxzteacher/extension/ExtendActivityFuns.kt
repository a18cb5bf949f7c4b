/*
 * Opens SimpleVideoPlayerActivity with the URL under the "intent_url" extra, then applies a fade
 * transition right after the launch call.
 */
package com.jz.jxzteacher.extension

import android.app.Activity
import android.os.Bundle

import com.jz.jxzteacher.R
import com.jz.jxzteacher.video.player.SimpleVideoPlayerActivity
import com.zjw.des.extension.startAct

fun Activity.startVideoAct(url: String) {
    val bundle = Bundle()
    bundle.putString("intent_url", url)
    startAct(SimpleVideoPlayerActivity::class.java, bundle)
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
}
