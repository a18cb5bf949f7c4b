/*
 * Login screen offering WeChat sign-in and account/password sign-in. It drives LoginMainPresenter
 * and receives the results as a LoginMainView. Both paths show a loading dialog first. The WeChat
 * path requires the WeChat app to be installed and first obtains an auth code, which it then hands
 * to the presenter. Text watchers keep the login button enabled only while both fields hold
 * non-blank text, and they manage a show/hide password toggle whose state is kept in the eye
 * icon's tag.
 */
package com.jz.jxzteacher.ui.login

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import com.gyf.immersionbar.ktx.immersionBar
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.model.UserMainInfoBean
import com.jz.jxzteacher.ui.main.MainActivity
import com.jz.jxzteacher.utils.DebugUtils
import com.jz.jxzteacher.utils.wechat.WechatLoginUtil
import com.jz.jxzteacher.widget.dialog.LoginTipsDialog
import com.jz.jzkjapp.extension.onClick
import com.zjw.des.extension.startAct
import com.zjw.des.extension.viewGone
import com.zjw.des.extension.viewVisible
import com.zjw.des.utils.SystemUtil
import kotlinx.android.synthetic.main.activity_login.*

/**
 *
 * 类描述: 登录主页
 */
class LoginMainActivity : BaseActivity<LoginMainPresenter>(), LoginMainView {

    override fun getLayout(): Int {
        return R.layout.activity_login
    }

    override fun loadPresenter(): LoginMainPresenter {
        return LoginMainPresenter(this)
    }

    override fun initViewAndData() {
        immersionBar()
        initListener()
    }

    // The loading dialog is shown before the WeChat request starts. An auth code from
    // WechatLoginUtil is forwarded to wxLogin, and the presenter's reply comes back through
    // submitSuccess or submitFailure.
    private fun loginByWeChat() {
        showLoadingDialog()
        WechatLoginUtil.newInstance()
            .login(this, object : WechatLoginUtil.LoginResultListener {
                override fun onSuccess(code: String) {
                    mPresenter.wxLogin(code)
                }

                override fun onFailure() {
                    showToast("登陆失败!")
                }
            })
    }

    // The security key is stored as the token before MainActivity starts. finish then removes this
    // screen, so back navigation does not return to login.
    override fun submitSuccess(t: UserMainInfoBean) {
        dismissLoadingDialog()
        LocalSetting.putToken(t.security_key)
        startAct(MainActivity::class.java)
        finish()
    }

    // The server message is ignored here; any WeChat failure shows the same LoginTipsDialog after
    // the loading dialog is closed.
    override fun submitFailure(msg: String?) {
        dismissLoadingDialog()
        LoginTipsDialog.newInstance().show(supportFragmentManager)
    }

    // The loading dialog is closed before the activity is torn down, so it does not outlive its
    // window.
    override fun onDestroy() {
        dismissLoadingDialog()
        super.onDestroy()
    }

    private fun initListener() {

        // The icon and the text label run the same WeChat-installed check, so tapping either one
        // behaves the same.
        login_wechat_iv.onClick {
            if (SystemUtil.isWeixinAvilible(this@LoginMainActivity)) {
                loginByWeChat()
            } else {
                showToast("请先安装微信!")
            }
        }

        login_wechat_tv.onClick {
            if (SystemUtil.isWeixinAvilible(this@LoginMainActivity)) {
                loginByWeChat()
            } else {
                showToast("请先安装微信!")
            }
        }

        login_tv.onClick {
            loginByAccount()
        }
        login_account_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only when both fields are non-blank. For example, a typed
                // account with an empty password leaves it disabled. The password watcher below
                // repeats this check from its own side.
                login_tv.isEnabled = !s.isNullOrBlank() && !login_pwd_et.text.isNullOrBlank()
            }
        })
        login_pwd_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                login_tv.isEnabled =
                    !s.isNullOrBlank() && !login_account_et.text.isNullOrBlank()
                // Clearing the password resets the toggle to its masked state: the eye is hidden
                // and closed, the input is masked, and the tag is set. Because of this, the next
                // tap on the eye reveals the password.
                if (s.isNullOrBlank()) {
                    pwd_show_iv.viewGone()
                    pwd_show_iv.setImageResource(R.mipmap.ic_login_eye_close)
                    login_pwd_et.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    pwd_show_iv.tag = "tag"
                } else {
                    pwd_show_iv.viewVisible()
                }
            }
        })
        pwd_show_iv.onClick {
            // The tag encodes the state: non-null means masked and null means visible. Tracing it,
            // a masked field with tag "tag" goes to the else branch, becomes visible and gets a
            // null tag. The next tap takes this branch and masks it again.
            if (pwd_show_iv.tag == null) {
                pwd_show_iv.setImageResource(R.mipmap.ic_login_eye_close)
                login_pwd_et.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                pwd_show_iv.tag = "tag"
            } else {
                pwd_show_iv.setImageResource(R.mipmap.ic_login_eye_open)
                login_pwd_et.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                pwd_show_iv.tag = null
            }
            // After the input type changes, the cursor is placed at the length of the trimmed
            // text.
            login_pwd_et.setSelection(login_pwd_et.text.toString().trim().length)
        }

        // Tapping the app name opens the environment switcher through DebugUtils.
        app_name_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                DebugUtils.switcherEnvironment(supportFragmentManager)
            }
        })
    }

    // Both fields are trimmed before they are sent. A failure on this path comes back through
    // view.showToast from the presenter, not through submitFailure.
    private fun loginByAccount() {
        showLoadingDialog()
        mPresenter.accountLogin(
            login_account_et.text.toString().trim(),
            login_pwd_et.text.toString().trim()
        )
    }
}
