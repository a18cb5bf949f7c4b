// Stand-in for com.tbruyelle.rxpermissions2 (not served by a registry): runtime permissions as an Observable.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions {
    private val activity: FragmentActivity?
    private val fragment: Fragment?

    constructor(activity: FragmentActivity) {
        this.activity = activity
        this.fragment = null
    }

    constructor(fragment: Fragment) {
        this.activity = null
        this.fragment = fragment
    }

    /**
     * Emits true when every permission is granted, at once if they already are. Otherwise the
     * system is asked for the missing ones, and the answer emits true only if all were granted.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity ?: fragment!!.requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) Observable.just(true)
        else requestFragment().ask(missing.toTypedArray())
    }

    private fun requestFragment(): PermissionsFragment {
        val fm = activity?.supportFragmentManager ?: fragment!!.childFragmentManager
        (fm.findFragmentByTag(TAG) as? PermissionsFragment)?.let { return it }
        val fragment = PermissionsFragment()
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        return fragment
    }

    /** Headless fragment that asks the system and receives its answer. */
    class PermissionsFragment : Fragment() {
        private val pending = HashMap<Int, PublishSubject<Boolean>>()
        private var nextCode = 1

        fun ask(permissions: Array<String>): Observable<Boolean> {
            val code = nextCode++ and 0xFFFF
            val answer = PublishSubject.create<Boolean>()
            pending[code] = answer
            requestPermissions(permissions, code)
            return answer
        }

        override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
        ) {
            val answer = pending.remove(requestCode) ?: return
            answer.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            answer.onComplete()
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
