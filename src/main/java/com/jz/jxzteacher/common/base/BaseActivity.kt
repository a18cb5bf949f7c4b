/*
 * Provides the base for presenter-driven activities. onCreate sets the layout from getLayout, gets
 * the presenter from loadPresenter and subscribes it, can read a WorkBean from the intent, then
 * calls initViewAndData and registers the activity with AppManager. onDestroy undoes the
 * subscription and the registration. Loading feedback comes in two forms: a dialog kept in
 * cLoadingDialog and a Gloading page holder created on first use. showToast clears both of these
 * and the keyboard before it shows text. Subclasses call setNavBarTitle or initStatusBar once the
 * content view exists.
 */
package com.jz.jxzteacher.common.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.OnKeyboardListener
import com.hjq.toast.ToastUtils
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.basepresenter.BasePresenter
import com.jz.jxzteacher.common.base.baseview.BaseCView
import com.jz.jxzteacher.model.WorkBean
import com.jz.jxzteacher.utils.AppManager
import com.jz.jxzteacher.utils.DebugUtils
import com.jz.jxzteacher.widget.dialog.BaseLoadingDialog
import com.zjw.des.views.NavigationBar
import com.zjw.des.views.loaderview.Gloading

abstract class BaseActivity<T : BasePresenter> : AppCompatActivity(),
    BaseCView {
    /**
     * Assigned in onCreate before initViewAndData runs, so reading it earlier throws as an
     * uninitialized lateinit.
     */
    lateinit var mPresenter: T
    protected set
    /**
     * Only setNavBarTitle assigns this, and it checks isInitialized before use.
     */
    lateinit var navigationBar: NavigationBar
    protected var cLoadingDialog: BaseLoadingDialog? = null
    /**
     * Made on the first showLoadingPage and then kept, so later calls reuse the same wrapper.
     */
    private var mHolder: Gloading.Holder? = null
    /*此张作业或文件包的信息*/
    var workBean: WorkBean = WorkBean()
    protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layout id of 0 is rejected here before setContentView can use it.
        if (getLayout() == 0) {
            throw IllegalArgumentException("You must return a right contentView layout resource Id")
        }
        setContentView(getLayout())
        mPresenter = loadPresenter()
        mPresenter?.let { mPresenter.subscribe() }
        // hasWorkBean is false by default. A subclass that returns true gets workBean filled
        // before initViewAndData. If the id is blank, finish is called, but onCreate still goes on
        // to initViewAndData.
        if (hasWorkBean()) {
            initDataWithWorkBean()
        }
        DebugUtils.addDebugText(this)
        initViewAndData()
        AppManager.addActivity(this) //加入到Activity栈
    }

    protected abstract fun loadPresenter(): T
    protected abstract fun getLayout(): Int
    open fun hasWorkBean(): Boolean {
        return false
    }

    protected abstract fun initViewAndData()

    override fun onDestroy() {
        super.onDestroy()
        // isDestroyed already holds here, so the dialog is closed without dismissLoadingDialog's
        // guard.
        cLoadingDialog?.dismiss()
        mPresenter?.let { mPresenter.unsubscribe() }
        AppManager.removeActivity(this) //从activity栈中移除
    }

    /**
     * The keyboard, the loading page and the dialog are all cleared even when msg is null or
     * empty, so showToast(null) only resets the UI. Any exception from ToastUtils is printed and
     * swallowed.
     */
    override fun showToast(msg: String?) {
        closeKeyboard()
        dismissLoadingPage()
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
        finish()
    }

    /*
     * 关闭键盘
     */
    protected fun closeKeyboard() {
        try {
            // peekDecorView gives null before the decor exists, and then nothing is hidden.
            val view = window.peekDecorView()
            view?.let {
                val inputMethodManger =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManger.hideSoftInputFromWindow(view.windowToken, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    protected fun setNavBarTitle(title: String, hideableBottomView: View? = null) {
        try {
            // If the layout has no navbar view, the assignment fails and is caught, leaving
            // navigationBar uninitialized, so the check below returns early. The status bar is
            // still set up either way.
            navigationBar = findViewById<NavigationBar>(R.id.navbar)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initStatusBar(hideableBottomView)
        if (!this::navigationBar.isInitialized) return
        navigationBar.setTitile(title)
        navigationBar.setTitileColor(R.color.color_FFFFFF)
        navigationBar.setBackIcon(R.mipmap.ic_titlebar_back)
        navigationBar.setNavBarBg(R.color.colorPrimary)
        navigationBar.setNavBarBackListener(object :
            NavigationBar.NavBarBackListener {
            override fun onClickBack() {
                finish()
            }
        })
    }

    protected fun setNavBarTitle(s: String) {
        setNavBarTitle(s,null)
    }

    override fun setContentView(layoutResID: Int) {
        // requestFeature must run before any content is added, so it comes before
        // super.setContentView; the platform throws if it is called later.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
        super.setContentView(layoutResID)
        window.decorView.setBackgroundColor(resources.getColor(R.color.bg_main))
    }


    protected fun initStatusBar(hideableBottomView: View? = null) {
        val immersionBar =
            ImmersionBar.with(this)
        immersionBar.fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimary)
            .statusBarDarkFont(true)
        // The listener is registered only when a view is passed. For example, a bottom button bar
        // is gone while the keyboard is up and visible again once it closes.
        if (hideableBottomView!=null){
            immersionBar.setOnKeyboardListener(object : OnKeyboardListener {
                    override fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {
                        if (isPopup) {
                            hideableBottomView.visibility = View.GONE
                        } else {
                            hideableBottomView.visibility = View.VISIBLE
                        }
                    }
                })
        }
        // The settings above take effect only through init, so all configuration must come before
        // it.
        immersionBar.init()
    }

    override fun finish() {
        // Dismissed before super.finish, which makes isFinishing hold.
        dismissLoadingDialog()
        super.finish()
        // This runs after super.finish, while the window is still there to give a token.
        closeKeyboard()
        //finish()方法退出的时候调用
        overridePendingTransition(
            R.anim.slide_left_in,
            R.anim.slide_right_out
        ) //设置切换动画：新页面左滑入，当前页面右滑出
    }

    fun dismissLoadingDialog() {
        if (cLoadingDialog != null) {
            if (!isDestroyed && !isFinishing) { //避免activity已被销毁后操作dialog导致崩溃
                cLoadingDialog!!.dismiss()
            }
        }
    }

    /**
     * This overload passes true, so a touch outside the dialog closes it.
     */
    protected open fun showLoadingDialog() {
        showLoadingDialog(true)
    }

    open fun showLoadingDialog(isCancelable: Boolean) {
        // Each call closes the dialog already shown, then builds a new one and keeps only that one
        // in cLoadingDialog.
        dismissLoadingDialog()
        cLoadingDialog = BaseLoadingDialog(this)
        cLoadingDialog?.let {
            it.setCanceledOnTouchOutside(isCancelable)
            if (!isDestroyed && !isFinishing) { //避免activity已被销毁，dialog还在waitting时弹出导致崩溃
                it.show()
            }
        }
        // The keyboard is hidden so it does not sit over the new dialog.
        closeKeyboard()
    }

    protected open fun initLoadingStatusViewIfNeed() {
        if (mHolder == null) mHolder = Gloading.getDefault().wrap(this)
    }

    open fun showLoadingPage() {
        initLoadingStatusViewIfNeed()
        mHolder?.showLoading()
    }

    open fun dismissLoadingPage() {
        // This does nothing until showLoadingPage has created mHolder.
        mHolder?.dismiss()
    }

    /**
     * 从intent中获取
     */
    private fun initDataWithWorkBean(){
        // A missing extra or one of another type falls back to an empty WorkBean.
        this.workBean = intent.getSerializableExtra("intent_bean") as? WorkBean?:WorkBean()
        // An empty WorkBean has no id, so a launch without the extra always ends here with a toast
        // and finish.
        if (this.workBean.id.isNullOrBlank()){
            ToastUtils.show(getString(R.string.workIdNullTips))
            finish()
        }
    }

}
