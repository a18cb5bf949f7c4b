// Stand-in for the private base library com.zjw.des: a per-second countdown on RxJava.
package com.zjw.des.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RxCountDownUtils {

    interface RxCountdownFinishedListener {
        fun onFinished()
        fun onExecute(secondsLeft: Long?)
    }

    private var disposable: Disposable? = null

    /**
     * Counts [seconds] down to 0 on the main thread, reporting each remaining second to
     * onExecute, then calls onFinished. A new countdown replaces a running one.
     */
    fun countdown(seconds: Int, l: RxCountdownFinishedListener) {
        disposable?.dispose()
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(seconds + 1L)
            .map { seconds - it }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ l.onExecute(it) }, { }, { l.onFinished() })
    }
}
