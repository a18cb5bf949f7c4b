package com.jz.jxzteacher.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the bottom sheets: inflates getLayout() and hands the view to initView once it exists.
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    protected abstract fun getLayout(): Int

    protected abstract fun initView(view: View?)

    /**
     * False keeps the status bar in the hosting activity's colour while the sheet is shown.
     */
    open fun animateStatusBar(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(getLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onStart() {
        super.onStart()
        if (!animateStatusBar()) {
            activity?.window?.statusBarColor?.let { dialog?.window?.statusBarColor = it }
        }
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }
}
