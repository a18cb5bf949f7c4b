package com.jz.jxzteacher.ui.main

import android.view.KeyEvent
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.blankj.rxbus.RxBus
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.model.BundleKeys
import com.jz.jxzteacher.model.MessageEvent
import com.jz.jxzteacher.model.MessageTAG
import com.jz.jxzteacher.model.UpdateInfoBean
import com.jz.jxzteacher.ui.main.mine.MineFragment
import com.jz.jxzteacher.ui.main.review.ReviewFragment
import com.jz.jxzteacher.upload.UploadManagerService
import com.jz.jxzteacher.utils.UpgradeManager
import com.zjw.des.utils.RxCountDownUtils

private const val TAB_REVIEW = 0x00
private const val TAB_MINE =  0x01

/**
 * Fragments are added once and switched by hide/show, so each tab keeps its state while the
 * activity lives.
 */
class MainActivity : BaseActivity<MainPresenter>(),MainView {


    private val fragments: MutableList<Fragment> = mutableListOf()
    private lateinit var reviewFragment: ReviewFragment
    private lateinit var mineFragment: MineFragment
    private var isExit = false
    private val rxCountDownUtils = RxCountDownUtils()

    override fun loadPresenter(): MainPresenter = MainPresenter(this)

    override fun initViewAndData() {
        mPresenter.checkUpdate()

        val params = window?.attributes
        // Asks that the soft keyboard neither resize nor pan this window.
        params?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING


        // Must run before selectFragment, which hides every listed fragment and reads the lateinit
        // tab fields.
        initFragments()
        selectFragment(TAB_REVIEW)



        findViewById<RadioGroup>(R.id.rg_tab_main).setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    R.id.rbt_main_review -> {
                        selectFragment(TAB_REVIEW)
                    }
                    R.id.rbt_main_mine -> {
                        // The review button's selected state acts as its unread marker. It is
                        // cleared when leaving the tab and restored from unreadCount on return.
                        findViewById<RadioButton>(R.id.rbt_main_review).isSelected = false
                        selectFragment(TAB_MINE)
                    }
                }
            }


        // Subscribed with this activity as the key so onDestroy can unregister it.
        RxBus.getDefault().subscribe(this,object :RxBus.Callback<MessageEvent>(){
            override fun onEvent(msg: MessageEvent?) {
                if (null != msg){
                    when (msg.tag) {
                        MessageTAG.REVIEW_UNCOMMENT_COUNT -> {
                            unreadCount = msg.bundle.getInt(BundleKeys.UN_COMMENT_COUNT)
                            findViewById<RadioButton>(R.id.rbt_main_review).isSelected = unreadCount > 0

                        }
                        else -> {}
                    }
                }
            }
        })
    }


    /**
     * Last count received over RxBus. It stays 0 until an event arrives, so the review marker
     * starts off.
     */
    private var unreadCount =0

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    /**
     * 初始化Fragment
     */
    private fun initFragments() {
        // After a recreation the fragment manager has restored both tabs; they are taken over by tag.
        reviewFragment = supportFragmentManager.findFragmentByTag(ReviewFragment::class.java.name) as? ReviewFragment ?: ReviewFragment.newInstance()
        mineFragment = supportFragmentManager.findFragmentByTag(MineFragment::class.java.name) as? MineFragment ?: MineFragment.newInstance()

        fragments.add(reviewFragment)
        fragments.add(mineFragment)
        for (fragment in fragments) {
            // Each fragment not yet added gets its own transaction, attached to frame_layout_main.
            if (!fragment.isAdded) supportFragmentManager.beginTransaction().add(R.id.frame_layout_main, fragment, fragment.javaClass.name).commit()
        }
    }

    /**
     * 选择Fragment
     */
    private fun selectFragment(index: Int) {
        // Hides both tabs, then shows the chosen one. An index other than TAB_REVIEW or TAB_MINE
        // leaves all hidden.
        for (fragment in fragments) {
            supportFragmentManager.beginTransaction().hide(fragment).commit()
        }
        when (index) {
            TAB_REVIEW -> {
                supportFragmentManager.beginTransaction().show(reviewFragment).commit()
                findViewById<RadioButton>(R.id.rbt_main_review).isSelected = unreadCount > 0
            }
            TAB_MINE -> supportFragmentManager.beginTransaction().show(mineFragment).commit()
        }
    }


    /**
     * Back press is consumed either way. The first press arms isExit and starts a countdown of 2
     * that disarms it. A second press before that stops the upload service and finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                rxCountDownUtils.countdown(2, object : RxCountDownUtils.RxCountdownFinishedListener {
                    override fun onFinished() {
                        isExit = false
                    }
                    override fun onExecute(secondsLeft: Long?) {
                    }
                })
            } else {
                UploadManagerService.stop(this)
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun submitSuccess(t: UpdateInfoBean) {
        UpgradeManager.newInstance().check(this, t,true)
    }

    override fun getLayout(): Int  = R.layout.activity_main

    /**
     * Update-check failures are ignored, with no message to the user.
     */
    override fun submitFailure(msg: String?) {

    }
}
