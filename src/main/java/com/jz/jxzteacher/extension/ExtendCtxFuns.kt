/*
 * Launches activities from any Context, adding extras and, for an Activity, a slide transition.
 * The 500 ms tap guard in checkDoubleClick keeps one file-level timestamp, so any guarded launch
 * blocks every other guarded launch within that window.
 */
package com.jz.jxzteacher.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock

import com.jz.jxzteacher.R

private var lastClickTime = 0L

fun Context.startAct(clazz: Class<*>) {
    startAct(clazz, null)
}

/**
 * When isCheckDoubleClick is false, the guard is skipped and its timestamp is left unchanged.
 */
fun Context.startAct(clazz: Class<*>, bundle: Bundle?, isCheckDoubleClick: Boolean = true) {
    if (isCheckDoubleClick) {
        if (checkDoubleClick()) return
        val intent = Intent(this, clazz)
        bundle?.let { intent.putExtras(it) }
        this.startActivity(intent)
        if (this is Activity)
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    } else {
        val intent = Intent(this, clazz)
        bundle?.let { intent.putExtras(it) }
        this.startActivity(intent)
        if (this is Activity)
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    }
}

fun Context.startActForResult(clazz: Class<*>, requestCode: Int) {
    startActForResult(clazz, requestCode, null)
}

fun Context.startActForResult(
    clazz: Class<*>,
    requestCode: Int,
    bundle: Bundle?
) {
    if (checkDoubleClick()) return
    val intent = Intent(this, clazz)
    bundle?.let { intent.putExtras(it) }
    // From a non-Activity context nothing is started, though the guard has already recorded the
    // time.
    if (this is Activity) {
        this.startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out)
    }
}

fun Context.start(intent: Intent) {
    this.startActivity(intent)
}

fun Context.startActNewTask(clazz: Class<*>) {
    val intent = Intent(this, clazz)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    this.startActivity(intent)
}

/**
 * 检查是否在最近500毫秒内有进行过点击操作
 * @return true有点击，false没有
 */
private fun checkDoubleClick(): Boolean {
    val curTime = SystemClock.uptimeMillis()
    // With a last launch at 10000 ms, a call at 10400 returns true and leaves the time unchanged,
    // while a call at 10501 stores 10501 and returns false.
    if (lastClickTime >= curTime - 500)
        return true
    lastClickTime = curTime
    return false
}
