package com.jz.jxzteacher.ui.splash

import android.Manifest
import com.jz.jxzteacher.R
import com.jz.jxzteacher.common.base.BaseActivity
import com.jz.jxzteacher.common.local.LocalSetting
import com.jz.jxzteacher.ui.login.LoginMainActivity
import com.jz.jxzteacher.ui.main.MainActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zjw.des.extension.startAct

class SplashActivity : BaseActivity<SplashPresenter>(),SplashView {

    override fun loadPresenter(): SplashPresenter {
        return SplashPresenter(this)
    }

    override fun getLayout(): Int {
        return R.layout.activity_splash
    }

    override fun initViewAndData() {
    }

    override fun onResume() {
        super.onResume()
        // Asked on every resume but the one after the answer has closed the splash. Only when all
        // are granted does it route: no saved token goes to login, otherwise main. A denial still
        // closes the splash without opening any screen.
        if (isFinishing) return
        mPresenter.addCompositeDisposable(RxPermissions(this)
                .request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe { granted: Boolean ->
                    if (granted){
                        if (LocalSetting.getToken().isNullOrEmpty())
                            startAct(LoginMainActivity::class.java)
                        else
                            startAct(MainActivity::class.java)
                    }
                    finish()
                })
    }

    /**
     * Every finish, from either branch or a denial, fades the splash out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.fade_out)
    }
}
