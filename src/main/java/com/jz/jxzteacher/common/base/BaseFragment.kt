/*
 * Acts as the fragment counterpart of BaseActivity. onCreateView inflates getLayout, and
 * onViewCreated passes the view to initView, which creates and subscribes the presenter and then
 * calls initViewAndData. onDestroyView unsubscribes, so the subscription follows the view's
 * lifetime rather than the fragment's. Only one CLoadingDialog is kept at a time, and each show
 * closes the previous one first.
 */
package com.jz.jxzteacher.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.hjq.toast.ToastUtils
import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.base.baseview.BaseCView
import com.zjw.des.dialog.CLoadingDialog

abstract class BaseFragment<T : BasePresenter> : Fragment(), BaseCView {
    /**
     * Reassigned and subscribed again each time the view is recreated.
     */
    lateinit var mPresenter: T
    private var cLoadingDialog: CLoadingDialog? = null

    protected abstract fun getLayout(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false)
    }

    /**
     * If an override skips super, mPresenter stays unset and onDestroyView throws when it reads
     * it.
     */
    protected open fun initView(view: View) {
        mPresenter = loadPresenter()
        mPresenter?.let { mPresenter.subscribe() }
        initViewAndData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.let {
            mPresenter.unsubscribe()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    protected fun showLoadingDialog() {
        dismissLoadingDialog()
        cLoadingDialog = CLoadingDialog(context)
        // This overload leaves the dialog's default outside-touch behaviour.
        cLoadingDialog!!.show()
    }

    protected fun showLoadingDialog(isCancelable: Boolean) {
        dismissLoadingDialog()
        cLoadingDialog = CLoadingDialog(context)
        cLoadingDialog!!.setCanceledOnTouchOutside(isCancelable)
        if (cLoadingDialog != null) cLoadingDialog!!.show()
    }

    protected fun dismissLoadingDialog() {
        // The reference is kept after dismiss; the next show replaces it.
        if (cLoadingDialog != null) cLoadingDialog!!.dismiss()
    }

    override fun showToast(msg: String?) {
        dismissLoadingDialog()
        if (!msg.isNullOrEmpty()) {
            try {
                ToastUtils.show(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showToastAndFinish(msg: String?) {
        showToast(msg)
        // activity!! throws if the fragment is not attached.
        activity!!.finish()
    }

    override fun onPause() {
        super.onPause()
    }

    protected abstract fun loadPresenter(): T
    protected abstract fun initViewAndData()
}
