/*
 * Keeps a process-wide stack of Activities so callers can finish one Activity, the newest few, or
 * all of them, and can check whether one is open.
 */
package com.jz.jxzteacher.utils

import android.app.Activity
import java.util.Stack

/**
 * 用于管理Activity的工具类
 */
object AppManager {

    /**
     * Order matters here: the last added Activity is the top for topActivity and the first one
     * popped by finishManyActivity.
     */
    private val activityStack = Stack<Activity>()

    /**
     * 添加Activity到堆栈
     *
     * @param activity    Activity实例
     */
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /**
     * 结束并移除Activity实例
     *
     * @param activity    Activity实例
     */
    fun removeActivity(activity: Activity) {
        if (activityStack.contains(activity)) {
            activity.finish()
            activityStack.remove(activity)
        }
    }

    /**
     * 删除指定数量Activity实例
     *
     * @param count 要结束的Activity数量
     */
    fun finishManyActivity(count: Int) {
        // If count exceeds the stack size, nothing is finished at all. With size 2, count 3 does
        // nothing and count 2 empties the stack.
        if (activityStack.size >= count) {
            for (i in 0 until count) {
                activityStack.pop().finish()
            }
        }
    }

    /**
     * 获取栈顶Activity（堆栈中最后一个压入的）
     *
     */
    val topActivity: Activity
        get() = activityStack.lastElement()

    /**
     * 清除全部Activity
     */
    fun clearActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }

    /**
     * 判断指定Activity是否已经存在于栈中
     */
    fun isActivityExist(clz: Class<*>) = activityStack.any {
        // Matches the exact runtime class only, so subclasses don't count, and skips entries that
        // are already finishing or destroyed.
        it::class.java == clz && !it.isFinishing && !it.isDestroyed
    }
}
