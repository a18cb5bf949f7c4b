/*
 * Delays onLazyLoad until the fragment's user visible hint is true and its activity is created,
 * then runs it once for each view lifetime. onDestroyView resets both flags, so a recreated view
 * loads again.
 */
package com.jz.jxzteacher.common.base

import android.os.Bundle
import com.jz.jxzteacher.common.base.basepresenter.BasePresenter

abstract class BaseLazyFragment<T : BasePresenter> : BaseFragment<T>() {
    var isViewInit = false
    var hasLoad = false
    abstract fun onLazyLoad()
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before the view exists; loadData then waits for onActivityCreated.
        loadData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isViewInit = true
        loadData()
    }

    override fun onDestroyView() {
        isViewInit = false
        hasLoad = false
        super.onDestroyView()
    }

    private fun loadData() {
        // For example, if the hint becomes true before onActivityCreated, the load runs on
        // onActivityCreated; hasLoad stops any repeat calls.
        if (userVisibleHint && !hasLoad && isViewInit) {
            hasLoad = true
            onLazyLoad()
        }
    }
}
